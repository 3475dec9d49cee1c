/*
 * Bundles the two lists of one stocktake-list answer: bills of CheckBillBo and operationBills of
 * OperationBillBo. Neither field is initialised, so a response lacking either list leaves it null
 * rather than empty.
 */
package com.evlerex.mobile.md.module.check;

import com.evlerex.mobile.md.module.OperationBillBo;
import java.util.ArrayList;
import java.util.List;

/** Stocktake list (tack/getheaders): open stocktakes and the operation bills in progress. */
public class ResCheckHeaderBo {
    /**
     * Typed as ArrayList while operationBills is a List, so setBills accepts only an ArrayList.
     */
    private ArrayList<CheckBillBo> bills;
    private List<OperationBillBo> operationBills;

    public ArrayList<CheckBillBo> getBills() {
        return bills;
    }

    public void setBills(ArrayList<CheckBillBo> bills) {
        this.bills = bills;
    }

    public List<OperationBillBo> getOperationBills() {
        return operationBills;
    }

    public void setOperationBills(List<OperationBillBo> operationBills) {
        this.operationBills = operationBills;
    }

}
