package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;

import rx.functions.Action1;

/**
 * Passes the rename result through unchanged. It uses setValue, so it must be called on the main
 * thread.
 */
class MsgSettingViewModel$6 implements Action1<ResponseData<GroupOperateResponse>> {
   public MsgSettingViewModel viewModel;

   @Override
   public void call(ResponseData<GroupOperateResponse> data) {
      MsgSettingViewModel.accessModifyGroupNameData(this.viewModel).setValue(data);
   }
}
