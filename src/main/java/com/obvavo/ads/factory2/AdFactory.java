/*
 * Base for the per-format factories, which keep for each activity a pool of ads with selection
 * weights, public listeners and the ad currently shown. Hosts live in a synchronized WeakHashMap
 * keyed by activity, so an entry does not keep its activity reachable, and destroy removes it
 * explicitly. add wires each ad to subclass-provided Callbacks that react to ad events and notify
 * the public listeners, and pick chooses among matching ads by weight. Ads must be added before
 * load or findReadyAd can find them.
 */
package com.obvavo.ads.factory2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.obvavo.ads.Ad;
import com.obvavo.ads.AdType;
import com.obvavo.ads.core.AdError;
import com.obvavo.ads.listen.*;

import java.util.*;
import java.util.function.Consumer;
import java.util.function.Predicate;

public abstract class AdFactory<A extends Ad, L> {
    private static final Random RANDOM = new Random();
    private final Map<Activity, Host> hosts = Collections.synchronizedMap(new WeakHashMap<>());

    public class Host {
        /**
         * Insertion order is kept, so weighted picks walk the ads in the order they were added.
         */
        public final Map<A, Integer> ads = new LinkedHashMap<>();
        public final Set<L> listeners = new LinkedHashSet<>();
        /**
         * autoLoad makes subclasses reload after a close; pending marks a reward result not yet
         * reported.
         */
        public boolean autoLoad, pending;
        public A shown;
        public FrameLayout container;
    }

    protected abstract Callbacks listener(Activity activity, A ad);

    /**
     * Creates the host on first use; find, on and each never create one and do nothing for an
     * unknown activity.
     */
    protected Host host(Activity activity) {
        return hosts.computeIfAbsent(activity, k -> new Host());
    }

    protected Host find(Activity activity) {
        return hosts.get(activity);
    }

    protected void on(Activity activity, Consumer<Host> action) {
        Host h = find(activity);
        if (h != null) action.accept(h);
    }

    protected void each(Activity activity, Consumer<L> action) {
        // Iterates a copy, so a listener that unregisters itself during the callback does not
        // break the loop.
        on(activity, h -> new ArrayList<>(h.listeners).forEach(action));
    }

    public void add(Activity activity, A ad, int weight) {
        // Replaces any listener set earlier, so the factory's callbacks are the only ones this ad
        // reports to.
        ad.buildLoadAdConf().setAdListener(listener(activity, ad)).build();
        // Weights below 1 are raised to 1, so every added ad can be picked; adding the same ad
        // again only updates its weight.
        host(activity).ads.put(ad, Math.max(1, weight));
    }

    public void registerPublicListener(Activity activity, L listener) {
        host(activity).listeners.add(listener);
    }

    public void unRegisterPublicListener(Activity activity, L listener) {
        on(activity, h -> h.listeners.remove(listener));
    }

    public void controlAutoLoadAfterClose(Activity activity, boolean autoLoad) {
        host(activity).autoLoad = autoLoad;
    }

    /**
     * Weighted random choice: with matching weights 1 and 3, the total is 4 and r is 0 to 3. r=0
     * goes negative on the first ad, and r=1 to 3 go negative on the second, giving odds of 1 in 4
     * and 3 in 4. Returns null when nothing matches.
     */
    protected A pick(Activity activity, Predicate<A> filter) {
        Map<A, Integer> found = new LinkedHashMap<>();
        on(activity, h -> h.ads.forEach((ad, w) -> { if (filter.test(ad)) found.put(ad, w); }));
        int total = found.values().stream().mapToInt(w -> w).sum();
        if (total == 0) return null;
        int r = RANDOM.nextInt(total);
        for (Map.Entry<A, Integer> e : found.entrySet()) {
            if ((r -= e.getValue()) < 0) return e.getKey();
        }
        return null;
    }

    public A findReadyAd(Activity activity, AdType type) {
        return pick(activity, ad -> ad.isReady() && (type == null || ad.getAdType() == type));
    }

    public boolean checkAdReady(Activity activity) {
        return findReadyAd(activity, null) != null;
    }

    public boolean checkAdReady(Activity activity, AdType type) {
        return findReadyAd(activity, type) != null;
    }

    public void load(Activity activity) {
        // Runs on the UI thread and skips the shown ad and any ad already ready or loading, so
        // repeated calls do not restart work in progress.
        activity.runOnUiThread(() -> on(activity, h -> new ArrayList<>(h.ads.keySet()).forEach(ad -> {
            if (ad != h.shown && !ad.isReady() && !ad.isLoading()) ad.loadAd();
        })));
    }

    public void destroy(Activity activity) {
        Host h = hosts.remove(activity);
        // Closing resets every ad, so their pending callbacks are discarded.
        if (h != null) h.ads.keySet().forEach(Ad::closeAd);
    }

    /**
     * Empty implementation of every listener interface, so subclasses override only the events
     * they need, and one object passes the call filter of any Ad subclass.
     */
    public static class Callbacks implements BannerAdListener, InterstitialAdListener, NativeAdListener, RewardVideoAdListener {
        @Override public void onError(Ad ad, AdError error) {}
        @Override public void onAdLoaded(Ad ad) {}
        @Override public void onAdClicked(Ad ad) {}
        @Override public void onAdClose(Ad ad) {}
        @Override public void onDisplayed(Ad ad) {}
        @Override public void onDismissed(Ad ad) {}
        @Override public void onRewardVideoPlayStart(Ad ad) {}
        @Override public void onRewardVideoPlayEnd(Ad ad) {}
        @Override public void onRewardVideoPlayFailed(Ad ad, AdError error) {}
        @Override public void onRewardVideoClose(Ad ad) {}
        @Override public void onReward(Ad ad) {}
    }
}
