package com.evlerex.mobile.md.dialog.detail;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.model.V3Response;
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback;
import com.evlerex.mobile.md.event.stock.StockLoadBillEvent;
import com.evlerex.mobile.md.module.stock.ResStockDetailBo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

import es.dmoral.toasty.Toasty;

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

    @Override
    protected void fillSave(JSONObject body) {
    }

    @Override
    protected void save(String url, JSONObject body) {
        OkGo.<V3Response<ResStockDetailBo>>post(url)
                .tag(this)
                .headers("Authorization", token)
                .upJson(body.toString())
                .execute(new TzJsonCallback<V3Response<ResStockDetailBo>>(mActivity, new TypeReference<V3Response<ResStockDetailBo>>() {
                }, loadingDialog) {
                    @Override
                    public void onSuccess(Response<V3Response<ResStockDetailBo>> response) {
                        super.onSuccess(response);
                        V3Response<ResStockDetailBo> res = response == null ? null : response.body();
                        if (res != null && res.returnObject != null && "SUCCESS".equals(res.result)) {
                            dismiss();
                            EventBus.getDefault().post(new StockLoadBillEvent(res.returnObject));
                        } else {
                            Toasty.warning(mActivity, res == null || res.returnTag == null ? "" : res.returnTag).show();
                        }
                    }
                });
    }

    @Override
    protected void deleteHistory(String operBatchSeq, String itemId) {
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
