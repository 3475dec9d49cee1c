package com.evlerex.mobile.common.service.model.checkv2;

/** A storage group (location class) of a store: code and name. */
public class StorageGroupBo {
    private String storageGroup;
    private String storageGroupName;

    public String getStorageGroup() {
        return storageGroup;
    }

    public void setStorageGroup(String storageGroup) {
        this.storageGroup = storageGroup;
    }

    public String getStorageGroupName() {
        return storageGroupName;
    }

    public void setStorageGroupName(String storageGroupName) {
        this.storageGroupName = storageGroupName;
    }

}
