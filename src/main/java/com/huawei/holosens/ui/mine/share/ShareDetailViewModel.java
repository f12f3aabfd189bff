/*
 * Starts share-detail, cancel-share, channel-list and share-enable requests through the repository
 * and publishes each response on its own LiveData. Each request method subscribes to the
 * repository Observable and posts the ResponseData with postValue, which can be called off the
 * main thread and delivers on it. If several values are posted before the main thread runs,
 * observers get only the last. Each LiveData keeps only its latest reply, which is what a late
 * observer receives.
 */
package com.huawei.holosens.ui.mine.share;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.mine.share.data.model.AccountShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.ChannelShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.CheckShareEnableBean;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.ui.mine.share.data.model.ShareReceiver;

import java.util.ArrayList;
import java.util.List;

public class ShareDetailViewModel extends BaseViewModel {
  private final ShareDetailRepository repo;
  /**
   * The getters return these as MutableLiveData, yet only the request methods here post to them.
   */
  private final MutableLiveData<ResponseData<AccountShareDetailBean>> mAccountShareDetail = new MutableLiveData<>();
  private final MutableLiveData<ResponseData<ChannelShareDetailBean>> mChannelShareDetail = new MutableLiveData<>();
  private final MutableLiveData<ResponseData<DeleteShareResultBean>> mDeleteShareResult = new MutableLiveData<>();
  private final MutableLiveData<ResponseData<ChannelListResult>> mChannel = new MutableLiveData<>();
  private final MutableLiveData<ResponseData<CheckShareEnableBean>> mShareEnableData = new MutableLiveData<>();

  public ShareDetailViewModel(ShareDetailRepository repository) {
    this.repo = repository;
  }

  public MutableLiveData<ResponseData<AccountShareDetailBean>> getAccountShareDetail() {
    return mAccountShareDetail;
  }

  public MutableLiveData<ResponseData<ChannelShareDetailBean>> getChannelShareDetail() {
    return mChannelShareDetail;
  }

  public MutableLiveData<ResponseData<DeleteShareResultBean>> getDeleteShareResult() {
    return mDeleteShareResult;
  }

  public void requestAccountShareDetail(String accountId) {
    repo.requestAccountShareDetail(accountId).subscribe(responseData -> mAccountShareDetail.postValue(responseData));
  }

  public void requestChannelShareDetail(String deviceId, String channelId) {
    repo.requestChannelShareDetail(deviceId, channelId).subscribe(responseData -> mChannelShareDetail.postValue(responseData));
  }

  /**
   * Collects getShareDetailId from each ShareChannel in list order; an empty list yields an empty
   * request.
   */
  public void requestCancelShareByAccount(List<ShareChannel> channelList) {
    ArrayList<String> channelIdList = new ArrayList<>();
    for (ShareChannel shareChannel : channelList) {
      channelIdList.add(shareChannel.getShareDetailId());
    }
    requestCancelShareHelper(channelIdList);
  }

  /**
   * Works like the account path but over ShareReceiver beans. Both paths post to
   * mDeleteShareResult, so its observer gets one result stream whichever path started the request.
   */
  public void requestCancelShareByChannel(List<ShareReceiver> receivers) {
    ArrayList<String> channelIdList = new ArrayList<>();
    for (ShareReceiver receiver : receivers) {
      channelIdList.add(receiver.getShareDetailId());
    }
    requestCancelShareHelper(channelIdList);
  }

  private void requestCancelShareHelper(ArrayList<String> channelIdList) {
    repo.requestCancelShare(channelIdList).subscribe(deleteShareResultBeanResponseData -> mDeleteShareResult.postValue(deleteShareResultBeanResponseData));
  }

  public MutableLiveData<ResponseData<ChannelListResult>> getChannel() {
    return mChannel;
  }

  public void getChannelFromNet(String deviceId, String getLocationApi) {
    // Only deviceId reaches the repository.
    repo.getChannelFromNet(deviceId).subscribe(result -> mChannel.postValue(result));
  }

  public void checkShareEnable() {
    repo.checkShareEnable().subscribe(responseData -> mShareEnableData.postValue(responseData));
  }

  /**
   * Read-only view of mShareEnableData, which checkShareEnable fills.
   */
  public LiveData<ResponseData<CheckShareEnableBean>> checkShareEnableResult() {
    return mShareEnableData;
  }
}
