/*
 * Keeps one small float icon in the top-end corner of the activity and replaces it every 30
 * seconds. startTimedRefresh starts a UI-thread task that reschedules itself until the activity is
 * finishing or destroyed, then tears down. Each round picks a configured FLOAT_ICON_AD entry at
 * random, removes the previous icon, and adds, sizes and loads a fresh BannerAd. Its callbacks
 * only detach the icon view on close or error.
 */
package com.obvavo.ads.factory2.floaticon;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.obvavo.ads.Ad;
import com.obvavo.ads.AdType;
import com.obvavo.ads.BannerAd;
import com.obvavo.ads.core.AdError;
import com.obvavo.ads.core.conf.AdChannelGameDTO;
import com.obvavo.ads.factory2.AdFactory;
import com.obvavo.ads.manager.ObvavoAdConfSyncManager;
import com.obvavo.ads.manager.ObvavoAdFactoryManager;
import com.obvavo.core.tool.Enhance;
import com.obvavo.core.tool.ThreadTool;

public class FloatIconAdFactory extends AdFactory<BannerAd, Object> {

    public void startTimedRefresh(Activity activity) {
        // Nothing is scheduled when no float icon entries are configured.
        if (ObvavoAdConfSyncManager.getInstance().readAdConfByAdType(AdType.FLOAT_ICON_AD).isEmpty()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || activity.isDestroyed()) {
                    destroy(activity);
                    return;
                }
                show(activity);
                // Passing this reschedules the same Runnable, forming a loop that only the
                // finishing check ends.
                ThreadTool.executeOnUiThreadDelay(this, 30000);
            }
        });
    }

    private void show(Activity activity) {
        AdChannelGameDTO conf = Enhance.random(ObvavoAdConfSyncManager.getInstance().readAdConfByAdType(AdType.FLOAT_ICON_AD));
        FrameLayout container = ObvavoAdFactoryManager.getInstance().findAdContainer(activity);
        if (conf == null || container == null) return;
        // Clears the previous icon before making the next, so only one sits in the container.
        destroy(activity);
        BannerAd ad = new BannerAd(activity, ObvavoAdConfSyncManager.createAdArgs(conf));
        add(activity, ad, 1);
        // 64 dp in pixels: density 2.0 gives a 128 px square.
        int size = (int) (64 * activity.getResources().getDisplayMetrics().density);
        container.addView(ad, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END));
        ad.loadAd();
    }

    @Override
    public void destroy(Activity activity) {
        // Views are detached before the base removes the host, since after that the ads can no
        // longer be found.
        on(activity, h -> h.ads.keySet().forEach(Ad::detach));
        super.destroy(activity);
    }

    @Override
    protected Callbacks listener(Activity activity, BannerAd ad) {
        return new Callbacks() {
            @Override public void onAdClose(Ad x) { ad.detach(); }
            @Override public void onError(Ad x, AdError e) { ad.detach(); }
        };
    }
}
