package com.huawei.holosens.data.local.db.dao;

import android.text.TextUtils;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The unique index makes a REPLACE insert with an existing cluster_id delete the old row before
 * inserting the new one.
 */
@Entity(indices = {
        @Index(value = "cluster_id", unique = true)
})
public class Cluster {
    @PrimaryKey(autoGenerate = true)
    private int id;

    private String cluster_id;
    private String cluster_name;
    private boolean is_top;
    private String channel_list;    // channel_id + ","
    private String pic_url;
    private String create_time;
    private String reset_time;

    @Ignore
    private String mGeneratedName;

    @Ignore
    private int count;

    public Cluster(String cluster_id, String cluster_name, boolean is_top, String channel_list, String pic_url, String create_time, String reset_time) {
        this.cluster_id = cluster_id;
        this.cluster_name = cluster_name;
        this.is_top = is_top;
        this.channel_list = channel_list;
        this.pic_url = pic_url;
        this.create_time = create_time;
        this.reset_time = reset_time;

        count = 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCluster_id() {
        return cluster_id;
    }

    public void setCluster_id(String cluster_id) {
        this.cluster_id = cluster_id;
    }

    public String getCluster_name() {
        return cluster_name;
    }

    public void setCluster_name(String cluster_name) {
        this.cluster_name = cluster_name;
    }

    public boolean getIs_top() {
        return is_top;
    }

    public void setIs_top(boolean is_top) {
        this.is_top = is_top;
    }

    public String getChannel_list() {
        return channel_list;
    }

    public void setChannel_list(String channel_list) {
        this.channel_list = channel_list;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getReset_time() {
        return reset_time;
    }

    public void setReset_time(String reset_time) {
        this.reset_time = reset_time;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGeneratedName() {
        return mGeneratedName;
    }

    public void setGeneratedName(String clusterName) {
        mGeneratedName = clusterName;
    }

    // Null or empty input returns a new mutable list; otherwise the result is a fixed-size list
    // over the split array, where add throws. For example, "a,b," gives [a, b] because split drops
    // trailing empty strings, while ",a" gives ["", a].
    public List<String> getChannelList() {
        if (TextUtils.isEmpty(channel_list)) {
            return new ArrayList<>();
        }
        return Arrays.asList(channel_list.split(","));
    }
}
