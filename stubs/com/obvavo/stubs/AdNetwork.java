// Stand-in for the ad network SDK: loads on the main looper; a creative is a coloured view with "Close" and CTA buttons.
package com.obvavo.stubs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public final class AdNetwork {
    public static final long LOAD_MS = 300, VIDEO_MS = 3000;
    public static final int SHOWN = 1, CLICKED = 2, CLOSED = 3, VIDEO_START = 4, VIDEO_END = 5, REWARD = 6;
    public static final List<Creative> SHOWING = new ArrayList<>();

    public interface Callback {
        void onLoaded(Creative creative);
        void onFailed(int code, String message);
        void onEvent(int event);
    }

    public static void load(Context context, String placementId, String adType, int adStyle, List<Integer> clickStrategy, Callback cb) {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (placementId == null || placementId.isEmpty()) cb.onFailed(1, "empty placement id");
            else cb.onLoaded(new Creative(context, placementId, adType == null ? "" : adType, clickStrategy, cb));
        }, LOAD_MS);
    }

    public static final class Creative extends LinearLayout {
        public final String placementId, adType;
        public final Button cta, close;
        private final Callback cb;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable end;
        private final boolean video;
        private boolean showing;
        private Dialog dialog;

        Creative(Context context, String placementId, String adType, List<Integer> clickStrategy, Callback cb) {
            super(context);
            this.placementId = placementId;
            this.adType = adType;
            this.cb = cb;
            boolean reward = adType.startsWith("reward");
            video = reward || adType.contains("video");
            end = () -> {
                cb.onEvent(VIDEO_END);
                if (reward) cb.onEvent(REWARD);
            };
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
            setBackgroundColor(adType.contains("splash") ? 0xFF1B5E20 : reward ? 0xFF4A148C : adType.contains("inters") ? 0xFF0D47A1
                    : adType.contains("banner") ? 0xFFE65100 : adType.contains("native") ? 0xFF006064 : 0xFF424242);
            TextView text = new TextView(context);
            text.setTextColor(Color.WHITE);
            text.setText(placementId + " (" + adType + ")");
            // click strategy 2: the text is a click area too
            if (clickStrategy != null && clickStrategy.contains(2)) text.setOnClickListener(v -> cb.onEvent(CLICKED));
            addView(text);
            cta = button("Learn more", v -> cb.onEvent(CLICKED));
            close = button("Close", v -> close());
        }

        private Button button(String label, View.OnClickListener l) {
            Button b = new Button(getContext());
            b.setText(label);
            b.setOnClickListener(l);
            addView(b);
            return b;
        }

        public void showIn(ViewGroup parent) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            shown();
        }

        public void showFullScreen(Activity activity) {
            dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
            dialog.setCancelable(false);
            dialog.setContentView(this);
            dialog.show();
            shown();
        }

        public void close() {
            if (!showing) return;
            showing = false;
            SHOWING.remove(this);
            handler.removeCallbacks(end);
            if (dialog != null) dialog.dismiss();
            else if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
            cb.onEvent(CLOSED);
        }

        private void shown() {
            showing = true;
            SHOWING.add(this);
            cb.onEvent(SHOWN);
            if (video) cb.onEvent(VIDEO_START);
            if (video) handler.postDelayed(end, VIDEO_MS);
        }
    }
}
