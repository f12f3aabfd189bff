/*
 * Adds the facedetectPara JSON object, parsed into a FaceDetectParam, to the fields inherited from
 * AreaDetectionBaseParam; it stays null when that key is absent.
 */
package com.huawei.holosens.ui.devices.smarttask.data.model.face;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.ui.devices.smarttask.data.model.AreaDetectionBaseParam;

public class FaceDetectResp extends AreaDetectionBaseParam {

    @SerializedName("facedetectPara")
    private FaceDetectParam mFaceDetectParam;

    public FaceDetectParam getFaceDetectParam() {
        return mFaceDetectParam;
    }

    public void setFaceDetectParam(FaceDetectParam faceDetectParam) {
        mFaceDetectParam = faceDetectParam;
    }

}
