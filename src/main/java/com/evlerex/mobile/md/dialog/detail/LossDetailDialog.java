/*
 * Enters a loss quantity for one scanned item through ItemDetailDialog. The loss type and reason
 * set from the screen are added to the common body, along with the expiry date of an analysed code
 * when there is one. save posts to the URL that confirm built from the web URL and the loss path.
 * The saved bill reaches the screen as a LossLoadBillEvent.
 */
package com.evlerex.mobile.md.dialog.detail;

import android.support.v4.app.FragmentActivity;

import com.evlerex.mobile.common.service.model.checkv2.AnalysisRowCodeBo;
import com.evlerex.mobile.md.event.loss.LossLoadBillEvent;
import com.evlerex.mobile.md.module.ResDetailBillBo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.model.V3Response;

/** Loss quantity of one scanned item, saved with the bill's loss type and reason. */
public class LossDetailDialog extends ItemDetailDialog {

    public interface OnLossDetailDialogListener {
        void onDeleteItem(boolean delete, String operBatchSeq, String itemId);
    }

    private AnalysisRowCodeBo analysisRowCode;
    private String lossType;
    private String lossReason;
    private FragmentActivity activity;
    private OnLossDetailDialogListener mOnLossDetailDialogListener;

    @Override
    protected String type() {
        return "loss";
    }

    /** A weighed-item code brings its own quantity. */
    @Override
    protected String initialQty() {
        // A zero or missing quantity leaves the field empty for manual input; 1.250 shows as
        // "1.25".
        BigDecimal qty = analysisRowCode == null ? null : analysisRowCode.getQty();
        return qty == null || qty.signum() == 0 ? "" : qty.stripTrailingZeros().toPlainString();
    }

    @Override
    protected void fillSave(JSONObject body) {
        body.put("lossType", lossType);
        body.put("lossReason", lossReason);
        // The end date goes in only when the code carries one. It is formatted as yyyy-MM-dd in
        // the device's default time zone.
        if (analysisRowCode != null && analysisRowCode.getEndDate() != null) {
            body.put("endDate", new SimpleDateFormat("yyyy-MM-dd").format(analysisRowCode.getEndDate()));
        }
    }

    @Override
    protected void deleteHistory(String operBatchSeq, String itemId) {
        // Only the listener is told, always with true. Unlike the stocktake dialog, the row is not
        // removed here, so dropping it is left to the listener, for example through reloadData.
        if (mOnLossDetailDialogListener != null) mOnLossDetailDialogListener.onDeleteItem(true, operBatchSeq, itemId);
    }

    public void setAnalysisRowCode(AnalysisRowCodeBo analysisRowCode) {
        this.analysisRowCode = analysisRowCode;
    }

    public void setLossType(String lossType) {
        this.lossType = lossType;
    }

    public void setLossReason(String lossReason) {
        this.lossReason = lossReason;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setMOnLossDetailDialogListener(OnLossDetailDialogListener listener) {
        this.mOnLossDetailDialogListener = listener;
    }

    @Override
    protected void save(String url, JSONObject body) {
        post(url, body, new TypeReference<V3Response<ResDetailBillBo>>() {
        }, LossLoadBillEvent::new);
    }
}
