package com.huawei.holosens.ui.devices.frequency.device;

import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgQuery;

/**
 * 组织查询结果的订阅者，将结果写入 ViewModel
 */
class SelectDeviceViewModel$2 extends CatchErrorSubscriber<ResponseData<DevOrgQuery>> {
    /**
     * Must be set before the first result arrives. Each result replaces the previous
     * orgQueryResult value.
     */
    public SelectDeviceViewModel viewModel;

    @Override
    public void onNext(ResponseData<DevOrgQuery> devOrgQueryResponseData) {
        SelectDeviceViewModel.accessOrgQueryResult(viewModel).setValue(devOrgQueryResponseData);
    }
}
