package com.huawei.holosens.ui.mine.share.data.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The accounts whose phone number or e-mail matches a search.
 */
public class SearchAccountResultBean {
    @SerializedName("accounts")
    private List<MyContacts> accounts;

    public List<MyContacts> getAccounts() {
        return accounts;
    }

    public void setAccounts(List<MyContacts> accounts) {
        this.accounts = accounts;
    }
}
