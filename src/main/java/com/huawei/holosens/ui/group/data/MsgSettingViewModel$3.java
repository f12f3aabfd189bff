package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.ConversationBean;

import rx.functions.Action1;

/**
 * Passes the conversation response through unchanged. It uses setValue, so it must run on the main
 * thread.
 */
class MsgSettingViewModel$3 implements Action1<ResponseData<ConversationBean>> {
   public MsgSettingViewModel viewModel;

   @Override
   public void call(ResponseData<ConversationBean> data) {
      MsgSettingViewModel.accessConversationData(this.viewModel).setValue(data);
   }
}
