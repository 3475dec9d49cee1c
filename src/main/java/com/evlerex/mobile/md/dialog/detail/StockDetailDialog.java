/*
 * Lets the user enter a quantity for one item as a "stock" detail. save parses the answer as a
 * ResStockDetailBo and hands post the StockLoadBillEvent constructor to wrap it. A history delete
 * goes to the listener when one is set.
 */
package com.evlerex.mobile.md.dialog.detail;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.model.V3Response;
import com.evlerex.mobile.md.event.stock.StockLoadBillEvent;
import com.evlerex.mobile.md.module.stock.ResStockDetailBo;

/** Shelf quantity of one item, saved to the stock check (ISCS mobile/stock/saveitem); the first save opens the check. */
public class StockDetailDialog extends ItemDetailDialog {

    public interface OnStockDetailDialogListener {
        void onDeleteItem(String operBatchSeq, String itemId);
    }

    private Activity mActivity;
    private OnStockDetailDialogListener mOnStockDetailDialogListener;

    @Override
    protected String type() {
        return "stock";
    }

    /**
     * Adds no keys, so the body is posted as the base dialog built it.
     */
    @Override
    protected void fillSave(JSONObject body) {
    }

    @Override
    protected void save(String url, JSONObject body) {
        post(url, body, new TypeReference<V3Response<ResStockDetailBo>>() {
        }, StockLoadBillEvent::new);
    }

    @Override
    protected void deleteHistory(String operBatchSeq, String itemId) {
        // Without a listener, the request is dropped.
        if (mOnStockDetailDialogListener != null) mOnStockDetailDialogListener.onDeleteItem(operBatchSeq, itemId);
    }

    public Activity getMActivity() {
        return mActivity;
    }

    public void setMActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setMOnStockDetailDialogListener(OnStockDetailDialogListener l) {
        this.mOnStockDetailDialogListener = l;
    }
}
