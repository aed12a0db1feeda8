/*
 * Connects the host's ad plugin interface to the vivo ad SDK for rewarded video and banner ads.
 * The constructor passes the developer info to configDeveloperInfo, which reads the app and
 * position ids on the main thread and initializes the SDK. Each showAds call then builds a fresh
 * vivo ad object, loads it, and relays each SDK callback to AdsWrapper.onAdsResult as a numeric
 * code plus a message. The banner path shares the isShow and isShowing flags, the container view
 * and the banner object with hideAds, which tears them down. Every report is sent under the static
 * mInstance, the most recently constructed adapter.
 */
package com.belsalix.xsdk.vivoNet;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belsalix.xsdk.AdsWrapper;
import com.belsalix.xsdk.InterfaceAds;
import com.belsalix.xsdk.PluginHelper;
import com.belsalix.xsdk.PluginListener;
import com.belsalix.xsdk.PluginWrapper;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class AdsAdapter implements InterfaceAds{
    private static final String LOG_TAG = "vivoNet.AdsAdapter";
    /**
     * Static and overwritten by each constructor. Every result report uses it as its source, so
     * callbacks from an older adapter are reported under the newest one.
     */
    private static AdsAdapter mInstance;
    private String mAppId;  //appId
    /**
     * Position id for rewarded video. It stays null until initSDK finds VivoPosID, and
     * showAds(int) reads it when it builds its params.
     */
    private String mAdPosId;//vivo的广告位Id
    private boolean mDebugMode = false;
    /**
     * Set by onRewardVerify, then read and reset in onAdClose, which turns it into result code 4
     * or 5.
     */
    private boolean isrewarded = false; //激励是否达成
    private Activity mActivity = null;

    /**
     * isShow is true while a banner is on screen, and isShowing while one is requested but not yet
     * shown. Either one blocks new banner requests until a click, a load failure or hideAds clears
     * both.
     */
    private boolean isShow = false;
    private boolean isShowing = false;

    private UnifiedVivoBannerAd vivoBannerAd; //横幅广告
    /**
     * Shared by both ad kinds and rebuilt on each show request; only the ad being created at that
     * moment reads it.
     */
    private AdParams adParams;
    /**
     * The container inflated for the current banner, kept so that the next request and hideAds can
     * detach or empty it.
     */
    private RelativeLayout adContainerView;//广告承载布局

    private UnifiedVivoRewardVideoAd vivoRewardVideoAd;

    /**
     * The context must be an Activity, because the cast throws ClassCastException otherwise.
     * Initialization starts right here, using the developer info that PluginWrapper returns.
     */
    public AdsAdapter(Context context) {
        this.mActivity = (Activity) context;
        mInstance = this;
        configDeveloperInfo(PluginWrapper.getDeveloperInfo());
    }

    @Override
    public void setDebugMode(boolean isDebugMode) {
        mDebugMode = isDebugMode;
    }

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

    @Override
    public void configDeveloperInfo(final Hashtable<String, String> curDevInfo) {
        // curDevInfo must not be null, since toString here would throw before any initialization
        // is scheduled.
        logD("configDeveloperInfo invoked " + curDevInfo.toString());
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 初始化广告SDK
                initSDK(mActivity, curDevInfo, mInstance);
            }
        });
    }

    @Override
    public boolean isSupportFunction(String functionName) {
        // getMethods lists public methods, including inherited ones such as toString. Matching is
        // by name only, so any overload or Object method name returns true.
        Method []methods =  AdsAdapter.class.getMethods();
        for (Method method : methods) {
            String name = method.getName();
            if(name.equals(functionName)){
                return true;
            }
        }
        return false;
    }

    /**
     * Loads and plays a rewarded video in one step, with mAdPosId as the ad id. Results: 3 on load
     * failure, 2 when shown, 8 on click, 4 or 5 on close, 7 on video error.
     */
    @Override
    public void showAds(int adType) {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //vivo广告详细参数设置
                AdParams.Builder builder = new AdParams.Builder(mAdPosId);
                adParams = builder.build();
                //vivo广告Sdk提供的激励视频广告
                vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(mActivity, adParams, new UnifiedVivoRewardVideoAdListener() {
                    //广告加载成功，回调成功后调用广告展示方法
                    @Override
                    public void onAdReady() {
                        // Showing as soon as loading succeeds means the caller needs no separate
                        // show call.
                        vivoRewardVideoAd.showAd(mActivity);
                    }

                    //广告加载失败回调
                    @Override
                    public void onAdFailed(VivoAdError error) {
                        adsResult(3, error.getMsg());
                    }

                    //广告被用户点击的回调
                    @Override
                    public void onAdClick() {
                        adsResult(8, "ads clicked");
                    }

                    //广告展示成功回调
                    @Override
                    public void onAdShow() {
                        adsResult(2, "ads shown");
                    }

                    //广告关闭的回调，根据是否达成激励返回结果
                    @Override
                    public void onAdClose() {
                        // For example, onRewardVerify followed by onAdClose gives code 4, while
                        // closing before verification gives code 5.
                        if (isrewarded) {
                            adsResult(4, "ads reward success");
                        } else {
                            adsResult(5, "ads reward failed");
                        }

                        // Reset so the next video starts unrewarded, even when this one earned a
                        // reward.
                        isrewarded = false;
                    }

                    //奖励到账回调
                    @Override
                    public void onRewardVerify() {
                        //激励到账
                        isrewarded = true;
                    }

                });

                //视频流监听回调，在loadAd方法之前设置
                vivoRewardVideoAd.setMediaListener(new MediaListener() {
                    @Override
                    public void onVideoStart() {

                    }

                    @Override
                    public void onVideoPause() {

                    }

                    @Override
                    public void onVideoPlay() {

                    }

                    @Override
                    public void onVideoCompletion() {

                    }

                    @Override
                    public void onVideoError(VivoAdError error) {
                        // Reported as code 7, with the message formatted as "[code]msg".
                        adsResult(7, "["+error.getCode()+"]"+error.getMsg());
                    }

                    @Override
                    public void onVideoCached() {

                    }
                });
                vivoRewardVideoAd.loadAd();
            }
        });
    }

    /**
     * Dispatches by type: 7 goes to the rewarded-video path, which does not read adInfo; 2 shows a
     * banner configured from adInfo; any other type does nothing.
     */
    @Override
    public void showAds(int adType, Hashtable<String, String> adInfo) {
        if(adType == 7){
            showAds(adType);
        }else if(adType == 2){
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Requests that arrive while a banner is visible or loading are dropped
                    // without any result report.
                    if(isShow || isShowing){
                        return;
                    }
                    isShowing = true;
                    String adId = adInfo.get("bannerId");
                    // A missing or empty bannerId reports code 12 and releases the isShowing claim
                    // taken just above.
                    if(adId == null || adId.equals("")) {
                        isShowing = false;
                        AdsWrapper.onAdsResult(mInstance, 12, "banner id is null");
                        return;
                    }

                    //vivo广告详细参数设置
                    AdParams.Builder builder = new AdParams.Builder(adId);
                    // Asks the SDK to rotate the banner every 30 seconds.
                    builder.setRefreshIntervalSeconds(30);
                    adParams = builder.build();

                    // The container fills the content width and wraps its height.
                    ViewGroup.LayoutParams adContainerLayParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // A new layout is inflated each call. The container is detached from its
                    // inflated parent before it is added to the activity content, and the previous
                    // container is taken off the content first, so banners never stack.
                    if(adContainerView != null && adContainerView.getParent() != null){
                        ((ViewGroup) adContainerView.getParent()).removeView(adContainerView);
                    }
                    View bannerView = View.inflate(mActivity, R.layout.banner,null);
                    adContainerView = bannerView.findViewById(R.id.banner_view);
                    int bannerPos = 0;
                    // A bannerPosition of 1 puts the banner at the top; any other number, or no
                    // key, puts it at the bottom. A non-numeric value makes parseInt throw
                    // NumberFormatException inside this Runnable.
                    if(adInfo.containsKey("bannerPosition")){
                        bannerPos = Integer.parseInt(adInfo.get("bannerPosition"));
                    }
                    // These rules apply to the SDK's banner view inside the container in
                    // onAdReady, not to the container itself.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    if(bannerPos == 1){
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP,RelativeLayout.TRUE);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                        layoutParams.topMargin = 0;
                    }else {
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,RelativeLayout.TRUE);
                    }

                    ((ViewGroup) adContainerView.getParent()).removeAllViews();
                    mActivity.addContentView(adContainerView, adContainerLayParams);
                    adContainerView.setVisibility(View.VISIBLE);

                    // The previous banner object is destroyed before a new one is made, so only
                    // one banner loads and refreshes at a time.
                    if(vivoBannerAd != null){
                        vivoBannerAd.destroy();
                    }
                    //vivo广告Sdk提供的横幅广告
                    vivoBannerAd = new UnifiedVivoBannerAd(mActivity, adParams, new UnifiedVivoBannerAdListener() {
                        //广告加载成功，回调成功后调用广告展示方法
                        @Override
                        public void onAdReady(View view) {
                            // Code 13 is sent on load, before code 10 arrives from onAdShow.
                            AdsWrapper.onAdsResult(mInstance, 13, "ads preload successful");
                            if(adContainerView!=null){
                                // Emptying the container first means a refreshed banner replaces
                                // the old view instead of being added beside it.
                                adContainerView.removeAllViews();
                                adContainerView.addView(view,layoutParams);
                            }
                        }

                        //广告被用户点击的回调
                        @Override
                        public void onAdClick() {
                            // A click clears both flags, so the next banner request is accepted;
                            // nothing here removes the banner view.
                            isShow = false;
                            isShowing = false;
                            AdsWrapper.onAdsResult(mInstance, 11, "ads clicked");
                        }

                        //广告关闭的回调
                        @Override
                        public void onAdClose() {
                            // Reports code 14 only; the flags and the container are left
                            // unchanged.
                            AdsWrapper.onAdsResult(mInstance, 14, "ads closed");
                        }

                        //广告展示成功回调
                        @Override
                        public void onAdShow() {
                            isShow = true;
                            isShowing = false;
                            AdsWrapper.onAdsResult(mInstance, 10, "ads shown");
                        }

                        //广告加载失败
                        @Override
                        public void onAdFailed(VivoAdError error) {
                            // On failure, code 12 is reported with "[code]msg", the emptied
                            // container is hidden, and both flags are cleared so a retry can
                            // proceed.
                            logD(error.getMsg());
                            AdsWrapper.onAdsResult(mInstance, 12, "["+error.getCode()+"]"+error.getMsg());
                            if(adContainerView!=null){
                                adContainerView.removeAllViews();
                                adContainerView.setVisibility(View.INVISIBLE);
                            }
                            isShow = false;
                            isShowing = false;
                        }
                    });
                    vivoBannerAd.loadAd();
                }
            });
        }
    }

    @Override
    public void destroyAds() {

    }

    @Override
    public void doDestroyAds(int i, Hashtable<String, Object> hashtable) {

    }

    @Override
    public void doHideAds(int i, Hashtable<String, Object> hashtable) {

    }

    @Override
    public void doPreloadAds(int i, Hashtable<String, Object> hashtable) {

    }

    @Override
    public void doShowAds(int i, Hashtable<String, Object> hashtable) {

    }

    @Override
    public String getId() {
        return null;
    }

    @Override
    public void hideAds(String s) {

    }

    @Override
    public void preloadAds(int i, Hashtable<String, String> hashtable) {

    }

    @Override
    public void setId(String s) {

    }

    /**
     * Because both flags are cleared, the next showAds(2, ...) call is accepted and inflates a
     * fresh container.
     */
    @Override
    public void hideAds() {
        // Clears the flags and the container and destroys the banner, so it stops refreshing.
        // Code 14 is reported even when no banner exists.
        isShow = false;
        isShowing = false;
        if(vivoBannerAd != null){
            vivoBannerAd.destroy();
            vivoBannerAd = null;
        }
        if(adContainerView!=null){
            adContainerView.removeAllViews();
            adContainerView.setVisibility(View.INVISIBLE);
        }
        AdsWrapper.onAdsResult(mInstance, 14, "ads closed");
    }

    /**
     * Calls showAd on the reward video object last created by showAds(int); before any such call,
     * it only logs.
     */
    public void showRewardVideoAd(){
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //播放广告
                if(vivoRewardVideoAd!=null){
                    vivoRewardVideoAd.showAd(mActivity);
                }else {
                    logD("本地没有广告");
                }
            }
        });
    }


    //初始化vivo广告Sdk
    public void initSDK(Activity activity, Hashtable<String,String> curDevInfo, Object instance) {
        // mActivity is replaced by the passed activity. VivoAdsAppID and VivoPosID are both
        // required; a missing key reports code 1 and returns before the listener is registered and
        // before SDK init runs.
        logD("start init SDK ");
        this.mActivity = activity;
        if (curDevInfo.containsKey("VivoAdsAppID")) {
            mAppId = curDevInfo.get("VivoAdsAppID");
        } else {
            adsResult(1, "VivoAdsAppID 为空");
            return;
        }
        if (curDevInfo.containsKey("VivoPosID")) {
            mAdPosId = curDevInfo.get("VivoPosID");
        } else {
            adsResult(1,  "VivoPosID 为空");
            return;
        }

        //监听广告接收回调
        setPluginListener();

        //vivo广告Sdk初始化配置
        VAdConfig config = new VAdConfig.Builder()
                .setMediaId(mAppId)//appId
                .setDebug(mDebugMode)//是否开启调试模式
                 .setCustomController(new VCustomController() {
                    // The controller answers the SDK's privacy questions: phone state and external
                    // storage writes are allowed, location use is refused, and no IMEI is
                    // supplied.
                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }
                    @Override
                    public String getImei() {
                        return null;
                    }
                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }
                    @Override
                    public VLocation getLocation() {
                        return new VLocation(116.46,39.92);
                    }
                    @Override
                    public boolean isCanUseWriteExternal() {
                        return true;
                    }

                })//隐私政策回调
                .build();
        try {
            // The application context is cast to Application for the SDK. The callback reports
            // code 0 on success or code 1 with "[code]msg", and an exception thrown by init itself
            // is also reported as code 1.
            VivoAdManager.getInstance().init((Application) this.mActivity.getApplicationContext(), config, new VInitCallback() {
                @Override
                public void suceess() {
                    adsResult(0, "VivoAd init success");
                }

                @Override
                public void failed(VivoAdError vivoAdError) {
                    adsResult(1, "["+vivoAdError.getCode()+"]"+vivoAdError.getMsg());
                }
            });
        }catch (Exception e){
            adsResult(1, e.toString());
        }
    }

    private void setPluginListener() {
        logD("setPluginListener");
        // Every callback of the registered listener has an empty body.
        PluginWrapper.addListener(new PluginListener() {
            @Override
            public void onResume() {
            }
            @Override
            public void onPause() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onNewIntent(Intent intent) {
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
            }
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            }
        });
    }

    protected static void logE(String msg, Exception e) {
        PluginHelper.logE(LOG_TAG, msg, e);
    }

    protected static void logD(String msg) {
        PluginHelper.logD(LOG_TAG, msg);
    }

    /**
     * 返回广告处理结果
     */
    private void adsResult(int code,String msg){
        // Codes sent through here: 0 for init success, 1 for init failure, 2 when shown, 3 on load
        // failure, 4 or 5 for the reward outcome, 7 on video error, 8 on click.
        logD("adsResult: "+code+" msg : "+msg);
        AdsWrapper.onAdsResult(mInstance ,code, msg);
    }
}
