package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.request.ResponseData;

import rx.functions.Action1;

/**
 * Passes the delete result through with setValue, so it runs on the main thread only.
 */
class MsgSettingViewModel$5 implements Action1<ResponseData> {
   public MsgSettingViewModel viewModel;

   @Override
   public void call(ResponseData data) {
      MsgSettingViewModel.accessDeleteGroupData(this.viewModel).setValue(data);
   }
}
