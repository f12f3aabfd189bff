package com.huawei.holobase.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class VideoKeepTimeBean implements Serializable {
    private List<TimePolicy> time_policies;

    public List<TimePolicy> getTime_policies() {
        return time_policies;
    }

    public void setTime_policies(List<TimePolicy> time_policies) {
        this.time_policies = time_policies;
    }
}
