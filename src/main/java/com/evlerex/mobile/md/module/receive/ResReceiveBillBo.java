/*
 * Holds a receive-bill result: a new operation batch id, the operation bills, and the order bills
 * grouped per vendor as HeaderBillBo entries.
 */
package com.evlerex.mobile.md.module.receive;

import com.evlerex.mobile.md.module.OperationBillBo;

import java.util.ArrayList;
import java.util.List;

public class ResReceiveBillBo {
    private String newOperBatchId;
    private List<OperationBillBo> operationBills;
    private ArrayList<HeaderBillBo> orderBills;

    public String getNewOperBatchId() {
        return newOperBatchId;
    }

    public void setNewOperBatchId(String newOperBatchId) {
        this.newOperBatchId = newOperBatchId;
    }

    public List<OperationBillBo> getOperationBills() {
        return operationBills;
    }

    public void setOperationBills(List<OperationBillBo> operationBills) {
        this.operationBills = operationBills;
    }

    public ArrayList<HeaderBillBo> getOrderBills() {
        return orderBills;
    }

    public void setOrderBills(ArrayList<HeaderBillBo> orderBills) {
        this.orderBills = orderBills;
    }

    /**
     * The text leaves out newOperBatchId and uses each list element's own toString, so elements
     * without one print only their class and hash; a null list prints as "null".
     */
    @Override
    public String toString() {
        return "ResReceiveBillBo{" +
                "operationBills=" + operationBills +
                ", orderBills=" + orderBills +
                '}';
    }
}
