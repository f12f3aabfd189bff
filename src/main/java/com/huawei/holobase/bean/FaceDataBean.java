package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class FaceDataBean implements Serializable {
    private List faces;

    public List getFaces() {
        return faces;
    }

    public void setFaces(List faces) {
        this.faces = faces;
    }
}
