/*
 * Room entity for one tracking event. The same fields map to table columns and to JSON keys under
 * identical names, so a stored row and its serialized form use one vocabulary. Room builds loaded
 * rows through the nine-argument constructor, and new events are built through the empty one and
 * the setters.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

/**
 * One collected tracking event. toString gives the event as a JSON object, the form in which the
 * tracking upload joins the events into an array.
 */
@Entity
public class EventTrack {
    // 0 means unsaved. Insert turns 0 into NULL, so SQLite assigns the id.
    @PrimaryKey(autoGenerate = true)
    private int id;
    /**
     * The JSON name and the column name are kept equal. Renaming only one of them would make
     * stored rows and uploaded JSON use different keys.
     */
    @SerializedName("track_type")
    @ColumnInfo(name = "track_type")
    private String type;
    @SerializedName("track_page")
    @ColumnInfo(name = "track_page")
    private String page;
    @SerializedName("track_view")
    @ColumnInfo(name = "track_view")
    private String view;
    @SerializedName("track_method")
    @ColumnInfo(name = "track_method")
    private String method;
    @SerializedName("track_event")
    @ColumnInfo(name = "track_event")
    private String event;
    @SerializedName("track_key")
    @ColumnInfo(name = "track_key")
    private String key;
    @SerializedName("track_value")
    @ColumnInfo(name = "track_value")
    private String value;
    @SerializedName("track_time")
    @ColumnInfo(name = "track_time")
    private String time;

    @Ignore
    public EventTrack() {
    }

    /**
     * Room maps columns to these parameters by name, so they must keep the names of the fields.
     */
    public EventTrack(int id, String type, String page, String view, String method, String event, String key,
        String value, String time) {
        this.id = id;
        this.type = type;
        this.page = page;
        this.view = view;
        this.method = method;
        this.event = event;
        this.key = key;
        this.value = value;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getView() {
        return view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return new GsonBuilder().disableHtmlEscaping().create().toJson(this);
    }
}
