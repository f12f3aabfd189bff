/*
 * Room entity for the Contact table; the constructor takes every column except id, so a new
 * contact starts with id 0 and receives its key from the database when it is inserted. After
 * construction only selected and id can change; the other fields stay as built.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * A contact picked as a share target, stored by contact_id. Only one contact per category is
 * selected at a time.
 */
@Entity
public class Contact {
    // 0 means unsaved. Insert turns 0 into NULL, so SQLite assigns the id.
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "contact_id")
    private String contactId;
    @ColumnInfo(name = "thumb_url")
    private String thumbUrl;
    /**
     * The field name is used as it stands; the table column is contact_name, set by the
     * annotation.
     */
    @ColumnInfo(name = "contact_name")
    private String contatctName;
    @ColumnInfo(name = "tel_number")
    private String telNumber;
    @ColumnInfo(name = "category")
    private String category;
    @ColumnInfo(name = "remark")
    private String remark;
    /**
     * Room stores the boolean as an integer, 1 or 0.
     */
    @ColumnInfo(name = "selected")
    private boolean selected;

    public Contact(String contactId, String thumbUrl, String contatctName, String telNumber, String category,
        String remark, boolean selected) {
        this.contactId = contactId;
        this.thumbUrl = thumbUrl;
        this.contatctName = contatctName;
        this.telNumber = telNumber;
        this.category = category;
        this.remark = remark;
        this.selected = selected;
    }

    public int getId() {
        return id;
    }

    /**
     * Room sets the key through this setter when it reads a row, because the constructor has no id
     * parameter.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getContactId() {
        return contactId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getContatctName() {
        return contatctName;
    }

    public String getTelNumber() {
        return telNumber;
    }

    public String getCategory() {
        return category;
    }

    public String getRemark() {
        return remark;
    }

    public boolean isSelected() {
        return selected;
    }

    /**
     * The only column besides id that can change after the object is built.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
