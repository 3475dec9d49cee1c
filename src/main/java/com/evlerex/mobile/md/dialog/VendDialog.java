/*
 * Lets the user search the store's vendors and pick one. onCreateView builds the list, binds taps
 * and the search key, then runs a first search with no key code. Each search posts to getvends and
 * fills ReceiveVendAdapter from the answer. A tap only marks a vendor and copies its name into the
 * search field, and the finish button hands the marked vendor to onPicked. Subclasses change the
 * request through fillRequest and the result through onPicked.
 */
package com.evlerex.mobile.md.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.model.V3Response;
import com.evlerex.mobile.common.service.model.AppBo;
import com.evlerex.mobile.common.service.okgo.callback.TzJsonCallback;
import com.evlerex.mobile.md.R;
import com.evlerex.mobile.md.adapter.receive.ReceiveVendAdapter;
import com.evlerex.mobile.md.module.VendBo;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

import es.dmoral.toasty.Toasty;

/** Picks a vendor of the store (getvends, filtered by the typed code or name); the listener gets it. */
public class VendDialog extends CommonDialog {

    public interface OnVendDialogListener {
        void onConfirm(String id, String name);
    }

    /**
     * The ids, token and appInfo must be set before the dialog is shown, because the first request
     * is sent while the view is created. appInfo supplies the base URL.
     */
    protected String beId;
    protected String storeId;
    protected String personId;
    protected String token;
    protected String androidIdSecure;
    protected AppBo appInfo;
    protected Activity mContext;
    private OnVendDialogListener mOnVendDialogListener;
    private ReceiveVendAdapter adapter;
    /**
     * Holds the last tapped vendor. Typing into the field does not clear it, so finish hands over
     * this vendor even if the text has changed since.
     */
    private VendBo selected;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.md_dialog_vend, container, false);
        EditText input = view.findViewById(R.id.md_vend_pop_input);
        adapter = new ReceiveVendAdapter(getContext());
        adapter.setOnChildClickListener((a, holder, groupPosition, childPosition) -> {
            // childPosition indexes the adapter's current vends, which are the list of the latest
            // search.
            selected = adapter.getVends().get(childPosition);
            input.setText(selected.getVendName());
        });
        RecyclerView list = view.findViewById(R.id.md_vend_pop_recycle_view);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        input.setOnEditorActionListener((v, actionId, event) -> {
            // A null event comes from the keyboard's action button. A hardware Enter counts only
            // on key down, so its key-up does not start a second search.
            if (event == null || (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                reqVend(input.getText().toString());
                return true;
            }
            return false;
        });
        view.findViewById(R.id.md_vend_pop_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.md_vend_pop_finish).setOnClickListener(v -> {
            if (selected == null) {
                Toasty.warning(getContext(), "未选择供应商").show();
                return;
            }
            dismiss();
            // The dialog is dismissed before onPicked, so the pick is reported while the dialog is
            // closing.
            onPicked(selected);
        });
        // The first search passes null, which also fills the adapter's full vendor list.
        reqVend(null);
        return view;
    }

    protected void onPicked(VendBo vend) {
        if (mOnVendDialogListener != null) mOnVendDialogListener.onConfirm(vend.getVendId(), vend.getVendName());
    }

    /**
     * Empty hook, called after all base fields are put, so any key a subclass adds here overwrites
     * a base key of the same name.
     */
    protected void fillRequest(JSONObject body) {
    }

    private void reqVend(String keyCode) {
        JSONObject body = new JSONObject();
        body.put("beId", beId);
        body.put("storeId", storeId);
        body.put("keyCode", keyCode);
        // Only the first page of 20 vendors is requested; further matches are not fetched.
        body.put("pageSize", "20");
        body.put("page", "1");
        // Uses the runtime class name, so RtnVendDialog sends its own name rather than VendDialog.
        body.put("modelId", getClass().getSimpleName());
        body.put("personId", personId);
        body.put("termType", "M");
        body.put("version", "1");
        fillRequest(body);
        OkGo.<V3Response<List<VendBo>>>post(appInfo.getAppUrl() + "/" + appInfo.getApp() + "/mobile/index/getvends")
                .tag(this)
                .headers("Authorization", token)
                .upJson(body.toString())
                .execute(new TzJsonCallback<V3Response<List<VendBo>>>(mContext, new TypeReference<V3Response<List<VendBo>>>() {
                }) {
                    @Override
                    public void onSuccess(Response<V3Response<List<VendBo>>> response) {
                        super.onSuccess(response);
                        V3Response<List<VendBo>> res = response == null ? null : response.body();
                        if (res != null && res.returnObject != null && "SUCCESS".equals(res.result)) {
                            adapter.setVends(res.returnObject);
                            // Only a search with a null or blank key code replaces allVends; a
                            // typed code changes just the shown list. For example, searching "A"
                            // and then pressing Enter on an emptied field restores the full list
                            // from a fresh request.
                            if (keyCode == null || keyCode.trim().isEmpty()) adapter.setAllVends(res.returnObject);
                            adapter.notifyDataChanged();
                        } else {
                            // A failed or empty answer shows the server's returnTag, or an empty
                            // warning when there is none, and leaves the list unchanged.
                            Toasty.warning(mContext, res == null || res.returnTag == null ? "" : res.returnTag).show();
                        }
                    }
                });
    }

    public void setBeId(String beId) {
        this.beId = beId;
    }

    public String getBeId() {
        return beId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getPersonId() {
        return personId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public void setAndroidIdSecure(String androidIdSecure) {
        this.androidIdSecure = androidIdSecure;
    }

    public void setAppInfo(AppBo appInfo) {
        this.appInfo = appInfo;
    }

    public AppBo getAppInfo() {
        return appInfo;
    }

    public void setMContext(Activity mContext) {
        this.mContext = mContext;
    }

    public Activity getMContext() {
        return mContext;
    }

    public OnVendDialogListener getMOnVendDialogListener() {
        return mOnVendDialogListener;
    }

    public void setMOnVendDialogListener(OnVendDialogListener l) {
        this.mOnVendDialogListener = l;
    }
}
