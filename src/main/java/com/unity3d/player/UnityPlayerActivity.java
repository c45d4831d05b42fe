/*
 * Activity that hosts a UnityPlayer kept invisible under a full-screen logo image and asks for
 * READ_PHONE_STATE during onCreate. Either way, the outcome reaches the requestPermissionsResult
 * hook, which is empty here and meant for subclasses. Subclasses call hideObvavoLogoPage to remove
 * the logo. Player resumes go through mWaitRunHost, so they run only after notifyRun has been
 * called on it.
 */
package com.unity3d.player;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvavo.adsdk.BuildConfig;
import com.obvavo.ads.R;
import com.obvavo.core.tool.WaitRunHost;

public class UnityPlayerActivity extends Activity {

    private static final int PERMISSION_REQUEST_CODE = 1001;

    protected UnityPlayer mUnityPlayer;
    /**
     * Each onResume before notifyRun queues another resume call, and all of them replay when
     * notifyRun is called.
     */
    protected final WaitRunHost mWaitRunHost = new WaitRunHost();
    private ImageView mLogoPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        mUnityPlayer.setVisibility(View.INVISIBLE);
        // setContentView comes before addContentView, so the logo is stacked above the player.
        setContentView(mUnityPlayer);
        mLogoPage = new ImageView(this);
        mLogoPage.setImageResource(R.drawable.obvavo_logo);
        mLogoPage.setBackgroundColor(Color.WHITE);
        addContentView(mLogoPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            // When already granted, the hook runs synchronously inside onCreate.
            requestPermissionsResult(true);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != PERMISSION_REQUEST_CODE) return;
        // An empty grantResults, as from an interrupted request, counts as denied, and one denial
        // makes the whole result false.
        boolean allGranted = grantResults.length > 0;
        for (int result : grantResults) allGranted &= result == PackageManager.PERMISSION_GRANTED;
        requestPermissionsResult(allGranted);
    }

    protected void requestPermissionsResult(boolean allPermissionsGranted) {
    }

    /**
     * Safe to call repeatedly, since the parent check removes the logo only once. Passing false
     * removes the logo but leaves the player invisible.
     */
    protected void hideObvavoLogoPage(boolean show) {
        runOnUiThread(() -> {
            if (mLogoPage.getParent() != null) ((ViewGroup) mLogoPage.getParent()).removeView(mLogoPage);
            if (show) mUnityPlayer.setVisibility(View.VISIBLE);
        });
    }

    protected void showPrivacyPolicyPage() {
        showTextPage(R.string.privacy_policy_title, R.string.privacy_policy_text);
    }

    protected void showUserAgreementPage() {
        showTextPage(R.string.user_agreement_title, R.string.user_agreement_text);
    }

    private void showTextPage(int title, int text) {
        runOnUiThread(() -> new AlertDialog.Builder(this).setTitle(title).setMessage(text)
                .setPositiveButton(R.string.ok, null).show());
    }

    protected String getVersionName() {
        // Returns VERSION_NAME from the com.obvavo.adsdk BuildConfig.
        return BuildConfig.VERSION_NAME;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWaitRunHost.run(mUnityPlayer::resume);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing is not gated, so it runs even while resumes are still queued.
        mUnityPlayer.pause();
    }

    @Override
    protected void onDestroy() {
        // The player is destroyed before super.onDestroy runs.
        mUnityPlayer.destroy();
        super.onDestroy();
    }
}
