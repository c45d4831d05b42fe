/*
 * Native ad pool per activity with at most one ad on screen. showAd picks a ready ad by weight,
 * closes the current one, stores layout and CTA direction on the chosen ad and shows it, which
 * makes NativeAd put itself into the content frame. A close event clears the shown slot, notifies
 * public listeners and reloads when autoLoad is on.
 */
package com.obvavo.ads.factory2.nativead;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obvavo.ads.Ad;
import com.obvavo.ads.NativeAd;
import com.obvavo.ads.factory2.AdFactory;

public class NativeAdFactory extends AdFactory<NativeAd, NativeAdFactoryListener> {

    public void loadAd(Activity activity) {
        load(activity);
    }

    public NativeAd findReadyAd(Activity activity) {
        return findReadyAd(activity, null);
    }

    public void showAd(Activity activity, FrameLayout.LayoutParams layoutParams, int ctaDirection) {
        NativeAd ad = findReadyAd(activity);
        if (ad == null) return;
        // The ready ad is picked before closing, so a failed pick leaves the current ad on screen.
        closeAd(activity);
        host(activity).shown = ad;
        // Must precede showAd, since NativeAd.present reads params and ctaDirection at that
        // moment.
        ad.buildLoadAdConf().setLayoutParams(layoutParams).setCtaDirection(ctaDirection).build();
        ad.showAd();
    }

    public void closeAd(Activity activity) {
        on(activity, h -> {
            NativeAd shown = h.shown;
            // Clearing shown first keeps the slot empty even if closing the ad raises callbacks.
            h.shown = null;
            if (shown != null) shown.closeAd();
        });
    }

    @Override
    protected Callbacks listener(Activity activity, NativeAd ad) {
        return new Callbacks() {
            @Override public void onAdClose(Ad x) {
                on(activity, h -> {
                    if (h.shown == ad) h.shown = null;
                    each(activity, NativeAdFactoryListener::onNativeClosed);
                    if (h.autoLoad) load(activity);
                });
            }
        };
    }
}
