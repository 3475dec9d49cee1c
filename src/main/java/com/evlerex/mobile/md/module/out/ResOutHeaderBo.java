/*
 * Holds the two lists of one return-list answer: orderBills of HeaderBillBo, a type from the
 * receive package, and operationBills of OperationBillBo. Neither list is initialised, so each
 * stays null until its setter runs.
 */
package com.evlerex.mobile.md.module.out;

import com.evlerex.mobile.md.module.OperationBillBo;
import com.evlerex.mobile.md.module.receive.HeaderBillBo;
import java.util.ArrayList;
import java.util.List;

/** Vendor-return list (im/out/getheaders): open return bills by vendor and the operation bills in progress. */
public class ResOutHeaderBo {
    /**
     * ArrayList-typed, so setOrderBills accepts no other List implementation.
     */
    private ArrayList<HeaderBillBo> orderBills;
    private List<OperationBillBo> operationBills;

    public ArrayList<HeaderBillBo> getOrderBills() {
        return orderBills;
    }

    public void setOrderBills(ArrayList<HeaderBillBo> orderBills) {
        this.orderBills = orderBills;
    }

    public List<OperationBillBo> getOperationBills() {
        return operationBills;
    }

    public void setOperationBills(List<OperationBillBo> operationBills) {
        this.operationBills = operationBills;
    }

}
