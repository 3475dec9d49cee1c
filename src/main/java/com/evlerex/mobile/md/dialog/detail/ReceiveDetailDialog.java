/*
 * Lets the user enter a received quantity for one item, whose starting text comes from setQty
 * through initialQty. It adds the operation batch id, vendor id, bill id and cross type of the
 * given ItemInfo to the save body, plus the delivery number and two dates. save does not use the
 * url passed in; it builds its own from appInfo's app url and app name and hands post the
 * ReceiveLoadBillEvent constructor to wrap the parsed ResDetailBo. Deleting a history line tells
 * the listener, if one is set, and then reloads the same batch.
 */
package com.evlerex.mobile.md.dialog.detail;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.model.V3Response;
import com.evlerex.mobile.md.event.receive.ReceiveLoadBillEvent;
import com.evlerex.mobile.md.module.ItemInfo;
import com.evlerex.mobile.md.module.ResDetailBo;

/**
 * Received quantity of one scanned item (with the dates of a case code), saved as a line of the receipt
 * (mobile/im/saveitem); the screen reloads from the answer.
 */
public class ReceiveDetailDialog extends ItemDetailDialog {

    public interface OnReceiveDetailDialogListener {
        void onDeleteItem(String operBatchSeq, String itemId);
    }

    private Activity mActivity;
    private OnReceiveDetailDialogListener mOnReceiveDetailDialogListener;
    /**
     * Starting quantity text; initialQty turns null into an empty string.
     */
    private String qty;
    /**
     * date1 goes out under "yielddate" and date2 under "packdate".
     */
    private String date1;
    private String date2;
    private String deliverNo;
    /**
     * Must be set before saving, because fillSave reads four of its fields without a null check.
     */
    private ItemInfo itemInfo;

    @Override
    protected String type() {
        return "receive";
    }

    @Override
    protected String initialQty() {
        return qty == null ? "" : qty;
    }

    @Override
    protected void fillSave(JSONObject body) {
        body.put("operBatchId", itemInfo.getOperBatchId());
        body.put("vendId", itemInfo.getVendId());
        body.put("billId", itemInfo.getBillId());
        body.put("crossType", itemInfo.getCrossType());
        body.put("deliverNo", deliverNo);
        body.put("yielddate", date1);
        body.put("packdate", date2);
    }

    @Override
    protected void save(String url, JSONObject body) {
        // Joins the app url and app name with a slash before the fixed path; the url argument is
        // not used.
        post(appInfo.getAppUrl() + "/" + appInfo.getApp() + "/mobile/im/saveitem", body, new TypeReference<V3Response<ResDetailBo>>() {
        }, ReceiveLoadBillEvent::new);
    }

    @Override
    protected void deleteHistory(String operBatchSeq, String itemId) {
        if (mOnReceiveDetailDialogListener != null) mOnReceiveDetailDialogListener.onDeleteItem(operBatchSeq, itemId);
        // reloadData runs after the listener, and also when no listener is set.
        reloadData(operBatchSeq);
    }

    public Activity getMActivity() {
        return mActivity;
    }

    public void setMActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public OnReceiveDetailDialogListener getMOnReceiveDetailDialogListener() {
        return mOnReceiveDetailDialogListener;
    }

    public void setMOnReceiveDetailDialogListener(OnReceiveDetailDialogListener l) {
        this.mOnReceiveDetailDialogListener = l;
    }

    public String getQty() {
        return qty;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public String getDate1() {
        return date1;
    }

    public void setDate1(String date1) {
        this.date1 = date1;
    }

    public String getDate2() {
        return date2;
    }

    public void setDate2(String date2) {
        this.date2 = date2;
    }

    public String getDeliverNo() {
        return deliverNo;
    }

    public void setDeliverNo(String deliverNo) {
        this.deliverNo = deliverNo;
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }
}
