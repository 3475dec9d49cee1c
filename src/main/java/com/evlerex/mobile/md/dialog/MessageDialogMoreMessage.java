/*
 * Reuses the md_dialog_message layout, fills and unhides its detail text and hides the cancel
 * button, so the remaining button only closes the dialog. Title, message and detail are read once
 * in onCreateView, so the setters must run before the view is built.
 */
package com.evlerex.mobile.md.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlerex.mobile.md.R;

/** Title, message and the longer detail of a failed request, with one button to close. */
public class MessageDialogMoreMessage extends CommonDialog {
    private String title;
    private String msg;
    private String moreMessage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.md_dialog_message, container, false);
        ((TextView) view.findViewById(R.id.md_dialog_title)).setText(title);
        ((TextView) view.findViewById(R.id.md_dialog_message)).setText(msg);
        TextView more = view.findViewById(R.id.md_dialog_more);
        more.setText(moreMessage);
        more.setVisibility(View.VISIBLE);
        view.findViewById(R.id.md_dialog_cancel).setVisibility(View.GONE);
        // No listener exists here: confirm only dismisses, and the caller is not told the dialog
        // closed.
        view.findViewById(R.id.md_dialog_confirm).setOnClickListener(v -> dismiss());
        return view;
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

    public String getMoreMessage() {
        return moreMessage;
    }

    public void setMoreMessage(String moreMessage) {
        this.moreMessage = moreMessage;
    }
}
