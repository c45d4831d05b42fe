/*
 * Serializable placement entry from configuration: placement id, lowercase type name, style id,
 * selection weight and a comma-separated click strategy string. Being Serializable lets it travel
 * as an intent extra to the splash activity.
 */
package com.obvavo.ads.core.conf;

import java.io.Serializable;

public class AdChannelGameDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String id, adType, clickStrategy;
    private final int adStyle, weight;

    public AdChannelGameDTO(String id, String adType, int adStyle, int weight, String clickStrategy) {
        this.id = id;
        this.adType = adType;
        this.adStyle = adStyle;
        this.weight = weight;
        this.clickStrategy = clickStrategy;
    }

    public String getId() { return id; }

    public String getAdType() { return adType; }

    public int getAdStyle() { return adStyle; }

    public int getWeight() { return weight; }

    public String getClickStrategy() { return clickStrategy; }
}
