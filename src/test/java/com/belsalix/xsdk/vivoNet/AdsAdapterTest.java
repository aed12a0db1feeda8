/*
 * Robolectric tests of the vivoNet ads adapter, built as MainActivity builds it after
 * PluginWrapper.init. Each code the adapter sends to AdsWrapper is appended to a list, and take()
 * hands back and clears what arrived since the last call, so each assertion checks only one step's
 * codes. The tests cover the developer-info checks at init, the reward video path, and banners
 * shown at top or bottom, hidden, clicked and retried.
 */
package com.belsalix.xsdk.vivoNet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belsalix.xsdk.AdsWrapper;
import com.belsalix.xsdk.PluginWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The ads plug-in, started as MainActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class AdsAdapterTest {
    private final List<Integer> codes = new ArrayList<>();
    private Activity activity;
    private AdsAdapter ads;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume so it has a content view for
        // banners.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginWrapper.init(activity);
        // Set before the adapter is built so its init code lands in the list.
        AdsWrapper.setListener((plugin, code, msg) -> codes.add(code));
        ads = new AdsAdapter(activity);
    }

    private List<Integer> take() {
        List<Integer> taken = new ArrayList<>(codes);
        codes.clear();
        return taken;
    }

    private static Hashtable<String, String> banner(String... keysAndValues) {
        Hashtable<String, String> info = new Hashtable<>();
        // Reads the arguments as key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < keysAndValues.length; i += 2) {
            info.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return info;
    }

    /** The banner container last added to the activity's content. */
    private RelativeLayout lastContainer() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Each shown banner's container is added to the content view, so the newest is the last
        // child.
        return (RelativeLayout) content.getChildAt(content.getChildCount() - 1);
    }

    private int[] adViewRules(RelativeLayout container) {
        assertEquals(1, container.getChildCount());
        return ((RelativeLayout.LayoutParams) container.getChildAt(0).getLayoutParams()).getRules();
    }

    @Test
    public void initNeedsVivoAdsAppIdAndVivoPosId() {
        // The adapter built in start reported 0; removing VivoAdsAppID or VivoPosID makes a new
        // one report 1.
        assertEquals(List.of(0), take());

        PluginWrapper.getDeveloperInfo().remove("VivoAdsAppID");
        new AdsAdapter(activity);
        assertEquals(List.of(1), take());

        // Re-reading the manifest puts VivoAdsAppID back, so only VivoPosID is missing for the
        // next adapter.
        PluginWrapper.init(activity);
        PluginWrapper.getDeveloperInfo().remove("VivoPosID");
        new AdsAdapter(activity);
        assertEquals(List.of(1), take());
    }

    @Test
    public void rewardVideoIsShownAndRewarded() {
        take();
        ads.showRewardVideoAd(); // nothing loaded yet
        assertEquals(List.of(), take());

        ads.showAds(7);
        // showAds(7) reports 2 then 4, with or without an info table, and loads the video that
        // showRewardVideoAd then replays with the same codes.
        assertEquals(List.of(2, 4), take());
        ads.showAds(7, new Hashtable<>());
        assertEquals(List.of(2, 4), take());
        ads.showRewardVideoAd(); // replays the loaded video
        assertEquals(List.of(2, 4), take());
    }

    @Test
    public void rewardVideoWithoutPositionFails() {
        PluginWrapper.getDeveloperInfo().put("VivoPosID", "");
        AdsAdapter noPosition = new AdsAdapter(activity);
        take();
        noPosition.showAds(7);
        // With VivoPosID empty, showAds(7) reports 3 instead of 2 and 4.
        assertEquals(List.of(3), take());
    }

    @Test
    public void bannerShownAtTopOrBottomAndHidden() {
        take();
        ads.showAds(2, banner("bannerId", "banner-1", "bannerPosition", "1"));
        assertEquals(List.of(13, 10), take());
        RelativeLayout top = lastContainer();
        int[] rules = adViewRules(top);
        // bannerPosition "1" pins the ad view to the parent's top; without it, as further down, it
        // goes to the bottom.
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);

        ads.showAds(2, banner("bannerId", "banner-2")); // dropped while one is shown
        assertEquals(List.of(), take());

        ads.hideAds();
        assertEquals(List.of(14), take());
        // Hiding reports 14, empties the container and leaves it INVISIBLE.
        assertEquals(0, top.getChildCount());
        assertEquals(View.INVISIBLE, top.getVisibility());
        // The hidden banner is destroyed: its 30 second refresh never comes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(List.of(), take());

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Counted before banner-2 is shown; the last assertion expects the same count after
        // banner-2 and banner-3.
        int children = content.getChildCount();
        ads.showAds(2, banner("bannerId", "banner-2"));
        assertEquals(List.of(13, 10), take());
        rules = adViewRules(lastContainer());
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(0, rules[RelativeLayout.ALIGN_PARENT_TOP]);
        assertEquals(View.VISIBLE, lastContainer().getVisibility());

        // A click frees the slot; the next banner takes the clicked one's place, not a second one.
        lastContainer().getChildAt(0).performClick();
        // A click on the ad view reports 11.
        assertEquals(List.of(11), take());
        ads.showAds(2, banner("bannerId", "banner-3"));
        assertEquals(List.of(13, 10), take());
        assertEquals(children, content.getChildCount());
    }

    @Test
    public void bannerWithoutIdFailsAndCanBeRetried() {
        take();
        ads.showAds(2, banner("bannerPosition", "1"));
        ads.showAds(2, banner("bannerId", ""));
        // A missing or empty bannerId reports 12 each time and leaves no banner showing, so the
        // next valid one succeeds.
        assertEquals(List.of(12, 12), take());

        ads.showAds(2, banner("bannerId", "banner-3"));
        assertEquals(List.of(13, 10), take());
    }
}
