/*
 * Enters a stocktake count for one item through ItemDetailDialog. confirm builds the common body.
 * fillSave then replaces operBatchId with the item's own and adds the stocktake id and location.
 * save posts to the stocktake path built from appInfo and ignores the URL it is given. A saved
 * answer reaches the screen as a CheckLoadBillEvent.
 */
package com.evlerex.mobile.md.dialog.detail;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.model.V3Response;
import com.evlerex.mobile.md.MdGlobalDefines;
import com.evlerex.mobile.md.event.check.CheckLoadBillEvent;
import com.evlerex.mobile.md.module.ItemInfo;
import com.evlerex.mobile.md.module.check.ResCheckDetailBo;

import java.math.BigDecimal;

/**
 * Counted quantity of one item on the current shelf, saved to the stocktake (mobile/tack/saveitem); the server adds
 * it to or puts it in place of the earlier counts as the store's stocktake mode says.
 */
public class CheckDetailDialog extends ItemDetailDialog {

    public interface OnCheckDetailDialogListener {
        void onResetItem(String operBatchSeq, String itemId);
    }

    private Activity activity;
    private OnCheckDetailDialogListener mOnCheckDetailDialogListener;
    private ItemInfo itemInfo;

    @Override
    protected String type() {
        return "check";
    }

    /** A weighed-item code brings its own quantity. */
    @Override
    protected String initialQty() {
        // A null item info, a missing code or a zero quantity leaves the field empty. 2.500
        // becomes "2.5" and 100 stays "100", because toPlainString undoes the exponent form that
        // stripTrailingZeros gives.
        BigDecimal qty = itemInfo == null || itemInfo.getAnalysisRowCode() == null ? null : itemInfo.getAnalysisRowCode().getQty();
        return qty == null || qty.signum() == 0 ? "" : qty.stripTrailingZeros().toPlainString();
    }

    @Override
    protected void fillSave(JSONObject body) {
        // Runs after confirm has put the base operBatchId, so this value wins; itemInfo must be
        // set before confirm.
        body.put("operBatchId", itemInfo.getOperBatchId());
        body.put("tackId", itemInfo.getTackId());
        body.put("locCode", MdGlobalDefines.INSTANCE.getCangwei());
    }

    @Override
    protected void save(String url, JSONObject body) {
        post(appInfo.getAppUrl() + "/" + appInfo.getApp() + "/mobile/tack/saveitem", body, new TypeReference<V3Response<ResCheckDetailBo>>() {
        }, CheckLoadBillEvent::new);
    }

    @Override
    protected void deleteHistory(String operBatchSeq, String itemId) {
        if (mOnCheckDetailDialogListener != null) mOnCheckDetailDialogListener.onResetItem(operBatchSeq, itemId);
        // The listener is told first; then the history row with this sequence is removed from the
        // item and the list is redrawn.
        reloadData(operBatchSeq);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public OnCheckDetailDialogListener getMOnCheckDetailDialogListener() {
        return mOnCheckDetailDialogListener;
    }

    public void setMOnCheckDetailDialogListener(OnCheckDetailDialogListener l) {
        this.mOnCheckDetailDialogListener = l;
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }
}
