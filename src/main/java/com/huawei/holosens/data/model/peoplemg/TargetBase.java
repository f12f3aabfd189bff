/*
 * Serializable base holding a target's id and name, mapped by Gson from target_id and name, with
 * protected fields that subclasses can read directly.
 */
package com.huawei.holosens.data.model.peoplemg;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Base Info Of One Target.
 */

public class TargetBase implements Serializable {
    /**
     * A fixed version id keeps Java-serialized instances readable as long as the class stays
     * compatible.
     */
    private static final long serialVersionUID = 5354380222435647143L;

    @SerializedName("target_id")
    protected String mTargetId;

    @SerializedName("name")
    protected String mName;

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getTargetId() {
        return mTargetId;
    }

    public void setTargetId(String targetId) {
        mTargetId = targetId;
    }
}
