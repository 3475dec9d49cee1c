/*
 * Immutable carrier of a batch sequence, an item id and a primitive delete flag. It has the same
 * fields as LossDeleteItemEvent, so only the class tells the two apart.
 */
package com.evlerex.mobile.md.event.loss;

public class LossDeleteHistoryEvent {
    private final String operBatchSeq;
    private final String itemId;
    private final boolean delete;

    public LossDeleteHistoryEvent(String operBatchSeq, String itemId, boolean delete) {
        this.operBatchSeq = operBatchSeq;
        this.itemId = itemId;
        this.delete = delete;
    }

    public String getOperBatchSeq() {
        return operBatchSeq;
    }

    public String getItemId() {
        return itemId;
    }

    public boolean getDelete() {
        return delete;
    }
}
