/*
 * Runs a full app-content fetch against ComponentApp's local server, which publishes version
 * 1.0.1, and waits for the announcements listener's finish call. It then checks the request order,
 * which assets were fetched, the callbacks, the loaded announcements and the files cached under
 * app-content in the app's files directory.
 */
package com.rentatro.kms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.game.app.black7.sdy.MainActivity;
import com.game.app.black7.sdy.MainLooper;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.appmanager.appcontent.AppContentStruct;
import com.rentatro.kms.component.appmanager.appcontent.AppContentStruct.ManifestFileName;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppContentTest {

    @Test
    public void fetchesTheListedFilesAndCachesThem() throws Exception {
        // Proves that nothing read the config before this launch.
        assertEquals("no config read yet", "", DataUtility.getAppId());
        ComponentApp.serveContent();
        MainActivity activity = ComponentApp.launch();
        MainLooper.idleUntil(() -> ComponentApp.HEARD.contains("finish"));

        assertEquals(1, ComponentApp.count("announcements"));
        assertEquals(1, ComponentApp.count("finish"));
        assertTrue(ComponentApp.HEARD.indexOf("announcements") < ComponentApp.HEARD.indexOf("finish"));
        // The version manifest comes first, and its remoteManifestUrl leads to the project
        // manifest. Asset requests follow under that manifest's packageUrl, in an order the test
        // leaves open.
        assertEquals(List.of("/black7/version.manifest", "/black7/project.manifest"), ComponentApp.REQUESTS.subList(0, 2));
        assertTrue(ComponentApp.REQUESTS.containsAll(List.of("/pkg/remote_config.json", "/pkg/abtest_experiments.json", "/pkg/announcements.json")));
        assertFalse("not listed under assets", ComponentApp.REQUESTS.contains("/pkg/maintenance.json"));
        assertEquals("1.0.1", AppManagerController.instance().getRemoteVersion());
        // Both sides go through JSONArray.toString, so spacing in the served text doesn't matter.
        assertEquals(new JSONArray(ComponentApp.ANNOUNCEMENTS).toString(),
                AppContentStruct.getInstance().getManifestFile(ManifestFileName.ANNOUNCEMENTS_FILE_NAME));

        File dir = new File(activity.getFilesDir(), "app-content");
        assertEquals("1.0.1", new JSONObject(read(dir, "version.manifest")).getString("version"));
        assertEquals(ComponentApp.HOST + "/pkg", new JSONObject(read(dir, "project.manifest")).getString("packageUrl"));
        assertEquals(new JSONArray(ComponentApp.CONFIG).toString(), read(dir, "remote_config.json"));
        assertEquals(new JSONArray(ComponentApp.EXPERIMENTS).toString(), read(dir, "abtest_experiments.json"));
        // maintenance.json was never requested, yet it is cached as an empty array rather than the
        // server's unlisted body.
        assertEquals("[]", read(dir, "maintenance.json"));
    }

    private static String read(File dir, String name) throws Exception {
        return Files.readString(new File(dir, name).toPath());
    }
}
