/*
 * Enters a returned quantity for one scanned item through ItemDetailDialog. fillSave adds the
 * vendor, the bill and the cross type with a fixed source type. save posts to the vendor-return
 * path built from appInfo rather than the URL confirm passes, and the saved answer reaches the
 * screen as a DetailEvent. A history tap is sent on the event bus instead of to a listener.
 */
package com.evlerex.mobile.md.dialog.detail;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.model.FieldBo;
import com.evlerex.mobile.common.model.V3Response;
import com.evlerex.mobile.md.event.DeleteHistoryEvent;
import com.evlerex.mobile.md.event.DetailEvent;
import com.evlerex.mobile.md.module.ResDetailBo;

import org.greenrobot.eventbus.EventBus;

/** Returned quantity of one scanned item, saved as a line of the vendor return (mobile/im/out/saveitem). */
public class OutDetailDialog extends ItemDetailDialog {

    public interface OnOutDetailDialogListener {
        void onDeleteItem(String operBatchSeq, String itemId);
    }

    private Activity mActivity;
    private OnOutDetailDialogListener mOnOutDetailDialogListener;
    private String crossType;
    private String billId;
    private String billNo;
    private FieldBo outVendField;

    @Override
    protected String type() {
        return "out";
    }

    @Override
    protected void fillSave(JSONObject body) {
        // With no vendor field set, vendId is put as null.
        body.put("vendId", outVendField == null ? null : outVendField.getFieldValue());
        body.put("billId", billId);
        body.put("billNo", billNo);
        body.put("crossType", crossType);
        // Fixed for each line saved here, whatever the screen has set.
        body.put("sourceType", "OB-B1");
    }

    @Override
    protected void save(String url, JSONObject body) {
        post(appInfo.getAppUrl() + "/" + appInfo.getApp() + "/mobile/im/out/saveitem", body, new TypeReference<V3Response<ResDetailBo>>() {
        }, DetailEvent::new);
    }

    @Override
    protected void deleteHistory(String operBatchSeq, String itemId) {
        // The true flag is passed unchanged into the DeleteHistoryEvent. The row stays in the
        // history list until reloadData is called for its sequence.
        EventBus.getDefault().post(new DeleteHistoryEvent(operBatchSeq, itemId, true));
    }

    public void setMActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setMOnOutDetailDialogListener(OnOutDetailDialogListener l) {
        this.mOnOutDetailDialogListener = l;
    }

    public void setCrossType(String crossType) {
        this.crossType = crossType;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBillNo(String billNo) {
        this.billNo = billNo;
    }

    public void setOutVendField(FieldBo outVendField) {
        this.outVendField = outVendField;
    }
}
