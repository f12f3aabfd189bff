/*
 * Checks a channel-group listing response for the target: a channel (type 0) or a channel group
 * (type 1). It stores the resulting exists flag in the matching local table, refreshes that chat
 * and posts the flag to the view model's existsData. The type, targetId and viewModel fields must
 * be assigned before call runs.
 */
package com.huawei.holosens.ui.group.data;

import com.huawei.holosens.data.local.db.dao.ChannelGroupBean;
import com.huawei.holosens.data.local.db.dao.WrapChannelGroup;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.AlarmSyncUtil;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

class MsgSettingViewModel$ExistsCheckAction implements Action1<ResponseData<WrapChannelGroup>> {
   public int type;
   public String targetId;
   public MsgSettingViewModel viewModel;

   @Override
   public void call(ResponseData<WrapChannelGroup> response) {
      // Any other response code is dropped, so existsData gets no value for it.
      if (response.getCode() == 1000) {
         List<ChannelGroupBean> objects = response.getData().getObjects();
         // A null object list counts as empty, which leaves exists false.
         List<ChannelGroupBean> beans = objects == null ? new ArrayList<>() : objects;
         boolean exists = false;
         for (ChannelGroupBean bean : beans) {
            // channels are matched by "deviceId/channelId", channel groups by their group id
            if (this.type == 0 && "CHANNEL".equals(bean.getObjectType())
                  ? (bean.getParentDeviceId() + "/" + bean.getChannelId()).equals(this.targetId)
                  : this.type == 1 && "CHANNEL_GROUP".equals(bean.getObjectType()) && bean.getChannelGroupId().equals(this.targetId)) {
               exists = true;
               break;
            }
         }

         // Any type other than 0 updates the channel group table, not only type 1.
         if (this.type == 0) {
            AppDatabase.getDatabase().channelDao().updateChannelExists(this.targetId, exists);
         } else {
            AppDatabase.getDatabase().channelGroupDao().updateGroupExists(this.targetId, exists);
         }

         AlarmSyncUtil.refreshChat(this.targetId, this.type, AlarmSyncUtil.ChatRefreshType.ORIGIN_ONLY);
         // A raw ResponseData carries a Boolean, matching existsData's ResponseData<Boolean> type.
         ResponseData result = new ResponseData<>();
         result.setCode(1000);
         result.setData(exists);
         MsgSettingViewModel.accessExistsData(this.viewModel).postValue(result);
      }
   }
}
