/*
 * Drives one tile of a switchable live view: it turns touches on the thumbnail or video surface
 * into gesture events on LiveEventBus, and it runs the connect sequence. prepareConnect checks
 * connectState, the cached privacy-mask setting and auto-connect. It then either fetches channel
 * info and requests a stream address or, for GB28181 channels, requests a jvmp address directly,
 * and fetchJvmpInfo hands that address to PlayUtil.connect. Each step reports progress through
 * updateConnectState to the listener. connectState is shared with the asynchronous callbacks, so
 * stopping or pausing in between makes a late address response be dropped.
 */
package com.huawei.holosens.ui.home.live.player;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.channel.data.model.HoloChannelInfo;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpRequestBean;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayGestureEvent;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

public class SwitchLivePlayerHelper implements IPlayerHelper {
    public Context context;

    public GestureDetector gestureDetector;

    public PlayGestureDispatcher gestureDispatcher;

    public RelativeLayout container;

    public OnConnectStateChangeListener stateListener;

    public SwitchPlayItem playItem;

    /**
     * Starts at 1, one of the states canConnect accepts, so a fresh helper can connect right away.
     */
    public int connectState = 1;

    public SurfaceView surfaceView;

    public RoundedImageView thumbView;

    /**
     * @param playItem       播放单元
     * @param thumbView      画面
     * @param container      panel
     * @param stateListener  连接监听器
     */
    public SwitchLivePlayerHelper(SwitchPlayItem playItem,
                                  RoundedImageView thumbView, RelativeLayout container,
                                  OnConnectStateChangeListener stateListener) {
        this.playItem = playItem;
        this.thumbView = thumbView;
        this.stateListener = stateListener;
        this.container = container;

        this.context = App.getContext();
        // The touch listener uses both detectors, so they must be built before
        // bindThumbTouchListener runs.
        initGestureDetector();
        initGestureDispatcher();
        bindThumbTouchListener();
    }

    public final void initGestureDetector() {
        // 监听单双击
        gestureDetector =
                new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Double taps and single taps go out on their own event keys, with gesture
                        // type 2 and 1 and no direction, velocity or distance.
                        LiveEventBus.get("play_gesture_event_double")
                                .post(new SwitchPlayGestureEvent(playItem,
                                        2, 0, null, null));
                        return super.onDoubleTap(e);
                    }

                    @Override
                    @SingleClick(2000L)
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        LiveEventBus.get("play_gesture_event_single")
                                .post(new SwitchPlayGestureEvent(playItem,
                                        1, 0, null, null));
                        return super.onSingleTapConfirmed(e);
                    }
                });
    }

    public final void initGestureDispatcher() {
        gestureDispatcher =
                new PlayGestureDispatcher(new PlayGestureDispatcher.OnGestureListener() {
                    @Override
                    public void onGesture(int gestureType, int direction, Point velocity,
                                                   Point distance) {
                        // Types 1 and 2 are dropped here; taps reach subscribers through the
                        // GestureDetector callbacks above, which post those same type values, and
                        // every other type goes out on play_gesture_event with its direction,
                        // velocity and distance.
                        if (gestureType == 1) {
                            return;
                        }
                        if (gestureType == 2) {
                            return;
                        }
                        LiveEventBus.get("play_gesture_event")
                                .post(new SwitchPlayGestureEvent(playItem, gestureType,
                                        direction, velocity, distance));
                    }
                });
    }

    public final void bindThumbTouchListener() {
        thumbView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Each event feeds both the tap detector and the gesture dispatcher; returning
                // true claims the whole touch sequence, so later move and up events keep arriving.
                gestureDetector.onTouchEvent(event);
                gestureDispatcher.motion(event);
                return true;
            }
        });
    }

    public final void applyConnectInfo(ResponseData<MtsJvmpListBean> response, boolean isJvmp) {
        // For jvmp responses the first channel's jvmp_url wins, then its url; with no data, no
        // channels or both blank, connectInfo stays as the caller left it, which fetchJvmpInfo
        // treats as a failure.
        if (isJvmp) {
            if (response.isDataNull() || ArrayUtil.isEmpty(response.getData().getChannels())) {
                return;
            }

            if (!TextUtils.isEmpty(response.getData().getChannels().get(0).getJvmp_url())){
                playItem.setConnectInfo(response.getData().getChannels().get(0).getJvmp_url());
            } else if (!TextUtils.isEmpty(response.getData().getChannels().get(0).getUrl())){
                playItem.setConnectInfo(response.getData().getChannels().get(0).getUrl());
            } else {
                Timber.d("Unexpected playItem info found");
            }

        } else {
            // Otherwise the whole response, serialized with Gson, becomes the connect info passed
            // to PlayUtil.connect.
            playItem.setConnectInfo(new Gson().toJson(response));
        }
    }

    public boolean canConnect() {
        // Only the initial state 1 and the failed or stopped states 36, 37, 38, 40 and 41 allow a
        // new attempt; 16 and 32, set during an attempt, and 49 or 51 block it, so repeated
        // connect or resume calls do not start parallel requests.
        return connectState == 1 || connectState == 36
                || connectState == 37
                || connectState == 40
                || connectState == 38
                || connectState == 41;
    }

    public final void fetchJvmpInfo(BaseRequestParam param, boolean isJvmp) {
        Api.Imp.getConnectInfo(param, isJvmp).subscribe(new Action1<ResponseData<MtsJvmpListBean>>() {
            @Override
            public void call(ResponseData<MtsJvmpListBean> response) {
                // If the tile was stopped, paused or marked offline while the request was pending,
                // the response is discarded and no player is created.
                if (connectState == 41
                        || connectState == 37
                        || connectState == 38) {
                    playItem.setPlayerId(-1);
                    return;
                }
                if (response.isFailed()) {
                    handleJvmpError(response);
                    return;
                }
                postPlayDelayReport(response);
                // State 32 is reported before the address is checked; connectInfo is cleared first
                // so a stale address from an earlier attempt cannot be reused when this response
                // yields none.
                updateConnectState(32, "");
                playItem.setConnectInfo("");
                applyConnectInfo(response, isJvmp);

                if (TextUtils.isEmpty(playItem.getConnectInfo())) {
                    updateConnectState(36, context.getResources().getString(R.string.connect_failed));
                    return;
                }

                int channelIndex = playItem.getChannelNum();
                int playerId = PlayUtil.connect(playItem.getConnectInfo(),
                            channelIndex,
                            playItem.getStream(), "SwitchPlayViewActivity");
                // A player id above zero means PlayUtil accepted the connection; zero or negative
                // is stored as -1 and reported as state 36.
                if (playerId <= 0) {
                    playItem.setPlayerId(-1);
                    updateConnectState(36, context.getResources().getString(R.string.connect_failed));
                } else {
                    playItem.setPlayerId(playerId);
                    Timber.d("playItem : %s", playItem.getPlayerId());
                    // The surface is passed as null with only the container's layout size; without
                    // a container the size call is skipped while the player stays connected.
                    if (container == null) {
                        return;
                    }
                    PlayUtil.setSurface(playItem.getPlayerId(), null, container.getLayoutParams().width, container.getLayoutParams().height);
                }
            }
        });
    }

    public final void handleJvmpError(ResponseData<MtsJvmpListBean> response) {
        // Maps server codes to states: 3000 gives 40 with a network error text, 22092 or 22130
        // give 41 with device offline, and any other failure gives 36.
        if (response.getCode() == 3000) {
            updateConnectState(40, context.getResources().getString(R.string.network_error));
        } else if (response.getCode() == 22092
                || response.getCode() == 22130) {
            updateConnectState(41, context.getResources().getString(R.string.device_offline));
        } else {
            updateConnectState(36, context.getResources().getString(R.string.connect_failed));
        }
    }

    public final void handleChannelInfo(ResponseData<HoloChannelInfo> response) {
        // Code 4000 passes the server's own message through; other failures and empty data report
        // 36 with no text.
        if (response.getCode() == 4000) {
            updateConnectState(36, response.getMsg());
            return;
        }

        if (response.isFailed()) {
            updateConnectState(36, "");
            return;
        }

        HoloChannelInfo info = response.getData();
        if (info == null) {
            updateConnectState(36, "");
            return;
        }
        // The cached channel row is keyed as parentDeviceId/channelId; when found it gets the
        // latest name and storage card status, an IPC's device name follows its channel name, and
        // playItem switches to the updated row.
        Channel mChannel = AppDatabase.getInstance().getChannelDao()
                .loadByDeviceChannelId(playItem.getChannel().getParentDeviceId() + "/"
                        + playItem.getChannel().getChannelId());

        if (mChannel != null) {
            mChannel.setChannelName(info.getChannelName());
            mChannel.setStorageCardStatus(info.getStorageCardStatus());
            if (DeviceType.isIpc(mChannel.getParentDeviceType())) {
                mChannel.setParentDeviceName(info.getChannelName());
            }
            AppDatabase.getInstance().getChannelDao().update(mChannel);
            playItem.setChannel(mChannel);
        }
        // A storage card status of 3 stops here with state 51 and the formatting text; any other
        // status requests a non-jvmp address.
        if (response.isDataNotNull() && response.getData().getStorageCardStatus() != 3) {
            requestJvmpUrl(false);
        } else {
            updateConnectState(51, AppUtils.getString(R.string.formatting));
        }
    }

    public boolean isPaused() {
        return playItem.isPaused();
    }

    /**
     * 暂停播放视频
     */
    public void pauseVideo() {
        Timber.d("pauseVideo %s", playItem);
        // The player is paused and then disconnected; the state ends as 38 only if playItem
        // already reports itself paused, otherwise 37.
        PlayUtil.pause(playItem.getPlayerId());
        stopPlay();
    }

    public void prepareConnect() {
        if (!canConnect()) {
            return;
        }

        // 获取设备隐私遮蔽状态
        Channel configInfo =
                AppDatabase.getInstance().getChannelDao()
                        .loadByDeviceChannelId(playItem.getChannel().getParentDeviceId() + "/"
                                + playItem.getChannel().getChannelId());
        String maskMode = configInfo != null ? configInfo.getMaskMode() : null;
        // An OPEN mask mode in the cached row reports state 49 and skips connecting; since
        // canConnect rejects 49, later calls return at the first check until the state is changed
        // elsewhere.
        if (StringUtils.isNotEmpty(maskMode) && "OPEN".equals(maskMode)) {
            updateConnectState(49,
                    context.getResources().getString(R.string.privacy_mask_covering));
            return;
        }
        // Without auto-connect the method returns before any state change, leaving the tile in its
        // current state.
        if (!playItem.needAutoConnect()) {
            return;
        }

        Timber.e("is preparing ");
        // State 16 marks the attempt as started and, through canConnect, blocks another attempt
        // until a result arrives.
        updateConnectState(16, "");
        if (!playItem.getChannel().isGB28181()) {
            JumpLiveBroadUtil
                    .getHoloChannelInfo(playItem.getChannel().getParentDeviceId(),
                            playItem.getChannel().getChannelId())
                    .subscribe(new Action1<ResponseData<HoloChannelInfo>>() {
                        @Override
                        public void call(ResponseData<HoloChannelInfo> response) {
                            handleChannelInfo(response);
                        }
                    });

        } else {
            // 国标通道直接按jvmp协议请求连接地址
            requestJvmpUrl(true);
        }
    }

    /**
     * 上报播放时延的起始信息
     */
    public final void postPlayDelayReport(ResponseData<MtsJvmpListBean> response) {
        // The report is posted only when the response has at least one channel, with its request
        // id, the current time as begin time and the first channel's device and channel ids;
        // fetchJvmpInfo calls it before PlayUtil.connect.
        if (null != response && response.getData() != null
                && response.getData().getChannels() != null
                && response.getData().getChannels().size() > 0) {
            MtsJvmpListBean data = response.getData();
            LiveEventBus.get("play_delay_report").post((new PlayDelayReportBean())
                    .setRequestId(data.getRequestId()).setBeginTime(System.currentTimeMillis()).setDeviceId(data.getChannels().get(0).getDevice_id()).setChannelId(data.getChannels().get(0).getChannel_id()));
        }
    }


    public final void requestJvmpUrl(boolean isJvmp) {
        List<MtsJvmpRequestBean> channels = new ArrayList<>();
        // One request entry is built for this tile's device, channel and stream; the jvmp protocol
        // is set only on the GB28181 path, and on the other path applyConnectInfo uses the full
        // response as connect info.
        MtsJvmpRequestBean bean = new MtsJvmpRequestBean(
                playItem.getChannel().getParentDeviceId(), playItem.getChannel().getChannelId(),
                playItem.getStreamStr());
        if (isJvmp) {
            bean.setProtocol("jvmp");
        }
        channels.add(bean);

        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        LocalStore localStore = LocalStore.INSTANCE;
        // The body carries the enterprise id from local storage and the channel list as a JSON
        // array; auth headers come from the stored token.
        params.put("enterprise_id", localStore.getString("current_enterprirse"));
        params.put("channels", JSON.toJSON(channels));
        param.putAll(params);
        param.putAllHeader(HeaderUtil.getAuthHeaders(localStore.getString("token")));
        fetchJvmpInfo(param, isJvmp);
    }

    public void setConnectState(int newState) {
        connectState = newState;
    }

    /**
     * 用于停止播放
     */
    public void stopPlay() {
        // The id is read before any reset, so disconnect still gets the old player id even when
        // states 41, 37 or 38 clear it to -1.
        int playId = playItem.getPlayerId();
        if (connectState == 41
                || connectState == 37
                || connectState == 38) {
            playItem.setPlayerId(-1);
        }

        PlayUtil.disconnect(playId);

        // setConnectState is called directly, so stateListener is not told about the 37 or 38 set
        // here.
        if (playItem.isPaused()) {
            setConnectState(38);
        } else {
            setConnectState(37);
        }
    }

    public final void bindSurfaceTouchListener() {
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                gestureDispatcher.motion(event);
                return true;
            }
        });
    }

    public void setSurfaceView(SurfaceView surfaceView, RelativeLayout container) {
        // Surface touches are routed like thumbnail touches; this container replaces the one from
        // the constructor and is the one fetchJvmpInfo takes the player size from.
        this.surfaceView = surfaceView;
        this.container = container;
        bindSurfaceTouchListener();
    }

    public void updateConnectState(int connectState, String connectInfo) {
        // A repeated state is ignored along with its text, so a second failure with a different
        // message, such as 36 after 36, never reaches the listener.
        if (this.connectState == connectState) {
            return;
        }
        setConnectState(connectState);
        if (stateListener != null) {
            stateListener.onConnectStateChange(this.connectState, connectInfo);
        }
    }


    @Override
    public void connect() {
        prepareConnect();
    }

    @Override
    public void disconnect() {
        stopPlay();
    }

    @Override
    public void pause() {
        pauseVideo();
    }

    @Override
    public void resume() {
        // Resume takes the same path as connect, so it only starts an attempt from a state that
        // canConnect accepts.
        prepareConnect();
    }

    public boolean isConnected() {
        return connectState == CONNECT_STATE_CONNECTED;
    }

    public boolean isPauseState() {
        return connectState == CONNECT_STATE_PAUSED;
    }
}
