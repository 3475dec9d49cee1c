package com.evlerex.mobile.md.dialog.detail;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.model.V3Response;
import com.evlerex.mobile.common.service.model.AppBo;
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback;
import com.evlerex.mobile.md.R;
import com.evlerex.mobile.md.dialog.CommonDialog;
import com.evlerex.mobile.md.adapter.PopHistoryAdapter;
import com.evlerex.mobile.md.module.HistoryBo;
import com.evlerex.mobile.md.module.ResItemBo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import org.greenrobot.eventbus.EventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import es.dmoral.toasty.Toasty;

/**
 * Quantity entry for one scanned item of a bill (loss, replenish, label card, return application): shows the item
 * and what was entered before (history rows; a tap on one deletes it), takes a quantity and saves it as a new line
 * of the bill with the part's save call.
 */
public abstract class ItemDetailDialog extends CommonDialog {

    protected String beId;
    protected String storeId;
    protected String androidIdSecure;
    protected String personName;
    protected String personId;
    protected String token;
    protected String webUrl;
    protected String operBatchId;
    protected ResItemBo item;
    protected AppBo appInfo;
    protected MaterialDialog loadingDialog;

    protected View mView;
    private PopHistoryAdapter historyAdapter;

    /** Part name: the history label type of PopHistoryAdapter and the path segment of the save call. */
    protected abstract String type();

    /** Adds the part's own fields to the save body. */
    protected abstract void fillSave(JSONObject body);

    /** Sends the save request; the answer is handed to the part's screen. */
    protected abstract void save(String url, JSONObject body);

    /** Made from the saved bill and posted to the part's screen. */
    protected interface SavedEvent<T> {
        Object of(T bill);
    }

    /** Posts the save body; a successful answer is handed to the part's screen as its event and closes the dialog. */
    protected <T> void post(String url, JSONObject body, TypeReference<V3Response<T>> type, SavedEvent<T> event) {
        OkGo.<V3Response<T>>post(url)
                .tag(this)
                .headers("Authorization", token)
                .upJson(body.toString())
                .execute(new TzJsonCallback<V3Response<T>>(getContext(), type, loadingDialog) {
                    @Override
                    public void onSuccess(Response<V3Response<T>> response) {
                        super.onSuccess(response);
                        V3Response<T> res = response == null ? null : response.body();
                        if (res == null || res.returnObject == null || !"SUCCESS".equals(res.result)) {
                            Toasty.warning(getContext(), res == null || res.returnTag == null ? "" : res.returnTag).show();
                        } else {
                            EventBus.getDefault().post(event.of(res.returnObject));
                            dismiss();
                        }
                    }
                });
    }

    /** A history row was tapped: the part's screen deletes it. */
    protected abstract void deleteHistory(String operBatchSeq, String itemId);

    /** Base URL of the save call. */
    protected String baseUrl() {
        return webUrl;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.md_dialog_item_detail, container, false);
        mView.findViewById(R.id.md_part_pop_close).setOnClickListener(v -> dismiss());
        mView.findViewById(R.id.md_dialog_item_confirm).setOnClickListener(v -> confirm());
        RecyclerView history = mView.findViewById(R.id.md_dialog_item_history);
        history.setLayoutManager(new LinearLayoutManager(getContext()));
        historyAdapter = new PopHistoryAdapter(getContext(), type());
        historyAdapter.setOnChildClickListener((adapter, holder, groupPosition, childPosition) -> {
            HistoryBo row = historyAdapter.getHistory().get(childPosition);
            deleteHistory(row.getOperBatchSeq(), item.getItemId());
        });
        history.setAdapter(historyAdapter);
        return mView;
    }

    /** Loads the item after the view state is restored: a reused dialog would otherwise show the last item's input. */
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        loadData();
    }

    protected void loadData() {
        ((TextView) mView.findViewById(R.id.md_part_pop_title_itemName)).setText(item.getItemName());
        ((TextView) mView.findViewById(R.id.md_dialog_item_info)).setText(
                text(item.getBarCode()) + "  " + text(item.getCapacity()) + "  " + text(item.getStockUnit()));
        ((TextView) mView.findViewById(R.id.md_dialog_item_total)).setText(text(item.getTotalQty()));
        ((EditText) mView.findViewById(R.id.md_part_edit_qty)).setText(initialQty());
        historyAdapter.setHistory(item.getHistory() == null ? new ArrayList<>() : item.getHistory());
        historyAdapter.notifyDataChanged();
    }

    /** Quantity the field starts with. */
    protected String initialQty() {
        return "";
    }

    /** Fills the choice list with the given labels, selecting the given position; hidden when there is none. */
    protected void choices(int id, List<String> labels, int selected) {
        Spinner spinner = mView.findViewById(id);
        if (labels == null || labels.isEmpty()) {
            spinner.setVisibility(View.GONE);
            return;
        }
        spinner.setVisibility(View.VISIBLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, labels);
        spinner.setAdapter(adapter);
        spinner.setSelection(Math.max(selected, 0));
    }

    protected int chosen(int id) {
        return ((Spinner) mView.findViewById(id)).getSelectedItemPosition();
    }

    private void confirm() {
        String qtyText = ((EditText) mView.findViewById(R.id.md_part_edit_qty)).getText().toString().trim();
        BigDecimal qty;
        try {
            qty = new BigDecimal(qtyText);
        } catch (NumberFormatException e) {
            qty = null;
        }
        if (qty == null || qty.signum() == 0) {
            Toasty.warning(getContext(), "请输入数量").show();
            return;
        }
        JSONObject body = new JSONObject();
        body.put("beId", beId);
        body.put("storeId", storeId);
        body.put("modelId", getClass().getSimpleName());
        body.put("personId", personId);
        body.put("termType", "M");
        body.put("version", "1");
        body.put("terminalId", androidIdSecure);
        body.put("operator", personName);
        body.put("operBatchId", operBatchId);
        body.put("itemId", item.getItemId());
        body.put("barCode", item.getBarCode());
        body.put("qty", qty.toPlainString());
        fillSave(body);
        save(baseUrl() + "/mobile/" + type() + "/saveitem", body);
    }

    /** Drops the history row of the deleted line. */
    public void reloadData(String operBatchSeq) {
        if (item == null || item.getHistory() == null) return;
        for (int i = item.getHistory().size() - 1; i >= 0; i--) {
            if (operBatchSeq.equals(item.getHistory().get(i).getOperBatchSeq())) item.getHistory().remove(i);
        }
        if (historyAdapter != null) historyAdapter.notifyDataChanged();
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    public String getBeId() {
        return beId;
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getAndroidIdSecure() {
        return androidIdSecure;
    }

    public void setAndroidIdSecure(String androidIdSecure) {
        this.androidIdSecure = androidIdSecure;
    }

    public String getPersonName() {
        return personName;
    }

    public void setPersonName(String personName) {
        this.personName = personName;
    }

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getOperBatchId() {
        return operBatchId;
    }

    public void setOperBatchId(String operBatchId) {
        this.operBatchId = operBatchId;
    }

    public ResItemBo getItem() {
        return item;
    }

    public void setItem(ResItemBo item) {
        this.item = item;
    }

    public AppBo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppBo appInfo) {
        this.appInfo = appInfo;
    }

    public MaterialDialog getLoadingDialog() {
        return loadingDialog;
    }

    public void setLoadingDialog(MaterialDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }
}
