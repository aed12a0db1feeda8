/*
 * Keeps process-wide app data in one lazily created instance: version name, the spm and channel
 * read from manifest meta-data, a device id, an app id, and the "kmsConfig" JSON object read from
 * a bundled asset. initUtility must run first with an Activity, because it stores the activity
 * that initKMSConfig and the file helpers rely on; before that, the file helpers log an error and
 * do nothing, or return null. The static getters return the stored fields. getAppSpm and getAppId
 * fill empty values on demand. The file helpers read and write text under the app's internal files
 * directory and log failures instead of throwing.
 */
package com.rentatro.kms.component;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class DataUtility {
    private static final String TAG = "DataUtility";
    private static DataUtility instance;
    private Activity mActivity;
    private String mAppVersionName = "";
    private String mAppSpm = "";
    private String mAppChannel = "";
    private String mAppId = "";
    private String mDeviceId = "";
    private JSONObject mKmsConfig = null;
    private boolean mShowNotice = false;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static DataUtility getInstance() {
        if (instance == null) {
            instance = new DataUtility();
        }
        return instance;
    }

    /**
     * Any exception here is logged, not rethrown, so later steps can be skipped. For example, if
     * the config asset is missing, the version, spm and channel are still set, but mKmsConfig
     * stays null and getKMSConfigValue returns "".
     */
    public static void initUtility(Activity activity) {
        getInstance().mActivity = activity;
        try {
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            getInstance().mAppVersionName = packageInfo.versionName;
            // Without GET_META_DATA, metaData is always null. If metaData is absent, spm and channel
            // keep their empty defaults.
            ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                getInstance().mAppSpm = applicationInfo.metaData.getString("APP_SPM");
                getInstance().mAppChannel = applicationInfo.metaData.getString("APP_CHANNEL");
                // "release" is used only when meta-data exists but has no APP_CHANNEL entry. If
                // there is no meta-data at all, the channel stays "".
                if (getInstance().mAppChannel == null) {
                    getInstance().mAppChannel = "release";
                }
                if (getInstance().mAppSpm == null) {
                    getInstance().mAppSpm = "";
                }
            }
            // Runs after mActivity is stored, because the asset read goes through that activity.
            initKMSConfig();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static void initKMSConfig() throws IOException, JSONException {
        if (getInstance() == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Lines are joined without separators, then only the "kmsConfig" object is kept. A missing
        // asset or key throws to the caller. The reader is closed either way.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(getInstance().mActivity.getAssets().open("kms/kmsPkgs.json")))) {
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine != null) {
                    sb.append(readLine);
                } else {
                    getInstance().mKmsConfig = new JSONObject(sb.toString()).getJSONObject("kmsConfig");
                    return;
                }
            }
        }
    }

    public static String getAppVersionName() {
        return getInstance().mAppVersionName;
    }

    /**
     * Never returns null. While the value is empty, each call re-reads the "APP_SPM" meta-data entry
     * through ComponentService's activity.
     */
    public static String getAppSpm() {
        // A non-empty value is cached. Only an empty value triggers the meta-data lookup below.
        if (!getInstance().mAppSpm.isEmpty()) {
            return getInstance().mAppSpm;
        }
        try {
            // Looks up the meta-data through ComponentService's activity, not the mActivity stored
            // here.
            ApplicationInfo applicationInfo = ComponentService.getInstance().getActivity().getPackageManager().getApplicationInfo(ComponentService.getInstance().getActivity().getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                getInstance().mAppSpm = applicationInfo.metaData.getString("APP_SPM");
            }
        } catch (PackageManager.NameNotFoundException e) {
            getInstance().mAppSpm = "";
            Log.e(TAG, "getSpm error");
        }
        // getString yields null when APP_SPM is absent. Setting "" keeps the never-null result,
        // and a later call will retry the lookup.
        if (getInstance().mAppSpm == null) {
            getInstance().mAppSpm = "";
        }
        return getInstance().mAppSpm;
    }

    /**
     * Setting "" makes the next getAppSpm call read the meta-data again.
     */
    public static void setAppSpm(String appSpm) {
        getInstance().mAppSpm = appSpm;
    }

    public static void setDeviceId(String deviceId) {
        getInstance().mDeviceId = deviceId;
    }

    /**
     * Returns "" until setDeviceId has been called.
     */
    public static String getDeviceId() {
        return getInstance().mDeviceId;
    }

    public static String getAppChannel() {
        return getInstance().mAppChannel;
    }

    /**
     * Returns null until initKMSConfig has succeeded.
     */
    public static JSONObject getKMSConfig() {
        return getInstance().mKmsConfig;
    }

    /**
     * Returns "" when the key is absent or the config was never read; the stored value is
     * converted to a string.
     */
    public static String getKMSConfigValue(String key) {
        if (getInstance().mKmsConfig == null) {
            return "";
        }
        try {
            return getInstance().mKmsConfig.getString(key);
        } catch (JSONException e) {
            Log.e(TAG, e.toString());
            return "";
        }
    }

    public static String getAppId() {
        // The value is cached once it is non-empty. While the config lacks "AppId", each call
        // repeats the lookup and returns "".
        if (getInstance().mAppId.isEmpty()) {
            getInstance().mAppId = getKMSConfigValue("AppId");
        }
        return getInstance().mAppId;
    }

    /**
     * Reads from the app's internal files directory, not from the APK assets, and decodes the
     * bytes as UTF-8. Returns null when the file is absent or when any exception occurs.
     */
    public static String readAssetFile(String path) {
        try {
            File file = new File(getInstance().mActivity.getFilesDir().getPath() + "/" + path);
            if (file.exists()) {
                FileInputStream fileInputStream = new FileInputStream(file);
                // The buffer is sized from available(), and the file is read with a single read
                // call.
                byte[] bytes = new byte[fileInputStream.available()];
                fileInputStream.read(bytes);
                fileInputStream.close();
                return new String(bytes, "UTF-8");
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    /**
     * Creates the directory, including any missing parents, then writes the file. For example, dir
     * "cfg" and fileName "a.json" produce filesDir/cfg/a.json.
     */
    public static void writeAssetFile(String dir, String fileName, String content) {
        try {
            File file = new File(getInstance().mActivity.getFilesDir().getPath() + "/" + dir);
            if (!file.exists()) {
                file.mkdirs();
            }
            writeAssetFile(dir + "/" + fileName, content);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * FileWriter replaces any existing content. Parent directories are not created here, so a
     * missing directory causes an exception that is logged. Android's default charset is UTF-8,
     * which matches readAssetFile.
     */
    public static void writeAssetFile(String path, String content) {
        try {
            File file = new File(getInstance().mActivity.getFilesDir().getPath() + "/" + path);
            if (!file.exists()) {
                file.createNewFile();
            }
            FileWriter fileWriter = new FileWriter(file);
            fileWriter.write(content);
            fileWriter.close();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
}
