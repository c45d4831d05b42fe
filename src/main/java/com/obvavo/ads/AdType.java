/*
 * Lists the ad formats and converts between a constant, its ordinal id and its lowercase name, the
 * string form used in configuration and passed to AdNetwork.load.
 */
package com.obvavo.ads;

import java.util.Locale;

public enum AdType {
    FAILED_AD, INTERSTITIAL_AD, INTERSTITIAL_VIDEO_AD, NATIVE_INTERS_AD, NATIVE_INTERS_VIDEO_AD, NATIVE_TEMPLATE_INTERS_AD,
    BANNER_AD, NATIVE_BANNER_AD, NATIVE_TEMPLATE_BANNER_AD, NATIVE_AD, NATIVE_VIDEO_AD, NATIVE_TEMPLATE_AD, REWARD_VIDEO_AD,
    SPLASH_AD, NATIVE_SPLASH_AD, SPLASH_HOT_START_AD, NATIVE_SPLASH_HOT_START_AD, FLOAT_ICON_AD;

    public int getId() {
        return ordinal();
    }

    public String getAdType() {
        // Locale.ROOT keeps the result independent of the device locale; INTERSTITIAL_AD becomes
        // interstitial_ad.
        return name().toLowerCase(Locale.ROOT);
    }

    public static AdType positionById(int id, AdType def) {
        AdType[] all = values();
        return id >= 0 && id < all.length ? all[id] : def;
    }

    /**
     * Exact, case-sensitive match on the lowercase name; null or unknown strings return def.
     */
    public static AdType positionByType(String type, AdType def) {
        for (AdType t : values()) {
            if (t.getAdType().equals(type)) return t;
        }
        return def;
    }
}
