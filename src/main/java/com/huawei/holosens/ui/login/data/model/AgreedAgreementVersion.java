package com.huawei.holosens.ui.login.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The agreement versions the account has agreed to, as stored by the server. A version the
 * account never agreed to is missing and stays null.
 */
public class AgreedAgreementVersion {
    @SerializedName("agreement_version")
    private Integer agreementVersion;
    @SerializedName("statement_version")
    private Integer statementVersion;

    public Integer getAgreementVersion() {
        return agreementVersion;
    }

    public Integer getStatementVersion() {
        return statementVersion;
    }
}
