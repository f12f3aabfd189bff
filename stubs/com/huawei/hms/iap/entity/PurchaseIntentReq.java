// Stand-in for HMS in-app purchase's purchase intent request (not served).
package com.huawei.hms.iap.entity;

/**
 * Reserved info and signature algorithm are stored but never read, so unlike in HMS they don't
 * affect the purchase.
 */
public class PurchaseIntentReq {

    private String productId;
    private int priceType;
    private String developerPayload;
    private String reservedInfor;
    private String signatureAlgorithm;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }

    public int getPriceType() {
        return priceType;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setReservedInfor(String reservedInfor) {
        this.reservedInfor = reservedInfor;
    }

    public void setSignatureAlgorithm(String signatureAlgorithm) {
        this.signatureAlgorithm = signatureAlgorithm;
    }
}
