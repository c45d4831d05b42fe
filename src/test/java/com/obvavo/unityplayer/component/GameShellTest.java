/*
 * Robolectric tests of the game shell activities. They cover start-up with its permission request
 * and logo, the remote game switch, the platform name and notch height, the text pages, analytics
 * events, vibration and toasts. Setup starts the API server and signs in "p1" before each test.
 * Activities are launched through GameHost and time is driven with idle. Field a holds the
 * activity launched last, and the helpers gone and page read it.
 */
package com.obvavo.unityplayer.component;

import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;
import static android.Manifest.permission.READ_PHONE_STATE;
import static com.obvavo.core.tool.ObvavoPreferences.readCollectionGameSwitch;
import static com.obvavo.unityplayer.component.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.graphics.Insets;
import android.graphics.Rect;
import android.os.Vibrator;
import android.os.vibrator.StepSegment;
import android.view.DisplayCutout;
import android.view.View;
import android.widget.ImageView;

import com.obvavo.ads.R;
import com.obvavo.stubs.Analytics;
import com.obvavo.stubs.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameShellTest {
    GameV2Activity a;

    @Before
    public void up() throws Exception {
        startStandIns("p1");
    }

    GameV2Activity game() {
        // Launches GameV2Activity with the permission granted and keeps it in a.
        return a = launch(GameV2Activity.class, true);
    }

    @Test
    public void launchV2() {
        // V2 is started with the permission denied and V4 with it granted; both must pass the same
        // start-up checks.
        start(GameV2Activity.class, false);
    }

    @Test
    public void launchV4() {
        start(GameV4Activity.class, true);
    }

    void start(Class<? extends GameV2Activity> c, boolean granted) {
        a = launch(c, granted);
        assertArrayEquals(new String[]{READ_PHONE_STATE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        assertTrue(a.checkInit());
        View logo = content(a).getChildAt(1);
        assertTrue(logo instanceof ImageView);
        // At 3100 ms the logo is still attached and the player is neither running nor shown. By
        // 3300 ms the logo is detached and the player runs and is shown.
        idle(3100);
        gone(logo, false);
        idle(200);
        gone(logo, true);
        Instrumentation i = getInstrumentation();
        // Pausing stops the engine and resuming restarts it.
        i.callActivityOnPause(a);
        assertFalse(player(a).isRunning());
        i.callActivityOnResume(a);
        assertTrue(player(a).isRunning());
    }

    /**
     * Running, shown and logo-detached must all equal the expected flag: all false before the logo
     * goes, all true after.
     */
    void gone(View logo, boolean gone) {
        assertEquals(gone, player(a).isRunning());
        assertEquals(gone, player(a).isShown());
        assertEquals(gone, logo.getParent() == null);
    }

    @Test
    public void gameSwitch() throws Exception {
        String pkg = "com.lywx.fsqq.vivo";
        // The server answers 2 for this package, which makes queryGameSwitchStatus false; with 0
        // it returns true. The answer is stored in preferences, and await polls for it there.
        ApiServer.setSwitch(pkg, 2);
        game();
        await(2);
        assertFalse(a.queryGameSwitchStatus());
        ApiServer.setSwitch(pkg, 0);
        // This call only triggers a refresh. Its result is not checked, because the stored value
        // may still be 2.
        a.queryGameSwitchStatus();
        await(0);
        assertTrue(a.queryGameSwitchStatus());
        ApiServer.stop();
        try {
            a.queryGameSwitchStatus();
            Thread.sleep(500);
            idle(0);
            assertTrue(a.queryGameSwitchStatus());
        } finally {
            up();
        }
    }

    /**
     * Polls up to 100 times with 50 ms sleeps, about 5 s in all. The real sleeps let work outside
     * the looper finish, and idle(0) runs whatever it posted to the main looper.
     */
    static void await(int v) throws Exception {
        for (int i = 0; i < 100 && readCollectionGameSwitch() != v; i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertEquals(v, readCollectionGameSwitch());
    }

    @Test
    public void platformAndNotch() {
        assertEquals("vivo", game().queryPlatform());
        // With no display cutout the reported height is 1, not 0.
        assertEquals(1, a.obtainBangsHeight());
        ShadowDisplay d = shadowOf(ShadowDisplay.getDefaultDisplay());
        // A cutout with an 80 px top inset makes a freshly launched game report 80. It is removed
        // in finally.
        d.setDisplayCutout(new DisplayCutout(Insets.of(0, 80, 0, 0), null, new Rect(0, 0, 200, 80), null, null));
        try {
            assertEquals(80, game().obtainBangsHeight());
        } finally {
            d.setDisplayCutout(null);
        }
    }

    @Test
    public void textPages() {
        game().showUserAgreement();
        page(R.string.user_agreement_text);
        a.showPrivacyPolicy();
        page(R.string.privacy_policy_text);
    }

    void page(int text) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(text), shadowOf(d).getMessage().toString());
        d.dismiss();
    }

    @Test
    public void events() {
        game().ordinaryEvent("open_shop");
        a.gameLevelEvent("level_3", 2, 35000, "vip1");
        List<Analytics.Event> e = Analytics.events();
        // Only the last two events are compared, since the launch may log its own events first.
        // The level event is named um_plus_game_level and carries its four arguments as fields.
        assertEquals("[open_shop{}, um_plus_game_level{game_level=level_3, game_status=2, game_duration=35000, game_user_level=vip1}]",
                e.subList(e.size() - 2, e.size()).toString());
    }

    @Test
    public void shock() {
        // A first argument of 0 produces no vibration. With 50 and 200, the vibration lasts 200 ms
        // at amplitude 127/255, so the first argument is not passed through as a raw amplitude.
        game().shock(0, 100);
        ShadowVibrator v = shadowOf(a.getSystemService(Vibrator.class));
        assertFalse(v.isVibrating());
        a.shock(50, 200);
        assertTrue(v.isVibrating());
        assertEquals(200, v.getMilliseconds());
        assertEquals(127 / 255f, V.amp(), 1e-4);
    }

    /**
     * Subclasses ShadowVibrator only to reach its protected static segment list; the first segment
     * must be a StepSegment.
     */
    static class V extends ShadowVibrator {
        static float amp() {
            return ((StepSegment) vibrationEffectSegments.get(0)).getAmplitude();
        }
    }

    @Test
    public void toast() {
        game().showToast("Welcome back!");
        assertEquals("Welcome back!", ShadowToast.getTextOfLatestToast());
    }
}
