/*
 * Opens the given layout in a new full-width dialog pinned to the bottom of the screen, and keeps
 * the latest dialog for the caller.
 */
package com.pellazo.maskparkxin.activity.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Shows a layout in a dialog at the bottom of the screen.
 */
public class ShowBottomDialog {
    private final int layoutId;
    private Dialog dialog;

    public ShowBottomDialog(int layoutId) {
        this.layoutId = layoutId;
    }

    public void bottomDialog(Context context) {
        // Each call builds and shows a new Dialog, replacing the reference to any earlier one
        // without closing it.
        dialog = new Dialog(context);
        dialog.setContentView(layoutId);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Null until bottomDialog has run. After that, the dialog from the latest call.
     */
    public Dialog getDialog() {
        return dialog;
    }
}
