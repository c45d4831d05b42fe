/*
 * Tests when the game shell starts ObvavoSplashActivity and which ad type from the cached ad
 * configuration it passes along. The cases are a cold start, a return from Home or Recents, and
 * ShowSplashAd. splash reads the next started activity and returns its splashConf ad type, keeping
 * the intent in it so that show can build the splash activity from it. reset clears the
 * companion's show flag, reactivates its filter and signs in before each test.
 */
package com.obvavo.unityplayer.component;

import static android.view.KeyEvent.KEYCODE_BACK;
import static android.view.KeyEvent.KEYCODE_HOME;
import static android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN;
import static com.obvavo.unityplayer.component.GameHost.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import com.obvavo.ads.component.ObvavoSplashActivity;
import com.obvavo.ads.core.conf.AdChannelGameDTO;
import com.obvavo.ads.manager.ObvavoAdConfSyncManager;
import com.obvavo.stubs.AdNetwork;
import com.obvavo.stubs.SignInService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import java.util.List;
import java.util.function.Supplier;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    static final ObvavoSplashActivity.Companion C = ObvavoSplashActivity.Companion;
    /**
     * The cached config list, which without edits in place and then restores.
     */
    static final List<AdChannelGameDTO> L = ObvavoAdConfSyncManager.getInstance().readCacheAdConfList();
    Intent it;

    @Before
    public void reset() {
        C.isShowFlag().set(false);
        C.getShowSplashFilter().activation();
        C.showAd(null, null);
        SignInService.setAccount("p", "P");
    }

    String splash(Activity a) {
        it = shadowOf(a).getNextStartedActivity();
        if (it == null) return null;
        assertEquals(ObvavoSplashActivity.class.getName(), it.getComponent().getClassName());
        // Returns null when nothing was started; otherwise the started activity must be the splash
        // activity.
        return ((AdChannelGameDTO) it.getSerializableExtra("splashConf")).getAdType();
    }

    Activity show(Intent i) {
        // 400 ms exceeds AdNetwork.LOAD_MS, so the splash creative has loaded and is showing when
        // this returns.
        Activity s = Robolectric.buildActivity(ObvavoSplashActivity.class, i).setup().get();
        idle(400);
        return s;
    }

    AdNetwork.Creative shown() {
        // The most recently shown creative.
        return AdNetwork.SHOWING.get(AdNetwork.SHOWING.size() - 1);
    }

    /**
     * Removes the first config entry of type t, then runs r and reads the splash type, so the next
     * choice becomes visible. The entry is put back at the same index in finally. Type t must be
     * present in the list, or the search runs past its end.
     */
    String without(String t, Supplier<Activity> r) {
        int i = 0;
        while (!L.get(i).getAdType().equals(t)) i++;
        AdChannelGameDTO d = L.remove(i);
        try {
            return splash(r.get());
        } finally {
            L.add(i, d);
        }
    }

    /**
     * Asserts that no splash has started 3100 ms after launch, then idles past the logo; the
     * caller checks what starts after that.
     */
    GameV4Activity launch() {
        var g = GameHost.launch(GameV4Activity.class, true);
        shadowOf(g).clearNextStartedActivities();
        idle(3100);
        assertNull(splash(g));
        idle(200);
        return g;
    }

    @Test
    public void coldStart() {
        // The first launch in a test starts no splash and the second starts splash_ad. With
        // splash_ad removed from the config, native_splash_ad is chosen instead.
        assertNull(splash(launch()));
        assertEquals("splash_ad", splash(launch()));
        var s = show(it);
        assertEquals("splash-1", shown().placementId);
        // The splash creative appears in a full-screen dialog, and closing it finishes the splash
        // activity.
        assertNotEquals(0, ShadowDialog.getLatestDialog().getWindow().getAttributes().flags & FLAG_FULLSCREEN);
        assertFalse(s.isFinishing());
        shown().close.performClick();
        assertTrue(s.isFinishing());
        assertEquals("native_splash_ad", without("splash_ad", this::launch));
    }

    /**
     * Delivers a close-system-dialogs broadcast with reason r to every receiver, then pauses and
     * resumes.
     */
    Activity trip(ActivityController<?> c, String r) {
        Intent i = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", r);
        for (BroadcastReceiver b : shadowOf(c.get().getApplication()).getReceiversForIntent(i)) b.onReceive(c.get(), i);
        return c.pause().resume().get();
    }

    @Test
    public void hotStart() {
        var c = Robolectric.buildActivity(GameV4Activity.class).setup();
        shadowOf(c.get()).clearNextStartedActivities();
        // Reasons homekey and recentapps lead to a hot-start splash on resume; a plain pause and
        // resume, or reason "dream", do not.
        assertEquals("splash_hot_start_ad", splash(trip(c, "homekey")));
        assertNull(splash(c.pause().resume().get()));
        assertEquals("native_splash_hot_start_ad", without("splash_hot_start_ad", () -> trip(c, "recentapps")));
        assertNull(splash(trip(c, "dream")));
    }

    @Test
    public void showSplashAd() {
        var g = launch();
        g.ShowSplashAd();
        assertEquals("splash_hot_start_ad", splash(g));
        // After jumpLeisureSubject, the next ShowSplashAd starts nothing and the one after it
        // starts a splash again.
        g.jumpLeisureSubject();
        // Consumes the leisure intent so that splash sees only the starts that follow.
        shadowOf(g).getNextStartedActivity();
        g.ShowSplashAd();
        assertNull(splash(g));
        g.ShowSplashAd();
        assertNotNull(splash(g));
    }

    @Test
    public void keysWhileShowing() {
        var g = launch();
        g.ShowSplashAd();
        splash(g);
        show(it);
        assertTrue(C.isShowFlag().get());
        // While a splash is showing, Back and Home are consumed and no exit dialog appears. Once
        // the creative is closed, Back opens an AlertDialog.
        assertTrue(g.onKeyDown(KEYCODE_BACK, null));
        assertTrue(g.onKeyDown(KEYCODE_HOME, null));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        shown().close.performClick();
        assertFalse(C.isShowFlag().get());
        g.onKeyDown(KEYCODE_BACK, null);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        // A config with an empty placement id finishes the splash activity; AdNetwork.load reports
        // failure for an empty id.
        assertTrue(show(new Intent().putExtra("splashConf", new AdChannelGameDTO("", "splash_ad", 0, 1, "1"))).isFinishing());
    }
}
