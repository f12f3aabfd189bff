/*
 * One cloud broadcast audio file, used both as a Room row unique by its server-side file_id and as
 * a Gson-parsed, Serializable object. The persisted columns are the generated id, file id and
 * name, batch id and transfer count. The updated, checked and default-checked flags live only in
 * memory, and Room ignores them. clone copies the persisted fields and updated, while the copy's
 * two checked flags read false.
 */
package com.huawei.holosens.data.local.db.dao;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.Index;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 云喊话音频文件
 */
@Entity(indices = {@Index(value = {"file_id"}, unique = true)})
public class CloudVoiceFile implements Serializable {
    // Not stored in the database, but still written by Java serialization because the field is not
    // transient; clone and the six-argument constructor carry it across.
    @Ignore
    private boolean updated = false;

    @PrimaryKey(autoGenerate = true)
    private int id;

    // 服务器上的id
    @SerializedName("file_id")
    @ColumnInfo(name = "file_id")
    private String fileId;

    @SerializedName("file_name")
    @ColumnInfo(name = "file_name")
    private String fileName;

    // Without @SerializedName, Gson maps this field and transferCount by their field names batchId
    // and transferCount.
    @ColumnInfo(name = "batch_id")
    private String batchId;

    @ColumnInfo(name = "transfer_count", defaultValue = "0")
    private int transferCount;

    @Ignore
    private boolean isChecked;

    @Ignore
    private boolean isDefaultChecked = false;

    // Room builds rows with this constructor and sets id afterwards through setId; the in-memory
    // flags start false.
    public CloudVoiceFile(String fileId, String fileName, String batchId, int transferCount) {
        this.fileId = fileId;
        this.fileName = fileName;
        this.batchId = batchId;
        this.transferCount = transferCount;
    }

    public String getBatchId() {
        return batchId;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public int getId() {
        return id;
    }

    public int getTransferCount() {
        return transferCount;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public boolean isDefaultChecked() {
        return isDefaultChecked;
    }

    public boolean isUpdated() {
        return updated;
    }

    public void setBatchId(String batchId) {
        this.batchId = batchId;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setDefaultChecked(boolean defaultChecked) {
        isDefaultChecked = defaultChecked;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTransferCount(int transferCount) {
        this.transferCount = transferCount;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    // Builds the copy through the @Ignore constructor rather than super.clone, so the class need
    // not implement Cloneable. isChecked and isDefaultChecked are not passed and read false in the
    // copy.
    @Override
    @NonNull
    public CloudVoiceFile clone() {
        return new CloudVoiceFile(this.id, this.fileId, this.fileName, this.batchId, this.transferCount, this.updated);
    }

    // The hasNewFile argument is stored into updated.
    @Ignore
    public CloudVoiceFile(int id, String fileId, String fileName, String batchId, int transferCount, boolean hasNewFile) {
        this.id = id;
        this.fileId = fileId;
        this.fileName = fileName;
        this.batchId = batchId;
        this.transferCount = transferCount;
        this.updated = hasNewFile;
    }
}
