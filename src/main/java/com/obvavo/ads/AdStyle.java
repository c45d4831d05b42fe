/*
 * Maps numeric style ids from configuration to constants, falling back to a given default for ids
 * outside the range.
 */
package com.obvavo.ads;

public enum AdStyle {
    MULTI_STYLE;

    public int getId() {
        return ordinal();
    }

    public static AdStyle positionById(int id, AdStyle def) {
        AdStyle[] all = values();
        return id >= 0 && id < all.length ? all[id] : def;
    }
}
