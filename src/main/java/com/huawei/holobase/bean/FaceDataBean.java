package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Face pictures a device returns for a face alarm; jpg is the Base64 of the JPEG.
 */
public class FaceDataBean implements Serializable {
    private List<Face> faces;

    public List<Face> getFaces() {
        return faces;
    }

    public static class Face implements Serializable {
        private String jpg;

        public String getJpg() {
            return jpg;
        }
    }
}
