package com.huawei.holosens.ui.group.data;

import android.text.TextUtils;

import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.message.data.model.GroupItem;
import com.huawei.holosens.ui.message.data.model.GroupListBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Re-syncs one group's channels when the locally matched ids differ from the stored ids.
 */
class MsgSettingViewModel$9 implements Runnable {
   public String groupId;
   public MsgSettingViewModel viewModel;

   @Override
   public void run() {
      MsgSettingViewModel.accessRepository(this.viewModel).fetchGroupList(this.groupId).subscribe(new Action1<ResponseData<GroupListBean>>() {
         @Override
         public void call(ResponseData<GroupListBean> response) {
            // Continues only on code 1000 with at least one group, and uses the first group.
            if (response.getCode() == 1000) {
               List<GroupItem> groups = response.getData().getGroups();
               if (groups != null && groups.size() != 0) {
                  AppDatabase database = AppDatabase.getDatabase();
                  GroupItem groupItem = groups.get(0);
                  ArrayList channels = new ArrayList();
                  StringBuilder builder = new StringBuilder();
                  Timber.e("groupItem.getDeviceChannelIds(): %s", groupItem.getDeviceChannelIds());
                  // Fills builder and channels with the server ids that exist locally. Server ids
                  // with no local channel never trigger a sync on their own.
                  MsgSettingViewModel.accessFilterGroupChannels(MsgSettingViewModel$9.this.viewModel, database, groupItem.getDeviceChannelIds(), builder, channels);
                  String storedChannelIds = database.getClusterDao().getChannelListById(MsgSettingViewModel$9.this.groupId);
                  // builder is never null, so a null stored value always counts as a change, even
                  // when builder is "".
                  if (!TextUtils.equals(builder.toString(), storedChannelIds)) {
                     Timber.e("start syncGroupChannelList. groupId: %s, groupName: %s, channelSize: %s", MsgSettingViewModel$9.this.groupId, groupItem.getGroupName(), channels.size());
                     // Stored ids are cleared before the picture is built and are rewritten only
                     // after a successful upload. If the sync stops early, a later run with a
                     // non-empty filtered list sees a mismatch and tries again.
                     database.getClusterDao().updateChannelList("", MsgSettingViewModel$9.this.groupId);
                     MsgSettingViewModel.accessCombineGroupPicture(MsgSettingViewModel$9.this.viewModel, MsgSettingViewModel$9.this.groupId, channels);
                  }
               }
            }
         }
      });
   }
}
