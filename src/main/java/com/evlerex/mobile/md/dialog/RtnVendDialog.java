/*
 * Narrows the vendor search of VendDialog and reports the pick on the event bus. fillRequest adds
 * two filter fields after the base body is built, and onPicked replaces the listener call, so
 * setMOnVendDialogListener has no effect here.
 */
package com.evlerex.mobile.md.dialog;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.mobile.common.model.FieldBo;
import com.evlerex.mobile.md.event.VendEvent;
import com.evlerex.mobile.md.module.VendBo;

import org.greenrobot.eventbus.EventBus;

/** Picks the vendor of a return without a bill; the screen hears it as a VendEvent. */
public class RtnVendDialog extends VendDialog {
    /**
     * Put into each getvends body as set; set it before the dialog is shown, because the first
     * search runs in onCreateView.
     */
    private String sourceType;
    private String suppType;

    @Override
    protected void onPicked(VendBo vend) {
        EventBus.getDefault().post(new VendEvent(new FieldBo(vend.getVendId(), vend.getVendName())));
    }

    @Override
    protected void fillRequest(JSONObject body) {
        body.put("sourceType", sourceType);
        body.put("suppType", suppType);
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getSuppType() {
        return suppType;
    }

    public void setSuppType(String suppType) {
        this.suppType = suppType;
    }
}
