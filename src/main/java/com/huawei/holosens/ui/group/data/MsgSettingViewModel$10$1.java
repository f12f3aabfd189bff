package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.GroupOperateResponse;
import com.huawei.holosens.utils.DatabaseUtil;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Handles the result of the group picture upload.
 */
class MsgSettingViewModel$10$1 implements Action1<ResponseData<GroupOperateResponse>> {
   public final MsgSettingViewModel$10 pictureCallback;

   public MsgSettingViewModel$10$1(MsgSettingViewModel$10 pictureCallback) {
      this.pictureCallback = pictureCallback;
   }

   @Override
   public void call(ResponseData<GroupOperateResponse> data) {
      // Channels are persisted only on code 1000. On failure, the channel ids that
      // MsgSettingViewModel$9 cleared stay empty.
      if (data.getCode() == 1000) {
         Timber.e("requestModifyGroupPic success when syncGroupChannelList, groupId: %s", pictureCallback.groupId);
         DatabaseUtil.updateClusterChannels2LocalDb(pictureCallback.groupId, pictureCallback.channels);
      }
   }
}
