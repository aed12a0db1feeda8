/*
 * Sets up and fronts the app manager. initAppManager loads the "appManager" module parameters into
 * a static map, records the content base URL, and then initialises RemoteConfig and
 * AppContentHelper with the activity. The other methods read configuration from CoreWrapper and
 * turn it into React Native maps, open web views either as native activities or through a React
 * event, and forward remote-config and A/B test queries to the RemoteConfig singleton.
 * onRemoteConfigSuccess and onRemoteConfigFailed pass results on to the AppManagerCallback given
 * to setCallback. The static paramMap and appContentUrl are also read statically, for example by
 * AppContentFetcher.
 */
package com.rentatro.kms.component.appmanager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.AppManagerCallback;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.appmanager.appcontent.AppContentHelper;
import com.rentatro.kms.component.appmanager.remote.config.ABTestCallBack;
import com.rentatro.kms.component.appmanager.remote.config.RemoteConfig;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.rentatro.kms.component.web.WebViewLandscape;
import com.rentatro.kms.component.web.WebViewPortrait;
import com.rentatro.kms.core.CoreWrapper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AppManagerController {
    /**
     * Receiver for remote-config outcomes; it is null until setCallback runs, and while it is null
     * those outcomes are dropped.
     */
    private AppManagerCallback callback;

    /**
     * One shared controller, created on the first call to instance() and reused after that.
     */
    private static AppManagerController mInstance;

    /**
     * Starts as an empty object, so getParam returns "" before initAppManager; initAppManager
     * replaces the whole object.
     */
    private static JSONObject paramMap = new JSONObject();
    /**
     * Base URL that AppContentFetcher builds on; it stays "" unless the module parameters contain
     * "appContentUrl".
     */
    private static String appContentUrl = "";

    private static String TAG = "AppManagerController";

    public void setCallback(AppManagerCallback callback) {
        this.callback = callback;
    }

    public static AppManagerController instance() {
        if (mInstance == null) {
            mInstance = new AppManagerController();
        }
        return mInstance;
    }

    public boolean initAppManager(Activity activity) {
        paramMap = CoreWrapper.getModuleParams("appManager");
        // With no "appManager" parameters the method returns false before either helper is
        // initialised.
        if (paramMap == null) {
            return false;
        }

        // If reading the URL throws, the exception is swallowed, appContentUrl keeps its previous
        // value, and initialisation continues.
        try {
            if (paramMap.has("appContentUrl")) {
                AppManagerController.appContentUrl = paramMap.getString("appContentUrl");
            }
        } catch (Exception exp) {

        }

        // Runs after appContentUrl is assigned, so any read of it during these initialisers sees
        // the new value.
        RemoteConfig.getInstance().initRemoteConfig(activity);
        AppContentHelper.getInstance().initAppContentHelper(activity);

        return true;
    }

    /**
     * Gives the named appManager parameter as a string, or "" when the key is absent or getString
     * fails; a failure is logged.
     */
    public static String getParam(String key) {
        try {
            if (paramMap.has(key)) {
                return paramMap.getString(key);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
        }

        return "";
    }

    public static JSONObject getParamMap() {
        return paramMap;
    }

    public static String getAppContentUrl() {
        return appContentUrl;
    }

    /**
     * Copies every KMS config entry into a React map; the "" + prefix turns a null value into the
     * text "null".
     */
    public WritableMap getKmsConfig() {
        WritableMap outMap = Arguments.createMap();

        HashMap<String, String> kmsConfig = CoreWrapper.getKmsConfig();
        for (String key : kmsConfig.keySet()) {
            outMap.putString(key, "" + kmsConfig.get(key));
        }

        return outMap;
    }

    /**
     * An absent name gives "", but a name present with a null value returns null.
     */
    public String getKmsConfigParams(String name) {
        HashMap<String, String> kmsConfig = CoreWrapper.getKmsConfig();
        if (kmsConfig.containsKey(name)) {
            return kmsConfig.get(name);
        }

        return "";
    }

    /**
     * Any module's parameters become a React map of strings; an unknown module gives an empty map,
     * and a key whose value getString rejects is logged and skipped.
     */
    public WritableMap getParams(String name) {
        WritableMap outMap = Arguments.createMap();

        JSONObject appendParams = CoreWrapper.getModuleParams(name);
        if (appendParams == null) {
            return outMap;
        }

        Iterator<String> keys = appendParams.keys();
        while (keys.hasNext()) {
            try {
                String key = keys.next();
                outMap.putString(key, appendParams.getString(key));
            } catch (JSONException e) {
                Log.e(TAG, e.toString());
            }
        }

        return outMap;
    }

    // screenMode: 1 = portrait, 0 = landscape
    public void openNativeWebView(String url, int screenMode) {
        Activity activity = ComponentService.getInstance().getActivity();
        // A screenMode other than 1 or 0 starts no activity.
        if (screenMode == 1) {
            Intent webViewIntent = new Intent(activity, WebViewPortrait.class);

            webViewIntent.putExtra("url", url);
            activity.startActivity(webViewIntent);
        } else if (screenMode == 0) {
            Intent webViewIntent = new Intent(activity, WebViewLandscape.class);

            webViewIntent.putExtra("url", url);
            activity.startActivity(webViewIntent);
        }
    }

    public void openWebView(String url) {
        WritableMap params = Arguments.createMap();
        params.putString("Url", url);

        // Try to show component view, then notify React
        Activity activity = ComponentService.getInstance().getActivity();
        // params is built on the caller's thread and captured by the lambda; runOnUiThread runs
        // both the show and the event on the main thread, with the URL sent under "Url".
        activity.runOnUiThread(() -> {
            ComponentService.getInstance().tryShowComponentView();

            ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "AUTH_NATIVE_WEB_SCENE", params);
        });
    }

    /**
     * Remote Config
     */
    public String getRemoteConfigString(String key) {
        // A null value gives ""; anything else gives its String.valueOf form, so 5 becomes "5".
        String outString = "";

        Object output = RemoteConfig.getInstance().getValue(key);
        if (output != null) {
            outString = String.valueOf(output);
        }

        return outString;
    }

    public int getRemoteConfigInt(String key) {
        // A null value gives 0; otherwise the text must be a plain integer, so "42" gives 42,
        // while "4.0" makes Integer.parseInt throw NumberFormatException to the caller.
        int outInt = 0;

        Object output = RemoteConfig.getInstance().getValue(key);
        if (output != null) {
            outInt = Integer.parseInt(String.valueOf(output));
        }

        return outInt;
    }

    public boolean getRemoteConfigBoolean(String key) {
        // A null value gives false; otherwise the result is true only when the text equals "true"
        // ignoring case, so "yes" or "1" give false.
        boolean outBoolean = false;

        Object output = RemoteConfig.getInstance().getValue(key);
        if (output != null) {
            outBoolean = Boolean.parseBoolean(String.valueOf(output));
        }

        return outBoolean;
    }

    public double getRemoteConfigDouble(String key) {
        // A null value gives 0.0; "1.5" gives 1.5, and non-numeric text throws
        // NumberFormatException.
        double outDouble = 0;

        Object output = RemoteConfig.getInstance().getValue(key);
        if (output != null) {
            outDouble = Double.parseDouble(String.valueOf(output));
        }

        return outDouble;
    }

    public long getRemoteConfigLong(String key) {
        // A null value gives 0; "10" gives 10, while "10.0" throws NumberFormatException.
        long outLong = 0;

        Object output = RemoteConfig.getInstance().getValue(key);
        if (output != null) {
            outLong = Long.parseLong(String.valueOf(output));
        }

        return outLong;
    }

    public float getRemoteConfigFloat(String key) {
        // Works like the double variant but parses with Float.parseFloat, so digits beyond float
        // precision are rounded.
        float outFloat = 0;

        Object output = RemoteConfig.getInstance().getValue(key);
        if (output != null) {
            outFloat = Float.parseFloat(String.valueOf(output));
        }

        return outFloat;
    }

    public Object getRemoteConfigObject(String key) {
        // Returns the raw value, null included, with no conversion.
        return RemoteConfig.getInstance().getValue(key);
    }

    public void getRemoteABTestObject(String key, ABTestCallBack callback) {
        // The value comes back through the callback rather than as a return value.
        RemoteConfig.getInstance().getABTestValue(key, callback);
    }

    public void onGetVariantInfoSuccess(HashMap data) {
        RemoteConfig.getInstance().onGetVariantInfoSuccess(data);
    }

    public void onGetVariantInfoFailed(int errorCode, String message) {
        RemoteConfig.getInstance().onGetVariantInfoFailed(errorCode, message);
    }

    public void fetchRemoteFile() {
        RemoteConfig.getInstance().fetchRemoteConfig();
    }

    /**
     * Passes success to the registered callback; with none set, the notification is discarded.
     */
    public void onRemoteConfigSuccess() {
        if (this.callback == null) {
            return;
        }

        this.callback.onRemoteConfigSuccess();
    }

    public void onRemoteConfigFailed(String error) {
        if (this.callback == null) {
            return;
        }

        this.callback.onRemoteConfigFailed(error);
    }

    /**
     * The version comes from AppContentHelper; the controller stores none itself.
     */
    public String getRemoteVersion() {
        return AppContentHelper.getInstance().getVersion();
    }
}
