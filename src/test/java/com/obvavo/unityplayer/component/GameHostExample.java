/*
 * A runnable walkthrough rather than an assertion test. It takes the account and the game activity
 * subclass from system properties and launches that activity with the permission granted. It then
 * calls each bridge method in turn and prints results, dialogs, toasts, ad state and the view tree
 * to standard output. Time moves only through explicit idle calls after each asynchronous step,
 * because the Robolectric main looper runs posted tasks only when told to. Shared static state,
 * such as AdNetwork.SHOWING, the Analytics events and the latest dialog, is read straight after
 * each step.
 */
package com.obvavo.unityplayer.component;

import static com.obvavo.unityplayer.component.GameHost.idle;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;

import com.obvavo.stubs.AdNetwork;
import com.obvavo.stubs.Analytics;
import com.obvavo.stubs.SignInService;
import com.obvavo.unityplayer.listen.UserCenterApiListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The start: hosts the game shell named by -Dactivity as Android would and calls each bridge once, as the game does. */
@RunWith(RobolectricTestRunner.class)
public class GameHostExample {

    /**
     * Prints every user-centre callback, so the output shows the result codes and payloads of the
     * login, user info, token and exit calls.
     */
    private final UserCenterApiListener printer = new UserCenterApiListener() {
        @Override
        public void onSuccess(int resultCode, String data) {
            System.out.println("  onSuccess " + resultCode + " " + data);
        }

        @Override
        public void onFailed(int resultCode, String result, int code) {
            System.out.println("  onFailed " + resultCode + " " + result + " " + code);
        }
    };

    @Test
    public void play() throws Exception {
        // An empty -Daccount means nobody is signed in; without the property the account is
        // "player-1".
        String account = System.getProperty("account", "player-1");
        GameHost.startStandIns(account.isEmpty() ? null : account);
        String name = System.getProperty("activity", "GameV4Activity");
        // The name is resolved inside GameV2Activity's package and must name GameV2Activity or a
        // subclass of it; otherwise forName or asSubclass throws.
        Class<? extends GameV2Activity> type = Class.forName(GameV2Activity.class.getPackage().getName() + "." + name)
                .asSubclass(GameV2Activity.class);
        GameV2Activity game = GameHost.launch(type, true);
        // 3500 ms covers start-up: the tests show the logo going between 3100 and 3300 ms after
        // launch.
        idle(3500);
        // With no account, the latest dialog is taken to be the sign-in prompt. The account is set
        // before re_call is clicked, so the retry finds someone signed in.
        if (account.isEmpty()) {
            System.out.println("no account signed in, screen:\n" + GameHost.screen(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            SignInService.setAccount("player-1", "Player One");
            ShadowDialog.getLatestDialog().findViewById(com.obvavo.ads.R.id.re_call).performClick();
            idle(3500);
        }
        System.out.println(name + " started, engine running: " + GameHost.player(game).isRunning());
        System.out.println("queryPlatform: " + game.queryPlatform() + ", obtainBangsHeight: " + game.obtainBangsHeight()
                + ", queryGameSwitchStatus: " + game.queryGameSwitchStatus());
        game.showUserAgreement();
        idle(10);
        print("showUserAgreement");
        game.showPrivacyPolicy();
        idle(10);
        print("showPrivacyPolicy");
        game.showToast("Welcome back!");
        idle(10);
        System.out.println("showToast: " + ShadowToast.getTextOfLatestToast());
        game.shock(50, 200);
        game.ordinaryEvent("open_shop");
        game.gameLevelEvent("level_1", 1, 35000, "vip1");
        System.out.println("doLogin / doGetUserInfo / doGetTokenAndSsoid:");
        game.doLogin(printer);
        idle(500);
        game.doGetUserInfo(printer);
        game.doGetTokenAndSsoid(printer);
        idle(500);
        game.ShowBannerAd();
        game.ShowNativeAd(100, 250, 500, 250);
        game.ShowInterstitialAd();
        // Each 500 ms idle is longer than AdNetwork.LOAD_MS (300 ms), so any ad load posted before
        // it has delivered its result by the time the state is printed.
        idle(500);
        System.out.println("isReady: " + game.isReady() + ", interstitialIsReady(0): " + game.interstitialIsReady(0));
        game.ShowInterstitialAd();
        idle(500);
        System.out.println("ads on screen: " + AdNetwork.SHOWING.size());
        System.out.println("screen:\n" + GameHost.screen(game.getWindow().getDecorView()));
        // Closes only interstitial and reward creatives. Banner and native views stay in SHOWING.
        closeFullScreenAds();
        game.ShowRewardVideoAd(result -> System.out.println("  reward result: " + result));
        // 4000 ms outlasts a 300 ms load plus AdNetwork.VIDEO_MS of 3000, so the video end and
        // reward events fire before the reward creative is closed.
        idle(4000);
        closeFullScreenAds();
        idle(500);
        game.ShowSplashAd();
        System.out.println("ShowSplashAd started: " + shadowOf(game).getNextStartedActivity());
        // Clears the start recorded by ShowSplashAd, so the next print shows only what the
        // home-key round trip starts.
        shadowOf(game).clearNextStartedActivities();
        // Delivers the close-system-dialogs broadcast with reason "homekey" straight to every
        // registered receiver, then pauses and resumes. Together these mimic leaving with the Home
        // key and coming back.
        Intent home = new Intent("android.intent.action.CLOSE_SYSTEM_DIALOGS").putExtra("reason", "homekey");
        for (BroadcastReceiver receiver : shadowOf(game.getApplication()).getReceiversForIntent(home)) receiver.onReceive(game, home);
        getInstrumentation().callActivityOnPause(game);
        getInstrumentation().callActivityOnResume(game);
        System.out.println("home key and back, started: " + shadowOf(game).getNextStartedActivity());
        game.jumpLeisureSubject();
        System.out.println("jumpLeisureSubject started: " + shadowOf(game).getNextStartedActivity());
        // A second launch of the same type. Its recorded starts are cleared before the idle, so
        // the print shows only what starts during those 3500 ms.
        GameV2Activity again = GameHost.launch(type, true);
        shadowOf(again).clearNextStartedActivities();
        idle(3500);
        System.out.println("second launch, started: " + shadowOf(again).getNextStartedActivity());
        game.doExit(printer);
        idle(10);
        print("doExit");
        // Clicks the negative button of the exit dialog; UserCenterTest's exit test shows that
        // this leaves the game running and the process alive.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        System.out.println("analytics events: " + Analytics.events());
    }

    private static void closeFullScreenAds() {
        // Iterates over an array copy, because close() removes each creative from SHOWING and
        // would break a live iteration.
        for (AdNetwork.Creative creative : AdNetwork.SHOWING.toArray(new AdNetwork.Creative[0])) {
            if (creative.adType.contains("inters") || creative.adType.contains("reward")) creative.close.performClick();
        }
    }

    /**
     * Prints the title and message of the most recent AlertDialog, then dismisses it so that the
     * next call's dialog becomes the latest.
     */
    private static void print(String call) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println(call + ": " + shadowOf(dialog).getTitle() + " / "
                + shadowOf(dialog).getMessage());
        dialog.dismiss();
    }
}
