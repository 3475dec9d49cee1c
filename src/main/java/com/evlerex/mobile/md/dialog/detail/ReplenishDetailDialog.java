/*
 * Lets the user enter a quantity for one item as a "replenish" detail and adds only the reason
 * code set through setReplenishReason to the save body. save parses the answer as a
 * ResDetailBillBo and hands post the ReplenishLoadBillEvent constructor to wrap it. A history
 * delete is passed to the listener when one is set.
 */
package com.evlerex.mobile.md.dialog.detail;

import android.support.v4.app.FragmentActivity;

import com.evlerex.mobile.md.event.replenish.ReplenishLoadBillEvent;
import com.evlerex.mobile.md.module.ResDetailBillBo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.model.V3Response;

/** Replenish quantity of one scanned item, saved with the bill's replenish reason. */
public class ReplenishDetailDialog extends ItemDetailDialog {

    public interface OnReplenishDetailDialogListener {
        void onDeleteItem(String operBatchSeq, String itemId);
    }

    /**
     * Code sent as "replenishReason"; it comes only from the setter, not from a choice list as in
     * the print and rtn dialogs.
     */
    private String replenishReason;
    private String replenishReasonName;
    private FragmentActivity hostActivity;
    private OnReplenishDetailDialogListener mOnReplenishDetailDialogListener;

    @Override
    protected String type() {
        return "replenish";
    }

    @Override
    protected void fillSave(JSONObject body) {
        body.put("replenishReason", replenishReason);
    }

    @Override
    protected void deleteHistory(String operBatchSeq, String itemId) {
        // With no listener set, the delete request does nothing here.
        if (mOnReplenishDetailDialogListener != null) mOnReplenishDetailDialogListener.onDeleteItem(operBatchSeq, itemId);
    }

    public String getReplenishReason() {
        return replenishReason;
    }

    public void setReplenishReason(String replenishReason) {
        this.replenishReason = replenishReason;
    }

    public String getReplenishReasonName() {
        return replenishReasonName;
    }

    public void setReplenishReasonName(String replenishReasonName) {
        this.replenishReasonName = replenishReasonName;
    }

    public void setActivity(FragmentActivity activity) {
        this.hostActivity = activity;
    }

    public void setMOnReplenishDetailDialogListener(OnReplenishDetailDialogListener listener) {
        this.mOnReplenishDetailDialogListener = listener;
    }

    @Override
    protected void save(String url, JSONObject body) {
        post(url, body, new TypeReference<V3Response<ResDetailBillBo>>() {
        }, ReplenishLoadBillEvent::new);
    }
}
