/*
 * Builds on CommonDialog for dialogs with text fields, changing only the soft-keyboard mode of the
 * window. showMessageDialogDouble builds a MessageDialogDouble sized from this dialog's realWidth
 * and realHeight, wires the two Kotlin callbacks to its confirm and cancel buttons and shows it as
 * a child of this fragment.
 */
package com.evlerex.mobile.md.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.WindowManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Base of the md dialogs that take typed input: the window resizes for the soft keyboard, which stays hidden until
 * a field asks for it; a two-button question can be asked on top of it.
 */
public class CommonDialogFocus extends CommonDialog {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            // ADJUST_RESIZE shrinks the window above the keyboard so fields stay visible;
            // STATE_HIDDEN keeps the keyboard closed when the dialog first appears.
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        }
        return dialog;
    }

    /**
     * Each callback runs before the message dialog is dismissed; both are invoked without a null
     * check, so callers pass a function for each.
     */
    public void showMessageDialogDouble(String title, String msg, String confirmButtonText, String cancelButtonText,
                                        Function0<Unit> confirmCallback, Function0<Unit> cancelCallback) {
        MessageDialogDouble dialog = new MessageDialogDouble();
        dialog.setRealWidth(realWidth);
        dialog.setRealHeight(realHeight);
        dialog.setTitle(title);
        dialog.setMsg(msg);
        dialog.setConfirmButtonText(confirmButtonText);
        dialog.setCancelButtonText(cancelButtonText);
        dialog.setMOnMessageDialogDoubleListener(new MessageDialogDouble.OnMessageDialogDoubleListener() {
            @Override
            public void onConfirmClick() {
                confirmCallback.invoke();
                dialog.dismiss();
            }

            @Override
            public void onCancelClick() {
                cancelCallback.invoke();
                dialog.dismiss();
            }

            @Override
            public void onResume() {
            }
        });
        // Shown through the child fragment manager, which ties the message dialog to this
        // fragment's lifecycle.
        dialog.show(getChildFragmentManager(), "DIALOG_FOCUS_MESSAGE");
    }
}
