/*
 * Holds the app's web page addresses as static fields that screens read directly or through
 * getters. The agreement, privacy, FAQ and protocol fields are non-final, so setters can swap in
 * server-provided values at runtime; the two store links stay fixed.
 */
package com.huawei.holosens.common;

/**
 * url文件
 */
public class Url {
    /**
     * Fixed link constants: unlike the fields below, nothing can reassign these.
     */
    public static final String HAO_WANG_JIAO = "https://partner.example/web/fontend/HWaf-wz/index.html";
    public static final String HAO_WANG_MALL = "https://marketplace.huaweicloud.com/markets/holosensstore/mobile/index.html?from=holosens";

    public static String MENU_LEFT_FAQ = "http://download.app.example/question.html";
    public static String SECRET = "http://download.app.example/secret.html";
    public static String AGREE = "http://download.app.example/agree.html";
    public static String DEVICE_PROTOCOL_SH = "https://static-sh.app.example/app/facial_recognition_protocol.html";
    public static String DEVICE_PROTOCOL_GZ = "https://static-gz.app.example/app/facial_recognition_protocol.html";
    public static String DEVICE_PROTOCOL_BJ = "http://download.app.example/app/facial_recognition_protocol.html";
    public static String CLOUD_STORAGE_PROTOCOL = "http://download.app.example/cloud_storage_protocol.html";

    /**
     * The privacy statement page; the server's protocol list (url_type 2) replaces it.
     */
    public static String getPrivacyAgreement() {
        return SECRET;
    }

    /**
     * Replaces the value getPrivacyAgreement returns; as a plain static write, every later reader
     * in the process sees the new address.
     */
    public static void setPrivacyAgreement(String url) {
        SECRET = url;
    }

    /**
     * The user agreement page; the server's protocol list (url_type 1) replaces it.
     */
    public static String getUserAgreement() {
        return AGREE;
    }

    public static void setUserAgreement(String url) {
        AGREE = url;
    }

    /**
     * There is no getter, so callers read MENU_LEFT_FAQ directly and pick up the new value on
     * their next read.
     */
    public static void setMenuLeftFaq(String url) {
        MENU_LEFT_FAQ = url;
    }

    public static String getCloudStorageProtocol() {
        return CLOUD_STORAGE_PROTOCOL;
    }
}
