/*
 * Drives live playback for one play item: connect() asks the server for stream connection info,
 * passes it to PlayUtil.connect and stores the returned player id on the item, while disconnect(),
 * pauseVideo() and resume() tear that link down and restart it. Every method here reads or writes
 * one integer connect state, and updateConnectState reports each change to the listener. The
 * request callback checks that state, so an answer that arrives after destroy(), disconnect() or a
 * pause is dropped. Touch input on the bound view feeds a tap detector and, outside multi-screen
 * mode, a gesture dispatcher and pinch detector. These post events on LiveEventBus and keep a zoom
 * rectangle (left, bottom, width, height) that is sent to PlayUtil.scaleShow.
 */
package com.huawei.holosens.ui.home.live.player;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpRequestBean;
import com.huawei.holosens.ui.home.live.adapter.PlayChannelViewHolder;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayGestureEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.bean.PlayResultState;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 实况播放帮助类.
 */
public class LivePlayerHelper implements IPlayerHelper {
    /**
     * Set only by setSurfaceView when the bound view really is a SurfaceView; the double-tap zoom
     * and scroll handlers do nothing while it is null.
     */
    public SurfaceView mSurfaceView;

    public PlayItem mPlayItem;

    public Context mContext;

    /**
     * Starts at 1, which isCanConnect accepts and isCanDisconnect rejects, so a fresh helper may
     * connect but not disconnect.
     */
    public int mConnectState = 1;

    /**
     * Receives every change made through updateConnectState, and receives a long press in
     * multi-screen mode as a call with state 0.
     */
    public OnConnectStateChangeListener mConnectStateChangeListener;

    /**
     * Double tap uses this to decide between zooming in and restoring. Pinching multiplies it by
     * each accepted step without a clamp, so any value above 1 makes the next double tap restore.
     */
    private float mScaleFactor = 1.0f;

    /**
     * Left and bottom offsets of the displayed picture relative to the surface. Scrolling keeps
     * them between (surface size minus picture size) and 0.
     */
    private double mPreLeft = 0;

    private double mPreBottom = 0;

    /**
     * Current picture size in pixels. It stays 0 until the first pinch or zoomShow sets it, and
     * scrolling is ignored while either value is 0.
     */
    private double mPreWidth;

    private double mPreHeight;

    /**
     * True while the picture fills the surface exactly; the pinch callbacks use it to decide
     * whether page sliding may be enabled again.
     */
    private boolean mIsOriginalSize = true;

    private ScaleGestureDetector mScaleGestureDetector;

    /**
     * 手势识别.
     */
    private final GestureDetector mGestureDetector;

    /**
     * Created only when the item is not in multi-screen mode, like the pinch detector; otherwise
     * both stay null and setSurfaceView skips them.
     */
    private PlayGestureDispatcher mGestureDispatcher;

    /**
     * Multi-screen mode is read once here from the first play item. A later setPlayItem does not
     * add or remove the dispatcher or pinch detector.
     */
    public LivePlayerHelper(PlayItem playItem, View view, Context context,
            OnConnectStateChangeListener connectStateChangeListener) {
        this.mContext = context;
        this.mPlayItem = playItem;
        this.mConnectStateChangeListener = connectStateChangeListener;

        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                // The event reaches the listener only for a non-personal build, in multi-screen
                // mode, and when the listener is a PlayChannelViewHolder. The call goes straight
                // to the listener, so mConnectState is left unchanged.
                if (!AppUtils.isPersonalVersion() && mPlayItem.isMultiScreenMode()) {
                    if (mConnectStateChangeListener != null
                            && mConnectStateChangeListener instanceof PlayChannelViewHolder) {
                        mConnectStateChangeListener.onConnectStateChange(0, ResUtils.getString(R.string.edit_channel));
                    }
                }
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // In multi-screen mode a double tap only posts gesture code 2 and never zooms.
                if (mPlayItem.isMultiScreenMode()) {
                    LiveEventBus.get("play_gesture_event")
                            .post(new PlayGestureEvent(mPlayItem, 2, 0, null, null));
                    return super.onDoubleTap(e);
                }
                if (mSurfaceView == null) {
                    return false;
                }
                // Toggles between exactly 1 and 3, the only two factors zoomShow accepts. For
                // example, after a pinch to 1.8 the next double tap restores instead of zooming
                // further.
                mScaleFactor = (mScaleFactor > 1.0f) ? 1.0f : 3f;
                zoomShow(e.getX(), e.getY(), mScaleFactor);
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LiveEventBus.get("play_gesture_event")
                        .post(new PlayGestureEvent(mPlayItem, 1, 0, null, null));
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Nothing to pan until a zoom has set the picture size.
                if (mPreWidth == 0 || mPreHeight == 0) {
                    return false;
                }
                SurfaceView surfaceView = mSurfaceView;
                if (surfaceView == null) {
                    return false;
                }
                final int surfaceWidth = surfaceView.getHolder().getSurfaceFrame().width();
                final int surfaceHeight = mSurfaceView.getHolder().getSurfaceFrame().height();

                // The left offset moves opposite to the finger's x distance. The bottom offset is
                // added to because its origin counts from the bottom edge, matching surfaceHeight
                // - focusY in the zoom math.
                mPreLeft -= distanceX;
                mPreBottom += distanceY;

                // Clamps the picture so it always covers the surface. With surface width 1000 and
                // picture width 3000, a left offset of -2100 becomes -2000 and a positive one
                // becomes 0.
                if ((mPreLeft + mPreWidth) < surfaceWidth) {
                    mPreLeft = surfaceWidth - mPreWidth;
                } else if (mPreLeft > 0) {
                    mPreLeft = 0;
                }

                if ((mPreBottom + mPreHeight) < surfaceHeight) {
                    mPreBottom = surfaceHeight - mPreHeight;
                } else if (mPreBottom > 0) {
                    mPreBottom = 0;
                }
                // Passes the visible rectangle as left, bottom, right and top edges in surface
                // pixels.
                PlayUtil.scaleShow(mPlayItem.getPlayerId(), mSurfaceView.getHolder(), (int) mPreLeft, (int) mPreBottom,
                        (int) (mPreLeft + mPreWidth), (int) (mPreBottom + mPreHeight));
                return true;
            }
        });

        if (!mPlayItem.isMultiScreenMode()) {
            mGestureDispatcher = new PlayGestureDispatcher(new PlayGestureDispatcher.OnGestureListener() {
                @Override
                public void onGesture(int gesture, int direction, Point startPoint, Point endPoint) {
                    // Codes 1 and 2 are dropped here because the tap detector posts events with
                    // those codes itself. Code 3 also disables page sliding before its event is
                    // posted.
                    if (gesture != 1 && gesture != 2) {
                        if (gesture == 3) {
                            LiveEventBus.get("live_disable_sliding").post(true);
                        }
                        LiveEventBus.get("play_gesture_event")
                                .post(new PlayGestureEvent(mPlayItem, gesture, direction, startPoint, endPoint));
                    }
                }
            });
            mScaleGestureDetector = new ScaleGestureDetector(mContext, new ScaleGestureDetector.OnScaleGestureListener() {
                // Ignores span changes of 7 pixels or less so small finger jitter does not rescale
                // the picture.
                private boolean gestureTolerance(@NonNull ScaleGestureDetector detector) {
                    // Threshold detection
                    return (Math.abs(detector.getCurrentSpan() - detector.getPreviousSpan()) > 7f);
                }

                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (!gestureTolerance(detector)) {
                        return false;
                    }
                    float curScale = detector.getScaleFactor();
                    // mScaleFactor keeps a running product for the double-tap toggle, while
                    // scaleShow gets only this step's factor and applies it to the current picture
                    // size.
                    mScaleFactor *= curScale;
                    scaleShow(detector.getFocusX(), detector.getFocusY(), curScale);
                    return false;
                }

                @Override
                public boolean onScaleBegin(ScaleGestureDetector detector) {
                    Timber.d("onScaleBegin mIsOriginalSize %s, scaleFactor: %s", mIsOriginalSize,
                            detector.getScaleFactor());
                    // At original size, spreading the fingers (factor above 1) disables page
                    // sliding and pinching inward allows it. Once zoomed, sliding stays disabled.
                    if (mIsOriginalSize) {
                        if (detector.getScaleFactor() > 1) {
                            LiveEventBus.get("live_disable_sliding").post(true);
                        } else {
                            LiveEventBus.get("live_disable_sliding").post(false);
                        }
                    } else {
                        LiveEventBus.get("live_disable_sliding").post(true);
                    }
                    return true;
                }

                @Override
                public void onScaleEnd(ScaleGestureDetector detector) {
                    Timber.d("onScaleEnd mIsOriginalSize : %s", mIsOriginalSize);
                    // When the pinch ends at original size, sliding is re-enabled unless the item
                    // is recording or in playback.
                    if (mIsOriginalSize) {
                        LiveEventBus.get("live_disable_sliding").post(disableChangeDevice());
                    } else {
                        LiveEventBus.get("live_disable_sliding").post(true);
                    }
                }
            });
        }

        // A null view leaves all listeners unbound until setSurfaceView is called.
        if (view != null) {
            setSurfaceView(view);
        }
    }

    /**
     * 数据统计
     *
     * @param playDelayData 取流响应
     */
    private void sendPlayDelayData(ResponseData<MtsJvmpListBean> playDelayData) {
        // Only the first returned channel is reported, and the begin time is taken when the
        // response is handled, not when the request was sent.
        if (playDelayData != null && playDelayData.getData() != null && playDelayData.getData().getChannels() != null
                && playDelayData.getData().getChannels().size() > 0) {
            MtsJvmpListBean data = playDelayData.getData();
            LiveEventBus.get("play_delay_report")
                    .post(new PlayDelayReportBean().setRequestId(data.getRequestId())
                            .setBeginTime(System.currentTimeMillis())
                            .setDeviceId(data.getChannels().get(0).getDevice_id())
                            .setChannelId(data.getChannels().get(0).getChannel_id()));
        }
    }

    /**
     * Only the pinch detector calls this. That detector is fed only when a SurfaceView is bound,
     * so mSurfaceView is non-null here.
     */
    private void scaleShow(float focusX, float focusY, float curScale) {
        SurfaceHolder holder = mSurfaceView.getHolder();
        int surfaceWidth = holder.getSurfaceFrame().width();
        int surfaceHeight = holder.getSurfaceFrame().height();

        // The first pinch sets the picture to the full surface size so later multiplications start
        // from a real size.
        if (mPreWidth == 0 || mPreHeight == 0) {
            // Make sure mPreWidth is not 0, initialize the size
            mPreWidth = surfaceWidth;
            mPreHeight = surfaceHeight;
        }

        // pic restore
        if (mPreWidth == surfaceWidth && curScale < 1.0F) {
            // Shrinking a picture already at surface width has no effect.
            return;
        }
        // can not enlarge more
        if (mPreWidth >= surfaceWidth * 3 && curScale > 1f) {
            // The picture never grows past three times the surface width.
            return;
        }

        int scaledWidth = (int) (mPreWidth * curScale);
        int scaledHeight = (int) (mPreHeight * curScale);
        // Zooming applies only if both scaled sides exceed the surface; otherwise everything
        // resets to the original size. For example, with a 1000x500 surface and a 1100x550
        // picture, a factor of 0.8 gives 880 wide, so the picture resets.
        if (scaledWidth > surfaceWidth && scaledHeight > surfaceHeight) {
            // Beyond 3 times, clamp to the maximum
            if (scaledWidth > (surfaceWidth * 3) || scaledHeight > (surfaceHeight * 3)) {
                // maximum 3 times
                double scale = Math.min(surfaceWidth * 3.0f / mPreWidth, surfaceHeight * 3.0f / mPreHeight);

                // Recalculate the coordinate origin
                mPreLeft = focusX - (focusX - mPreLeft) * scale;
                // Keeps the pinch focus point fixed on screen. With a 1000x500 surface, a
                // 2500x1250 picture and factor 1.5, the width 3750 exceeds 3000, so scale is
                // min(1.2, 1.2) = 1.2. With focusX 500 and left -750, the new left is 500 - 1250 *
                // 1.2 = -1000 and the new width is 3000.
                mPreBottom = surfaceHeight - focusY - (surfaceHeight - focusY - mPreBottom) * scale;
                // The new picture width and height
                mPreWidth = (int) (mPreWidth * scale);
                mPreHeight = (int) (mPreHeight * scale);
                mIsOriginalSize = false;
            } else {
                // Recalculate the coordinate origin
                mPreLeft = focusX - (focusX - mPreLeft) * curScale;
                mPreBottom = surfaceHeight - focusY - (surfaceHeight - focusY - mPreBottom) * curScale;
                // The new picture width and height
                mPreWidth = scaledWidth;
                mPreHeight = scaledHeight;
                mIsOriginalSize = false;
            }
        } else {
            // Reduced to the original scale
            mPreLeft = 0;
            mPreBottom = 0;
            mPreWidth = surfaceWidth;
            mPreHeight = surfaceHeight;
            mIsOriginalSize = true;
        }

        PlayUtil.scaleShow(mPlayItem.getPlayerId(), mSurfaceView.getHolder(), (int) mPreLeft, (int) mPreBottom,
                (int) (mPreLeft + mPreWidth), (int) (mPreBottom + mPreHeight));
    }

    /**
     * Handles only the two double-tap factors: 1 resets the view and 3 zooms around the tap point.
     * Any other factor returns without drawing. It reads mSurfaceView, so a surface view must be
     * bound.
     */
    private void zoomShow(float focusX, float focusY, float curScale) {
        SurfaceHolder holder = mSurfaceView.getHolder();
        int surfaceWidth = holder.getSurfaceFrame().width();
        int surfaceHeight = holder.getSurfaceFrame().height();

        if (curScale == 1) {
            mPreLeft = 0;
            mPreBottom = 0;
            mPreWidth = surfaceWidth;
            mPreHeight = surfaceHeight;
            mIsOriginalSize = true;
            // 恢复可以滑动
            LiveEventBus.get("live_disable_sliding").post(disableChangeDevice());
        } else if (curScale == 3) {
            // Recalculate the coordinate origin
            mPreLeft = focusX - (focusX - mPreLeft) * curScale;
            // The new width is always three times the surface, whatever the earlier pinch size.
            // From original size, a tap at x 300 gives left 300 - 300 * 3 = -600.
            mPreBottom = surfaceHeight - focusY - (surfaceHeight - focusY - mPreBottom) * curScale;
            // The new picture width and height
            mPreWidth = (int) (surfaceWidth * curScale);
            mPreHeight = (int) (surfaceHeight * curScale);
            mIsOriginalSize = false;
            // 放大时，不允许滑动
            LiveEventBus.get("live_disable_sliding").post(true);
        } else {
            // Any factor other than 1 or 3 leaves the rectangle unchanged and draws nothing.
            return;
        }

        PlayUtil.scaleShow(mPlayItem.getPlayerId(), mSurfaceView.getHolder(), (int) mPreLeft, (int) mPreBottom,
                (int) (mPreLeft + mPreWidth), (int) (mPreBottom + mPreHeight));
    }

    /**
     * 恢复原始大小.
     */
    public void changeSize() {
        // not zoomed
        mScaleFactor = 1.0f;
        zoomShow(0, 0, 1.0f);
    }

    @Override
    public void connect() {
        // Needs an allowed state, no pause flag, no playback and a channel. The state 16 set below
        // is not accepted by isCanConnect, so a second call while a request is pending returns
        // here.
        if (!isCanConnect() || mPlayItem.isPause() || mPlayItem.isPlayback()) {
            return;
        }
        Channel channel = mPlayItem.getChannel();
        if (channel == null) {
            return;
        }
        String maskMode = channel.getMaskMode();
        // A channel that is online with mask mode "OPEN" is not requested. The listener sees 50
        // for shared channels or 49 otherwise, but the stored state is forced to 49 so
        // isCanConnect allows a later retry.
        if (StringUtils.isNotBlank(maskMode) && "OPEN".equals(maskMode) && channel.isOnline()) {
            if (channel.isSharedChannel()) {
                updateConnectState(50, mContext.getResources().getString(R.string.share_mask_covering));
            } else {
                updateConnectState(49,
                        mContext.getResources().getString(R.string.privacy_mask_covering));
            }
            setConnectState(49);
            mPlayItem.setPlayerId(-1);
            return;
        }

        // GB28181 channels ask for the "jvmp" protocol and use a different request path, chosen by
        // the second argument to getConnectInfo.
        final boolean isGb28181 = channel.isGB28181();

        // update connect status
        updateConnectState(16, "");

        List<MtsJvmpRequestBean> jvmpList = new ArrayList<>();
        MtsJvmpRequestBean mtsJvmp = new MtsJvmpRequestBean(channel.getParentDeviceId(), channel.getChannelId(),
                mPlayItem.getStreamStr());
        if (isGb28181) {
            mtsJvmp.setProtocol("jvmp");
        }
        jvmpList.add(mtsJvmp);
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        // The request carries the enterprise id and a token header from LocalStore, plus a JSON
        // array holding exactly one channel request.
        paramMap.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        paramMap.put("channels", JSON.toJSON(jvmpList));
        param.putAll(paramMap);
        param.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // The callback may run after the state has changed, so it re-checks the state before using
        // the answer.
        Api.Imp.getConnectInfo(param, isGb28181).subscribe(new Action1<ResponseData<MtsJvmpListBean>>() {
            @Override
            public void call(ResponseData<MtsJvmpListBean> response) {
                // Discard the result once the connection is finished, disconnecting or paused
                if (mConnectState == 41 || mConnectState == 37
                        || mConnectState == 38) {
                    // A discarded answer returns before the result-state event at the end, so no
                    // failure is posted for it.
                    mPlayItem.setPlayerId(-1);
                    return;
                }

                // Code 1000 sets state 32 and builds the connection info. State 35, which
                // isConnected checks, is never set here.
                if (response.getCode() == 1000) {
                    sendPlayDelayData(response);
                    updateConnectState(32, "");
                    mPlayItem.setConnectInfo("");
                    // GB28181 uses the first channel's jvmp_url, then falls back to its url. Other
                    // channels pass the whole response, serialized with Gson, as connection info.
                    if (isGb28181) {
                        if (response.getData() != null && response.getData().getChannels() != null
                                && response.getData().getChannels().size() > 0) {
                            if (!TextUtils.isEmpty(response.getData().getChannels().get(0).getJvmp_url())) {
                                mPlayItem.setConnectInfo(response.getData().getChannels().get(0).getJvmp_url());
                            } else if (!TextUtils.isEmpty(response.getData().getChannels().get(0).getUrl())) {
                                mPlayItem.setConnectInfo(response.getData().getChannels().get(0).getUrl());
                            }
                        }
                    } else {
                        mPlayItem.setConnectInfo(new Gson().toJson(response));
                    }
                    // The info is cleared before the branch above, so a GB28181 answer with no URL
                    // ends as a failed connection.
                    if (TextUtils.isEmpty(mPlayItem.getConnectInfo())) {
                        mPlayItem.setPlayerId(-1);
                        updateConnectState(36,
                                mContext.getResources().getString(R.string.connect_failed));
                        return;
                    }
                    // obtain channel number
                    int channelNum = mPlayItem.getChannelNum();
                    // The live module is tagged LiveBroadActivity
                    int playerId =
                            PlayUtil.connect(mPlayItem.getConnectInfo(), channelNum, mPlayItem.getStream(),
                                    "LiveBroadActivity");
                    // PlayUtil.connect returns a positive id on success. Zero or a negative value
                    // is stored as -1 and reported as failure.
                    if (playerId > 0) {
                        // Connection success
                        mPlayItem.setPlayerId(playerId);
                        Timber.d("PlayItem : %s", mPlayItem.getPlayerId());
                    } else {
                        mPlayItem.setPlayerId(-1);
                        updateConnectState(36,
                                mContext.getResources().getString(R.string.connect_failed));
                    }
                } else if (response.getCode() == 3000) {
                    mPlayItem.setPlayerId(-1);
                    updateConnectState(40,
                            mContext.getResources().getString(R.string.network_error));
                } else if (response.getCode() == 22001) {
                    mPlayItem.setPlayerId(-1);
                    updateConnectState(36,
                            mContext.getResources().getString(R.string.error_22001));
                    // Besides the failure state, this code asks listeners to delete the channel by
                    // its device-channel id.
                    LiveEventBus.get("delete_channel", String.class)
                            .post(mPlayItem.getChannel().getDeviceChannelId());
                } else if (response.getCode() == 22092
                        || response.getCode() == 22130
                        || response.getCode() == 22026) {
                    mPlayItem.setPlayerId(-1);
                    updateConnectState(41,
                            mContext.getResources().getString(R.string.device_offline));

                    // These three codes mark the device offline and set state 41, which the finish
                    // checks also test.
                    LiveEventBus.get("device_off_line", PlayItem.class).post(mPlayItem);
                } else if (response.getCode() == 22151) {
                    mPlayItem.setPlayerId(-1);
                    // Uses the channel captured at the start of connect(), not the play item's
                    // current one.
                    if (channel.isSharedChannel()) {
                        updateConnectState(50,
                                mContext.getResources().getString(R.string.share_mask_covering));
                    } else {
                        updateConnectState(49,
                                mContext.getResources().getString(R.string.privacy_mask_covering));
                    }
                } else {
                    mPlayItem.setPlayerId(-1);
                    updateConnectState(36,
                            mContext.getResources().getString(R.string.connect_failed));
                    ToastUtils.show(mContext, ErrorUtil.INSTANCE.getErrorMsg(response.getCode()));
                }

                // Every code other than 1000 posts a PlayResultState, including the handled ones
                // above.
                if (response.getCode() != 1000) {
                    LiveEventBus.get("play_result_status").post(new PlayResultState(true));
                }
            }
        });
    }

    public void destroy() {
        // Only the state changes; the player is not disconnected here. A callback that is still
        // pending then sees 41 and discards its answer.
        setConnectState(41);
    }

    /**
     * Disable switching device.
     *
     * @return Whether the device is disabled
     */
    public boolean disableChangeDevice() {
        // While recording or in playback, restoring the zoom does not re-enable page sliding.
        return mPlayItem.isRecording() || mPlayItem.isPlayback();
    }

    @Override
    public void disconnect() {
        int playerId = mPlayItem.getPlayerId();
        // A player id of -1 means no active player, so the native disconnect is skipped.
        if (playerId == -1) {
            // Already disconnected
            return;
        }
        // The local playerId was read first, so PlayUtil.disconnect below still gets the real id
        // after the item's id is cleared.
        if (mConnectState == 41 || mConnectState == 37
                || mConnectState == 38) {
            // Finishing, disconnecting or paused: reset the player id
            mPlayItem.setPlayerId(-1);
        }
        PlayUtil.disconnect(playerId);
        // A paused item reports state 38 to the listener. Otherwise state 37 is stored without
        // notifying anyone.
        if (mPlayItem.isPause()) {
            updateConnectState(38, "");
        } else {
            setConnectState(37);
        }
    }

    public int getConnectState() {
        return mConnectState;
    }

    /**
     * Accepts the initial state and the states that end a failed, stopped, paused or masked
     * attempt, so connect() can retry from any of them.
     */
    public boolean isCanConnect() {
        return mConnectState == 1 || mConnectState == 36
                || mConnectState == 37
                || mConnectState == 40
                || mConnectState == 38
                || mConnectState == 48
                || mConnectState == 41
                || mConnectState == 49;
    }

    /**
     * Every state except the initial 1 and the 37 set by disconnect() allows a disconnect.
     */
    public boolean isCanDisconnect() {
        return mConnectState != 1 && mConnectState != 37;
    }

    public boolean isConnected() {
        return mConnectState == 35;
    }

    public boolean isFinishState() {
        return mConnectState == 41;
    }

    public boolean isPauseState() {
        return mConnectState == 38;
    }

    /**
     * Stopping playback goes through pauseVideo, which disconnects; this override keeps the player
     * running.
     */
    @Override
    public void pause() {
        // do nothing
        // not disconnect
    }

    /**
     * Requires an active player id. It sets the pause flag, turns off the overlay and keeps a
     * scene snapshot, then disconnect() stores state 38 because the flag is now set.
     */
    public void pauseVideo(boolean isPause) {
        int playerId = mPlayItem.getPlayerId();
        if (playerId == -1) {
            // Already disconnected
            return;
        }
        // set the pause flag
        if (!mPlayItem.isPause()) {
            // The flag can only be raised here, never cleared. resume() is what clears it.
            mPlayItem.setPause(isPause);
        }
        // Disable targets temporarily
        PlayUtil.enableTlvOverlay(playerId, false);
        // Keep the screenshot
        PlayUtil.scene(playerId, mPlayItem.getChannel().getParentDeviceId(), mPlayItem.getChannel().getChannelId());
        // Must come after the flag is set: disconnect() checks isPause to choose between state 38
        // and state 37.
        disconnect();
    }

    /**
     * Clearing the flag first is required, because connect() returns early while the item is
     * paused.
     */
    @Override
    public void resume() {
        // Clear the pause flag
        mPlayItem.setPause(false);
        // reconnect to play
        connect();
    }

    public void setConnectState(int state) {
        this.mConnectState = state;
    }

    /**
     * Replacing the item does not change the gesture setup chosen in the constructor or the
     * current connect state.
     */
    public void setPlayItem(PlayItem playItem) {
        this.mPlayItem = playItem;
    }

    public void setPlayItemPause(boolean isback) {
        mPlayItem.setPause(isback);
    }

    /**
     * bind surfaceView to player.
     */
    public void setSurfaceView(View surfaceView) {
        // Only a SurfaceView gets panning, pinching and the gesture dispatcher; any other view
        // gets just the tap detector.
        if (surfaceView instanceof SurfaceView) {
            mSurfaceView = (SurfaceView) surfaceView;
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mGestureDetector.onTouchEvent(event);
                    if (mGestureDispatcher != null) {
                        mGestureDispatcher.motion(event);
                    }
                    if (mScaleGestureDetector != null) {
                        mScaleGestureDetector.onTouchEvent(event);
                    }
                    // Consuming every event, ACTION_DOWN included, makes the view receive the
                    // whole touch sequence the detectors need.
                    return true;
                }
            });
        } else {
            surfaceView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    mGestureDetector.onTouchEvent(event);
                    return true;
                }
            });
        }
    }

    /**
     * Setting the same state again is ignored, so the listener hears only real changes.
     * setConnectState writes the value silently.
     */
    public void updateConnectState(int state, String prompt) {
        if (mConnectState == state) {
            return;
        }
        setConnectState(state);
        if (this.mConnectStateChangeListener != null) {
            mConnectStateChangeListener.onConnectStateChange(mConnectState, prompt);
        }
    }
}
