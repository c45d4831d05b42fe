package com.obvavo.unityplayer.component;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvavo.ads.R;
import com.obvavo.stubs.ApiServer;
import com.obvavo.stubs.SignInService;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** Does the host's part for the tests and the example: stand-ins, launch, permission answer. */
final class GameHost {

    /**
     * A null account means nobody is signed in, and the display name is then null too; any other
     * account gets the fixed name "Player One".
     */
    static void startStandIns(String account) throws Exception {
        ApiServer.start(RuntimeEnvironment.getApplication().getString(R.string.obvavo_api_base_url));
        SignInService.setAccount(account, account == null ? null : "Player One");
    }

    static <T extends Activity> T launch(Class<T> type, boolean granted) {
        T activity = Robolectric.buildActivity(type).setup().get();
        // This requires that setup() made a permission request. Only one grant result is sent
        // back, so it answers a single requested permission; GameShellTest asserts that this is
        // READ_PHONE_STATE alone.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        return activity;
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock and runs every task that falls due in that span,
        // so delayed posts fire at predictable points.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static FrameLayout content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    static UnityPlayer player(Activity activity) {
        // Assumes the UnityPlayer is the first child of the content frame; GameShellTest finds the
        // logo ImageView at index 1.
        return (UnityPlayer) content(activity).getChildAt(0);
    }

    /**
     * Example: a FrameLayout holding a hidden TextView "Hi" gives FrameLayout, then a new line
     * with two spaces and TextView "Hi" (hidden). A child's own new lines are re-indented, so each
     * level of nesting adds two more spaces.
     */
    static String screen(View view) {
        StringBuilder out = new StringBuilder(view.getClass().getSimpleName());
        if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append('"');
        if (view.getVisibility() != View.VISIBLE) out.append(" (hidden)");
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append("\n  ").append(screen(group.getChildAt(i)).replace("\n", "\n  "));
            }
        }
        return out.toString();
    }
}
