/*
 * Built from md_dialog_input with the message as its title and inputString as the field's starting
 * text. Confirming, by button or by the keyboard's Done action, trims the text and passes it to
 * onConfirm without dismissing. Cancel and close each notify the listener and then dismiss.
 */
package com.evlerex.mobile.md.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.evlerex.mobile.md.R;

/** Asks for one text (delivery number, shelf number); the caller checks it and dismisses the dialog. */
public class MessageInputDialog extends CommonDialog {

    public interface ScreenDialogListener {
        void onConfirm(String value);

        void onCancle();

        void onClose();
    }

    private String message;
    /** The text the field starts with. */
    private String inputString = "";
    private ScreenDialogListener mScreenDialogListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.md_dialog_input, container, false);
        ((TextView) view.findViewById(R.id.md_dialog_title)).setText(message);
        EditText input = view.findViewById(R.id.md_dialog_input);
        input.setText(inputString);
        // Only IME_ACTION_DONE is handled; returning true consumes it so the keyboard's own
        // handling does not run, and any other action returns false.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                confirm(input);
                return true;
            }
            return false;
        });
        view.findViewById(R.id.md_dialog_confirm).setOnClickListener(v -> confirm(input));
        view.findViewById(R.id.md_dialog_cancel).setOnClickListener(v -> {
            if (mScreenDialogListener != null) mScreenDialogListener.onCancle();
            dismiss();
        });
        // Close and cancel both dismiss; they differ only in which callback runs.
        view.findViewById(R.id.md_dialog_close).setOnClickListener(v -> {
            if (mScreenDialogListener != null) mScreenDialogListener.onClose();
            dismiss();
        });
        return view;
    }

    private void confirm(EditText input) {
        // Trimmed text, e.g. "  A12 " becomes "A12"; an empty field gives "" to onConfirm, which
        // the caller checks.
        inputString = input.getText().toString().trim();
        if (mScreenDialogListener != null) mScreenDialogListener.onConfirm(inputString);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getInputString() {
        return inputString;
    }

    public void setInputString(String inputString) {
        this.inputString = inputString;
    }

    public ScreenDialogListener getMScreenDialogListener() {
        return mScreenDialogListener;
    }

    public void setMScreenDialogListener(ScreenDialogListener l) {
        this.mScreenDialogListener = l;
    }
}
