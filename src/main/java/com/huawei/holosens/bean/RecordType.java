package com.huawei.holosens.bean;

/**
 * A record type offered on the record type screen: its id and label.
 */
public class RecordType {
    private int id;
    private String name;

    public RecordType(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
