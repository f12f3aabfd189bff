/*
 * Carries one page of a device list reply as Gson fills it: that page's Device entries, page
 * counters and totals. Fields with @SerializedName read snake_case keys such as device_total, and
 * the rest use Gson's naming policy, which by default is the field name. hasMorePage compares the
 * two page counters so a caller can tell whether another page exists.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.data.local.db.dao.Device;

import java.util.List;

public class DeviceListBean {

    @SerializedName("admin_total")
    private int adminTotal;
    private int currentPage;
    @SerializedName("device_total")
    private int deviceTotal;
    private List<Device> devices;
    @SerializedName("online_total")
    private int onlineTotal;
    private int pageCount;
    private String total;

    public int getAdminTotal() {
        return adminTotal;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getDeviceTotal() {
        return deviceTotal;
    }

    public List<Device> getDevices() {
        return devices;
    }

    public int getOnlineTotal() {
        return onlineTotal;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getTotal() {
        return total;
    }

    public void setAdminTotal(int adminTotal) {
        this.adminTotal = adminTotal;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    public void setDeviceTotal(int deviceTotal) {
        this.deviceTotal = deviceTotal;
    }

    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }

    public void setOnlineTotal(int onlineTotal) {
        this.onlineTotal = onlineTotal;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    /**
     * True while currentPage is below pageCount. Page 2 of 3 gives true and page 3 of 3 gives
     * false. If both keys were absent, both counters stay 0 and the result is false.
     */
    public boolean hasMorePage() {
        return currentPage < pageCount;
    }
}
