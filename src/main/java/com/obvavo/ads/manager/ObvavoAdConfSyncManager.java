/*
 * Singleton that lazily reads ad_conf.json from the app assets once. It keeps the adConfList
 * entries as AdChannelGameDTO objects and the parsed root for interval settings. Lookups filter
 * entries by lowercase type name, and createAdArgs turns one entry into the MapWrapper keys that
 * Ad reads. read is synchronized and caches even a failed parse, so a missing or broken file
 * yields an empty list and zero intervals for the rest of the process.
 */
package com.obvavo.ads.manager;

import com.obvavo.ads.AdStyle;
import com.obvavo.ads.AdType;
import com.obvavo.ads.core.conf.AdChannelGameDTO;
import com.obvavo.core.AndroidApplication;
import com.obvavo.core.tool.LogTool;
import com.obvavo.core.tool.MapWrapper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class ObvavoAdConfSyncManager {
    public static long lastCallShowIntersAdTime, lastCallShowBannerAdTime, lastCallShowNativeAdTime, lastCallShowRewardAdTime;
    private static final ObvavoAdConfSyncManager INSTANCE = new ObvavoAdConfSyncManager();
    private List<AdChannelGameDTO> confList;
    private JSONObject root = new JSONObject();

    public static ObvavoAdConfSyncManager getInstance() { return INSTANCE; }

    private synchronized ObvavoAdConfSyncManager read() {
        // confList is assigned before parsing, so a failure leaves an empty cached list instead of
        // retrying on every call.
        if (confList != null) return this;
        confList = new ArrayList<>();
        try (InputStream in = AndroidApplication.getApplication().getAssets().open("ad_conf.json")) {
            root = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONArray list = root.getJSONArray("adConfList");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                // Missing fields become empty strings or 0, except weight, which defaults to 1.
                confList.add(new AdChannelGameDTO(o.optString("id"), o.optString("adType"), o.optInt("adStyle"),
                        o.optInt("weight", 1), o.optString("clickStrategy")));
            }
        } catch (Exception e) {
            LogTool.d("ObvavoAdConfSyncManager", "read ad_conf.json failed: " + e);
        }
        return this;
    }

    public List<AdChannelGameDTO> readCacheAdConfList() { return read().confList; }

    public List<AdChannelGameDTO> readAdConfByAdType(AdType adType) {
        List<AdChannelGameDTO> result = new ArrayList<>();
        for (AdChannelGameDTO conf : readCacheAdConfList()) {
            // A null type matches nothing and gives an empty list.
            if (adType != null && adType.getAdType().equals(conf.getAdType())) result.add(conf);
        }
        return result;
    }

    /**
     * Absent keys give 0.
     */
    public long readCallShowBannerIntervalTime() { return read().root.optLong("callShowBannerIntervalTime"); }

    public long readCallShowIntersIntervalTime() { return read().root.optLong("callShowIntersIntervalTime"); }

    public long readCallShowNativeIntervalTime() { return read().root.optLong("callShowNativeIntervalTime"); }

    public static List<Integer> parsingClickStrategy(AdChannelGameDTO conf) {
        List<Integer> result = new ArrayList<>();
        String s = conf == null ? null : conf.getClickStrategy();
        // Unparsable parts are skipped, so "1, x,3" gives [1, 3]; a null strategy gives an empty
        // list.
        for (String part : s == null ? new String[0] : s.split(",")) {
            try {
                result.add(Integer.parseInt(part.trim()));
            } catch (NumberFormatException ignored) {
            }
        }
        return result;
    }

    /**
     * Unknown type names map to a null adType, and out-of-range style ids fall back to
     * MULTI_STYLE; conf must not be null.
     */
    public static MapWrapper createAdArgs(AdChannelGameDTO conf) {
        return MapWrapper.create().put("ad_placement_id", conf.getId())
                .put("adType", AdType.positionByType(conf.getAdType(), null))
                .put("adStyle", AdStyle.positionById(conf.getAdStyle(), AdStyle.MULTI_STYLE))
                .put("adClickStrategyGroup", parsingClickStrategy(conf));
    }
}
