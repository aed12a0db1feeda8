/*
 * Checks that openNativeWebView starts WebViewPortrait for mode 1 and WebViewLandscape for mode 0
 * with the URL in the url extra. It also checks that each screen loads the URL and wires its
 * reload and close buttons, and that mode 2 starts nothing.
 */
package com.rentatro.kms.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.game.app.black7.sdy.MainActivity;
import com.rentatro.kms.component.appmanager.AppManagerController;
import com.rentatro.kms.component.web.WebViewLandscape;
import com.rentatro.kms.component.web.WebViewPortrait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

    @Test
    public void openNativeWebViewStartsTheScreenForTheModeWhoseButtonsCloseAndReload() throws Exception {
        // No content server is needed; only the started intents matter.
        MainActivity game = ComponentApp.launch();
        checkScreen(game, 1, WebViewPortrait.class, R.id.webview_portrait, R.id.img_reload_portrait, R.id.img_close_portrait);
        checkScreen(game, 0, WebViewLandscape.class, R.id.webview_landscape, R.id.img_reload, R.id.img_close);

        AppManagerController.instance().openNativeWebView("http://localhost/other", 2);
        // checkScreen has already taken both earlier intents, so null here means that mode 2
        // started no activity.
        assertNull("no screen for another mode", shadowOf(game).getNextStartedActivity());
    }

    private static void checkScreen(MainActivity game, int mode, Class<? extends Activity> screen, int webId, int reloadId, int closeId) {
        // Putting the mode in the URL keeps each screen's URL distinct.
        String url = "http://localhost/notice?mode=" + mode;
        AppManagerController.instance().openNativeWebView(url, mode);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(url, intent.getStringExtra("url"));

        // Built from the captured intent, as the system would start it.
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        ShadowWebView web = shadowOf((WebView) activity.findViewById(webId));
        assertEquals(url, web.getLastLoadedUrl());
        activity.findViewById(reloadId).performClick();
        assertEquals(1, web.getReloadInvocations());
        // A reload leaves the screen open; only close finishes it.
        assertFalse(activity.isFinishing());
        activity.findViewById(closeId).performClick();
        assertTrue(activity.isFinishing());
    }
}
