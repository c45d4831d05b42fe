/*
 * Native variant of Ad that, at show time, puts itself into the activity content frame with the
 * configured layout params and renders the creative inside itself. On close it removes itself from
 * its parent and calls NativeAdListener.onAdClose.
 */
package com.obvavo.ads;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.obvavo.ads.listen.NativeAdListener;
import com.obvavo.ads.manager.ObvavoAdFactoryManager;
import com.obvavo.core.tool.MapWrapper;
import com.obvavo.stubs.AdNetwork;

public class NativeAd extends Ad {
    public NativeAd(Activity activity, MapWrapper args) {
        super(activity, args);
    }

    @Override
    protected void present(AdNetwork.Creative c) {
        c.setOrientation(buildLoadAdConf().ctaDirection == 1 ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        // Detaching first lets a repeated show add the view again without it already having a
        // parent.
        detach();
        FrameLayout container = ObvavoAdFactoryManager.getInstance().findAdContainer(activity);
        FrameLayout.LayoutParams params = buildLoadAdConf().params;
        // Without a content frame the view stays detached but showIn still runs; without params
        // the view wraps its content.
        if (container != null) container.addView(this, params != null ? params : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        c.showIn(this);
    }

    @Override
    protected void handle(int event) {
        if (event != AdNetwork.CLOSED) return;
        detach();
        call(NativeAdListener.class, l -> l.onAdClose(this));
    }
}
