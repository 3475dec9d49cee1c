/*
 * Uses the md_dialog_message layout, relabels its cancel and confirm buttons and shows its third
 * button. No button dismisses the dialog; each tap only reaches the listener, so the caller must
 * close the dialog for whichever button it handles.
 */
package com.evlerex.mobile.md.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlerex.mobile.md.R;

/** A failed submission: cancel the bill (button 1), submit again (button 2) or close (button 3). */
public class MessageDialogThree extends CommonDialog {

    public interface OnMessageDialogThreeListener {
        void onButton1Click();

        void onButton2Click();

        void onButton3Click();
    }

    private String title;
    private String msg;
    private OnMessageDialogThreeListener mOnMessageDialogThreeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.md_dialog_message, container, false);
        ((TextView) view.findViewById(R.id.md_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.md_dialog_message)).setText(msg);
        TextView b1 = view.findViewById(R.id.md_dialog_cancel);
        TextView b2 = view.findViewById(R.id.md_dialog_confirm);
        TextView b3 = view.findViewById(R.id.md_dialog_button3);
        // Button 1 reuses the cancel view, button 2 the confirm view and button 3 its own view,
        // made visible here; these labels replace whatever texts the layout holds.
        b1.setText("作废");
        b2.setText("重新提交");
        b3.setText("关闭");
        b3.setVisibility(View.VISIBLE);
        // With no listener set, a tap does nothing and the dialog stays open.
        b1.setOnClickListener(v -> {
            if (mOnMessageDialogThreeListener != null) mOnMessageDialogThreeListener.onButton1Click();
        });
        b2.setOnClickListener(v -> {
            if (mOnMessageDialogThreeListener != null) mOnMessageDialogThreeListener.onButton2Click();
        });
        b3.setOnClickListener(v -> {
            if (mOnMessageDialogThreeListener != null) mOnMessageDialogThreeListener.onButton3Click();
        });
        return view;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public OnMessageDialogThreeListener getMOnMessageDialogThreeListener() {
        return mOnMessageDialogThreeListener;
    }

    public void setMOnMessageDialogThreeListener(OnMessageDialogThreeListener l) {
        this.mOnMessageDialogThreeListener = l;
    }
}
