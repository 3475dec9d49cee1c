/*
 * Lets the user enter a return quantity for one item as an "rtn" detail and choose a type and a
 * reason from FieldBo lists set by the caller; the vendor and supply type are fixed by setters.
 * loadData shows each list's valueMean and preselects the entry whose fieldValue matches the
 * preset field. fillSave reads the chosen index back and sends that entry's fieldValue, using the
 * preset field instead when a list is empty. baseUrl is the app url joined to the app name, and
 * save hands post the DetailEvent constructor to wrap the parsed ResDetailBillBo.
 */
package com.evlerex.mobile.md.dialog.detail;

import android.app.Activity;

import com.evlerex.mobile.md.R;
import com.evlerex.mobile.md.event.DetailEvent;
import com.evlerex.mobile.common.model.FieldBo;
import com.evlerex.mobile.md.module.ResDetailBillBo;

import java.util.ArrayList;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.evlerex.mobile.common.model.V3Response;

/** Return quantity of one scanned item, with the return type and reason, saved into the return application. */
public class RtnDetailDialog extends ItemDetailDialog {

    public interface OnRtnDetailDialogListener {
        void onDeleteItem(String operBatchSeq, String itemId);
    }

    /**
     * Preset type: it picks the preselected entry, and it is sent itself when rtnTypes is empty.
     */
    private FieldBo rtnTypeField;
    private FieldBo rtnReasonField;
    private FieldBo rtnVendField;
    private FieldBo supplyTypeField;
    /**
     * Sent as rtnType only when neither rtnTypes nor rtnTypeField gives a type.
     */
    private String crossType;
    private int itemCount;
    private Activity mActivity;
    private OnRtnDetailDialogListener mOnRtnDetailDialogListener;
    private ArrayList<FieldBo> rtnTypes = new ArrayList<>();
    private ArrayList<FieldBo> rtnReasons = new ArrayList<>();

    @Override
    protected String type() {
        return "rtn";
    }

    @Override
    protected String baseUrl() {
        // Example: app url A and app name B give A/B.
        return appInfo.getAppUrl() + "/" + appInfo.getApp();
    }

    @Override
    protected void loadData() {
        super.loadData();
        choices(R.id.md_dialog_item_choice_1, labels(rtnTypes), indexOf(rtnTypes, rtnTypeField));
        choices(R.id.md_dialog_item_choice_2, labels(rtnReasons), indexOf(rtnReasons, rtnReasonField));
    }

    /**
     * The labels keep the order of fields, so an index chosen on screen also indexes fields.
     */
    private static ArrayList<String> labels(ArrayList<FieldBo> fields) {
        ArrayList<String> labels = new ArrayList<>();
        for (FieldBo field : fields) labels.add(field.getValueMean());
        return labels;
    }

    /**
     * Matches by fieldValue, not object identity, so a preset field built elsewhere still finds
     * its entry. Entries with a null fieldValue never match, and a null field or no match gives 0.
     * Example: values [T1,T2,T3] with field T3 give 2; with T9 they give 0.
     */
    private static int indexOf(ArrayList<FieldBo> fields, FieldBo field) {
        for (int i = 0; field != null && i < fields.size(); i++) {
            if (fields.get(i).getFieldValue() != null && fields.get(i).getFieldValue().equals(field.getFieldValue())) return i;
        }
        return 0;
    }

    @Override
    protected void fillSave(JSONObject body) {
        // An empty list had no choices shown, so the preset field is used rather than indexing
        // into the list.
        FieldBo type = rtnTypes.isEmpty() ? rtnTypeField : rtnTypes.get(chosen(R.id.md_dialog_item_choice_1));
        FieldBo reason = rtnReasons.isEmpty() ? rtnReasonField : rtnReasons.get(chosen(R.id.md_dialog_item_choice_2));
        // A null type falls back to crossType; the other keys carry null when their field is
        // unset.
        body.put("rtnType", type == null ? crossType : type.getFieldValue());
        body.put("rtnReason", reason == null ? null : reason.getFieldValue());
        // The vendor id and name both come from rtnVendField, as its fieldValue and valueMean.
        body.put("vendId", rtnVendField == null ? null : rtnVendField.getFieldValue());
        body.put("vendName", rtnVendField == null ? null : rtnVendField.getValueMean());
        body.put("suppType", supplyTypeField == null ? null : supplyTypeField.getFieldValue());
    }

    @Override
    protected void deleteHistory(String operBatchSeq, String itemId) {
        if (mOnRtnDetailDialogListener != null) mOnRtnDetailDialogListener.onDeleteItem(operBatchSeq, itemId);
    }

    public FieldBo getRtnTypeField() {
        return rtnTypeField;
    }

    public void setRtnTypeField(FieldBo rtnTypeField) {
        this.rtnTypeField = rtnTypeField;
    }

    public FieldBo getRtnReasonField() {
        return rtnReasonField;
    }

    public void setRtnReasonField(FieldBo rtnReasonField) {
        this.rtnReasonField = rtnReasonField;
    }

    public FieldBo getRtnVendField() {
        return rtnVendField;
    }

    public void setRtnVendField(FieldBo rtnVendField) {
        this.rtnVendField = rtnVendField;
    }

    public FieldBo getSupplyTypeField() {
        return supplyTypeField;
    }

    public void setSupplyTypeField(FieldBo supplyTypeField) {
        this.supplyTypeField = supplyTypeField;
    }

    public String getCrossType() {
        return crossType;
    }

    public void setCrossType(String crossType) {
        this.crossType = crossType;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public Activity getMActivity() {
        return mActivity;
    }

    public void setMActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public OnRtnDetailDialogListener getMOnRtnDetailDialogListener() {
        return mOnRtnDetailDialogListener;
    }

    public void setMOnRtnDetailDialogListener(OnRtnDetailDialogListener listener) {
        this.mOnRtnDetailDialogListener = listener;
    }

    public ArrayList<FieldBo> getRtnTypes() {
        return rtnTypes;
    }

    public void setRtnTypes(ArrayList<FieldBo> rtnTypes) {
        // Null becomes an empty list, so labels, indexOf and fillSave never see null.
        this.rtnTypes = rtnTypes == null ? new ArrayList<>() : rtnTypes;
    }

    public ArrayList<FieldBo> getRtnReasons() {
        return rtnReasons;
    }

    public void setRtnReasons(ArrayList<FieldBo> rtnReasons) {
        this.rtnReasons = rtnReasons == null ? new ArrayList<>() : rtnReasons;
    }

    @Override
    protected void save(String url, JSONObject body) {
        post(url, body, new TypeReference<V3Response<ResDetailBillBo>>() {
        }, DetailEvent::new);
    }
}
