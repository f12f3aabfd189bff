/*
 * Chooses the sharing screen to open for a channel. NVR and DVR types go straight to the
 * share-target screen with the channel id. Other types first ask the server for the channel's
 * current shares. Existing shares open the share-detail screen; no shares, or the error code
 * "IVM.20070011", open the share-target screen with the combined path; any other failure shows a
 * toast if its code has a known message. The two constructors fill the same fields, and jump
 * depends on them. The path constructor never sets deviceType, so that route relies on how the
 * type checks treat null.
 */
package com.huawei.holosens.ui.mine.share;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.share.data.model.ChannelShareDetailBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareChannel;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;

import rx.Observable;
import rx.functions.Action1;

import timber.log.Timber;

public class JumpShareUtil {
    public String deviceType;
    public String channelId;
    public String deviceId;
    public String channelName;
    public String path;
    public final Context context;

    public JumpShareUtil(Context context, String path, String channelName) {
        this.context = context;
        // A path without "/" sets only the context. channelId and deviceId stay null, and the
        // emptiness check in jump treats them as missing.
        if (!path.contains("/")) {
            return;
        }
        this.path = path;
        String[] pathArray = path.split("/");
        // The first segment becomes channelId and the second deviceId, so "12/34" gives "12" and
        // "34". The defaults cover short arrays; for example "12/" splits to just ["12"], which
        // leaves deviceId as "".
        this.channelId = ArrayUtil.getOrDefault(pathArray, 0, "");
        this.deviceId = ArrayUtil.getOrDefault(pathArray, 1, "");
        this.channelName = channelName;
    }

    public JumpShareUtil(Context context, String deviceType, String channelId, String deviceId, String channelName) {
        this.context = context;
        this.deviceType = deviceType;
        this.channelId = channelId;
        this.deviceId = deviceId;
        // The path is rebuilt in the same channel-then-device order that the other constructor
        // parses.
        this.path = channelId + "/" + deviceId;
        this.channelName = channelName;
    }

    public static Observable<ResponseData<ChannelShareDetailBean>> requestShareDetail(String channelId, String deviceId) {
        return Api.Imp.getChannelShareDetail(channelId, deviceId);
    }

    public void jump() {
        if (DeviceType.isNvr(deviceType) || DeviceType.isDvr(deviceType)) {
            ShareTargetActivity.startAction(context, channelId);
        } else if (!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(deviceId)) {
            requestShareDetail(channelId, deviceId).subscribe(new Action1<ResponseData<ChannelShareDetailBean>>() {
                @Override
                public void call(ResponseData<ChannelShareDetailBean> channelShareDetailBeanResponseData) {
                    if (channelShareDetailBeanResponseData.isSuccess()) {
                        ChannelShareDetailBean channelShareDetailBean = channelShareDetailBeanResponseData.getData();
                        // A null or empty share list counts as "not shared yet" and leads to
                        // choosing share targets.
                        if (channelShareDetailBean.getShare_details() != null && !channelShareDetailBean.getShare_details().isEmpty()) {
                            // Integer.parseInt needs deviceId to be a decimal int. Any other text
                            // throws NumberFormatException inside this callback.
                            ShareChannel shareChannel = new ShareChannel();
                            // The path holds the device part first and the channel part second
                            shareChannel.setChannelId(Integer.parseInt(deviceId));
                            shareChannel.setDeviceId(channelId);
                            shareChannel.setChannelName(channelName);
                            ShareDetailActivity.start(context, 1, 1, shareChannel);
                        } else {
                            ShareTargetActivity.startAction(context, path);
                        }
                    } else if ("IVM.20070011".equals(channelShareDetailBeanResponseData.getErrorCode())) {
                        ShareTargetActivity.startAction(context, path);
                    } else {
                        // The string error code is checked first, then the numeric code. When
                        // neither has a known message, the failure is only logged.
                        if (ErrorUtil.INSTANCE.isKnownErrorCode(channelShareDetailBeanResponseData.getErrorCode())) {
                            ToastUtils.showToastText(context, ErrorUtil.INSTANCE.getErrorCodeMessage(channelShareDetailBeanResponseData.getErrorCode()));
                        } else {
                            if (ErrorUtil.INSTANCE.isKnownCode(channelShareDetailBeanResponseData.getCode())) {
                                ToastUtils.showToastText(context, ErrorUtil.INSTANCE.getCodeMessage(channelShareDetailBeanResponseData.getCode()));
                            } else {
                                Timber.e("Unexpected case reached");
                            }
                        }
                    }
                }
            });
        } else {
            ToastUtils.showToastText(context, ResUtils.getString(R.string.data_error));
        }
    }
}
