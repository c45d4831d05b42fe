/*
 * Robolectric tests that drive GameV2Activity and GameV4Activity ad calls and inspect the
 * creatives listed in AdNetwork.SHOWING. The GameHost helpers launch activities, idle the clock by
 * the given milliseconds and find content views. Helpers select creatives by placement id prefix,
 * so "inters" matches inters-1 through inters-5.
 */
package com.obvavo.unityplayer.component;

import static com.obvavo.ads.manager.ObvavoAdConfSyncManager.*;
import static com.obvavo.unityplayer.component.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
import android.widget.FrameLayout;

import com.obvavo.stubs.AdNetwork;
import com.obvavo.stubs.AdNetwork.Creative;
import com.obvavo.stubs.SignInService;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class AdFactoriesTest {
    GameV2Activity g;
    List<String> r = new ArrayList<>();

    @Before
    public void s() {
        // Zeroes the static show timestamps so a value left by another test cannot hold back the
        // first call.
        lastCallShowIntersAdTime = lastCallShowBannerAdTime = lastCallShowNativeAdTime = lastCallShowRewardAdTime = 0;
        AdNetwork.SHOWING.clear();
        SignInService.setAccount("p1", "P");
        g = launch(GameV2Activity.class, true);
        // Idles 3500 ms so work scheduled during launch has run before any test step.
        idle(3500);
    }

    static List<Creative> on(String p) {
        List<Creative> l = new ArrayList<>();
        for (Creative c : AdNetwork.SHOWING) if (c.placementId.startsWith(p)) l.add(c);
        return l;
    }

    static Creative c(String p) {
        return on(p).isEmpty() ? null : on(p).get(0);
    }

    static String ids(String p) {
        // Sorted, then printed through List.toString, for example "[inters-1, inters-2]", so
        // SHOWING order does not matter.
        return on(p).stream().map(c -> c.placementId).sorted().toList() + "";
    }

    static void close(String p) {
        for (Creative c : on(p)) c.close.performClick();
    }

    void inters(int n) {
        while (n-- > 0) {
            // Zeroed before every call so consecutive calls are not held back by the previous
            // call's timestamp.
            lastCallShowIntersAdTime = 0;
            g.ShowInterstitialAd();
            idle(10);
        }
    }

    void nat() throws Exception {
        // The field is private, so reflection zeroes it before each native call. The arguments
        // match the layout asserted in nativeShowsAtLayoutAndReloads.
        var f = GameV2Activity.class.getDeclaredField("lastCallShowNativeAdApiTime");
        f.setAccessible(true);
        f.setLong(g, 0);
        g.ShowNativeAd(100, 250, 500, 250);
        idle(10);
    }

    @Test
    public void initAdAddsEachAdOnce() {
        // After login, five interstitials should show five distinct placements and leave none
        // ready. Of two back-to-back reward calls, only reward-1 shows and the listener gets
        // exactly one "fail".
        g.initAd();
        g.doLogin(null);
        idle(400);
        inters(5);
        assertEquals("[inters-1, inters-2, inters-3, inters-4, inters-5]", ids("inters"));
        assertFalse(g.interstitialIsReady(0));
        g.ShowRewardVideoAd(r::add);
        g.ShowRewardVideoAd(r::add);
        idle(10);
        assertEquals("[reward-1]", ids("r"));
        assertEquals("[fail]", r + "");
    }

    @Test
    public void bannerShowsRefreshesAndCloses() {
        g.ShowBannerAd();
        idle(400);
        Creative b = c("banner");
        // The creative's grandparent is the banner container, expected to sit at the bottom of the
        // activity content.
        View box = (View) b.getParent().getParent();
        assertTrue(g.bannerStatus());
        assertSame(content(g), box.getParent());
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) box.getLayoutParams()).gravity);
        // After 30 s the first creative is gone and another banner is showing. Once closed, no
        // banner returns even 60 s later.
        idle(30000);
        assertFalse(AdNetwork.SHOWING.contains(b));
        assertNotNull(c("banner"));
        g.closeBannerAd();
        idle(10);
        assertFalse(g.bannerStatus());
        idle(60000);
        assertNull(c("banner"));
    }

    @Test
    public void interstitialShowsWithIntervalAndReloads() {
        // The first call finds nothing loaded and shows nothing, but the interstitial is ready 400
        // ms later.
        g.ShowInterstitialAd();
        idle(400);
        assertNull(c("inters"));
        assertTrue(g.interstitialIsReady(0));
        g.ShowInterstitialAd();
        idle(10);
        assertNotEquals(0, lastCallShowIntersAdTime);
        // Called again without clearing the timestamp, the interstitial is held back, so only one
        // shows.
        g.ShowInterstitialAd();
        idle(10);
        assertEquals(1, on("inters").size());
        inters(4);
        close("inters");
        // Closing all five and idling 1800 ms should leave an interstitial ready again.
        idle(1800);
        assertTrue(g.interstitialIsReady(0));
        inters(5);
        close("inters");
        // Right after closing the second batch nothing is ready; readiness returns within 400 ms.
        assertFalse(g.interstitialIsReady(0));
        idle(400);
        assertTrue(g.interstitialIsReady(0));
    }

    @Test
    public void nativeShowsAtLayoutAndReloads() throws Exception {
        // As with interstitials, the first native call only loads.
        g.ShowNativeAd(100, 250, 500, 250);
        idle(400);
        assertNull(c("native"));
        assertTrue(g.isReady());
        nat();
        View a = (View) c("native").getParent();
        var p = (FrameLayout.LayoutParams) a.getLayoutParams();
        assertSame(content(g), a.getParent());
        // Expected width, height, top margin and left margin of the native container for the
        // arguments used in nat.
        assertArrayEquals(new int[]{160, 117, 47, 80}, new int[]{p.width, p.height, p.topMargin, p.leftMargin});
        nat();
        nat();
        // Three shows exhaust readiness. After close, nothing is ready at 1400 ms and something is
        // ready 400 ms later.
        assertFalse(g.isReady());
        g.closeNativeAd();
        idle(10);
        assertNull(c("native"));
        idle(1400);
        assertFalse(g.isReady());
        idle(400);
        assertTrue(g.isReady());
    }

    @Test
    public void rewardVideoReportsAndReloads() {
        // A reward request with nothing loaded reports "fail" at once.
        g.ShowRewardVideoAd(r::add);
        idle(400);
        assertEquals("[fail]", r + "");
        g.ShowRewardVideoAd(r::add);
        idle(10);
        Creative v = c("reward");
        // Watching for 3000 ms reports "success". A later show closed immediately adds "fail".
        idle(3000);
        assertEquals("[fail, success]", r + "");
        v.close.performClick();
        idle(400);
        g.ShowRewardVideoAd(r::add);
        idle(10);
        c("reward").close.performClick();
        assertEquals("[fail, success, fail]", r + "");
    }

    @Test
    public void floatIconOnBothActivitiesRefreshes() {
        // A second activity should get its own float icon, so two float creatives show.
        GameV4Activity v4 = launch(GameV4Activity.class, true);
        idle(400);
        List<Creative> f = on("float");
        Set<Object> hosts = new HashSet<>();
        for (Creative c : f) {
            View i = (View) c.getParent();
            // Each float icon's container sits at the top end of its own activity's content.
            assertEquals(Gravity.TOP | Gravity.END, ((FrameLayout.LayoutParams) i.getLayoutParams()).gravity);
            hosts.add(i.getParent());
        }
        assertEquals(Set.of(content(g), content(v4)), hosts);
        // After 30 s there are still two float icons, but none of the original creatives remains.
        idle(30000);
        assertEquals(2, on("float").size());
        assertTrue(Collections.disjoint(f, on("float")));
    }

    @Test
    public void destroyDropsEveryAd() {
        // Granting the permission before setup lets this controller-built activity get past its
        // startup check.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_PHONE_STATE");
        ActivityController<GameV2Activity> d = Robolectric.buildActivity(GameV2Activity.class).setup();
        g = d.get();
        idle(3500);
        g.doLogin(null);
        idle(400);
        g.ShowBannerAd();
        g.ShowInterstitialAd();
        g.ShowNativeAd(100, 250, 500, 250);
        g.ShowRewardVideoAd(r::add);
        idle(400);
        // Six creatives show together before the activity is torn down.
        assertEquals(6, AdNetwork.SHOWING.size());
        d.pause().stop().destroy();
        // After destroy and 40 s of idling, only float-1 is still showing, and the reward listener
        // was never called.
        idle(40000);
        assertEquals("[float-1]", ids(""));
        assertEquals("[]", r + "");
    }
}
