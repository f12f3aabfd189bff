package com.huawei.holosens.ui.group.data;

import android.graphics.Bitmap;

import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.AlarmSyncUtil;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.DatabaseUtil;
import com.huawei.holosens.utils.PhotoUtil;

import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Takes the combined group bitmap. It starts the upload, saves the bitmap locally, refreshes the
 * chat and reports the sync as done.
 */
class MsgSettingViewModel$10 implements Action1<Bitmap> {
   public final MsgSettingViewModel viewModel;
   public final String groupId;
   public final List channels;

   public MsgSettingViewModel$10(MsgSettingViewModel viewModel, String groupId, List channels) {
      this.viewModel = viewModel;
      this.groupId = groupId;
      this.channels = channels;
   }

   @Override
   public void call(Bitmap bitmap) {
      // The upload result is not awaited. Its callback only stores the group channels, and the
      // steps below run whatever the upload returns.
      Api.Imp.requestModifyGroupPic(groupId, PhotoUtil.encodeBitmap(bitmap)).subscribe(new MsgSettingViewModel$10$1(this));
      String picPath = AppConsts.GROUP_IMG_PATH + groupId + ".jpg";
      Timber.e("save pictures picPath: %s", picPath);
      // If the save fails, an empty path is stored instead of a path to a missing file.
      if (!BitmapUtil.saveBitmap(bitmap, picPath)) {
         Timber.e("save pictures failed when syncGroupChannelList.");
         picPath = "";
      }
      DatabaseUtil.updateClusterPic2LocalDb(groupId, picPath);
      AlarmSyncUtil.refreshChat(groupId, 1, AlarmSyncUtil.ChatRefreshType.FULL);
      ResponseData data = new ResponseData<>();
      data.setCode(1000);
      // Code 1000 is posted before the upload result is known. postValue can be called from any
      // thread.
      MsgSettingViewModel.accessSyncGroupChannelData(viewModel).postValue(data);
      Timber.e("finish syncGroupChannelList, groupId: %s", groupId);
   }
}
