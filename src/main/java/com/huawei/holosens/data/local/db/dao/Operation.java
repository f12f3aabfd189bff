package com.huawei.holosens.data.local.db.dao;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.huawei.holosens.common.OperationType;

import java.util.Objects;

/**
 * 操作记录数据库model
 */
@Entity
public class Operation {
    /**
     * With autoGenerate, an id of 0 is treated as unset on insert, and Room lets SQLite assign a
     * new key.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    private int ops_type;

    private String ops_title;

    private String ops_obj;

    /**
     * 来源类型
     * 0：设备  1：通道组
     */
    private int origin_type;

    private String origin_id;

    private String ops_detail;

    private String pic_url;

    private String is_saved;

    /**
     * Stored as text. MessageDao's day queries take its first ten characters as the date.
     */
    private String time;

    public String getIs_saved() {
        return is_saved;
    }

    public void setIs_saved(String is_saved) {
        this.is_saved = is_saved;
    }

    public String getOps_detail() {
        return ops_detail;
    }

    public void setOps_detail(String ops_detail) {
        this.ops_detail = ops_detail;
    }

    public String getOps_obj() {
        return ops_obj;
    }

    public void setOps_obj(String ops_obj) {
        this.ops_obj = ops_obj;
    }

    public String getOps_title() {
        return ops_title;
    }

    public void setOps_title(String ops_title) {
        this.ops_title = ops_title;
    }

    public int getOps_type() {
        return ops_type;
    }

    public void setOps_type(int ops_type) {
        this.ops_type = ops_type;
    }

    public String getOrigin_id() {
        return origin_id;
    }

    public void setOrigin_id(String origin_id) {
        this.origin_id = origin_id;
    }

    public int getOrigin_type() {
        return origin_type;
    }

    public void setOrigin_type(int origin_type) {
        this.origin_type = origin_type;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Sets every column, id included.
     */
    public Operation(int id, int ops_type, String ops_title, String ops_obj, int origin_type, String origin_id, String ops_detail, String pic_url, String is_saved, String time) {
        this.id = id;
        this.ops_type = ops_type;
        this.ops_title = ops_title;
        this.ops_obj = ops_obj;
        this.origin_type = origin_type;
        this.origin_id = origin_id;
        this.ops_detail = ops_detail;
        this.pic_url = pic_url;
        this.is_saved = is_saved;
        this.time = time;
    }

    /**
     * Copies the builder fields. id keeps its default 0, so the insert assigns it.
     */
    private Operation(Builder builder) {
        ops_type = builder.ops_type;
        ops_title = builder.ops_title;
        ops_obj = builder.ops_obj;
        origin_type = builder.origin_type;
        origin_id = builder.origin_id;
        ops_detail = builder.ops_detail;
        pic_url = builder.pic_url;
        is_saved = builder.is_saved;
        time = builder.time;
    }

    public static class Builder {
        private int ops_type;
        private String ops_title;
        private String ops_obj;
        private int origin_type;
        private String origin_id;
        private String ops_detail;
        private String pic_url;
        private String is_saved;
        private String time;

        /**
         * Takes the required fields and defaults the title from the operation type. pic_url,
         * is_saved and time stay null unless their setters are called.
         */
        public Builder(int ops_type, String ops_obj, int origin_type, String origin_id, String ops_detail) {
            this.ops_type = ops_type;
            this.ops_title = OperationType.getDescription(ops_type);
            this.ops_obj = ops_obj;
            this.origin_type = origin_type;
            this.origin_id = origin_id;
            this.ops_detail = ops_detail;
        }

        /**
         * Replaces the default title derived from ops_type.
         */
        public Builder title(String ops_title) {
            this.ops_title = ops_title;
            return this;
        }

        public Builder picUrl(String pic_url) {
            this.pic_url = pic_url;
            return this;
        }

        public Builder isSaved(String is_saved) {
            this.is_saved = is_saved;
            return this;
        }

        public Builder time(String time) {
            this.time = time;
            return this;
        }

        /**
         * Each call creates a new Operation from the builder's current values.
         */
        public Operation build() {
            return new Operation(this);
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, keeping the two consistent. Unsaved
        // records all have id 0, so two with the same origin hash and compare alike.
        return Objects.hash(getId(), getOrigin_type(), getOrigin_id());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof Operation)) return false;

        Operation operation = (Operation) obj;
        // origin_id is compared with equals on this object's value, so a null origin_id here
        // throws NullPointerException.
        return getId() == operation.getId() &&
                getOrigin_type() == operation.getOrigin_type() &&
                getOrigin_id().equals(operation.getOrigin_id());
    }
}
