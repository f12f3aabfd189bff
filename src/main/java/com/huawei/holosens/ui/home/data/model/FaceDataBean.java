package com.huawei.holosens.ui.home.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Face pictures a device returns for a face alarm or an attendance record; jpg is the Base64 of
 * the JPEG, with the matched person's name, work number and gender.
 */
public class FaceDataBean implements Serializable {
    private List<Face> faces;

    public List<Face> getFaces() {
        return faces;
    }

    public static class Face implements Serializable {
        private String jpg;
        private String name;
        @SerializedName("work_no")
        private String workNo;
        private String gender;

        public String getJpg() {
            return jpg;
        }

        public String getName() {
            return name;
        }

        public String getWorkNo() {
            return workNo;
        }

        public String getGender() {
            return gender;
        }
    }
}
