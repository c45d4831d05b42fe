/*
 * Robolectric tests for ad display on GameV4Activity. They match creatives in AdNetwork.SHOWING by
 * adType and read Analytics events recorded after setup. Each test zeroes the static show
 * timestamps and clears SHOWING, then idles 3500 ms after launch. mark then records how many
 * events came before the test body, so ev lists only the test's own events.
 */
package com.obvavo.unityplayer.component;

import static com.obvavo.unityplayer.component.GameHost.idle;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvavo.ads.core.conf.AdChannelGameDTO;
import com.obvavo.ads.manager.ObvavoAdConfSyncManager;
import com.obvavo.stubs.AdNetwork;
import com.obvavo.stubs.Analytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsOnDemandTest {
    GameV4Activity g;
    int mark;
    List<String> r = new ArrayList<>();

    @Before
    public void up() throws Exception {
        ObvavoAdConfSyncManager.lastCallShowBannerAdTime = ObvavoAdConfSyncManager.lastCallShowIntersAdTime =
                ObvavoAdConfSyncManager.lastCallShowNativeAdTime = ObvavoAdConfSyncManager.lastCallShowRewardAdTime = 0;
        AdNetwork.SHOWING.clear();
        // Starts GameHost's services for account "p1" before the activity launches.
        GameHost.startStandIns("p1");
        g = GameHost.launch(GameV4Activity.class, true);
        idle(3500);
        mark = Analytics.events().size();
    }

    String ev() {
        StringBuilder b = new StringBuilder();
        // Joins the names of events recorded since mark with spaces. For example, two events give
        // "s_Interstitial dm_inters", and no events give "".
        for (Analytics.Event e : Analytics.events().subList(mark, Analytics.events().size())) b.append(e.name).append(' ');
        return b.toString().trim();
    }

    List<AdNetwork.Creative> ads(String type) {
        List<AdNetwork.Creative> l = new ArrayList<>();
        for (AdNetwork.Creative c : AdNetwork.SHOWING) if (c.adType.equals(type)) l.add(c);
        return l;
    }

    AdNetwork.Creative ad(String type) {
        // Fails unless exactly one creative of that type is showing.
        assertEquals(1, ads(type).size());
        return ads(type).get(0);
    }

    @Test
    public void banner() {
        g.ShowBannerAd();
        idle(500);
        AdNetwork.Creative c = ad("banner_ad");
        ViewGroup box = (ViewGroup) ((View) c.getParent()).getParent();
        // The container is the creative's grandparent and should be visible once banner-1 shows.
        assertEquals("banner-1", c.placementId);
        assertEquals(View.VISIBLE, box.getVisibility());
        g.ShowNativeBannerAd(5);
        idle(500);
        // A native banner call while one is showing leaves the container with one child. A call
        // after the timestamp is reset also replaces the child rather than adding one.
        assertEquals(1, box.getChildCount());
        ObvavoAdConfSyncManager.lastCallShowBannerAdTime = 0;
        g.ShowNativeBannerAd(5);
        idle(500);
        assertEquals(1, box.getChildCount());
        c = ad("banner_ad");
        c.cta.performClick();
        // Clicking the call-to-action should log exactly c_Banner.
        assertEquals("c_Banner", ev());
        c.close.performClick();
        // The close view both hides the container and empties it.
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(0, box.getChildCount());
        ObvavoAdConfSyncManager.lastCallShowBannerAdTime = 0;
        g.ShowNativeBannerAd(5);
        idle(500);
        assertEquals(View.VISIBLE, box.getVisibility());
        g.closeBannerAd();
        assertEquals(View.GONE, box.getVisibility());
        assertEquals(0, box.getChildCount());
    }

    @Test
    public void interstitial() {
        // Both interstitial readiness checks should already pass after setup.
        assertTrue(g.isReady() && g.interstitialIsReady(0) && g.interstitialIsReady(3));
        g.ShowInterstitialAd();
        idle(500);
        AdNetwork.Creative c = ad("interstitial_ad");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The creative should be rendered inside the latest dialog's window.
        assertSame(d.getWindow().getDecorView(), c.getRootView());
        assertEquals("s_Interstitial", ev());
        c.close.performClick();
        assertFalse(d.isShowing());
        // Showing should log s_Interstitial. Closing dismisses the dialog and adds dm_inters.
        assertEquals("s_Interstitial dm_inters", ev());
    }

    @Test
    public void nativeAds() {
        // The three native variants are expected to share one container layout and one close path.
        for (Runnable call : new Runnable[]{() -> g.ShowNativeAd(100, 250, 500, 250),
                () -> g.ShowNativeAdV2(100, 250, 500, 250), () -> g.ShowNativeVideoAd(100, 250, 500, 250)}) {
            call.run();
            idle(500);
            View n = (View) ad("native_ad").getParent();
            assertSame(GameHost.content(g), n.getParent());
            FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) n.getLayoutParams();
            // Expected width, height, top margin and left margin for these arguments.
            assertArrayEquals(new int[]{160, 80, 61, 80}, new int[]{p.width, p.height, p.topMargin, p.leftMargin});
            g.closeNativeAd();
            // closeNativeAd should detach the container synchronously, with no idling needed.
            assertNull(n.getParent());
            assertTrue(ads("native_ad").isEmpty());
        }
        g.ShowNativeAd(100, 250, 500, 250);
        idle(500);
        // Two shows in a row still leave exactly one native creative, which ad() asserts.
        g.ShowNativeAd(100, 250, 500, 250);
        idle(500);
        ad("native_ad");
        g.closeNativeAd();
        assertTrue(ads("native_ad").isEmpty());
    }

    @Test
    public void rewardVideo() {
        g.ShowRewardVideoAd(r::add);
        idle(500);
        AdNetwork.Creative c = ad("reward_video_ad");
        // No reward 2700 ms after the video appears.
        idle(2700);
        assertTrue(r.isEmpty());
        idle(5000);
        // The reward arrives by 5000 ms more and logs earn_reward.
        assertEquals("[success]", r.toString());
        assertEquals("earn_reward", ev());
        c.close.performClick();
        g.ShowRewardVideoAd(r::add);
        idle(500);
        // Closing a video before it finishes reports "fail".
        ad("reward_video_ad").close.performClick();
        assertEquals("[success, fail]", r.toString());
        g.ShowRewardVideoAd(r::add);
        // Finishing the activity with a video pending also reports "fail" and removes the
        // creative.
        g.finish();
        idle(500);
        assertEquals("[success, fail, fail]", r.toString());
        assertTrue(ads("reward_video_ad").isEmpty());
    }

    @Test
    public void emptyPlacementIdOrNoConfig() {
        // Edits the list returned by readCacheAdConfList in place and restores it in finally, so
        // later tests see the original entries.
        List<AdChannelGameDTO> l = ObvavoAdConfSyncManager.getInstance().readCacheAdConfList(), saved = new ArrayList<>(l);
        try {
            l.clear();
            // Each entry keeps its ad type but gets an empty placement id.
            for (AdChannelGameDTO d : saved) l.add(new AdChannelGameDTO("", d.getAdType(), 0, 1, "1"));
            g.ShowBannerAd();
            g.ShowInterstitialAd();
            g.ShowNativeAd(100, 250, 500, 250);
            g.ShowRewardVideoAd(r::add);
            idle(500);
            // With those entries, only the reward call reports "fail". No non-float creative shows
            // and no event is logged.
            assertEquals("[fail]", r.toString());
            assertEquals(0, AdNetwork.SHOWING.size() - ads("float_icon_ad").size());
            assertEquals("", ev());
            l.clear();
            // With the list emptied, the same calls give a second "fail" and no ads. The banner
            // timestamp is reset so this round's banner call is not held back by the previous one.
            ObvavoAdConfSyncManager.lastCallShowBannerAdTime = 0;
            g.ShowBannerAd();
            g.ShowInterstitialAd();
            g.ShowNativeAd(100, 250, 500, 250);
            g.ShowRewardVideoAd(r::add);
            idle(500);
            assertEquals("[fail, fail]", r.toString());
            assertEquals(0, AdNetwork.SHOWING.size() - ads("float_icon_ad").size());
        } finally {
            l.clear();
            l.addAll(saved);
        }
    }
}
