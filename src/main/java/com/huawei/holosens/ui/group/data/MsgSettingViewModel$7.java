package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;

import rx.functions.Action1;

/**
 * Passes the modify-group result through. postValue allows any calling thread.
 */
class MsgSettingViewModel$7 implements Action1<ResponseData<GroupOperateResponse>> {
   public MsgSettingViewModel viewModel;

   @Override
   public void call(ResponseData<GroupOperateResponse> data) {
      MsgSettingViewModel.accessModifyGroupData(this.viewModel).postValue(data);
   }
}
