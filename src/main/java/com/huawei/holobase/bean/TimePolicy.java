/*
 * Describes a storage policy: a type string that starts as PLAN_RECORD and a day count that stays
 * 0 until set.
 */
package com.huawei.holobase.bean;

public class TimePolicy {

    private String storage_type = "PLAN_RECORD";
    private int storage_days;

    public String getStorage_type() {
        return storage_type;
    }

    public void setStorage_type(String storage_type) {
        this.storage_type = storage_type;
    }

    public int getStorage_days() {
        return storage_days;
    }

    public void setStorage_days(int storage_days) {
        this.storage_days = storage_days;
    }
}
