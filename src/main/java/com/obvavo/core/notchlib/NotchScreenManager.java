/*
 * Reads the display cutout for an activity and reports its bounding rectangles to a callback. When
 * the decor view is already attached, the callback runs synchronously inside getNotchInfo.
 * Otherwise it runs once, when the view first attaches.
 */
package com.obvavo.core.notchlib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.View;

import java.util.List;

public class NotchScreenManager {

    private static final NotchScreenManager INSTANCE = new NotchScreenManager();

    public static class NotchScreenInfo {
        public boolean hasNotch;
        public List<Rect> notchRects;
    }

    public interface NotchScreenCallback {
        void onResult(NotchScreenInfo notchScreenInfo);
    }

    public static NotchScreenManager getInstance() {
        return INSTANCE;
    }

    public void getNotchInfo(Activity activity, NotchScreenCallback callback) {
        View decorView = activity.getWindow().getDecorView();
        Runnable read = () -> {
            // With no cutout, hasNotch stays false and notchRects stays null, so callers must
            // null-check the list before iterating it.
            NotchScreenInfo info = new NotchScreenInfo();
            DisplayCutout cutout = activity.getWindowManager().getDefaultDisplay().getCutout();
            if (cutout != null) {
                info.notchRects = cutout.getBoundingRects();
                info.hasNotch = !info.notchRects.isEmpty();
            }
            callback.onResult(info);
        };
        if (decorView.isAttachedToWindow()) {
            read.run();
            return;
        }
        decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View view) {
                // The listener removes itself before reading, so a later detach and reattach
                // cannot report a second time.
                view.removeOnAttachStateChangeListener(this);
                read.run();
            }

            @Override
            public void onViewDetachedFromWindow(View view) {
            }
        });
    }
}
