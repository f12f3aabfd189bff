package com.huawei.holosens.ui.mine.share;

/**
 * Stateless data source the repository is built on; the repository sends every request through
 * Api.Imp, so this holds no fields and each instance behaves the same.
 */
public class ShareTargetDataSource {

    public static ShareTargetDataSource newInstance() {
        return new ShareTargetDataSource();
    }
}
