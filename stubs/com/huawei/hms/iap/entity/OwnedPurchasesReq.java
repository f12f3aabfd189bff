// Stand-in for HMS in-app purchase's owned purchases request (not served).
package com.huawei.hms.iap.entity;

public class OwnedPurchasesReq {

    private int priceType;
    private String reservedInfor;

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setReservedInfor(String reservedInfor) {
        this.reservedInfor = reservedInfor;
    }

    public String getReservedInfor() {
        return reservedInfor;
    }
}
