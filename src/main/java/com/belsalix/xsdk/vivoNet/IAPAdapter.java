/*
 * Bridges the framework's in-app purchase interface to VivoUnionSDK payments. The constructor
 * stores the Activity and records itself in a static field. It then starts initialization through
 * the shared SDKWrapper singleton. When payForProduct is called, it checks init state, network and
 * input, and then payInSDK maps the product table onto a VivoPayInfo and calls payV2. Every
 * outcome, from init to the payment callback, goes through payResult to IAPWrapper.onPayResult as
 * an integer code and a message. Order queries, repair, replacement and SKU lookups return empty
 * results or do nothing.
 */
package com.belsalix.xsdk.vivoNet;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.belsalix.xsdk.IAPWrapper;
import com.belsalix.xsdk.ILoginCallback;
import com.belsalix.xsdk.InterfaceIAP;
import com.belsalix.xsdk.PluginHelper;
import com.belsalix.xsdk.PluginWrapper;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public class IAPAdapter implements InterfaceIAP {

    private static final String LOG_TAG = "vivoNet.IAPAdapter";

    private Activity mActivity = null;
    /**
     * Static, so it holds the most recently constructed adapter; payResult always reports under
     * this instance, and initSDK receives it to pick the IAP result codes.
     */
    private static IAPAdapter mInstance = null;
    private VivoPayInfo mVivoPayInfo;



    /**
     * The context must be an Activity or the cast throws ClassCastException; initialization starts
     * at once with the framework's developer info.
     */
    public IAPAdapter(Context context) {
        mActivity = (Activity)context;
        // Assigned before configDeveloperInfo, so the init callback and payResult see this adapter
        // instead of null.
        mInstance = this;
        configDeveloperInfo(PluginWrapper.getDeveloperInfo());
    }

    @Override
    public void configDeveloperInfo(final Hashtable<String, String> curDevInfo) {
        Log.e(LOG_TAG,"configDeveloperInfo invoked " + curDevInfo.toString() );
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                boolean ret = SDKWrapper.getInstance().initSDK(mActivity, curDevInfo, mInstance, new ILoginCallback() {
                    @Override
                    public void onSuccessed(int ret, String msg) {
                        payResult(5, msg);
                    }

                    @Override
                    public void onFailed(int ret, String msg) {
                        payResult(6, "initSDK failed! " + msg);
                    }
                });
                // initSDK returns false only when VivoAppId is missing, after its onFailed has
                // already fired, so that case reports code 6 twice.
                if (!ret)
                    payResult(6, "SDKWrapper.getInstance().initSDK return false");
            }
        });

    }

    @Override
    public void payForProduct(final Hashtable<String, String> productInfo) {
        Log.e(LOG_TAG,"payForProduct");

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Checks run in this order and only the first failing one is reported: not
                // initialized gives 6, no network gives 3, null productInfo gives 1; payInSDK runs
                // only when all pass.
                if (!SDKWrapper.getInstance().isInited())
                    payResult(6, "inited fialed!");
                else if (!PluginHelper.networkReachable(mActivity))
                    payResult(3, "Network not available!");
                else if (productInfo == null)
                    payResult(1, "ProductInfo error!");
                else
                    payInSDK(productInfo);
            }
        });

    }

    /**
     * Order lookups are not supported: each returns a new empty collection, not null.
     */
    @Override
    public Vector<HashMap<String, String>> getOrderList(String args) {
        return new Vector<HashMap<String, String>>();
    }

    @Override
    public HashMap<String, String> getOrderInfoByOrderNo(String args) {
        return new HashMap<String, String>();
    }

    /**
     * Empty body, so calls with an Object-valued table do nothing and report no result.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void doPayForProduct(final Hashtable<String, Object> productInfo) {
    }

    /**支付方法
     */
    private void payInSDK(Hashtable<String, String> productInfo) {
        // Each field accepts a CamelCase key and a snake_case key; where both are present the
        // snake_case value wins, except for the signature, which follows a fixed priority.
        String totalPrice = "";
        String rechargeOrderId = "";
        String vivoSignature = "";
        String productName = "";
        String productDes = "";
        String appId = "";
        String uid = "";
        String notifyUrl = "";
        String extInfo = "";
        try {
            // The amount stays a string and is passed through as is; "0" counts as missing.
            // Example: OrderAmount "600" with order_amount "0" gives "600", order_amount "1200"
            // would replace it, and with neither key the amount is "0".
            if(productInfo.get("OrderAmount") != null && !productInfo.get("OrderAmount").equals("0")) {
                totalPrice = productInfo.get("OrderAmount");
            } else {
                totalPrice = "0";
            }
            if(productInfo.get("order_amount") != null && !productInfo.get("order_amount").equals("0")) {
                totalPrice = productInfo.get("order_amount");
            }
            if(productInfo.get("CpOrderNumber")!= null) {
                rechargeOrderId = productInfo.get("CpOrderNumber");
            } else {
                rechargeOrderId = "";
            }
            if(productInfo.get("cp_order_number") != null) {
                rechargeOrderId = productInfo.get("cp_order_number");
            }
            // The first present key wins: VivoSignature2, then vivo_signature2, then
            // VivoSignature; with none of them the signature is empty.
            if(productInfo.get("VivoSignature2") != null) {
                vivoSignature = productInfo.get("VivoSignature2");
            }else if(productInfo.get("vivo_signature2") != null) {
                vivoSignature = productInfo.get("vivo_signature2");
            }else if(productInfo.get("VivoSignature") != null) {
                vivoSignature = productInfo.get("VivoSignature");
            }else{
                vivoSignature = "";
            }
            productName = productInfo.get("OrderTitle");
            if(productInfo.get("order_title") != null){
                productName = productInfo.get("order_title");
            }
            // product_name is read only when neither title key is present, and productName can
            // still be null after it; productDes falls back to coin_name the same way.
            if(productName == null){
                productName = productInfo.get("product_name");
            }
            productDes = productInfo.get("OrderDesc");
            if(productInfo.get("order_desc") != null){
                productDes = productInfo.get("order_desc");
            }
            if(productDes == null){
                productDes = productInfo.get("coin_name");
            }
            notifyUrl = productInfo.get("NotifyUrl");
            if(productInfo.get("notify_url") != null){
                notifyUrl = productInfo.get("notify_url");
            }
            // notifyUrl, extInfo and uid are set to empty strings when absent, unlike the name and
            // description.
            if(notifyUrl == null){
                notifyUrl = "";
            }
            extInfo = productInfo.get("ExtInfo");
            if(productInfo.get("ext_info") != null){
                extInfo = productInfo.get("ext_info");
            }
            if(extInfo == null){
                extInfo = "";
            }
            // appId comes from the VivoAppId stored by initSDK and uid from the last successful
            // login event; without a login, uid is sent as an empty string.
            appId = SDKWrapper.getInstance().getAppId();
            uid = SDKWrapper.getInstance().getUserId();
            if(uid == null){
                uid = "";
            }

            logD("totalPrice === " + totalPrice);
            logD("rechargeOrderId === " + rechargeOrderId);
            logD("vivoSignature === " + vivoSignature);
            logD("productName === " + productName);
            logD("productDes === " + productDes);
            logD("appId === " + appId);
            logD("muid === " + uid);
            logD("notifyUrl === " + notifyUrl);
            logD("extInfo === " + extInfo);

            VivoPayInfo.Builder builder = new VivoPayInfo.Builder();
            builder.setProductName(productName).setProductDesc(productDes).setOrderAmount(totalPrice)
                    .setVivoSignature(vivoSignature).setAppId(appId)
                    .setCpOrderNo(rechargeOrderId).setNotifyUrl(notifyUrl).setExtInfo(extInfo).setExtUid(uid);
            VivoPayInfo vivoPayInfo = builder.build();

            // payV2 is asynchronous from this method's view: the outcome arrives in
            // onVivoPayResult, where only resultCode decides the reported code.
            VivoUnionSDK.payV2(mActivity, vivoPayInfo, new VivoPayCallback() {
                @Override
                public void onVivoPayResult(int resultCode, OrderResultInfo orderResultInfo) {
                    // 0: success, -1: cancelled, anything else: failure
                    if (resultCode == 0) {
                        payResult(0, "支付成功");
                    } else if (resultCode == -1) {
                        payResult(2, "支付取消");
                    } else {
                        logD("payResult === " + resultCode);
                        // Other SDK codes are reported as framework code 1 with the raw code in
                        // brackets, e.g. resultCode 3 gives a message starting with "[3]".
                        payResult(1,"[" + resultCode + "]支付失败");
                    }
                }
            });


        } catch (Exception ex) {
            // Any exception while reading the table, building the pay info or calling payV2 is
            // logged and reported as code 1.
            Log.e(LOG_TAG, "payInSDK error", ex);
            payResult(1,"payInSDK error");
        }
    }

    @Override
    public void setDebugMode(boolean debug) {
        Log.e(LOG_TAG, "setDebugMode(" + debug + ") invoked! it is not used.");
    }

    /**
     * Like the lookups above, these return new empty collections.
     */
    @Override
    public Vector<HashMap<String, Object>> getOrderLists(String productId) {
        return new Vector<HashMap<String, Object>>();
    }

    @Override
    public HashMap<String, Object> getOrderInfoByOrderId(String orderId){
        return new HashMap<String, Object>();
    }


    /**
     * Returns a fixed identifier, the same string SDKWrapper reports as its plugin name, not order
     * data.
     */
    @Override
    public String getOrderInfo() {

        return "vivoNet";
    }

    /**
     * The platform is reported as an empty string.
     */
    @Override
    public String getPlatform() {

        return "";
    }

    /**
     * Picks the PluginHelper.logE overload by whether an exception is given.
     */
    protected void logE(String msg, Exception e) {
        if (e == null)
            PluginHelper.logE(LOG_TAG, msg);
        else
            PluginHelper.logE(LOG_TAG, msg, e);
    }

    /**
     * Catches any exception from PluginHelper.logD and passes it to logE; logD below calls
     * PluginHelper.logD without that guard.
     */
    protected void logd(String log) {
        try {
            PluginHelper.logD(LOG_TAG, log);
        }catch (Exception ex){
            logE("logD error", ex);
        }
    }
    protected void logD(String msg) {
        PluginHelper.logD(LOG_TAG, msg);
    }

    /**
     * Versions and name come from SDKWrapper constants, so both adapters report the same values.
     */
    @Override
    public String getSDKVersion() {
        return SDKWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getPluginVersion() {
        return SDKWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getPluginName() {
        return SDKWrapper.getInstance().getPluginName();
    }

    /**
     * Every purchase code above ends up here and is sent to IAPWrapper.onPayResult under the
     * static mInstance.
     */
    public void payResult(int ret, String msg) {
        Log.e(LOG_TAG, "payResult: "+ret+" msg : "+msg);
        IAPWrapper.onPayResult(mInstance, ret, msg);
    }

    /**
     * Matches only by name against all public methods, inherited ones included, so any overload or
     * a name such as toString returns true.
     */
    @Override
    public boolean isSupportFunction(String name) {
        Method[] methods = IAPAdapter.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order repair, SKU lookup and order replacement accept their input but do nothing and report
     * no result.
     */
    @Override
    public void repairOrder(HashMap<String, Object> orderInfo) {
    }

    @Override
    public void getSkuInfo(List skuList){}

    @Override
    public void replaceOrder(HashMap<String, String> orderInfo) {
    }
}
