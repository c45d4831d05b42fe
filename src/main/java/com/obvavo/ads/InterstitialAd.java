/*
 * Interstitial variant of Ad: the base present shows the creative full screen, and SHOWN and
 * CLOSED events become onDisplayed and onDismissed on an InterstitialAdListener, while other
 * events are ignored.
 */
package com.obvavo.ads;

import android.app.Activity;

import com.obvavo.ads.listen.InterstitialAdListener;
import com.obvavo.core.tool.MapWrapper;
import com.obvavo.stubs.AdNetwork;

public class InterstitialAd extends Ad {
    public InterstitialAd(Activity activity, MapWrapper args) {
        super(activity, args);
    }

    @Override
    protected void handle(int event) {
        call(InterstitialAdListener.class, l -> {
            if (event == AdNetwork.SHOWN) l.onDisplayed(this);
            else if (event == AdNetwork.CLOSED) l.onDismissed(this);
        });
    }
}
