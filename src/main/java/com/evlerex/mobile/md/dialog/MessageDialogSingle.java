/*
 * Uses the md_dialog_message layout with the cancel button hidden. Title and message are read once
 * when the view is built, so set them before show; a tap on confirm closes the dialog and then
 * notifies the listener, if one is set.
 */
package com.evlerex.mobile.md.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlerex.mobile.md.R;

/** Title, message and one confirm button. */
public class MessageDialogSingle extends CommonDialog {

    public interface OnButtonClickListener {
        void onConfirmClick();
    }

    private String title;
    private String msg;
    private OnButtonClickListener mOnButtonClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.md_dialog_message, container, false);
        ((TextView) view.findViewById(R.id.md_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.md_dialog_message)).setText(msg);
        view.findViewById(R.id.md_dialog_cancel).setVisibility(View.GONE);
        view.findViewById(R.id.md_dialog_confirm).setOnClickListener(v -> {
            // Dismiss comes before the callback, so anything the listener opens comes up after
            // this dialog has been asked to close.
            dismiss();
            if (mOnButtonClickListener != null) mOnButtonClickListener.onConfirmClick();
        });
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public OnButtonClickListener getMOnButtonClickListener() {
        return mOnButtonClickListener;
    }

    public void setMOnButtonClickListener(OnButtonClickListener l) {
        this.mOnButtonClickListener = l;
    }
}
