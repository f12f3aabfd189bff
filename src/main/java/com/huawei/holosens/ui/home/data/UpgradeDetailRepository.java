/*
 * Enum singleton that holds one UpgradeDetailDataSource, created when the enum class loads; it
 * declares no methods that use it.
 */
package com.huawei.holosens.ui.home.data;

/**
 * 升级消息代理
 */
public enum UpgradeDetailRepository {
    INSTANCE(UpgradeDetailDataSource.newInstance());
    private final UpgradeDetailDataSource dataSource;

    /**
     * 构造方法
     *
     * @param dataSource 传入一个我们要使用的数据加载源
     */
    UpgradeDetailRepository(UpgradeDetailDataSource dataSource) {
        this.dataSource = dataSource;
    }
}
