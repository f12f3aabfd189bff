package com.huawei.holosens.ui.buy.cloudstorage.data.model;

/**
 * How many of the account's channels have an expired package, never had one, or use one now.
 */
public class CSPackageSummaryBean {
    private final int expireCount;

    private final int notOpenCount;

    private final int usingCount;

    private CSPackageSummaryBean(int expireCount, int notOpenCount, int usingCount) {
        this.expireCount = expireCount;
        this.notOpenCount = notOpenCount;
        this.usingCount = usingCount;
    }

    public static CSPackageSummaryBean of(int expireCount, int notOpenCount, int usingCount) {
        return new CSPackageSummaryBean(expireCount, notOpenCount, usingCount);
    }

    public int getExpireCount() {
        return expireCount;
    }

    public int getNotOpenCount() {
        return notOpenCount;
    }

    public int getUsingCount() {
        return usingCount;
    }
}
