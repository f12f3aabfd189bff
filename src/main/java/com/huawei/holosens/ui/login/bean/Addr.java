package com.huawei.holosens.ui.login.bean;

/**
 * One server preset: its display name and the base_url value (three URLs separated by ';').
 */
public class Addr {
    private String name;
    private String addr;

    public Addr(String name, String addr) {
        this.name = name;
        this.addr = addr;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }
}
