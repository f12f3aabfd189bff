/*
 * Holds the privacy protocol response, a list of PrivacyBean records plus a total count, read and
 * set through plain accessors.
 */
package com.huawei.holosens.ui.login.data.model;

import java.util.List;

public class ProtocolBean {
    private List<PrivacyBean> protocols;
    private int total;

    public List<PrivacyBean> getProtocols() {
        return protocols;
    }

    public int getTotal() {
        return total;
    }

    public void setProtocols(List<PrivacyBean> protocols) {
        this.protocols = protocols;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
