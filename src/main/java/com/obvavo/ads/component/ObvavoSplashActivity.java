/*
 * Full-screen activity that shows one interstitial as a splash. onCreate reads an AdChannelGameDTO
 * from the intent, makes an InterstitialAd with a 3 s timeout its content view, loads it and shows
 * it once loaded, finishing on dismiss or error. Companion is a static holder with a flag that is
 * true while the activity is up and a one-shot filter that suppresses the next showAd launch.
 * finish and onDestroy both lower the flag, so it drops whichever of them runs.
 */
package com.obvavo.ads.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;

import com.obvavo.ads.Ad;
import com.obvavo.ads.InterstitialAd;
import com.obvavo.ads.core.AdError;
import com.obvavo.ads.core.conf.AdChannelGameDTO;
import com.obvavo.ads.listen.InterstitialAdListener;
import com.obvavo.ads.manager.ObvavoAdConfSyncManager;
import com.obvavo.core.tool.LogTool;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

public class ObvavoSplashActivity extends Activity {
    public static final Companion Companion = new Companion();
    private InterstitialAd splashAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Raised before validation, so it is set even briefly for an invalid intent, and finish
        // lowers it again.
        Companion.showFlag.set(true);
        Serializable conf = getIntent().getSerializableExtra("splashConf");
        // Also covers a missing extra, since null fails instanceof.
        if (!(conf instanceof AdChannelGameDTO)) {
            finish();
            return;
        }
        // If nothing loads within 3000 ms, the timeout reports onError and the activity finishes.
        splashAd = new InterstitialAd(this, ObvavoAdConfSyncManager.createAdArgs((AdChannelGameDTO) conf).put("ad_time_out_key", 3000));
        splashAd.setBackgroundColor(Color.BLACK);
        setContentView(splashAd);
        splashAd.buildLoadAdConf().setAdListener(new InterstitialAdListener() {
            @Override
            public void onDisplayed(Ad ad) {
            }

            @Override
            public void onDismissed(Ad ad) {
                finish();
            }

            @Override
            public void onError(Ad ad, AdError error) {
                LogTool.d("ObvavoSplashActivity", "splash " + ad.getPlacementId() + " failed: " + error);
                finish();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The base class sets ready before calling onAdLoaded, so this showAd presents the
                // creative instead of taking the showFailed path.
                splashAd.showAd();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }
        }).build().loadAd();
    }

    @Override
    public void finish() {
        Companion.showFlag.set(false);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        Companion.showFlag.set(false);
        // Resetting the ad makes late network callbacks stale once the activity is gone.
        if (splashAd != null) splashAd.closeAd();
        super.onDestroy();
    }

    public static final class Companion {
        private final AtomicBoolean showFlag = new AtomicBoolean(false);
        private final ShowSplashFilter showSplashFilter = new ShowSplashFilter();

        private Companion() {
        }

        public AtomicBoolean isShowFlag() {
            return showFlag;
        }

        public ShowSplashFilter getShowSplashFilter() {
            return showSplashFilter;
        }

        public void showAd(Activity activity, AdChannelGameDTO splashConf) {
            // getAndSet disarms the filter in the same step, so one activation skips exactly one
            // launch: activation followed by two calls starts the activity only on the second
            // call.
            if (showSplashFilter.armed.getAndSet(false)) return;
            activity.startActivity(new Intent(activity, ObvavoSplashActivity.class).putExtra("splashConf", splashConf));
        }
    }

    public static final class ShowSplashFilter {
        private final AtomicBoolean armed = new AtomicBoolean(false);

        public void activation() {
            armed.set(true);
        }
    }
}
