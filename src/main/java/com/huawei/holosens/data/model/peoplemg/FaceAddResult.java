/*
 * Gson model of the reply to adding or editing face targets: "targets" fills the add list and
 * "target_ids" the edit list, both as lists of the nested Target class. Each nested Target carries
 * ids, a name, an image string and a Result holding a code and a message. A key absent from the
 * JSON leaves its list null, so callers must check before iterating.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FaceAddResult {

    @SerializedName("targets")
    private List<Target> mAddTargetResults;
    /**
     * Each element of the "target_ids" array is parsed as a nested Target object, so the JSON must
     * hold objects there, not plain strings.
     */
    @SerializedName("target_ids")
    private List<Target> mEditTargetResults;

    public List<Target> getAddTargetResults() {
        return mAddTargetResults;
    }

    public List<Target> getEditTargetResults() {
        return mEditTargetResults;
    }

    public void setAddTargetResults(List<Target> addTargetResults) {
        mAddTargetResults = addTargetResults;
    }

    public void setEditTargetResults(List<Target> editTargetResults) {
        mEditTargetResults = editTargetResults;
    }

    /**
     * Per-target outcome; both the code and the message are kept as raw strings and are not
     * interpreted here.
     */
    public class Result {

        @SerializedName("code")
        private String mCode;
        @SerializedName("msg")
        private String mMsg;

        public String getCode() {
            return mCode;
        }

        public String getMsg() {
            return mMsg;
        }

        public void setCode(String code) {
            mCode = code;
        }

        public void setMsg(String msg) {
            mMsg = msg;
        }
    }

    /**
     * Separate from the top-level Target model in the same package; this nested class holds only
     * the fields a reply carries.
     */
    public class Target {

        @SerializedName("external_target_id")
        private String externalTargetId;
        @SerializedName("jpegBase64")
        private String mJpegBase64;
        @SerializedName("name")
        private String mName;
        @SerializedName("result")
        private Result mResult;
        @SerializedName("target_id")
        private String mTargetId;

        public String getExternalTargetId() {
            return externalTargetId;
        }

        public String getJpegBase64() {
            return mJpegBase64;
        }

        public String getName() {
            return mName;
        }

        public Result getResult() {
            return mResult;
        }

        public String getTargetId() {
            return mTargetId;
        }

        public void setExternalTargetId(String externalTargetId) {
            this.externalTargetId = externalTargetId;
        }

        public void setJpegBase64(String jpegBase64) {
            mJpegBase64 = jpegBase64;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setResult(Result result) {
            mResult = result;
        }

        public void setTargetId(String targetId) {
            mTargetId = targetId;
        }
    }
}
