/*
 * Singleton access point that holds one static instance of each ad factory, so all activities
 * share the same factories while each activity keeps its own host in them. destroyAllAd tears down
 * one activity's ads in every factory. findAdContainer returns the activity content frame that
 * banners, native ads and float icons are added to.
 */
package com.obvavo.ads.manager;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.obvavo.ads.factory2.banner.BannerAdFactory;
import com.obvavo.ads.factory2.floaticon.FloatIconAdFactory;
import com.obvavo.ads.factory2.inters.IntersAdFactory;
import com.obvavo.ads.factory2.nativead.NativeAdFactory;
import com.obvavo.ads.factory2.reward.RewardAdFactory;

public class ObvavoAdFactoryManager {
    private static final ObvavoAdFactoryManager INSTANCE = new ObvavoAdFactoryManager();
    private static final BannerAdFactory BANNER = new BannerAdFactory();
    private static final IntersAdFactory INTERS = new IntersAdFactory();
    private static final NativeAdFactory NATIVE = new NativeAdFactory();
    private static final RewardAdFactory REWARD = new RewardAdFactory();
    private static final FloatIconAdFactory FLOAT_ICON = new FloatIconAdFactory();

    public static ObvavoAdFactoryManager getInstance() { return INSTANCE; }

    public static BannerAdFactory findBannerAdFactory() { return BANNER; }

    public static IntersAdFactory findIntersAdFactory() { return INTERS; }

    public static NativeAdFactory findNativeAdFactory() { return NATIVE; }

    public static RewardAdFactory findRewardAdFactory() { return REWARD; }

    public static FloatIconAdFactory findFloatIconAdFactory() { return FLOAT_ICON; }

    /**
     * The weak map drops a host only after its activity is collected and never closes its ads, so
     * this is the explicit teardown.
     */
    public static void destroyAllAd(Activity activity) {
        BANNER.destroy(activity);
        INTERS.destroy(activity);
        NATIVE.destroy(activity);
        REWARD.destroy(activity);
        FLOAT_ICON.destroy(activity);
    }

    /**
     * Returns null when the content view is not a FrameLayout, which the callers treat as nowhere
     * to place the ad.
     */
    public FrameLayout findAdContainer(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        return content instanceof FrameLayout ? (FrameLayout) content : null;
    }
}
