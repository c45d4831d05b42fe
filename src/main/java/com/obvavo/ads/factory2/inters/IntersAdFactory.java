/*
 * Interstitial pool per activity: loadInters loads every idle ad. The callbacks track which ad is
 * on screen, notify public listeners when it is dismissed or an ad fails, and reload after
 * dismissal when autoLoad is on.
 */
package com.obvavo.ads.factory2.inters;

import android.app.Activity;

import com.obvavo.ads.Ad;
import com.obvavo.ads.InterstitialAd;
import com.obvavo.ads.core.AdError;
import com.obvavo.ads.factory2.AdFactory;

public class IntersAdFactory extends AdFactory<InterstitialAd, IntersFactoryListener> {

    public void loadInters(Activity activity) {
        load(activity);
    }

    @Override
    protected Callbacks listener(Activity activity, InterstitialAd ad) {
        return new Callbacks() {
            @Override public void onDisplayed(Ad x) { on(activity, h -> h.shown = ad); }
            @Override public void onDismissed(Ad x) {
                on(activity, h -> {
                    if (h.shown == ad) h.shown = null;
                    each(activity, IntersFactoryListener::onIntersClosed);
                    if (h.autoLoad) load(activity);
                });
            }
            // An error from any ad in the pool notifies listeners, whether or not it is the shown
            // one.
            @Override public void onError(Ad x, AdError e) { each(activity, IntersFactoryListener::onIntersFailed); }
        };
    }
}
