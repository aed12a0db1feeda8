/*
 * Shared fixture for the component tests. serveContent publishes content and starts a JDK
 * HttpServer on the loopback port of HOST, and launch registers recording callbacks and starts
 * MainActivity. The server answers each path from BODIES, so a later publish changes what the next
 * fetch gets, and it logs every path to REQUESTS. Callbacks append to HEARD, which tests poll with
 * MainLooper.idleUntil and tally with count. All state is static and lasts for the JVM; the
 * copy-on-write lists and the concurrent map let the server's threads write while the test thread
 * reads.
 */
package com.rentatro.kms.component;

import com.game.app.black7.sdy.MainActivity;
import com.game.app.black7.sdy.MainLooper;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.appmanager.appcontent.AppContentHelper;
import com.rentatro.kms.component.appmanager.appcontent.AppContentListener;
import com.rentatro.kms.component.appmanager.appcontent.AppContentStruct.ManifestFileName;
import com.rentatro.kms.core.CoreWrapper;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;

/** Starts the app as the game does, and serves app content on the address kmsPkgs.json gives. */
final class ComponentApp {
    /**
     * Must match the port that serveContent binds.
     */
    static final String HOST = "http://localhost:18093";
    /**
     * Each entry tests one rule. For greeting, the first condition fails on appChannel and the
     * second holds for this app, so the answer is hi vivo although the third condition also holds.
     * lives keeps 3 because 1.0.0 is below 1.0.1, while ratio becomes 0.5 because 1.0.0 passes
     * 0.99.9. scale is a string read as a float, big exceeds the int range, and the ab_ entries
     * cover the A/B test cases.
     */
    static final String CONFIG = """
            [{"parameter_name": "greeting", "default_value": "hello", "condition_values": [
               {"condition_expr": "'appChannel' == 'huawei'", "value": "hi huawei"},
               {"condition_expr": "'appId' == 'black7' and 'appSpm' == 'sdy.vivo' and 'os' == 'android' and 'appChannel' == 'vivo' and 'appVersion' == '1.0.0'", "value": "hi vivo"},
               {"condition_expr": "'os' == 'android'", "value": "hi android"}]},
             {"parameter_name": "lives", "default_value": 3, "condition_values": [{"condition_expr": "'appVersion' >= '1.0.1'", "value": 9}]},
             {"parameter_name": "ratio", "default_value": 0.25, "condition_values": [{"condition_expr": "'appVersion' >= '0.99.9'", "value": 0.5}]},
             {"parameter_name": "scale", "default_value": "1.5"},
             {"parameter_name": "big", "default_value": 12345678901},
             {"parameter_name": "enabled", "default_value": true},
             {"parameter_name": "layout", "default_value": {"rows": 2}},
             {"parameter_name": "ab_color", "default_value": "red", "experiment_values": [
               {"experiment_id": 7, "variant_id": 2, "value": "green"}, {"experiment_id": 1, "variant_id": 2, "value": "blue"}]},
             {"parameter_name": "ab_empty", "default_value": "plain", "experiment_values": []},
             {"parameter_name": "ab_ios_only", "default_value": "grey", "experiment_values": [{"experiment_id": 7, "variant_id": 2, "value": "x"}]},
             {"parameter_name": "ab_no_default", "experiment_values": [{"experiment_id": 1, "variant_id": 2, "value": "x"}]}]""";
    /**
     * target_condition is itself a JSON string, hence the escaped quotes. Only experiment 1
     * targets android, so experiment 7's values are skipped here.
     */
    static final String EXPERIMENTS = """
            [{"experiment_id": 7, "target_condition": "[{\\"condition_expr\\": \\"'os' == 'ios'\\"}]"},
             {"experiment_id": 1, "target_condition": "[{\\"condition_expr\\": \\"'os' == 'android'\\"}]"}]""";
    static final String ANNOUNCEMENTS = "[{\"title\": \"Welcome\"}]";

    /** Request paths by body; tests change them to publish new content. */
    static final Map<String, String> BODIES = new ConcurrentHashMap<>();
    /**
     * Paths in the order the requests arrived.
     */
    static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    /** What the AppManagerCallback and an announcements AppContentListener heard. */
    static final List<String> HEARD = new CopyOnWriteArrayList<>();

    /**
     * The version manifest points to the project manifest, which lists three assets under
     * packageUrl HOST/pkg; maintenance.json is served but unlisted. Calling again replaces every
     * body, and the next fetch sees the new version and config.
     */
    static void publish(String version, String remoteConfig) {
        BODIES.put("/black7/version.manifest", "{\"version\": \"" + version + "\", \"remoteManifestUrl\": \"" + HOST + "/black7/project.manifest\"}");
        BODIES.put("/black7/project.manifest", "{\"version\": \"" + version + "\", \"packageUrl\": \"" + HOST + "/pkg\", \"assets\": "
                + "{\"remote_config.json\": {}, \"abtest_experiments.json\": {}, \"announcements.json\": {}}}");
        BODIES.put("/pkg/remote_config.json", remoteConfig);
        BODIES.put("/pkg/abtest_experiments.json", EXPERIMENTS);
        BODIES.put("/pkg/announcements.json", ANNOUNCEMENTS);
        BODIES.put("/pkg/maintenance.json", "[{\"unlisted\": true}]");
    }

    static void serveContent() throws Exception {
        publish("1.0.1", CONFIG);
        // The server is never stopped, so a second call in the same JVM would fail to bind the
        // port; callers run this once per JVM.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 18093), 0);
        server.createContext("/", exchange -> {
            REQUESTS.add(exchange.getRequestURI().getPath());
            String body = BODIES.get(exchange.getRequestURI().getPath());
            // An unknown path gets a 404 with an empty body. The length sent is the UTF-8 byte
            // count, not the character count.
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    /** Launches MainActivity, which loads the component module through CoreWrapper. */
    static MainActivity launch() throws Exception {
        // Registered before the activity is built so that the first config result is heard.
        AppManagerController.instance().setCallback(new AppManagerCallback() {
            public void onCheckUpdate(HashMap<String, String> map) { }
            public void onDownloaderCallback(int status, Map<String, Object> map) { }
            public void onNetSpeedCallback(int speed, String message) { }
            public void onNoticeConfirmCallback() { }
            public void onNoticeInfoCallBack(HashMap<String, Object> map) { }
            public void onRemoteConfigFailed(String error) { HEARD.add("config failed " + error); }
            public void onRemoteConfigSuccess() { HEARD.add("config ok"); }
        });
        AppContentHelper.getInstance().addListener(ManifestFileName.ANNOUNCEMENTS_FILE_NAME, new AppContentListener() {
            public void onAppContentFinish() { HEARD.add("finish"); }
            public void onAppContentSuccess(boolean isChange) { HEARD.add("announcements"); }
            public void onAppContentFailed(AppContentFailedType type, String error) { HEARD.add(type + " " + error); }
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Returns once the module is loaded. Content fetching may still be running, so tests wait
        // for finish themselves.
        MainLooper.idleUntil(() -> CoreWrapper.isSupportModule("component"));
        return activity;
    }

    static int count(String heard) {
        return (int) HEARD.stream().filter(heard::equals).count();
    }
}
