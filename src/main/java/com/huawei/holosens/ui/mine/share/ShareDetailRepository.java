/*
 * Forwards each share request to Api.Imp and returns its Observable without subscribing, so no
 * call starts until the caller subscribes. As a single-constant enum with no fields, INSTANCE is
 * the one shared, stateless repository.
 */
package com.huawei.holosens.ui.mine.share;

import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.mine.share.data.model.AccountShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.ChannelShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.CheckShareEnableBean;
import com.huawei.holosens.ui.mine.share.data.model.DeleteShareResultBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public enum ShareDetailRepository {
  INSTANCE;

  public Observable<ResponseData<AccountShareDetailBean>> requestAccountShareDetail(String channelId) {
    return Api.Imp.getAccountShareDetail(channelId);
  }

  public Observable<ResponseData<ChannelShareDetailBean>> requestChannelShareDetail(String deviceId, String channelId) {
    return Api.Imp.getChannelShareDetail(deviceId, channelId);
  }

  /**
   * The id list goes to deleteShare exactly as given; an empty list is still forwarded.
   */
  public Observable<ResponseData<DeleteShareResultBean>> requestCancelShare(List<String> channelIdList) {
    return Api.Imp.deleteShare(channelIdList);
  }

  public Observable<ResponseData<ChannelListResult>> getChannelFromNet(String deviceId) {
    // Only the device_id key is put in the parameter map. The false flag is passed to
    // getChannelList as is.
    Map<String, Object> map = new HashMap<>();
    map.put("device_id", deviceId);
    return Api.Imp.getChannelList(map, false);
  }

  public Observable<ResponseData<CheckShareEnableBean>> checkShareEnable() {
    return Api.Imp.checkShareEnable();
  }
}
