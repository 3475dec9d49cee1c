/*
 * Wrapper for a list of CanUseCoupon entries; getList returns null until setList assigns a list.
 */
package com.evlerex.mobile.common.service.model.gateway;

import java.util.ArrayList;

public class ResCanUseObj {
    private ArrayList<CanUseCoupon> list;

    public ArrayList<CanUseCoupon> getList() {
        return list;
    }

    public void setList(ArrayList<CanUseCoupon> list) {
        this.list = list;
    }
}
