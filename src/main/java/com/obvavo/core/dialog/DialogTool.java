/*
 * Builds a dialog from a layout resource, shows it at once and returns it so callers can chain
 * setClickListen calls. The dialog is non-cancelable, so only code wired to its views can close
 * it.
 */
package com.obvavo.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

public class DialogTool {

    public interface OnDialogClickListener {
        void onClick(LyDialog dialog, View view);
    }

    public static class LyDialog extends Dialog {

        LyDialog(Activity activity, int layoutId) {
            super(activity);
            setContentView(layoutId);
            setCancelable(false);
        }

        public LyDialog setClickListen(int viewId, OnDialogClickListener listener) {
            // Wraps the listener so the handler also receives this dialog, letting it dismiss the
            // dialog without holding a separate reference.
            return setClickListen(viewId, view -> listener.onClick(this, view));
        }

        public LyDialog setClickListen(int viewId, View.OnClickListener listener) {
            // The id must exist in the layout given to the constructor, or findViewById yields
            // null and this call throws.
            findViewById(viewId).setOnClickListener(listener);
            return this;
        }
    }

    public static LyDialog showLyDialog(Activity activity, int layoutId) {
        LyDialog dialog = new LyDialog(activity, layoutId);
        dialog.show();
        return dialog;
    }
}
