/*
 * Supplies system messages from MockService instead of the network. newInstance returns a fresh
 * object on every call, and the sort argument never reaches the mock.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.mock.MockService;
import com.huawei.holosens.data.network.request.ResponseData;

import java.util.List;

import rx.Observable;

/**
 * 升级消息数据源
 */
public class UpgradeDetailDataSource {

    /**
     * 创建实例方法
     *
     * @return 实例出的类
     */
    public static UpgradeDetailDataSource newInstance() {
        return new UpgradeDetailDataSource();
    }

    /**
     * 请求消息（模拟数据，参数未使用）
     */
    public Observable<ResponseData<List<Message>>> requestSystemMsg(String sort) {
        return MockService.requestSystemMsg();
    }
}
