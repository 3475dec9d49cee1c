/*
 * Title, message and button texts are set through setters before show and read once in
 * onCreateView, so later changes do not show on a built view. A null button text falls back to
 * "取消" or "确认"; an empty string shows an empty button. The listener's onResume is forwarded on
 * every resume of this fragment.
 */
package com.evlerex.mobile.md.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlerex.mobile.md.R;

/**
 * Title, message and two buttons; the listener hears which one was tapped, then the dialog closes, unless the listener
 * set confirmClickable false on a confirm (a status query waiting for its answer stays open for another try).
 */
public class MessageDialogDouble extends CommonDialog {

    public interface OnMessageDialogDoubleListener {
        void onConfirmClick();

        void onCancelClick();

        void onResume();
    }

    private String title;
    private String msg;
    private String confirmButtonText;
    private String cancelButtonText;
    /** False while the caller waits for an answer to a confirm: further confirm taps do nothing. */
    private boolean confirmClickable = true;
    private OnMessageDialogDoubleListener mOnMessageDialogDoubleListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.md_dialog_message, container, false);
        ((TextView) view.findViewById(R.id.md_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.md_dialog_message)).setText(msg);
        TextView cancel = view.findViewById(R.id.md_dialog_cancel);
        TextView confirm = view.findViewById(R.id.md_dialog_confirm);
        cancel.setText(cancelButtonText == null ? "取消" : cancelButtonText);
        confirm.setText(confirmButtonText == null ? "确认" : confirmButtonText);
        cancel.setOnClickListener(v -> {
            if (mOnMessageDialogDoubleListener != null) mOnMessageDialogDoubleListener.onCancelClick();
            // isAdded skips the dismiss when the listener has already removed the dialog.
            if (isAdded()) dismiss();
        });
        confirm.setOnClickListener(v -> {
            // While confirmClickable is false, a tap returns before the listener runs.
            if (!confirmClickable) return;
            if (mOnMessageDialogDoubleListener != null) mOnMessageDialogDoubleListener.onConfirmClick();
            // confirmClickable is read again after the listener: if onConfirmClick called
            // setConfirmClickable(false), the dialog stays open and later taps are ignored until
            // it is set true again; otherwise the dialog closes.
            if (confirmClickable && isAdded()) dismiss();
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarded on each resume, the first show included.
        if (mOnMessageDialogDoubleListener != null) mOnMessageDialogDoubleListener.onResume();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getConfirmButtonText() {
        return confirmButtonText;
    }

    public void setConfirmButtonText(String confirmButtonText) {
        this.confirmButtonText = confirmButtonText;
    }

    public String getCancelButtonText() {
        return cancelButtonText;
    }

    public void setCancelButtonText(String cancelButtonText) {
        this.cancelButtonText = cancelButtonText;
    }

    /**
     * Both isConfirmClickable and getConfirmClickable return the same field.
     */
    public boolean isConfirmClickable() {
        return confirmClickable;
    }

    public boolean getConfirmClickable() {
        return confirmClickable;
    }

    public void setConfirmClickable(boolean confirmClickable) {
        this.confirmClickable = confirmClickable;
    }

    public OnMessageDialogDoubleListener getMOnMessageDialogDoubleListener() {
        return mOnMessageDialogDoubleListener;
    }

    public void setMOnMessageDialogDoubleListener(OnMessageDialogDoubleListener l) {
        this.mOnMessageDialogDoubleListener = l;
    }
}
