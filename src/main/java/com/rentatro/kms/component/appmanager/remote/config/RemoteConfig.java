/*
 * Holds one shared store of remote configuration entries and A/B test experiments, loaded from
 * manifest files that AppContentHelper reports through listeners registered in initRemoteConfig.
 * initRemoteConfig must run first: it captures the activity, builds the device properties used by
 * condition expressions, and registers the loaders. getValue resolves a key synchronously from the
 * first matching condition or default_value. getABTestValue answers its callback directly or sends
 * an event to React Native and waits for onGetVariantInfoSuccess or onGetVariantInfoFailed.
 * fetchRemoteConfig requests a content update and lets the next load merge new entries over loaded
 * ones.
 */
package com.rentatro.kms.component.appmanager.remote.config;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.rentatro.kms.component.ComponentService;
import com.rentatro.kms.component.DataUtility;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.appmanager.appcontent.AppContentHelper;
import com.rentatro.kms.component.appmanager.appcontent.AppContentListener;
import com.rentatro.kms.component.appmanager.appcontent.AppContentStruct;
import com.rentatro.kms.component.module.ComponentReactEventModule;
import com.rentatro.kms.core.CoreWrapper;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemoteConfig {
    /**
     * Created lazily on the first getInstance call; every caller afterwards shares this one store.
     */
    private static RemoteConfig instance;
    private static String TAG = "RemoteConfig";
    /**
     * Maps each parameter_name to its full config object; loads merge into it and never remove
     * keys, so a key dropped from a later file keeps its old entry.
     */
    private JSONObject mRemoteConfig = new JSONObject();
    /**
     * Replaced as a whole on each successful parse in loadABTestExperiments; an empty or malformed
     * file keeps the previous array.
     */
    private JSONArray mABTestExperiments = new JSONArray();
    /**
     * hasLoad and isFetching gate reloads: after the first load, a new config is applied only
     * while isFetching is set by fetchRemoteConfig, and each load or reported failure clears
     * isFetching again.
     */
    private boolean hasLoad = false;
    private boolean isFetching = false;
    private String mAppVersionName = "";
    /**
     * Keeps this value when the package lookup in setDefaultProperties fails, since the channel is
     * assigned after the version inside the same try.
     */
    private String mAppChannel = "release";
    private String mAppSpm = "";
    private String mAppId = "";
    private Activity mActivity;
    /**
     * Property names and values handed to every RemoteConfigParser before checkCondition; stays
     * empty when no AppId is configured, so conditions are then checked with no properties.
     */
    private HashMap mProperties = new HashMap();
    /**
     * mABTestCallBack and mCurrentKey reflect only the latest getABTestValue call; a second call
     * before the JS reply arrives makes that reply resolve against the newer key and callback.
     */
    private ABTestCallBack mABTestCallBack;
    private String mCurrentKey = "";
    /**
     * Per-key data for A/B lookups: defaultValue, then experimentValues and experimentId once an
     * experiment condition matches; entries are created on demand and never removed.
     */
    private HashMap<String, HashMap> mCurrentABInfo = new HashMap<>();

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }

        return instance;
    }

    private void setDefaultProperties() {
        try {
            // If the package is not found, version, spm and channel all keep their previous values
            // because they are assigned after this call.
            PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            mAppVersionName = pInfo.versionName;
            mAppSpm = DataUtility.getAppSpm();
            mAppChannel = DataUtility.getAppChannel();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Read outside the try so the properties can still be built when the package lookup
        // failed.
        mAppId = CoreWrapper.getKmsConfig().get("AppId");

        // Without an AppId no property is added, not even os.
        if (mAppId != null && !mAppId.isEmpty()) {
            if (!mAppVersionName.isEmpty()) {
                mProperties.put("appVersion", mAppVersionName);
            }

            if (!mAppChannel.isEmpty()) {
                mProperties.put("appChannel", mAppChannel);
            }

            if (!mAppId.isEmpty()) {
                mProperties.put("appId", mAppId);
            }

            if (!mAppSpm.isEmpty()) {
                mProperties.put("appSpm", mAppSpm);
            }

            mProperties.put("os", "android");
        }
    }

    /**
     * Must be called before any lookup: the activity is needed for the package lookup, and these
     * listeners are the only path that fills the config and experiment stores.
     */
    public void initRemoteConfig(Activity activity) {
        mActivity = activity;
        setDefaultProperties();

        AppContentHelper.getInstance().addListener(AppContentStruct.ManifestFileName.REMOTE_CONFIG_FILE_NAME, new AppContentListener() {
            @Override
            public void onAppContentSuccess(boolean isHot) {
                loadRemoteConfig();
            }

            @Override
            public void onAppContentFailed(AppContentFailedType type, String msg) {
                // After a successful load, failures are ignored unless a fetch is in progress, so
                // the controller hears only of failures during the first load or an explicit
                // fetch.
                if (hasLoad && !isFetching) {
                    return;
                }

                if (isFetching) {
                    isFetching = false;
                }

                // Only this failure type reaches the controller; other types just clear the fetch
                // flag.
                if (type == AppContentFailedType.CHECK_REMOTE_CONFIG_FAILED) {
                    AppManagerController.instance().onRemoteConfigFailed(msg);
                }
            }

            @Override
            public void onAppContentFinish() {

            }
        });

        AppContentHelper.getInstance().addListener(AppContentStruct.ManifestFileName.AB_TEST_EXPERIMENTS_FILE_NAME, new AppContentListener() {
            @Override
            public void onAppContentSuccess(boolean isHot) {
                loadABTestExperiments();
            }

            @Override
            public void onAppContentFailed(AppContentFailedType type, String msg) {

            }

            @Override
            public void onAppContentFinish() {

            }
        });
    }

    private void loadRemoteConfig() {
        // The file is read before the gate below, so it is read even when the load is then
        // skipped.
        String rmConfig = AppContentStruct.getInstance().getManifestFile(AppContentStruct.ManifestFileName.REMOTE_CONFIG_FILE_NAME);
        // Same gate as in onAppContentFailed: the first load always proceeds, later ones only
        // during a fetch.
        if (hasLoad && !isFetching) {
            return;
        }

        // Set before parsing, so a failed or empty first load still counts as loaded and later
        // loads outside a fetch are skipped.
        hasLoad = true;

        try {
            if (isFetching) {
                isFetching = false;
            }
            if (rmConfig.isEmpty()) {
                AppManagerController.instance().onRemoteConfigFailed("RemoteConfig is empty");
                return;
            }
            // Entries without parameter_name are ignored; a repeated parameter_name keeps the
            // later entry, e.g. two objects named "x" leave only the second under "x".
            JSONArray keysList = new JSONArray(rmConfig);
            for (int i = 0; i < keysList.length(); i++) {
                JSONObject keyObj = keysList.getJSONObject(i);
                if (keyObj.has("parameter_name")) {
                    mRemoteConfig.put(keyObj.getString("parameter_name"), keyObj);
                }
            }

            AppManagerController.instance().onRemoteConfigSuccess();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            AppManagerController.instance().onRemoteConfigFailed(e.toString());
        }

    }

    private void loadABTestExperiments() {
        String abTest = AppContentStruct.getInstance().getManifestFile(AppContentStruct.ManifestFileName.AB_TEST_EXPERIMENTS_FILE_NAME);
        try {
            // An empty file leaves the previous experiments in place.
            if (abTest.isEmpty()) {
                return;
            }
            // Assigned only after a successful parse, so a parse error also keeps the old array.
            mABTestExperiments = new JSONArray(abTest);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Returns null when the key is absent or has no default_value, the latter through the caught
     * exception.
     */
    private Object getDefaultValue(String key) {

        try {
            if (mRemoteConfig.has(key)) {
                JSONObject keyObj = mRemoteConfig.getJSONObject(key);
                return keyObj.get("default_value");
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Walks condition_values in order and returns the value of the first entry whose
     * condition_expr the parser accepts; entries that are not objects or lack condition_expr are
     * skipped. Any JSON error, such as a matching entry without value, aborts the walk and yields
     * null, so later conditions are not tried.
     */
    private Object getConditionValue(String key){
        try {
            if (mRemoteConfig.has(key)) {
                JSONObject keyObj = mRemoteConfig.getJSONObject(key);
                if (keyObj.has("condition_values")) {
                    JSONArray conditionValues = keyObj.getJSONArray("condition_values");
                    for (int i = 0; i < conditionValues.length(); i++) {
                        Object conditionValue = conditionValues.get(i);
                        if (conditionValue instanceof JSONObject) {
                            if (((JSONObject) conditionValue).has("condition_expr")) {
                                // A fresh parser per condition receives every property from
                                // mProperties before checkCondition is called.
                                RemoteConfigParser parser = new RemoteConfigParser(((JSONObject) conditionValue).getString("condition_expr"));
                                Iterator propertiesIt = mProperties.keySet().iterator();
                                while (propertiesIt.hasNext()) {
                                    Object propertyKey = propertiesIt.next();
                                    Object propertyValue = mProperties.get(propertyKey);
                                    parser.setProperty(propertyKey.toString(), propertyValue);
                                }
                                boolean conditionFlag = parser.checkCondition();
                                if (conditionFlag) {
                                    return ((JSONObject) conditionValue).get("value");
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * A null from getConditionValue, meaning no match or an error, falls back to default_value;
     * e.g. one condition with a false expression and value 1, plus default_value 0, gives 0.
     * Unknown keys give null.
     */
    public Object getValue(String key) {
        try {
            if (mRemoteConfig.has(key)) {
                Object conditionResult = getConditionValue(key);
                return  conditionResult==null?getDefaultValue(key):conditionResult;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    /**
     * Only raises the flag and requests an update; the new config arrives later through the
     * listener, which then passes the hasLoad gate once.
     */
    public void fetchRemoteConfig() {
        isFetching = true;
        AppContentHelper.getInstance().updateAppContent();
    }

    /**
     * Failure codes: 1 no config loaded, 3 not logged in, 4 unknown key, 2 JSON error here or
     * later, 5 from conditionABCheck; the callback may be answered now or after a JS round trip.
     */
    public void getABTestValue(String key, ABTestCallBack callBack) {
        mABTestCallBack = callBack;
        mCurrentKey = key;
        // The entry is created before the checks, so it exists even when the call fails.
        if (!mCurrentABInfo.containsKey(mCurrentKey)) {
            mCurrentABInfo.put(mCurrentKey, new HashMap());
        }

        if (mRemoteConfig.length() == 0) {
            mABTestCallBack.onFailed(1, "data not fetched");
            return;
        }

        if (!ComponentService.getInstance().isLogined()) {
            mABTestCallBack.onFailed(3, "user not logined");
            return;
        }

        try {
            if (mRemoteConfig.has(key)) {
                // default_value is stored as a string; a missing default_value throws and is
                // reported as code 2.
                mCurrentABInfo.get(mCurrentKey).put("defaultValue", mRemoteConfig.getJSONObject(key).getString("default_value"));
                conditionABCheck(mRemoteConfig.getJSONObject(key));
            } else {
                mABTestCallBack.onFailed(4, "key not found,please check config");
            }
        } catch (JSONException e) {
            mABTestCallBack.onFailed(2, e.getMessage());
        }
    }

    private void conditionABCheck(JSONObject config) {
        try {
            // A missing experiment_values list is a failure with code 5, while an empty list means
            // the key has no experiment and answers with the stored default.
            if (!config.has("experiment_values") || config.getJSONArray("experiment_values").length() <= 0) {
                if (config.has("experiment_values") && config.getJSONArray("experiment_values").length() == 0) {
                    String defaultValue = mCurrentABInfo.get(mCurrentKey).get("defaultValue").toString();
                    if (mABTestCallBack != null) {
                        mABTestCallBack.onSuccess(defaultValue);
                    }
                } else {
                    if (mABTestCallBack != null) {
                        mABTestCallBack.onFailed(5, "experiment_values is not existed");
                    }
                }
            } else {
                // Experiments are tried in order. The first one with a true condition and a
                // matching experiment_id in experiment_values triggers the JS lookup. If none
                // matches, the user is in no experiment and gets default_value as success.
                if (mABTestExperiments.length() > 0) {
                    for (int i = 0; i < mABTestExperiments.length(); i++) {
                        JSONObject experiment = mABTestExperiments.getJSONObject(i);
                        // Experiments without target_condition are skipped. target_condition is a
                        // string holding a JSON array of condition objects; an empty string is
                        // treated as no conditions.
                        if (experiment.has("target_condition")) {
                            String temCondition = experiment.getString("target_condition");
                            if (temCondition.isEmpty()) {
                                temCondition = "[]";
                            }
                            JSONArray parsed = new JSONArray(temCondition);
                            for (int j = 0; j < parsed.length(); j++) {
                                if (parsed.getJSONObject(j).has("condition_expr")) {
                                    RemoteConfigParser parser = new RemoteConfigParser(parsed.getJSONObject(j).getString("condition_expr"));
                                    Iterator propertiesIt = mProperties.keySet().iterator();
                                    while (propertiesIt.hasNext()) {
                                        Object key = propertiesIt.next();
                                        Object value = mProperties.get(key);
                                        parser.setProperty(key.toString(), value);
                                    }
                                    boolean conditionFlag = parser.checkCondition();
                                    if (conditionFlag) {
                                        // A true condition whose experiment_id is absent from
                                        // experiment_values does not stop the search; later
                                        // conditions and experiments are still tried, and
                                        // experimentValues stays stored. A missing experiment_id
                                        // here throws and ends the lookup with code 2.
                                        int experimentId = experiment.getInt("experiment_id");
                                        JSONArray experimentValues = config.getJSONArray("experiment_values");
                                        mCurrentABInfo.get(mCurrentKey).put("experimentValues", experimentValues);
                                        for (int index = 0; index < experimentValues.length(); index++) {
                                            if (experimentValues.getJSONObject(index).has("experiment_id")) {
                                                if (experimentId == experimentValues.getJSONObject(index).getInt("experiment_id")) {
                                                    WritableMap map = Arguments.createMap();
                                                    map.putInt("experimentId", experimentId);
                                                    mCurrentABInfo.get(mCurrentKey).put("experimentId", experimentId);
                                                    // The variant is resolved on the JS side; the result comes back via onGetVariantInfoSuccess/Failed
                                                    ComponentReactEventModule.sendEvent(ComponentService.getInstance().getCurrentReactContext(), "APPMANAGER_GET_ABTEST_VARIANT_INFO", map);

                                                    // Returning here leaves the callback pending; the
                                                    // default below is used only when the loops find no
                                                    // match.
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
                if (mABTestCallBack != null) {
                    mABTestCallBack.onSuccess(mCurrentABInfo.get(mCurrentKey).get("defaultValue").toString());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (mABTestCallBack != null) {
                mABTestCallBack.onFailed(2, e.getMessage());
            }
        }
    }

    /**
     * Finds the experiment_values entry matching both the variant_id from JS and the stored
     * experimentId; e.g. experimentId 7 and variant_id "2" select the entry with experiment_id 7
     * and variant_id 2. variant_id is parsed from its string form, so a number or a numeric string
     * both work.
     */
    public void onGetVariantInfoSuccess(HashMap variantInfo) {
        try {
            JSONArray experimentValues = (JSONArray) mCurrentABInfo.get(mCurrentKey).get("experimentValues");
            String value = "";
            int experimentId = (int) mCurrentABInfo.get(mCurrentKey).get("experimentId");
            int variantId = Integer.parseInt(variantInfo.get("variant_id").toString());
            for (int index = 0; index < experimentValues.length(); index++) {
                JSONObject experimentValue = experimentValues.getJSONObject(index);
                // An entry lacking variant_id or experiment_id throws and ends the search with
                // code 2 rather than being skipped.
                if (experimentValue.getInt("variant_id") == variantId && experimentValue.getInt("experiment_id") == experimentId) {
                    value = experimentValue.getString("value");
                    break;
                }
            }
            // No matching entry, or a match whose value is empty, answers with the stored default.
            if (value.isEmpty()) {
                value = mCurrentABInfo.get(mCurrentKey).get("defaultValue").toString();
            }

            if (mABTestCallBack != null) {
                mABTestCallBack.onSuccess(value);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mABTestCallBack != null) {
                mABTestCallBack.onFailed(2, e.getMessage());
            }
        }
    }

    /**
     * Passes the error code and message from the JS side unchanged to the latest callback.
     */
    public void onGetVariantInfoFailed(int errorCode, String msg) {
        if (mABTestCallBack != null) {
            mABTestCallBack.onFailed(errorCode, msg);
        }
    }
}
