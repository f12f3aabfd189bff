/*
 * Gson-mapped holder for a JSON object carrying a "total" count and an "objects" list of
 * ChannelGroupBean.
 */
package com.huawei.holosens.data.local.db.dao;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WrapChannelGroup {

    /**
     * total is taken from JSON as given, not derived from objects, so it can differ from
     * objects.size(); objects stays null when its key is absent.
     */
    @SerializedName("total")
    public int total;

    @SerializedName("objects")
    public List<ChannelGroupBean> objects;

    public List<ChannelGroupBean> getObjects() {
        return objects;
    }

    public int getTotal() {
        return total;
    }

    public void setObjects(List<ChannelGroupBean> objects) {
        this.objects = objects;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
