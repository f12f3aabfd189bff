package com.huawei.holosens.ui.devices.ap.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * AP 证书信息: one of the certificate, the private key or the private key's password, by the type
 * that was asked for.
 */
public class ApCertBean implements Serializable {
    @SerializedName("certificate")
    private String certificate;

    @SerializedName("private_key")
    private String privateKey;

    @SerializedName("password")
    private String password;

    public String getCertificate() {
        return certificate;
    }

    public String getPrivateKey() {
        return privateKey;
    }

    public String getPassword() {
        return password;
    }
}
