/*
 * Holds a cloud voice file's name and file field for Gson, which maps the JSON key file_name onto
 * fileName and uses the field name itself as the key for file; it is Serializable, so it can
 * travel in a Bundle or Intent.
 */
package com.huawei.holosens.ui.mine.cloudvoice.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CloudVoiceFileBean implements Serializable {
    @SerializedName("file_name")
    public String fileName;
    public String file;


    public CloudVoiceFileBean(String fileName, String file) {
        this.fileName = fileName;
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
