/*
 * Carries two lists of DpromModel rows, one for print status and one for mid-platform status, and
 * renders itself as JSON text through fastjson when printed.
 */
package com.evlerex.mobile.md.module.dprom;

import com.alibaba.fastjson.JSONObject;
import com.evlerex.mobile.md.module.BaseApiResBo;

import java.io.Serializable;
import java.util.ArrayList;

public class DpromHeaderRes extends BaseApiResBo implements Serializable{

    /**打印状态*/
    private ArrayList<DpromModel> printStatusBos;
    /**
     * 中台状态
     */
    private ArrayList<DpromModel> midStatusBos;


    public ArrayList<DpromModel> getMidStatusBos() {
        return midStatusBos;
    }

    public void setMidStatusBos(ArrayList<DpromModel> midStatusBos) {
        this.midStatusBos = midStatusBos;
    }

    public ArrayList<DpromModel> getPrintStatusBos() {
        return printStatusBos;
    }

    public void setPrintStatusBos(ArrayList<DpromModel> printStatusBos) {
        this.printStatusBos = printStatusBos;
    }

    /**
     * JSONObject.toJSONString reads the public getters, so both lists appear in the text; with
     * fastjson's default settings a null list is left out of the output.
     */
    @Override
    public String toString() {
        return JSONObject.toJSONString(this);
    }
}
