/*
 * Dialog-fragment base whose window width comes from realWidth, which the caller must set before
 * the dialog starts; with realWidth 0 or less the window keeps its default layout. realHeight is
 * only stored here and handed on to dialogs built from this one.
 */
package com.evlerex.mobile.md.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import com.trello.rxlifecycle2.components.support.RxDialogFragment;

/** Base of the md dialogs: no title bar, and as wide as nine tenths of the screen the caller measured. */
public class CommonDialog extends RxDialogFragment {
    protected int realWidth;
    protected int realHeight;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, which happens
        // after onCreateDialog returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog() == null ? null : getDialog().getWindow();
        if (window != null && realWidth > 0) {
            // Integer math on the width the caller measured: realWidth 1080 gives 972 pixels; the
            // height wraps the content. Done in onStart because the window is laid out by then.
            window.setLayout(realWidth * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public int getRealWidth() {
        return realWidth;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }
}
