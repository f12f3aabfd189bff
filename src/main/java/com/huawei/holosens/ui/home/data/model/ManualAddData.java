/*
 * Keeps the last values entered in a manual-add form: organization id and name, a license, a GB
 * group of serial number, user name, password and confirmation, and a Holo group of serial number
 * and verification code. Callers compare new input against these values with the *Changed methods,
 * or ask whether a group holds any text with the *NotEmpty methods.
 */
package com.huawei.holosens.ui.home.data.model;

public class ManualAddData {
    /**
     * Every field starts as "" so the comparison methods can call equals on it; a setter given
     * null would make those methods throw NullPointerException.
     */
    private String license = "";
    private String orgId = "";
    private String orgName = "";
    private String GBSerialNumber = "";
    private String userName = "";
    private String password = "";
    private String passwordConfirm = "";
    private String HoloSerialNumber = "";
    private String verificationCode = "";

    /**
     * Returns true when the argument differs from the stored orgId, including a null argument,
     * since equals(null) is false.
     */
    public Boolean orgChanged(String oId) {
        return !orgId.equals(oId);
    }

    /**
     * True as soon as any one of the four stored GB values differs from its argument, compared in
     * argument order; false only when all four match.
     */
    public Boolean GBDataChanged(String GBSN, String UN, String PW, String PWC) {
        return !GBSerialNumber.equals(GBSN) || !userName.equals(UN) || !password.equals(PW) || !passwordConfirm.equals(PWC);
    }

    /**
     * Same rule as GBDataChanged for the two Holo values: one mismatch is enough to return true.
     */
    public Boolean HoloDataChanged(String HoloSN, String VC) {
        return !HoloSerialNumber.equals(HoloSN) || !verificationCode.equals(VC);
    }

    /**
     * True if at least one of the four GB fields has text; for example, only a password set still
     * gives true.
     */
    public Boolean GBNotEmpty() {
       return !GBSerialNumber.equals("") || !userName.equals("") || !password.equals("") || !passwordConfirm.equals("");
    }

    /**
     * True if either Holo field has text; false only when both are still empty.
     */
    public Boolean HoloNotEmpty() {
       return !HoloSerialNumber.equals("") || !verificationCode.equals("");
    }

    public String getGBSerialNumber() {
        return GBSerialNumber;
    }

    public String getHoloSerialNumber() {
        return HoloSerialNumber;
    }

    public String getLicense() {
        return license;
    }

    public String getOrgId() {
        return orgId;
    }

    public String getOrgName() {
        return orgName;
    }

    public String getPassword() {
        return password;
    }

    public String getPasswordConfirm() {
        return passwordConfirm;
    }

    public String getUserName() {
        return userName;
    }

    public String getVerificationCode() {
        return verificationCode;
    }

    public void setGBSerialNumber(String GBSerialNumber) {
        this.GBSerialNumber = GBSerialNumber;
    }

    public void setHoloSerialNumber(String holoSerialNumber) {
        HoloSerialNumber = holoSerialNumber;
    }

    public void setLicense(String license) {
        this.license = license;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPasswordConfirm(String passwordConfirm) {
        this.passwordConfirm = passwordConfirm;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }
}
