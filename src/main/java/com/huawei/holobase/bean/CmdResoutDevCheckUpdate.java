package com.huawei.holobase.bean;

import java.io.Serializable;

/**
 * Reply item of the older client; fields carry the server's JSON keys.
 */
public class CmdResoutDevCheckUpdate implements Serializable {
    private UpdateCheckBean result;

    public UpdateCheckBean getResult() {
        return result;
    }

    public void setResult(UpdateCheckBean result) {
        this.result = result;
    }
}
