/*
 * Static registry that boots the app's modules from the asset file kms/kmsPkgs.json and reports
 * how loading went. initKMSModules waits about a second on a new thread, then on the UI thread
 * resets the report, reads the module list through getModuleVct and stores each module's params.
 * It then runs initPrelaunchMoudles, which builds by reflection the modules whose loadStage is
 * "prelaunch". The other modules load in initModules, which prelaunchFinish starts once every
 * loaded prelaunch module has reported. Each load attempt is appended to the report by
 * analyticsRepository, and whichever stage ends second sends the whole report to every analytics
 * plugin as "kms_initialization_end". The class also forwards activity lifecycle calls to
 * registered listeners and serves the config, params and versions of loaded modules.
 */
package com.rentatro.kms.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.soloader.SoLoader;
import com.rentatro.kms.logdog.LogdogService;
import com.belsalix.xsdk.AgentManger;
import com.belsalix.xsdk.InterfaceAnalytics;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreWrapper {
    /**
     * Module entries from the file, in file order; null until getModuleVct first runs, which fills
     * it once and does not reload it.
     */
    static Vector<JSONObject> sModules;
    /**
     * Report sent at the end: global config text, whether reading the file succeeded and why not,
     * plus the two detail arrays that getKMSInitInfo copies in.
     */
    private static JSONObject mKMSInitInfo = new JSONObject ();
    /**
     * Holds "kms_repository_detail", one entry per load attempt.
     */
    private static JSONObject mRepositoryInfo = new JSONObject ();
    /**
     * Holds "kms_module_config_detail", one name-and-params entry per listed module.
     */
    private static JSONObject mModuleConfigInfo = new JSONObject ();
    /**
     * Set when the class loads; "core" report entries give the seconds elapsed since then.
     */
    private static long mStartTime = System.currentTimeMillis ();
    /**
     * Lets this class call SoLoader.init at most once, for the first ReactNative module of either
     * stage.
     */
    private static boolean sInitedReactNative = false;
    private final static String TAG = "CoreWrapper";
    private final static String VERSION = "1.0.0";
    /**
     * Prefix joined to each pkgPath to form the class name, e.g. "x.Y" becomes
     * "com.rentatro.kms.x.Y".
     */
    static String packageName = "com.rentatro.kms";
    /**
     * Passed to every module constructor by loadModule and used to read assets and meta-data;
     * getChannel and getSPM fall back to their defaults while it is null.
     */
    static Activity sActivity;
    /**
     * Maps pkgName to the loaded instance; only successful loads are stored, so isSupportModule,
     * getModulesVersion and sendCoreEvent see just those.
     */
    static HashMap<String, Object> modules = new HashMap<> ();
    /**
     * Maps pkgName to the "params" object, for entries that have one.
     */
    static HashMap<String, JSONObject> moduleParams = new HashMap<> ();
    /**
     * String values of the file's "kmsConfig" object, changeable at runtime through
     * modifyKMSConfig.
     */
    static HashMap<String, String> kmsConfig = new HashMap<> ();
    static boolean isSupportDeveloper = false;
    /**
     * isInitPreModule and isInitModule mark the two finished stages; whichever stage finds the
     * other flag already set sends the report. isPreFinished keeps prelaunchFinish from starting
     * initModules twice.
     */
    static boolean isInitPreModule = false;
    static boolean isPreFinished = false;
    static boolean isInitModule = false;
    static String dynamicBundlePath = "";
    /**
     * Prelaunch modules that loaded but have not yet reported through prelaunchFinish; a failed
     * load is counted back out at once.
     */
    static int successPrelaunchNum = 0;



    /**
     * Keeps registration order for the lifecycle forwarders and ignores a listener added twice.
     */
    static Set<ActivityListener> sListeners = new LinkedHashSet<>();

    //是否存在预加载模块，false:没有预加载模块
    static boolean hasPrelaunch = false;

    private static AppData appData = new AppData ();

    private static final KmsResultCode kmsResultCode = KmsResultCode.getInstance();

    public static String getLanguage() {
        return appData.getLanguage ();
    }

    public static void setLanguageTag(String language, String country, String locale) {
        appData.setLanguageTag (language, country, locale);
    }

    public static String getLanguageTag() {
        return appData.getLanguageTag ();
    }

    /**
     * Reads APP_CHANNEL from the application meta-data; "release" is returned when the key is
     * missing or any exception occurs, including sActivity being null.
     */
    public static String getChannel() {
        String channel = "release";
        try {
            PackageManager packageManager = sActivity.getPackageManager ();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo (sActivity.getPackageName (), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                String packChannel = applicationInfo.metaData.getString ("APP_CHANNEL");
                if (packChannel != null) {
                    channel = packChannel;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace ();
        }

        return channel;
    }

    /**
     * Same lookup as getChannel, for APP_SPM, with an empty string as the default.
     */
    public static String getSPM(){
        String spm = "";
        try {
            ApplicationInfo applicationInfo = sActivity.getPackageManager ().getApplicationInfo (sActivity.getPackageName (), PackageManager.GET_META_DATA);
            if (applicationInfo != null && applicationInfo.metaData != null) {
                    String packSpm = applicationInfo.metaData.getString ("APP_SPM");
                if (packSpm != null) {
                        spm = packSpm;
                    }
            }
        }
        catch (Exception ex){
            ex.printStackTrace ();
        }
        return spm;
    }

    /**
     * Returns at once; the work runs on the UI thread about one second later.
     */
    public static void initKMSModules(final Activity activity) {
            new Thread (()->{
                try {
                    Thread.sleep (1000);
                } catch (InterruptedException e) {
                    e.printStackTrace ();
                }
                activity.runOnUiThread (new Runnable () {
                    @Override
                    public void run() {
                        LogdogService.getInstance ().initLogdogService (activity);
                        try {
                            // Both detail arrays must exist before getModuleVct and
                            // analyticsRepository append to them. Calling this again empties them,
                            // and getModuleVct refills the config detail only on its first call.
                            mRepositoryInfo.put("kms_repository_detail", new JSONArray());
                            mModuleConfigInfo.put("kms_module_config_detail", new JSONArray());
                            mKMSInitInfo.put("kms_global_config", "{}");
                            mKMSInitInfo.put("kms_get_config_is_success", false);
                            mKMSInitInfo.put("kms_get_config_fail_reason", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Must be set before getModuleVct, which opens the asset through it, and
                        // before loadModule builds any module.
                        sActivity = activity;
                        appData.initData (activity);
                        // If reading the file fails, sModules stays empty, so no module loads, yet
                        // both stages still run to their end.
                        getModuleVct ();
                        try {
                            Iterator<JSONObject> iter = sModules.iterator ();
                            while (iter.hasNext ()) {
                                JSONObject obj = iter.next ();
                                // An entry without pkgName throws here; the catch then logs a
                                // failed "core" entry, and the prelaunch stage does not run.
                                String name = obj.getString ("pkgName");
                                if (obj.has ("params")) {
                                    JSONObject params = obj.getJSONObject ("params");
                                    moduleParams.put (name, params);
                                }
                            }
                            initPrelaunchMoudles (activity);
                        } catch (Exception ex) {
                            // Seconds since class load, rounded to three places, e.g. 2345 ms
                            // gives 2.345.
                            analyticsRepository ("core", VERSION, false, ex.toString (), Double.parseDouble (String.format (Locale.US, "%.3f", (double) (System.currentTimeMillis () - mStartTime) / 1000)));
                        }
                    }
                });
            }).start ();

    }

    //初始化分析结果的json，包含仓库信息，模块配置信息,全局配置信息，初始化最终结果
    private static String getKMSInitInfo() {
        // Copies the current arrays in on every call, so the text includes all entries made so
        // far.
        try {
            mKMSInitInfo.put("kms_repository_detail", mRepositoryInfo.getJSONArray("kms_repository_detail"));
            mKMSInitInfo.put("kms_module_config_detail", mModuleConfigInfo.getJSONArray("kms_module_config_detail"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mKMSInitInfo.toString();

    }

    /**
     * 预先加载需要启动加载的模块
     */
    public static void initPrelaunchMoudles(Activity activity) {
        // An already stored activity is kept.
        if (null == sActivity) {
            sActivity = activity;
        }

        try {
            Iterator<JSONObject> iter = sModules.iterator();
            while (iter.hasNext()) {
                JSONObject obj = iter.next();
                String name = obj.getString("pkgName");
                // Only entries whose loadStage is "prelaunch" load here; initModules skips exactly
                // these.
                if (obj.has("loadStage") && obj.getString("loadStage").equals("prelaunch")) {
                    //初始化ReactNative模块
                    if (obj.getString("pkgType").equals("ReactNative") && !sInitedReactNative) {
                        // A prelaunch entry needs pkgType, else getString throws and the outer
                        // catch ends the whole stage.
                        sInitedReactNative = true;
                        SoLoader.init(activity, false);
                    }
                    String pkgPath = packageName + "." + obj.getString("pkgPath");
                    //启动加载模块数量自增
                    successPrelaunchNum++;
                    //起始时间戳
                    long startTimer = System.currentTimeMillis();
                    //是否加载成功，true:成功
                    Boolean isSuccess = false;
                    //若加载失败，捕捉并返回失败原因
                    String error = "";
                    String moduleVersion = "";
                    // A class that does not implement ModuleBaseInterface throws
                    // ClassCastException here, ending the stage through the outer catch.
                    ModuleBaseInterface moudleInstance = (ModuleBaseInterface) loadModule(pkgPath);
                    if (moudleInstance != null) {
                        isSuccess = true;
                        moduleVersion = moudleInstance.getModuleVersion();
                        modules.put(name, moudleInstance);
                        // Set only when a prelaunch module actually loads; if all listed ones
                        // fail, it stays false.
                        hasPrelaunch = true;
                    } else {
                        isSuccess = false;
                        //加载失败，启动加载模块数量自减
                        successPrelaunchNum--;
                        error = "error：" + pkgPath + " not found";
                    }

                    analyticsRepository(name, moduleVersion, isSuccess, error, Double.parseDouble(String.format(Locale.US, "%.3f", (double) (System.currentTimeMillis() - startTimer) / 1000)));
                }
            }
            // With no loaded prelaunch module, successPrelaunchNum is 0 and prelaunchFinish starts
            // initModules. On the UI thread, as when called from initKMSModules, runOnUiThread
            // runs that at once, before isInitPreModule is set, so the report is then sent by the
            // check below.
            if (!hasPrelaunch){
                // 不存在预加载模块，通知预加载完成
                prelaunchFinish(true);
            }
            // 预加载完成
            isInitPreModule = true;
            // The same report text goes to each plugin registered with AgentManger.
            if (isInitModule){
                Hashtable<String, InterfaceAnalytics> plugins = AgentManger.getInstance().getAnalyticsPlugins();
                String pluginName;
                for (Iterator<String> iterator = plugins.keySet().iterator(); iterator.hasNext(); ) {
                    pluginName = iterator.next();
                    InterfaceAnalytics plugin = plugins.get(pluginName);
                    if (plugin != null) {
                        plugin.logEventWithJsonString("kms_initialization_end", getKMSInitInfo());

                    }
                }
            }

        } catch (Exception ex) {
            // If the exception comes before isInitPreModule is set, neither stage sends the
            // report.
            analyticsRepository("core", VERSION, false, ex.toString(), Double.parseDouble(String.format(Locale.US, "%.3f", (double) (System.currentTimeMillis() - mStartTime) / 1000)));

        }

    }

    /**
     * prelaunch模块加载完成，模块启动加载完成数量自减，当所有prelaunch模块加载完成，开始加载其他模块
     *
     * @param isSuccess
     */
    public static void prelaunchFinish(boolean isSuccess) {
        // Runs on the UI thread. Example: two loaded prelaunch modules make the count 2; the first
        // true report leaves 1, the second leaves 0 and starts initModules, and isPreFinished
        // stops any later start. A false report changes nothing.
        sActivity.runOnUiThread(() -> {
            if (isSuccess) {
                if (successPrelaunchNum > 0) {
                    successPrelaunchNum--;
                }
                if (successPrelaunchNum <= 0 && !isPreFinished) {
                    isPreFinished = true;
                    initModules(sActivity);
                }
            }
        });
    }

    /**
     * 加载所有模块
     *
     * @param activity
     */
    public static void initModules(Activity activity) {
        if (null == sActivity) {
            sActivity = activity;
        }

        try {
            Iterator<JSONObject> iter = sModules.iterator();
            while (iter.hasNext()) {
                JSONObject obj = iter.next();
                String name = obj.getString("pkgName");
                // Prelaunch entries were handled by initPrelaunchMoudles, whether or not they
                // loaded.
                if (obj.has("loadStage") && obj.getString("loadStage").equals("prelaunch")) {
                    continue;
                }
                ModuleBaseInterface moudleInstance = (ModuleBaseInterface) modules.get(name);
                // Entries already loaded under the same name, or lacking pkgPath, are skipped;
                // unlike the prelaunch stage, this stage checks pkgPath.
                if (moudleInstance == null && obj.has("pkgPath")) {
                    //初始化ReactNative模块
                    if (obj.getString("pkgType").equals("ReactNative") && !sInitedReactNative) {
                        sInitedReactNative = true;
                        SoLoader.init(activity, false);
                    }
                    String pkgPath = packageName + "." + obj.getString("pkgPath");
                    //起始时间戳
                    long startTimer = System.currentTimeMillis();
                    //是否加载成功，true:成功
                    Boolean isSuccess = false;
                    //若加载失败，捕捉并返回失败原因
                    String error = "";
                    String moduleVersion = "";
                    moudleInstance = (ModuleBaseInterface) loadModule(pkgPath);
                    if (moudleInstance != null) {
                        isSuccess = true;
                        moduleVersion = moudleInstance.getModuleVersion();
                        modules.put(name, moudleInstance);
                    } else {
                        isSuccess = false;
                        error = "error：" + pkgPath + " not found";
                    }

                    analyticsRepository(name, moduleVersion, isSuccess, error, Double.parseDouble(String.format(Locale.US, "%.3f", (double) (System.currentTimeMillis() - startTimer) / 1000)));
                }
            }

            // Recorded as a success even when some modules failed; their own entries carry the
            // failures.
            analyticsRepository("core", VERSION, true, "", Double.parseDouble(String.format(Locale.US, "%.3f", (double) (System.currentTimeMillis() - mStartTime) / 1000)));

            // Mirrors the prelaunch stage: the report is sent here only if that stage already
            // finished.
            isInitModule = true;
            if (isInitPreModule){
                Hashtable<String, InterfaceAnalytics> plugins = AgentManger.getInstance().getAnalyticsPlugins();
                String pluginName;
                for (Iterator<String> iterator = plugins.keySet().iterator(); iterator.hasNext(); ) {
                    pluginName = iterator.next();
                    InterfaceAnalytics plugin = plugins.get(pluginName);
                    if (plugin != null) {
                        plugin.logEventWithJsonString("kms_initialization_end", getKMSInitInfo());
                    }
                }
            }

        } catch (Exception ex) {
            // Also reached by an entry without pkgName, or one with pkgPath but without pkgType;
            // later entries are then not loaded.
            analyticsRepository("core", VERSION, false, ex.toString(), Double.parseDouble(String.format(Locale.US, "%.3f", (double) (System.currentTimeMillis() - mStartTime) / 1000)));

        }

    }

    /**
     * 每个仓库分析结果json
     * @param name	 当前仓库名称
     * @param version	当前仓库版本
     * @param isSuccess 当前仓库是否加载成功，true:加载成功
     * @param error	加载失败原因
     * @param timer	加载耗时
     */
    private static void analyticsRepository(String name, String version, Boolean isSuccess, String error, double timer) {
        // Entries are appended in call order; if the array is absent, as before initKMSModules
        // resets it, the JSONException is printed and the entry is lost.
        try {
            JSONArray repositoryArray = mRepositoryInfo.getJSONArray("kms_repository_detail");
            JSONObject repositoryInfo = new JSONObject();
            repositoryInfo.put("kms_repository_name", name);
            repositoryInfo.put("kms_repository_version", version);
            repositoryInfo.put("kms_is_success", isSuccess);
            repositoryInfo.put("kms_error_reason", error);
            repositoryInfo.put("kms_time_consuming", timer);
            repositoryArray.put(repositoryInfo);
            mRepositoryInfo.put("kms_repository_detail", repositoryArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as initKMSModules.
     */
    public static void initAllModules(Activity activity) {
        initKMSModules(activity);
    }

    /**
     * True only for modules that loaded; a listed module that failed or has not loaded yet gives
     * false.
     */
    public static boolean isSupportModule(String moduleName){
        return modules.get (moduleName) != null;
    }

    /**
     * Builds className through its constructor taking a Context, passing sActivity. Returns null
     * when the class is missing, sActivity is null, no such constructor exists or construction
     * throws; callers treat null as not found.
     */
    protected static Object loadModule(String className) {
        Object ret = null;
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        try {
            if (sActivity != null) {
                Constructor constructInstance = cls.getDeclaredConstructor(Context.class);
                ret = constructInstance.newInstance(sActivity);
            } else {
                Log.e(TAG, "Module " + className + " wasn't initialized.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static Vector<JSONObject> getModuleVct(){
        // sModules is created before reading, so a failed read leaves it empty, and the read is
        // not retried.
        if (sModules == null){
            sModules = new Vector<> ();
            try {
                StringBuilder builder = new StringBuilder();
                InputStreamReader inputStreamReader = new InputStreamReader (sActivity.getAssets ().open ("kms/kmsPkgs.json"));
                BufferedReader bufferedReader = new BufferedReader (inputStreamReader);
                String line;
                // Lines are joined without separators before parsing.
                while ((line = bufferedReader.readLine()) != null){
                    builder.append (line);
                }
                inputStreamReader.close ();
                bufferedReader.close ();
                String moduleListStr = builder.toString ();
                JSONObject moduleListJson = new JSONObject (moduleListStr);
                // The root must hold a "kms" array whose entries each have pkgName and params; a
                // missing one throws, marks the read as failed and keeps the entries added before
                // it.
                JSONArray jsonArray = moduleListJson.getJSONArray("kms");
                JSONArray moduleConfigInfoArray = mModuleConfigInfo.getJSONArray("kms_module_config_detail");
                for (int i = 0; i < jsonArray.length (); i ++){
                    JSONObject moduleConfigInfo = new JSONObject();
                    JSONObject jsonObject = jsonArray.getJSONObject (i);
                    moduleConfigInfo.put("kms_module_name", jsonObject.getString("pkgName"));
                    moduleConfigInfo.put("kms_module_param", jsonObject.getString("params"));
                    moduleConfigInfoArray.put(moduleConfigInfo);
                    sModules.add (jsonObject);
                }
                mModuleConfigInfo.put("kms_module_config_detail", moduleConfigInfoArray);

                if (moduleListJson.has("kmsConfig")){
                    JSONObject js = moduleListJson.getJSONObject ("kmsConfig");
                    // Each value is stored as text, since getString converts non-string values.
                    mKMSInitInfo.put("kms_global_config", js.toString());
                    for (Iterator<String> it = js.keys (); it.hasNext ();){
                        String key = it.next ();
                        String value = js.getString (key);
                        kmsConfig.put (key, value);
                    }
                }

                // isSupportDeveloper stays false unless the file sets it.
                if (moduleListJson.has("isSupportDeveloper")){
                    isSupportDeveloper = moduleListJson.getBoolean ("isSupportDeveloper");
                }
                // Reached only when the whole file was read and parsed.
                mKMSInitInfo.put("kms_get_config_is_success", true);
            } catch (Exception ex) {
                try {
                    mKMSInitInfo.put("kms_get_config_is_success", false);
                    mKMSInitInfo.put("kms_get_config_fail_reason", ex.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ex.printStackTrace ();
            }

        }
        return sModules;
    }

    public static void setModulesDynamicBundlePath(String path){
        CoreWrapper.dynamicBundlePath = path;
    }
    public static String getModulesDynamicBundlePath(){
        return dynamicBundlePath;
    }

    /**
     * Returns the stored object, or a new empty one when the module has no params.
     */
    public static JSONObject getModuleParams(String moduleName){
        if (moduleParams.get (moduleName) != null){
            return moduleParams.get (moduleName);
        }
        return new JSONObject ();
    }

    /**
     * Asks each loaded module for its version at call time.
     */
    public static HashMap<String, String> getModulesVersion(){
        HashMap<String, String> toReturn = new HashMap<> ();
        Iterator<String> iterator = modules.keySet ().iterator ();
        while (iterator.hasNext ()){
            String key = iterator.next ();
            toReturn.put (key, ((ModuleBaseInterface)modules.get (key)).getModuleVersion ());
        }
        return toReturn;
    }

    /**
     * Ignored until an activity is stored.
     */
    public static void supportDeveloper(boolean isSupport){
        if (sActivity != null) {
            CoreWrapper.isSupportDeveloper = isSupport;
        }
    }

    /**
     * Delivered to every loaded module in the map's iteration order, which HashMap leaves
     * unspecified.
     */
    public static void sendCoreEvent(String eventName, HashMap<String, String> eventData){
        Iterator<String> iterator = modules.keySet ().iterator ();
        while (iterator.hasNext ()){
            String key = iterator.next ();
            ((ModuleBaseInterface)modules.get (key)).sendCoreEvent (eventName, eventData);
        }
    }

    /**
     * Returns the live map, so changes made by callers are seen everywhere it is read.
     */
    public static HashMap<String, String> getKmsConfig(){
        return kmsConfig;
    }

    public static void modifyKMSConfig(String key, String value){
        if (kmsConfig != null) {
            kmsConfig.put (key, value);
        }
    }

    public static void addListener(ActivityListener activityListener){
        sListeners.add (activityListener);
    }

    public static void removeListener(ActivityListener activityListener){
        sListeners.remove (activityListener);
    }

    /**
     * Each lifecycle forwarder calls the listeners in registration order.
     */
    public static void onResume(){
        for (ActivityListener listener : sListeners){
            listener.onResume ();
        }
    }

    public static void onPause(){
        for (ActivityListener listener : sListeners){
            listener.onPause ();
        }
    }

    public static void onDestroy(){
        for (ActivityListener listener : sListeners){
            listener.onDestroy ();
        }
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        for (ActivityListener listener : sListeners){
            listener.onActivityResult (requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent){
        for (ActivityListener listener : sListeners){
            listener.onNewIntent (intent);
        }
    }

    public static void onStop(){
        for (ActivityListener listener : sListeners){
            listener.onStop ();
        }
    }
    public static void onRestart(){
        for (ActivityListener listener : sListeners){
            listener.onRestart ();
        }
    }
}
