/*
 * Shows at most one banner per activity inside a bottom-aligned strip added to the activity
 * content frame. attach must run first to create the strip. loadAndShowBannerAd then picks an ad
 * by weight, swaps it into the strip and loads it, and BannerAd shows itself once loaded. A close
 * event from the shown banner, or closeAd, hides the strip again.
 */
package com.obvavo.ads.factory2.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvavo.ads.Ad;
import com.obvavo.ads.BannerAd;
import com.obvavo.ads.factory2.AdFactory;
import com.obvavo.ads.manager.ObvavoAdFactoryManager;

public class BannerAdFactory extends AdFactory<BannerAd, Object> {

    public void attach(Activity activity) {
        Host h = host(activity);
        FrameLayout adContainer = ObvavoAdFactoryManager.getInstance().findAdContainer(activity);
        // One strip per activity; without a content frame nothing is created, and later show calls
        // do nothing.
        if (h.container != null || adContainer == null) return;
        h.container = new FrameLayout(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        params.gravity = Gravity.BOTTOM;
        adContainer.addView(h.container, params);
        // Stays hidden until a banner is put in.
        h.container.setVisibility(View.GONE);
    }

    public void loadAndShowBannerAd(Activity activity) {
        // Picks from all added ads regardless of readiness, because the chosen ad is loaded right
        // after being placed.
        BannerAd ad = pick(activity, b -> true);
        on(activity, h -> {
            if (ad == null || h.container == null) return;
            BannerAd old = h.shown;
            // Cleared before closing the old banner, so a close event it reports cannot match
            // h.shown and hide the strip about to hold the new one.
            h.shown = null;
            if (old != null) old.closeAd();
            h.shown = ad;
            h.container.removeAllViews();
            h.container.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            h.container.setVisibility(View.VISIBLE);
            ad.loadAd();
        });
    }

    public boolean isShow(Activity activity) {
        Host h = find(activity);
        return h != null && h.container != null && h.container.getVisibility() == View.VISIBLE && h.container.getChildCount() > 0;
    }

    public void closeAd(Activity activity, boolean destroy) {
        on(activity, h -> {
            hide(h);
            // Resets every banner in the pool, not only the shown one; with destroy the pool is
            // emptied, so ads must be added again.
            h.ads.keySet().forEach(Ad::closeAd);
            if (destroy) h.ads.clear();
        });
    }

    private void hide(Host h) {
        h.shown = null;
        if (h.container == null) return;
        h.container.removeAllViews();
        h.container.setVisibility(View.GONE);
    }

    @Override
    protected Callbacks listener(Activity activity, BannerAd ad) {
        return new Callbacks() {
            @Override public void onAdClose(Ad x) { on(activity, h -> { if (h.shown == ad) hide(h); }); }
        };
    }
}
