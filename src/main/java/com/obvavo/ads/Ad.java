/*
 * Wraps a single AdNetwork creative in a FrameLayout and moves it through load, show and close.
 * loadAd clears any earlier state, starts a network load and arms an optional timeout. The network
 * callback updates the loading, ready and showing flags and forwards events to the listener held
 * in LoadAdConf. Every reset bumps a generation counter, and callbacks captured under an older
 * generation are dropped, so a late answer from a superseded load cannot touch the current state.
 * Subclasses choose presentation and event mapping through present, handle, onReady and
 * showFailed.
 */
package com.obvavo.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obvavo.ads.core.AdError;
import com.obvavo.ads.listen.AdListener;
import com.obvavo.core.tool.MapWrapper;
import com.obvavo.stubs.AdNetwork;

import java.util.List;
import java.util.function.Consumer;

public class Ad extends FrameLayout {
    protected final Activity activity;
    private final MapWrapper args;
    private final LoadAdConf conf = new LoadAdConf();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Goes through fail with code 2, which resets state and reports onError; it is posted only
     * when the args carry a numeric timeout.
     */
    private final Runnable timeout = () -> fail(2, "no answer in time");
    AdNetwork.Creative creative;
    /**
     * Incremented by every reset; loadAd captures it so its callbacks can tell whether they still
     * belong to the current load.
     */
    private int gen;
    private boolean loading, ready, showing;

    public Ad(Activity activity, MapWrapper args) {
        super(activity);
        this.activity = activity;
        this.args = args;
    }

    public String getPlacementId() {
        // A missing id yields an empty string rather than null.
        Object id = args.get("ad_placement_id");
        return id == null ? "" : id.toString();
    }

    public AdType getAdType() {
        Object type = args.get("adType");
        // Returns null when the args hold no AdType, which loadAd turns into an empty type string.
        return type instanceof AdType ? (AdType) type : null;
    }

    /**
     * Always the same config object, so setters chained on it configure this ad, and its build
     * returns the ad itself.
     */
    public LoadAdConf buildLoadAdConf() { return conf; }

    public boolean isReady() { return ready; }

    public boolean isLoading() { return loading; }

    @SuppressWarnings("unchecked")
    public void loadAd() {
        // closeAd runs reset, so the generation moves on before it is captured, and any callback
        // still pending from a previous load fails its g check.
        closeAd();
        loading = true;
        final int g = gen;
        Object time = args.get("ad_time_out_key");
        // The value is in milliseconds: 3000 posts fail(2, ...) three seconds later unless
        // onLoaded removes it first.
        if (time instanceof Number) handler.postDelayed(timeout, ((Number) time).longValue());
        Object style = args.get("adStyle");
        // A missing style becomes id 0, and the click strategy is passed as whatever object sits
        // under that key.
        AdNetwork.load(activity, getPlacementId(), getAdType() == null ? "" : getAdType().getAdType(),
                style instanceof AdStyle ? ((AdStyle) style).getId() : 0, (List<Integer>) args.get("adClickStrategyGroup"),
                new AdNetwork.Callback() {
                    @Override
                    public void onLoaded(AdNetwork.Creative c) {
                        if (g != gen) return;
                        handler.removeCallbacks(timeout);
                        loading = false;
                        ready = true;
                        creative = c;
                        onReady();
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        if (g == gen) fail(code, message);
                    }

                    @Override
                    public void onEvent(int event) {
                        if (g != gen) return;
                        if (event == AdNetwork.CLICKED) call(AdListener.class, l -> l.onAdClicked(Ad.this));
                        // A close resets the ad before handle runs, so subclasses see ready,
                        // showing and creative already cleared when they react to CLOSED.
                        if (event == AdNetwork.CLOSED) reset();
                        handle(event);
                    }
                });
    }

    /**
     * Shows only a ready creative on a live activity and otherwise reports through showFailed; a
     * successful show uses up the ready flag, so one creative is not shown twice.
     */
    public void showAd() {
        if (!ready || activity.isFinishing() || activity.isDestroyed()) {
            showFailed();
            return;
        }
        ready = false;
        showing = true;
        present(creative);
    }

    public void closeAd() {
        // Only a creative on screen is closed on the network side; a loaded but unshown one is
        // just dropped by reset.
        if (showing && creative != null) creative.close();
        reset();
    }

    public void detach() {
        if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
    }

    private void reset() {
        // Bumping first makes every callback from the current load stale from here on.
        gen++;
        handler.removeCallbacks(timeout);
        loading = ready = showing = false;
        creative = null;
    }

    private void fail(int code, String message) {
        reset();
        call(AdListener.class, l -> l.onError(this, new AdError(code, message)));
    }

    /**
     * Forwards only when the listener implements the requested interface, so
     * InterstitialAdListener events are skipped for a plain AdListener; a null listener never
     * matches.
     */
    protected <L extends AdListener> void call(Class<L> kind, Consumer<L> f) {
        if (kind.isInstance(conf.listener)) f.accept(kind.cast(conf.listener));
    }

    protected void onReady() { call(AdListener.class, l -> l.onAdLoaded(this)); }

    protected void present(AdNetwork.Creative c) { c.showFullScreen(activity); }

    protected void handle(int event) {}

    protected void showFailed() {}

    /**
     * Builder-style config bound to its enclosing Ad; subclasses read its fields at show time, and
     * NativeAd treats ctaDirection 1 as horizontal.
     */
    public class LoadAdConf {
        AdListener listener;
        FrameLayout.LayoutParams params;
        int ctaDirection;

        public LoadAdConf setAdListener(AdListener l) { listener = l; return this; }

        public LoadAdConf setLayoutParams(FrameLayout.LayoutParams p) { params = p; return this; }

        public LoadAdConf setCtaDirection(int d) { ctaDirection = d; return this; }

        public Ad build() { return Ad.this; }
    }
}
