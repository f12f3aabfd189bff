/*
 * Gson fills the entity from the server's JSON and Room stores it as a row keyed by error_code, so
 * one class serves both.
 */
package com.huawei.holosens.data.model.other;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the server's error-code table, cached in the local database by its code.
 */
@Entity
public class Error {
    /**
     * The empty-string default satisfies Room's non-null key rule; Gson keeps it when the JSON
     * lacks error_code.
     */
    @NonNull
    @PrimaryKey
    @SerializedName("error_code")
    @ColumnInfo(name = "error_code")
    private String errorCode = "";

    @SerializedName("error_msg")
    @ColumnInfo(name = "error_msg")
    private String errorMsg;

    @NonNull
    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(@NonNull String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
