/*
 * Tests the user-centre bridge of the game shells: sign-in at start with retry or exit, doLogin,
 * the user info and token queries, exit, and the leisure jump. Every listener callback is appended
 * to got as "resultCode data" or "resultCode data code", so whole call sequences can be compared
 * as lists. Sign-in state comes from SignInService and is set before each step. Process kills are
 * read from ShadowProcess and cleared after each check.
 */
package com.obvavo.unityplayer.component;

import static com.obvavo.unityplayer.component.GameHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.os.Process;
import android.view.KeyEvent;

import com.obvavo.ads.R;
import com.obvavo.ads.component.ObvavoSplashActivity;
import com.obvavo.stubs.*;
import com.obvavo.unityplayer.listen.UserCenterApiListener;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.*;

import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {
    final List<String> got = new ArrayList<>();
    final UserCenterApiListener l = new UserCenterApiListener() {
        public void onSuccess(int r, String d) { got.add(r + " " + d); }
        public void onFailed(int r, String d, int c) { got.add(r + " " + d + " " + c); }
    };

    @Before
    public void reset() {
        ObvavoSplashActivity.Companion.isShowFlag().set(false);
        SignInService.setAccount("p1", "P");
    }

    GameV2Activity start(Class<? extends GameV2Activity> c) {
        var g = launch(c, true);
        idle(3500);
        return g;
    }

    /**
     * True once the player runs and no ImageView is left in the content tree, which means the
     * start logo has gone.
     */
    static boolean up(Activity g) { return player(g).isRunning() && !screen(content(g)).contains("ImageV"); }

    static boolean killed() { return ShadowProcess.wasKilled(Process.myPid()); }

    @Test
    public void loginAtStart() {
        // For each class, a signed-in launch must come up between 3100 and 3300 ms.
        for (Class<? extends GameV2Activity> c : List.of(GameV2Activity.class, GameV4Activity.class)) {
            var a = launch(c, true);
            idle(3100);
            assertFalse(up(a));
            idle(200);
            assertTrue(up(a));
            for (int id : new int[]{R.id.re_call, R.id.exit_game}) {
                // With no account, a fresh launch still shows the sign-in dialog and has not come
                // up 12.5 s later (3500 ms in start plus 9000).
                SignInService.setAccount(null, null);
                var g = start(c);
                idle(9000);
                var d = ShadowDialog.getLatestDialog();
                assertTrue(d.isShowing());
                assertFalse(up(g));
                SignInService.setAccount("p1", "P");
                d.findViewById(id).performClick();
                idle(3500);
                // With the account set again, re_call brings the game up. exit_game finishes both
                // this activity and the earlier one, and kills the process.
                boolean x = id == R.id.exit_game;
                assertEquals(!x, up(g));
                assertEquals(x, a.isFinishing() && g.isFinishing() && killed());
            }
            ShadowProcess.clearKilledProcesses();
        }
    }

    @Test
    public void doLogin() {
        var g = start(GameV2Activity.class);
        g.ShowBannerAd();
        // Six and a half seconds after start, and before login, isReady is false. After doLogin
        // and 21 s it is true, and 10 s later the set of shown creatives has changed.
        idle(6500);
        assertFalse(g.isReady());
        int n = Analytics.events().size();
        g.doLogin(l);
        idle(21000);
        assertTrue(g.isReady());
        // Success gives code 1000 and a JSON envelope whose data field holds the user JSON as an
        // escaped string.
        assertEquals("1000 {\"code\":0,\"msg\":\"success\",\"data\":\"{\\\"id\\\":\\\"p1\\\",\\\"name\\\":\\\"P\\\"}\"}", got.get(0));
        var b = new ArrayList<>(AdNetwork.SHOWING);
        idle(10000);
        assertNotEquals(b, AdNetwork.SHOWING);
        SignInService.setAccount(null, null);
        g.doLogin(l);
        // A null listener gets no callback but still logs loginFailed. So two failed logins leave
        // one entry in got and two loginFailed events.
        g.doLogin(null);
        idle(300);
        String j = "{\"code\":4001,\"msg\":\"no account signed in on this device\",\"data\":null}";
        assertEquals(List.of(got.get(0), "1000 " + j + " 4001"), got);
        j = "loginFailed{value=" + j + "}";
        assertEquals("[loginSuccess{}, " + j + ", " + j + "]", "" + Analytics.events().subList(n, n + 3));
    }

    @Test
    public void userInfo() {
        // The account for each round: none at launch, p1 after each of two logins, then none
        // again. Every round makes two calls with the listener, so got ends with 8 entries.
        String[] a = {null, "p1", "p1", null};
        GameV2Activity g = null;
        for (int i = 0; i < 4; i++) {
            SignInService.setAccount(a[i], a[i]);
            if (i == 0) g = start(GameV4Activity.class);
            else g.doLogin(null);
            idle(300);
            g.doGetUserInfo(l);
            g.doGetTokenAndSsoid(l);
            g.doGetUserInfo(null);
            g.doGetTokenAndSsoid(null);
            idle(10);
        }
        String no = "{\"code\":-1,\"msg\":\"not logged in\",\"data\":null} -1";
        assertEquals(List.of("1001 " + no, "1002 " + no), got.subList(0, 2));
        // Rounds 0 and 3 fail with code -1, "not logged in"; rounds 1 and 2 return the same user
        // info.
        assertEquals(got.subList(0, 2), got.subList(6, 8));
        assertEquals("1001 {\"id\":\"p1\",\"name\":\"p1\"}", got.get(2));
        assertEquals(got.get(2), got.get(4));
        String t = got.get(3);
        // Token and ssoid are 36 characters each. "1002 " plus the opening brace and token key
        // take 15 characters, so the token ends at index 51. Between rounds 1 and 2 the token
        // changes while the rest, ssoid included, stays the same.
        assertTrue(t.matches("1002 \\{\"token\":\".{36}\",\"ssoid\":\".{36}\"}"));
        assertNotEquals(t, got.get(5));
        assertEquals(t.substring(51), got.get(5).substring(51));
    }

    @Test
    public void exit() {
        var g = start(GameV4Activity.class);
        // Rounds: doExit with the negative button (-2), doExit with the positive button (-1), then
        // Back (key code 4) with the positive button. Only the positive button finishes the
        // activity and kills the process.
        for (int i = 0; i < 3; i++) {
            if (i < 2) g.doExit(l);
            else assertTrue(g.onKeyDown(4, new KeyEvent(0, 4)));
            var d = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(d.isShowing());
            d.getButton(i > 0 ? -1 : -2).performClick();
            idle(9);
            assertEquals(i > 0, g.isFinishing() && killed());
            ShadowProcess.clearKilledProcesses();
        }
        // Only the cancelled doExit reaches the listener, with code 1003 and empty data.
        assertEquals(List.of("1003 "), got);
    }

    @Test
    public void leisure() {
        var g = start(GameV2Activity.class);
        var s = shadowOf(g);
        g.jumpLeisureSubject();
        // ShowSplashAd right after the leisure jump starts nothing; the next call starts a splash.
        assertEquals(SignInService.LEISURE_ACTION, s.getNextStartedActivity().getAction());
        s.clearNextStartedActivities();
        g.ShowSplashAd();
        assertNull(s.getNextStartedActivity());
        g.ShowSplashAd();
        assertTrue(s.getNextStartedActivity().hasExtra("splashConf"));
    }
}
