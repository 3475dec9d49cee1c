/*
 * Lets the user enter a count for one scanned item as a "lab" detail that starts at 1, and pick a
 * capacity and a reason from lists the caller sets. loadData fills choice 1 with the capacity
 * strings and choice 2 with each reason's valueMean, preselecting index 0 in both. fillSave reads
 * the chosen indexes back from the same two views and maps them onto the same lists, so the lists
 * must not be replaced between the two calls. save parses the answer as a ResPrintDetailBo and
 * hands post the PrintLoadBillEvent constructor to wrap it.
 */
package com.evlerex.mobile.md.dialog.detail;

import android.app.Activity;

import com.evlerex.mobile.md.R;
import com.evlerex.mobile.md.event.print.PrintLoadBillEvent;
import com.evlerex.mobile.common.model.FieldBo;
import com.evlerex.mobile.md.module.print.ResPrintDetailBo;

import java.util.ArrayList;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.model.V3Response;

/** Number of label cards for one scanned item, with the card size and the reason, saved into the request. */
public class PrintDetailDialog extends ItemDetailDialog {

    /**
     * Callback for a history line the user deletes, identified by batch sequence and item id.
     */
    public interface OnPrintDetailDialogListener {
        void onDeleteItem(String operBatchSeq, String itemId);
    }

    private ArrayList<String> capacityList = new ArrayList<>();
    private ArrayList<FieldBo> reasonList = new ArrayList<>();
    private Activity mActivity;
    private OnPrintDetailDialogListener mOnPrintDetailDialogListener;

    @Override
    protected String type() {
        return "lab";
    }

    @Override
    protected String initialQty() {
        return "1";
    }

    @Override
    protected void loadData() {
        super.loadData();
        // Preselects the first capacity; when the list is empty, fillSave sends no labCapacity.
        choices(R.id.md_dialog_item_choice_1, capacityList, 0);
        ArrayList<String> reasons = new ArrayList<>();
        // The labels keep the order of reasonList, so the index chosen in choice 2 also indexes
        // reasonList in fillSave.
        for (FieldBo reason : reasonList) reasons.add(reason.getValueMean());
        choices(R.id.md_dialog_item_choice_2, reasons, 0);
    }

    @Override
    protected void fillSave(JSONObject body) {
        // Each key is sent only when its list has entries, since get on an empty list would throw.
        // Example: capacities ["S","M"] with index 1 chosen send labCapacity "M"; for reasons the
        // fieldValue is sent, not the shown valueMean.
        if (!capacityList.isEmpty()) body.put("labCapacity", capacityList.get(chosen(R.id.md_dialog_item_choice_1)));
        if (!reasonList.isEmpty()) body.put("reason", reasonList.get(chosen(R.id.md_dialog_item_choice_2)).getFieldValue());
    }

    @Override
    protected void deleteHistory(String operBatchSeq, String itemId) {
        if (mOnPrintDetailDialogListener != null) mOnPrintDetailDialogListener.onDeleteItem(operBatchSeq, itemId);
    }

    public ArrayList<String> getCapacityList() {
        return capacityList;
    }

    public void setCapacityList(ArrayList<String> capacityList) {
        // Null becomes an empty list, so loadData and fillSave can use the list without a null
        // check.
        this.capacityList = capacityList == null ? new ArrayList<>() : capacityList;
    }

    public ArrayList<FieldBo> getReasonList() {
        return reasonList;
    }

    public void setReasonList(ArrayList<FieldBo> reasonList) {
        this.reasonList = reasonList == null ? new ArrayList<>() : reasonList;
    }

    public Activity getMActivity() {
        return mActivity;
    }

    public void setMActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public OnPrintDetailDialogListener getMOnPrintDetailDialogListener() {
        return mOnPrintDetailDialogListener;
    }

    public void setMOnPrintDetailDialogListener(OnPrintDetailDialogListener listener) {
        this.mOnPrintDetailDialogListener = listener;
    }

    @Override
    protected void save(String url, JSONObject body) {
        post(url, body, new TypeReference<V3Response<ResPrintDetailBo>>() {
        }, PrintLoadBillEvent::new);
    }
}
