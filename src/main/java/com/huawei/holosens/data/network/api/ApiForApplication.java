/*
 * Single-instance enum with one call that asks the HttpOld client for device statistics of the
 * current enterprise and has the reply parsed as EnterpriseDeviceStatistics.
 */
package com.huawei.holosens.data.network.api;

import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.application.model.EnterpriseDeviceStatistics;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.HeaderUtil;

import rx.Observable;

public enum ApiForApplication {
    INSTANCE;

    public Observable<ResponseData<EnterpriseDeviceStatistics>> getDeviceStatistics() {
        BaseRequestParam requestParam = new BaseRequestParam();
        requestParam.putAllHeader(HeaderUtil.getHeaders());
        // enterprise_id is written into the map returned by build(), and that same requestParam is
        // what gets sent.
        requestParam.build().put("enterprise_id", AppUtils.getEnterpriseId());
        // user_id takes the current user's id and org_id the fixed literal "0", so the request
        // never names an organisation chosen by the caller.
        String url = "/v1/eudms/{user_id}/orgs/{org_id}/devices/statistics".replace("{user_id}", AppUtils.getUserId())
                .replace("{org_id}", "0");
        return HttpOld.ops.get(url, requestParam, EnterpriseDeviceStatistics.class);
    }
}
