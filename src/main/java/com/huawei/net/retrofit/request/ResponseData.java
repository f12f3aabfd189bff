package com.huawei.net.retrofit.request;

/**
 * The older client's reply envelope (code, msg, data): the same envelope the program's own
 * network layer reads, under the older package name.
 */
public class ResponseData<T> extends com.huawei.holosens.data.network.request.ResponseData<T> {
}
