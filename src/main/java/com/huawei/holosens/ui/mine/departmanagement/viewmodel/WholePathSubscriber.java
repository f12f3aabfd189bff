/*
 * Writes a whole-path response into the view model's wholePathLiveData with setValue. The
 * viewModel field must be assigned before call runs.
 */
package com.huawei.holosens.ui.mine.departmanagement.viewmodel;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.organization.data.model.WholePathBean;

import rx.functions.Action1;

class WholePathSubscriber implements Action1<ResponseData<WholePathBean>> {
    public OrgDeviceViewModel viewModel;

    @Override
    public void call(ResponseData<WholePathBean> response) {
        viewModel.getWholePathLiveData().setValue(response);
    }
}
