/*
 * Builds the data source given to AddDeviceRepository. requestMessages returns null rather than an
 * Observable, so nothing can subscribe to it.
 */
package com.huawei.holosens.ui.home.add.data;

import com.huawei.holosens.data.network.request.ResponseData;

import java.util.Map;

import rx.Observable;

/**
 * 加载数据
 */
public class AddDataSource {

    public static AddDataSource newInstance() {
        return new AddDataSource();
    }

    public Observable<ResponseData<Map<String, Object>>> requestMessages() {
        return null;
    }
}
