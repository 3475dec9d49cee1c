/*
 * Collects filter input for the open-orders list and hands it to one listener on confirm. Dates
 * preset with setStartDate and setEndDate fill the two fields when the view is built. Confirm
 * writes the trimmed field text back into those fields, so a reused instance shows the last dates
 * entered.
 */
package com.evlerex.mobile.md.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.mobile.md.R;

/** Filter of the open orders: bill number and the date range (yyyy-MM-dd). */
public class ScreenDialog extends CommonDialog {

    public interface ScreenDialogListener {
        void onConfirm(JSONObject map);

        void onSetStartDate(String startDate);

        void onSenEndDate(String endData);
    }

    private String startDate;
    private String endDate;
    private ScreenDialogListener mScreenDialogListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.md_dialog_screen, container, false);
        EditText billNo = view.findViewById(R.id.md_screen_bill_no);
        EditText start = view.findViewById(R.id.md_screen_start_date);
        EditText end = view.findViewById(R.id.md_screen_end_date);
        start.setText(startDate);
        end.setText(endDate);
        view.findViewById(R.id.md_dialog_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.md_dialog_confirm).setOnClickListener(v -> {
            startDate = start.getText().toString().trim();
            endDate = end.getText().toString().trim();
            JSONObject map = new JSONObject();
            String no = billNo.getText().toString().trim();
            // An empty bill number leaves the key out, so the listener can get an empty map. The
            // dates never go into the map; they reach the listener only through the two date
            // callbacks.
            if (!no.isEmpty()) map.put("billNo", no);
            if (mScreenDialogListener != null) {
                // The dates are reported before onConfirm, so both are already passed on when
                // onConfirm runs.
                mScreenDialogListener.onSetStartDate(startDate);
                mScreenDialogListener.onSenEndDate(endDate);
                mScreenDialogListener.onConfirm(map);
            }
            // The dialog closes even when no listener is set, and the input is then kept only in
            // the date fields.
            dismiss();
        });
        return view;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public ScreenDialogListener getMScreenDialogListener() {
        return mScreenDialogListener;
    }

    public void setMScreenDialogListener(ScreenDialogListener l) {
        this.mScreenDialogListener = l;
    }
}
