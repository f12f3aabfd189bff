/*
 * Holds one device group as the server reports it: its name, id and type, how many NVRs and IPCs
 * it has and how many of each are online, overall device and online totals, a per-type count list
 * and the group's device list. The seven-argument constructor fills only the identity and the
 * NVR/IPC counts, so device_list and device_type_count stay null and the two overall totals stay 0
 * until setters or a JSON parser fill them.
 */
package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class DevGroupBean implements Serializable {
    private int ipc_online_total;
    private int ipc_total;
    private int nvr_online_total;
    private int nvr_total;
    private String group_id;
    private List<DevCountBean> device_type_count;
    private int device_total;
    private int device_online_total;
    private List<DevBean> device_list;
    private String group_name;
    private int group_type;

    public DevGroupBean() {
    }

    /**
     * Argument order differs from the field order: name, id and type come first, then the NVR pair
     * before the IPC pair, so swapping two int arguments still compiles.
     */
    public DevGroupBean(String group_name, String group_id, int group_type, int nvr_total, int nvr_online_total, int ipc_total, int ipc_online_total) {
        this.group_name = group_name;
        this.group_id = group_id;
        this.group_type = group_type;
        this.nvr_total = nvr_total;
        this.nvr_online_total = nvr_online_total;
        this.ipc_total = ipc_total;
        this.ipc_online_total = ipc_online_total;
    }

    /**
     * Null when the reply carried no device list and no setter ran, so callers must check before
     * iterating.
     */
    public List<DevBean> getDevice_list() {
        return device_list;
    }

    public void setDevice_list(List<DevBean> device_list) {
        this.device_list = device_list;
    }

    public int getDevice_online_total() {
        return device_online_total;
    }

    public void setDevice_online_total(int device_online_total) {
        this.device_online_total = device_online_total;
    }

    public int getDevice_total() {
        return device_total;
    }

    public void setDevice_total(int device_total) {
        this.device_total = device_total;
    }

    public List<DevCountBean> getDevice_type_count() {
        return device_type_count;
    }

    public void setDevice_type_count(List<DevCountBean> device_type_count) {
        this.device_type_count = device_type_count;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }

    public void setIpc_online_total(int ipc_online_total) {
        this.ipc_online_total = ipc_online_total;
    }

    public void setIpc_total(int ipc_total) {
        this.ipc_total = ipc_total;
    }

    public void setNvr_online_total(int nvr_online_total) {
        this.nvr_online_total = nvr_online_total;
    }

    public void setNvr_total(int nvr_total) {
        this.nvr_total = nvr_total;
    }

    public String getGroup_name() {
        return group_name;
    }

    /**
     * group_name and group_type have no setters, so after construction only a parser can change
     * them.
     */
    public int getGroup_type() {
        return group_type;
    }

    public int getIpc_online_total() {
        return ipc_online_total;
    }

    public int getIpc_total() {
        return ipc_total;
    }

    public int getNvr_online_total() {
        return nvr_online_total;
    }

    public int getNvr_total() {
        return nvr_total;
    }
}
