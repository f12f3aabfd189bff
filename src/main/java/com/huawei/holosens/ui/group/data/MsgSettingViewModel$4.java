package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.request.ResponseData;

import rx.functions.Action1;

/**
 * Passes the picture change result through. postValue allows any thread.
 */
class MsgSettingViewModel$4 implements Action1<ResponseData> {
   public MsgSettingViewModel viewModel;

   @Override
   public void call(ResponseData data) {
      MsgSettingViewModel.accessChangePicData(this.viewModel).postValue(data);
   }
}
