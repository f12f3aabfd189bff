/*
 * Holds the LiveData streams for the channel screens and forwards requests to
 * VideoChannelRepository. The view-channel, NVR-channel and device-detail requests subscribe to
 * repository Observables and push each emission into their LiveData for observers. The target
 * identify protocol calls return the Observable without subscribing, so the caller must subscribe.
 * Edit mode is held as a Boolean in a LiveData and toggled in memory, without the repository.
 */
package com.huawei.holosens.ui.devices.channel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.VideoChannelRepository;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.list.data.model.ChannelListBean;
import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.ui.devices.list.data.model.GetTargetsAuthVo;
import com.huawei.holosens.ui.devices.list.data.model.SetTargetsAuthRet;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

public class VideoChannelViewModel extends BaseViewModel {
  /**
   * Written with postValue, so the repository may emit on any thread. If several emissions arrive
   * before the main thread runs, only the latest is delivered, so intermediate progress responses
   * can be skipped.
   */
  private final MutableLiveData<ResponseData<ChannelListResult>> viewChannelBeans = new MutableLiveData<>();
  private final MutableLiveData<ResponseData<ChannelListBean>> nvrChannelBeans = new MutableLiveData<>();
  /**
   * Written with setValue in requestDeviceDetail, so the repository Observable must emit on the
   * main thread.
   */
  private MutableLiveData<ResponseData<DevInfoBean>> mDevDetail = new MutableLiveData<>();
  private final MutableLiveData<ResponseData<Boolean>> editMode = new MutableLiveData<>();

  private final VideoChannelRepository mRepo;

  public VideoChannelViewModel(VideoChannelRepository repo) {
    mRepo = repo;
  }

  public LiveData<ResponseData<ChannelListBean>> getAllNVRChannels() {
    return nvrChannelBeans;
  }

  public LiveData<ResponseData<ChannelListResult>> getAllViewChannels() {
    return viewChannelBeans;
  }

  /**
   * Exposed as MutableLiveData, so callers can also write to it.
   */
  public MutableLiveData<ResponseData<DevInfoBean>> getDevDetail() {
    return mDevDetail;
  }

  /**
   * Returns without subscribing; nothing is sent until the caller subscribes.
   */
  public Observable<ResponseData<GetTargetsAuthVo>> getTargetIdentifyProtocol(String deviceId, String channelId) {
    return mRepo.getTargetIdentifyProtocol(deviceId, channelId);
  }

  public void requestDeviceDetail(String deviceId, boolean online) {
    // The subscription handles only values; no error callback is given, so an Observable error is
    // not turned into a LiveData value.
    mRepo.requestDeviceDetail(deviceId, online).subscribe(new Action1<ResponseData<DevInfoBean>>() {
      @Override
      public void call(ResponseData<DevInfoBean> devInfoBeanResponseData) {
        mDevDetail.setValue(devInfoBeanResponseData);
      }
    });
  }

  public void requestNVRChannelList(String nvrId) {
    mRepo.requestNVRChannelList(nvrId).subscribe(new Action1<ResponseData<ChannelListBean>>() {
      @Override
      public void call(ResponseData<ChannelListBean> channelListBeanResponseData) {
        nvrChannelBeans.setValue(channelListBeanResponseData);
      }
    });
  }

  /**
   * Uses the defaults of no filter, no background task and the first page.
   */
  public void requestViewChannelList(boolean showProgress) {
    requestViewChannelList(showProgress, null, false, true);
  }

  public void requestViewChannelList(boolean showProgress, Map<String, Object> filter, boolean applyBackgroundTask, boolean isFirstPage) {
    mRepo.requestViewChannelList(showProgress, filter, applyBackgroundTask, isFirstPage).subscribe(new Action1<ResponseData<ChannelListResult>>() {
      @Override
      public void call(ResponseData<ChannelListResult> channelListBeanResponseData) {
        viewChannelBeans.postValue(channelListBeanResponseData);
      }
    });
  }

  public Observable<ResponseData<SetTargetsAuthRet>> setTargetIdentifyProtocol(String channelId, String cameraId, List<String> targets) {
    return mRepo.setTargetIdentifyProtocol(channelId, cameraId, targets);
  }

  public LiveData<ResponseData<Boolean>> getEditModeResult() {
    return editMode;
  }

  public boolean isEditMode() {
    // False when edit mode has never been set, because the LiveData value is null until the first
    // switchEditMode call.
    return editMode.getValue() != null && Boolean.TRUE.equals(editMode.getValue().getData());
  }

  /**
   * Turns the channel list's edit (multi-select) mode on or off; observers get the new state.
   */
  public void switchEditMode() {
    ResponseData<Boolean> state = new ResponseData<>();
    // The new state is the inverse of isEditMode, so the first call, made from the null state,
    // turns edit mode on.
    state.setData(!isEditMode());
    editMode.setValue(state);
  }
}
