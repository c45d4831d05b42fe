/*
 * Banner variant of Ad that shows itself inline inside this view as soon as it loads, and reports
 * CLOSED events as BannerAdListener.onAdClose.
 */
package com.obvavo.ads;

import android.app.Activity;

import com.obvavo.ads.listen.BannerAdListener;
import com.obvavo.core.tool.MapWrapper;
import com.obvavo.stubs.AdNetwork;

public class BannerAd extends Ad {
    public BannerAd(Activity activity, MapWrapper args) {
        super(activity, args);
    }

    @Override
    protected void onReady() {
        // Showing before the listener is told means onAdLoaded sees a banner that is already
        // displayed.
        showAd();
        super.onReady();
    }

    @Override
    protected void present(AdNetwork.Creative c) {
        c.showIn(this);
    }

    @Override
    protected void handle(int event) {
        if (event == AdNetwork.CLOSED) call(BannerAdListener.class, l -> l.onAdClose(this));
    }
}
