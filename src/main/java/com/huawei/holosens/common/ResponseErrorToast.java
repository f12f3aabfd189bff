/*
 * Contract for toasting a failed response, either always with a prefix or only when its own rules
 * call for it.
 */
package com.huawei.holosens.common;

import com.huawei.holosens.data.network.request.ResponseData;

public interface ResponseErrorToast {

    /**
     *  根据errorCode显示Toast
     */
    void showErrorToast(ResponseData<?> responseData, String prefix);

    /**
     *  根据内部规则自动判断是否需要显示Toast
     */
    void showErrorToastIfNeed(ResponseData<?> responseData);
}
