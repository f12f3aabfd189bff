/*
 * Opens live video for one or more channels. A type of 0 starts LiveBroadActivity on the channel
 * at index within a comma-separated id list; any other type starts SwitchPlayViewActivity with the
 * whole list. Each instance holds its jump target from construction. The jumpSwitchViewActivity
 * overloads that take device and channel ids first fetch channel info through Api.Imp, and show
 * the formatting dialog instead of jumping when the storage-card status is 3. checkIpcEBeforeJump
 * runs that check as an Observable chain and requests the channel list when the channel is missing
 * from the local database. jumpToLive builds the list and index from Channel objects.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.ChannelBaseInfoViewModel;
import com.huawei.holosens.ui.devices.channel.data.model.ChannelListResult;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.live.LiveBroadActivity;
import com.huawei.holosens.ui.home.live.SwitchPlayViewActivity;
import com.huawei.holosens.ui.widget.ProgressTipDialog;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;

import timber.log.Timber;

public class JumpLiveBroadUtil {
    /**
     * These values are passed as the type to the constructors and as i to
     * jumpSwitchViewActivity(int). A type of 0 (JUMP_TYPE_CHANNEL) selects the single-channel
     * page.
     */
    public static final int JUMP_TYPE_CHANNEL = 0;
    public static final int JUMP_TYPE_GROUP = 1;
    public static final int JUMP_TYPE_NVR_MULTI_VIEW = 2;
    /**
     * Comma-separated channel ids. index picks the one opened in single view and is sent as
     * chat_index to the switch view.
     */
    private String channelIdList;
    private Context context;
    /**
     * Set only by the second constructor and null otherwise; it is handed to whichever page opens.
     */
    private AlarmDetail alarmPlayBackDetail;
    private String title;
    /**
     * The second constructor leaves this 0, so instances built that way always open
     * LiveBroadActivity.
     */
    private int type;
    // 跳转窗口类型
    private int switchType;
    private int index;
    private ChannelBaseInfoViewModel mChannelViewModel;

    public static Observable<ResponseData<HoloChannelInfo>> getHoloChannelInfo(String deviceId, String holoChannelId) {
        return Api.Imp.getHoloChannelInfo(deviceId, holoChannelId);
    }

    /**
     * 获取通道列表信息，存入本地
     */
    public static Observable<ResponseData<ChannelListResult>> putChannalListIntoDB() {
        // Returns Api.Imp's channel-list request with a null first argument and false; nothing in
        // this class writes the database.
        return Api.Imp.globalGetChannelList(null, false);
    }

    public static void showFormattingDialog(Context context) {
        // A single-button notice whose positive and negative callbacks both just dismiss it.
        ProgressTipDialog mFormatDialog = new ProgressTipDialog(context, false);
        mFormatDialog.setTitle(context.getResources().getString(R.string.formatting_device))
                .setMessage(context.getResources().getString(R.string.formatting_sd_card_tip))
                .setPositive(context.getResources().getString(R.string.I_know))
                .setSingle(true)
                .setOnClickBottomListener(new ProgressTipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        mFormatDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        mFormatDialog.dismiss();
                    }
                })
                .show();
        mFormatDialog.setPositiveColor(context.getColor(R.color.black));
    }

    /**
     * 跳转前处理。只针对IPC-E。
     *
     * 获取设备存储卡状态，格式化中弹窗提示；本地没有该通道时获取通道列表存入本地。
     *
     * @param showLoading 显示loading
     */
    public Observable<ResponseData> checkIpcEBeforeJump(String deviceId, String holoChannelId, int position, Action1<Boolean> showLoading) {
        // On failure, a toast is shown when ErrorUtil recognises the code, and a ResponseData
        // carrying only that code and message is emitted. Otherwise the chain branches on the
        // storage-card status and on whether the channel exists locally.
        return getHoloChannelInfo(deviceId, holoChannelId).flatMap(new Func1<ResponseData<HoloChannelInfo>, Observable<ResponseData<ChannelListResult>>>() {
            @Override
            public Observable<ResponseData<ChannelListResult>> call(ResponseData<HoloChannelInfo> holoChannelInfoResponseData) {
                // Only the code and message are copied, so subscribers can tell success from
                // failure; data is never set on this object.
                ResponseData<ChannelListResult> data = new ResponseData<>();
                data.setCode(holoChannelInfoResponseData.getCode());
                data.setMsg(holoChannelInfoResponseData.getMsg());
                if (!holoChannelInfoResponseData.isSuccess()) {
                    if (ErrorUtil.INSTANCE.checkError(holoChannelInfoResponseData.getCode())) {
                        ToastUtils.show(context, ErrorUtil.INSTANCE.getErrorMsg(holoChannelInfoResponseData.getCode()));
                    }
                    return Observable.just(data);
                } else {
                    // A status of 3 opens the formatting dialog and ends this branch without a
                    // response object.
                    if (holoChannelInfoResponseData.getData().getStorageCardStatus() == 3) {
                        showFormattingDialog(context);
                        //格式化中不允许跳转
                        return null;
                    } else {
                        // This database read runs on whatever thread the API observable emits on,
                        // since no scheduler is set here.
                        Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(deviceId, holoChannelId);
                        if (channel == null) {
                            // showLoading is called with true only in this branch; turning the
                            // loading off is left to the subscriber.
                            showLoading.call(true);
                            return putChannalListIntoDB();
                        } else {
                            return Observable.just(data);
                        }
                    }
                }
            }
        });
    }

    /**
     * 个人版才需要查询通道信息
     *
     * @param isIpcE    是否要检查存储卡格式化状态
     */
    public void jumpSwitchViewActivity(String deviceId, String channelId, boolean isIpcE) {
        // The non-personal version jumps at once, with no network call and no formatting check,
        // whatever isIpcE is.
        if (!AppUtils.isPersonalVersion()) {
            jumpSwitchViewActivity();
        } else {
            getHoloChannelInfo(deviceId, channelId).subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
                @Override
                public void call(ResponseData<HoloChannelInfo> response) {
                    // Only code 1000 counts as success. Other codes show a toast only when
                    // ErrorUtil.checkError accepts them, and never jump.
                    if (response.getCode() == 1000) {
                        HoloChannelInfo info = response.getData();
                        // The cached channel row is refreshed with the server's name and card
                        // status before any jump decision. The row is therefore updated even when
                        // the jump is then blocked.
                        Channel channel = AppDatabase.getInstance().getChannelDao().loadByDeviceAndChannelId(deviceId, channelId);
                        if (channel != null) {
                            channel.setChannelName(info.getChannelName());
                            channel.setStorageCardStatus(info.getStorageCardStatus());
                            // For a channel whose parent is an IPC, the parent device name is set
                            // to the channel name so the two stay equal.
                            if (DeviceType.isIpc(channel.getParentDeviceType())) {
                                channel.setParentDeviceName(channel.getChannelName());
                            }
                            AppDatabase.getInstance().getChannelDao().update(channel);
                        }

                        // The formatting check applies only when isIpcE is true; otherwise the
                        // jump follows straight after the cache update.
                        if (isIpcE && response.isDataNotNull()) {
                            // 格式化中不允许跳转
                            if (response.getData().getStorageCardStatus() == 3) {
                                showFormattingDialog(context);
                                return;
                            }
                        }
                        jumpSwitchViewActivity();
                    } else {
                        if (ErrorUtil.INSTANCE.checkError(response.getCode())) {
                            ToastUtils.show(context, ErrorUtil.INSTANCE.getErrorMsg(response.getCode()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Works in either version. It makes no request when isIpcE is false and never updates the
     * database. i is passed on to decide LiveBroadActivity's third argument and the switch-view
     * intent flags.
     */
    public void jumpSwitchViewActivity(String deviceId, String channelId, boolean isIpcE, int i) {
        if (!isIpcE) {
            jumpSwitchViewActivity(i);
        } else {
            getHoloChannelInfo(deviceId, channelId).subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
                @Override
                public void call(ResponseData<HoloChannelInfo> response) {
                    if (response.getCode() == 1000) {
                        // 格式化中不允许跳转
                        if (response.getData().getStorageCardStatus() == 3) {
                            showFormattingDialog(context);
                            return;
                        }
                        jumpSwitchViewActivity(i);
                    } else {
                        if (ErrorUtil.INSTANCE.checkError(response.getCode())) {
                            ToastUtils.show(context, ErrorUtil.INSTANCE.getErrorMsg(response.getCode()));
                        }
                    }
                }
            });
        }
    }

    /**
     * Logs the time elapsed since App.timeScape. An empty list shows a data_error toast and opens
     * nothing.
     */
    public void jumpSwitchViewActivity() {
        Timber.d("=====ON==JUMP===== %s ms", System.currentTimeMillis() - App.timeScape);
        if (TextUtils.isEmpty(channelIdList)) {
            ToastUtils.show(context, R.string.data_error);
            return;
        }
        if (type == 0) {
            // index must fall inside the split list: "a,b,c" with index 1 opens "b". This overload
            // always passes true as the third argument.
            LiveBroadActivity.startAction(context, channelIdList.split(",")[index], true, alarmPlayBackDetail);
        } else {
            Intent intent = new Intent(context, SwitchPlayViewActivity.class);
            intent.putExtra("channel_list", channelIdList);
            intent.putExtra("title", title);
            intent.putExtra("type", type);
            intent.putExtra("alarm_playback_detail", alarmPlayBackDetail);
            intent.putExtra("switch_type", switchType);
            intent.putExtra("chat_index", index);
            context.startActivity(intent);
        }
    }

    /**
     * switchWindows becomes the switch_type extra and currentIndex the starting channel; the alarm
     * detail stays null.
     */
    public JumpLiveBroadUtil(String channelIdList, Context context, String title, int type, int switchWindows, int currentIndex) {
        this.channelIdList = channelIdList;
        this.context = context;
        this.title = title;
        this.type = type;
        this.switchType = switchWindows;
        this.index = currentIndex;
    }

    public JumpLiveBroadUtil(String channelIdList, Context context, String title, int index, AlarmDetail alarmPlayBackDetail) {
        this.channelIdList = channelIdList;
        this.context = context;
        this.title = title;
        this.index = index;
        this.alarmPlayBackDetail = alarmPlayBackDetail;
    }

    public void jumpSwitchViewActivity(int i) {
        Timber.d("=====ON==JUMP===== %s ms", System.currentTimeMillis() - App.timeScape);
        if (TextUtils.isEmpty(channelIdList)) {
            ToastUtils.show(context, R.string.data_error);
            return;
        }
        if (type == 0) {
            // The third argument is true only when i is JUMP_TYPE_CHANNEL.
            LiveBroadActivity.startAction(context, channelIdList.split(",")[index], i == JUMP_TYPE_CHANNEL, alarmPlayBackDetail);
        } else {
            Intent intent = new Intent(context, SwitchPlayViewActivity.class);
            intent.putExtra("channel_list", channelIdList);
            intent.putExtra("title", title);
            intent.putExtra("type", type);
            intent.putExtra("alarm_playback_detail", alarmPlayBackDetail);
            intent.putExtra("switch_type", switchType);
            intent.putExtra("chat_index", index);
            if (i == JUMP_TYPE_CHANNEL) {
                // 打开新页面，但关闭之前页面
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Opens live view at deviceChannelId: alone when channels holds no other channel, else in the
     * switch view over all of channels, starting at deviceChannelId.
     */
    public static void jumpToLive(Context context, String deviceChannelId, java.util.List<Channel> channels) {
        // Ids are joined in channel order, and the target's position is the count of ids already
        // appended when it is reached. Example: channels A, B, C with deviceChannelId B; at B the
        // text is "A", which splits to 1 element, so index is 1. A repeated id keeps its last
        // position, and an absent id leaves index 0.
        StringBuilder ids = new StringBuilder();
        int index = 0;
        if (channels != null) {
            for (Channel channel : channels) {
                if (TextUtils.equals(channel.getDeviceChannelId(), deviceChannelId)) {
                    index = ids.length() == 0 ? 0 : ids.toString().split(",").length;
                }
                if (ids.length() > 0) {
                    ids.append(',');
                }
                ids.append(channel.getDeviceChannelId());
            }
        }
        // With zero or one channel, deviceChannelId is opened alone through LiveBroadActivity,
        // whether or not it is in the list. Otherwise the switch view opens over all ids, starting
        // at index.
        if (channels == null || channels.size() <= 1) {
            new JumpLiveBroadUtil(deviceChannelId, context, "", JUMP_TYPE_CHANNEL, 0, 0).jumpSwitchViewActivity();
        } else {
            new JumpLiveBroadUtil(ids.toString(), context, "", JUMP_TYPE_GROUP, 0, index).jumpSwitchViewActivity();
        }
    }
}
