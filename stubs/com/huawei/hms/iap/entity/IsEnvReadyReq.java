// Stand-in for HMS in-app purchase's environment check request (not served).
package com.huawei.hms.iap.entity;

public class IsEnvReadyReq {

    private String reservedInfor;

    public void setReservedInfor(String reservedInfor) {
        this.reservedInfor = reservedInfor;
    }

    public String getReservedInfor() {
        return reservedInfor;
    }
}
