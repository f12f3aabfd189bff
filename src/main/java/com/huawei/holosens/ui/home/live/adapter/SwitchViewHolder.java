/*
 * Drives one live-view tile in a RecyclerView. bindItem resets the tile and settles the item's
 * connect state from its selection, channel state and mask mode; for a selected item it also
 * creates a SurfaceView and a SwitchLivePlayerHelper and connects. Player events (handlePlayEvent,
 * filtered by player id) and helper callbacks (onConnectStateChange) both end in
 * notifyConnectState. That method records the state on the SwitchPlayItem, chooses which overlays
 * to show and posts online/offline events on LiveEventBus. mSurfaceView and mPlayerHelper are
 * shared state that connect creates and pause tears down, and bindItem must run first because
 * every other method reads mPlayItem1.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.SwitchPlayItem;
import com.huawei.holosens.ui.home.live.bean.SwitchBtnBean;
import com.huawei.holosens.ui.home.live.player.SwitchLivePlayerHelper;
import com.huawei.holosens.ui.home.live.player.OnConnectStateChangeListener;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.ui.widget.TextureVideoViewOutlineProvider;
import com.huawei.holosens.utils.StringUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import java.io.File;
import java.util.Locale;

import timber.log.Timber;

/**
 * Implements OnConnectStateChangeListener because each SwitchLivePlayerHelper built here is handed
 * this holder and reports its state codes back through onConnectStateChange.
 */
public class SwitchViewHolder extends PlayBaseViewHolder implements OnConnectStateChangeListener {
    /**
     * Loaded once per holder; bindItem sets it as the layout background for a selected item and
     * clears the background otherwise.
     */
    private final Drawable layoutFrame;
    private final ProgressBar mPbLoading;
    private RelativeLayout mLayout;
    private TextView mSurfaceName;
    private RelativeLayout mRlContainer;
    private Context mContext;
    private RoundedImageView mIvScene;
    private LinearLayout mLlMaskLayout;
    private ImageView mIvPrivacyMask;
    private TextView mTvState;
    private ImageView mIvLoading;
    private TextView mFormatTag;
    private SwitchPlayItem mPlayItem1;
    private TextView mOfflineTag;
    private SurfaceView mSurfaceView;
    private SwitchLivePlayerHelper mPlayerHelper;
    private TextView mTvMaskUncover;

    public SwitchViewHolder(@NonNull View itemView) {
        super(itemView);

        mLayout = itemView.findViewById(R.id.layout_play_channel);
        mSurfaceName = itemView.findViewById(R.id.tv_surface_name);
        mRlContainer = itemView.findViewById(R.id.rl_container);
        mContext = itemView.getContext();

        mIvScene = itemView.findViewById(R.id.iv_scene);
        mOfflineTag = itemView.findViewById(R.id.tv_offline);
        mFormatTag = itemView.findViewById(R.id.tv_format);

        mIvLoading = itemView.findViewById(R.id.iv_loading);
        // The custom ProgressBar drives mIvLoading as its drawable; pause calls onInvisible on it
        // when it hides the loading view.
        mPbLoading = new ProgressBar(mContext, mIvLoading);
        mIvLoading.setImageDrawable(mPbLoading);

        mTvState = itemView.findViewById(R.id.tv_link_state);

        layoutFrame = ContextCompat.getDrawable(mContext, R.drawable.bg_frame);

        mLlMaskLayout = itemView.findViewById(R.id.ll_privacy_mask_layout);
        mIvPrivacyMask = itemView.findViewById(R.id.iv_privacy_mask);
        mTvMaskUncover = itemView.findViewById(R.id.btn_mask_uncover);

        // The uncover button posts false on "privacy_masking_switch"; setPrivacyMaskVisible shows
        // it only for a selected channel that is not shared.
        mTvMaskUncover.setOnClickListener(v -> {
            LiveEventBus.get("privacy_masking_switch").post(false);
        });

    }

    /**
     * Stores the code and text on the item before branching, so a later bindItem starts from it.
     * Codes 16/33 and 32/34 show scene, spinner and a buffering string and post canPause false; 35
     * hides every overlay and posts canPause true. The failure codes 36, 37, 41, 49 and 51 differ
     * only in which tag they show and what they post on "switch_view_offline". switchBtnBean
     * starts with false, and setItemStatus overwrites that flag.
     */
    private void notifyConnectState(int state, String stateText) {
        mPlayItem1.setConnectState(state);
        mPlayItem1.setConnectStateStr(stateText);
        SwitchBtnBean switchBtnBean = new SwitchBtnBean(mPlayItem1.getPageNo(), false);
        switch (state) {
            case 16:
            case 33:
                // The flag order is scene, loading, offline, format, state, so the stored
                // stateText is replaced on screen by the buffering string.
                setElementVisible(true, true, false, false, true, mContext.getResources().getString(R.string.buffering1));
                setItemStatus(switchBtnBean, false);
                break;
            case 32:
            case 34:
                setElementVisible(true, true, false, false, true, mContext.getResources().getString(R.string.buffering2));
                setItemStatus(switchBtnBean, false);
                break;
            case 35:
                mPlayItem1.setConnectSuccess();
                setElementVisible(false, false, false, false, false, stateText);
                setItemStatus(switchBtnBean, true);
                break;
            case 36:
            case 37:
                mPlayItem1.setConnectFail();
                setElementVisible(true, false, false, false, true, stateText);
                // Posts -1 here, while codes 41, 49 (unmasked) and 51 post the item's page number;
                // these failure codes also post nothing on "switch_view_online".
                LiveEventBus.get("switch_view_offline").post(-1);
                break;
            case 40:
                mPlayItem1.setConnectFail();
                setElementVisible(false, false, false, false, true, stateText);
                setItemStatus(switchBtnBean, true);
                break;
            case 41:
                mPlayItem1.setConnectFail();
                setElementVisible(true, false, true, false, false, stateText);
                LiveEventBus.get("switch_view_offline").post(mPlayItem1.getPageNo());
                break;
            case 49:
                // bindItem sets 49 whenever the mask mode is OPEN, so with channel state 1 the
                // tile shows the privacy mask instead of a failure.
                if (mPlayItem1.getChannel().getChannelStateInt() == 1) {
                    setPrivacyMaskVisible();
                } else {
                    mPlayItem1.setConnectFail();
                    setElementVisible(true, false, true, false, false, stateText);
                    LiveEventBus.get("switch_view_offline").post(mPlayItem1.getPageNo());
                }
                break;
            case 51:
                mPlayItem1.setConnectFail();
                setElementVisible(true, false, false, true, false, stateText);
                LiveEventBus.get("switch_view_offline").post(mPlayItem1.getPageNo());
                break;
            case 38:
                setElementVisible(true, false, false, false, false, stateText);
                setItemStatus(switchBtnBean, true);
                // Posted to the view's message queue, so the picture loads after this state change
                // has been applied.
                mIvScene.post(this::showScenePic);
                break;
            default:
                // Code 1, which bindItem assigns to idle items, lands here: only the mask layout
                // is hidden, and the other views keep what bindItem set.
                mLlMaskLayout.setVisibility(View.GONE);
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * When the state view is hidden its old text is left in place rather than replaced.
     */
    private void setElementVisible(boolean showScene, boolean showLoading, boolean showOffline, boolean showFormat, boolean showState, String stateText) {
        mIvScene.setVisibility(showScene ? View.VISIBLE : View.GONE);
        mIvLoading.setVisibility(showLoading ? View.VISIBLE : View.GONE);
        mOfflineTag.setVisibility(showOffline ? View.VISIBLE : View.GONE);
        mFormatTag.setVisibility(showFormat ? View.VISIBLE : View.GONE);
        mTvState.setVisibility(showState ? View.VISIBLE : View.GONE);
        if (showState) {
            mTvState.setText(stateText);
        }
    }

    /**
     * Every caller first builds the bean with the item's page number; only the canPause flag
     * differs between calls.
     */
    private void setItemStatus(SwitchBtnBean switchBtnBean, boolean canPause) {
        switchBtnBean.setCanPause(canPause);
        LiveEventBus.get("switch_view_online").post(switchBtnBean);
    }

    /**
     * Replaces the scene image with the default big picture and hides every other overlay. A
     * selected, non-shared channel gets the uncover button; otherwise the static mask icon is
     * shown.
     */
    private void setPrivacyMaskVisible() {
        mIvScene.setVisibility(View.VISIBLE);
        mIvScene.setImageResource(R.mipmap.picture_video_default_big_timeline_normal);
        mIvScene.setScaleType(ImageView.ScaleType.FIT_CENTER);

        mIvLoading.setVisibility(View.GONE);
        mOfflineTag.setVisibility(View.GONE);
        mFormatTag.setVisibility(View.GONE);
        mTvState.setVisibility(View.GONE);

        mLlMaskLayout.setVisibility(View.VISIBLE);
        if (mPlayItem1.isSelected() && !mPlayItem1.getChannel().isSharedChannel()) {
            mIvPrivacyMask.setVisibility(View.GONE);
            mTvMaskUncover.setVisibility(View.VISIBLE);
        } else {
            mIvPrivacyMask.setVisibility(View.VISIBLE);
            mTvMaskUncover.setVisibility(View.GONE);
        }
    }

    /**
     * Returns early for a masked channel (OPEN mode, channel state 1) so the picture set by
     * setPrivacyMaskVisible is not overwritten. Otherwise it loads the cached scene file named
     * from the parent device id and channel id. Locale.ROOT keeps the formatted path independent
     * of the device locale. If the file is absent, the default portrait is shown with CENTER_CROP.
     */
    private void showScenePic() {
        String maskMode = mPlayItem1.getChannel().getMaskMode();
        if (StringUtils.isNotBlank(maskMode) && "OPEN".equals(maskMode)) {
            if (mPlayItem1.getChannel().getChannelStateInt() == 1) {
                return;
            }
        }

        String path = String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT, mPlayItem1.getChannel().getParentDeviceId(), mPlayItem1.getChannel().getChannelId());
        File file = new File(path);
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            mIvScene.setImageBitmap(bitmap);
            mIvScene.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else {
            mIvScene.setImageResource(R.mipmap.ic_default_portrait);
            mIvScene.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
    }

    /**
     * The UI is updated first; the helper is told the code only while one exists, and it is null
     * before connect and after pause.
     */
    private void videoConnectStatus(int statusCode, String statusStr) {
        notifyConnectState(statusCode, statusStr);
        if (mPlayerHelper == null) {
            return;
        }
        mPlayerHelper.setConnectState(statusCode);
    }

    /**
     * Two delay reports bracket the display step: receive time before the state update, play time
     * after PlayUtil.show binds the surface. With no surface, the tile is marked connected and
     * nothing is drawn.
     */
    private void videoConnectSuccess() {
        LiveEventBus.get("play_delay_report").post(new PlayDelayReportBean().setReceiveDataTime(System.currentTimeMillis()));
        videoConnectStatus(35, "");
        if (mSurfaceView == null) {
            return;
        }

        PlayUtil.show(mPlayItem1.getPlayerId(), mSurfaceView.getHolder());
        // 添加播放延迟统计
        LiveEventBus.get("play_delay_report").post(new PlayDelayReportBean().setPlayTime(System.currentTimeMillis()));
        PlayUtil.showWithRatio(mPlayItem1.getPlayerId(), 0);
        PlayUtil.switchAudio(mPlayItem1.getPlayerId(), mPlayItem1.isListening());

        // The scene call runs 500 ms after display and reads mPlayItem1 at that moment, not when
        // it was scheduled.
        mSurfaceView.postDelayed(new Runnable() {
            @Override
            public void run() {
                PlayUtil.scene(mPlayItem1.getPlayerId(), mPlayItem1.getChannel().getParentDeviceId(), mPlayItem1.getChannel().getChannelId());
            }
        }, 500);

    }

    /**
     * An unselected item whose state is still -1 gets one from its channel: channel state 0 gives
     * 41, formatting gives 51, anything else gives 1. Any state other than 36/37/41/51 is then
     * reset to 1, so failures survive a rebind while buffering or connected states do not; for
     * example, an unselected item at 35 rebinds as 1. An OPEN mask mode overrides everything with
     * 49.
     */
    public void bindItem(SwitchPlayItem playItem1) {
        this.mPlayItem1 = playItem1;
        mSurfaceName.setText(playItem1.getChannel().getChannelName());
        mOfflineTag.setVisibility(View.GONE);
        mFormatTag.setVisibility(View.GONE);
        mTvState.setVisibility(View.GONE);
        mIvLoading.setVisibility(View.GONE);
        mIvScene.setVisibility(View.VISIBLE);
        if (mPlayItem1.isSelected()) {
            connect(false);
            mLayout.setBackground(layoutFrame);
        } else {
            mLayout.setBackground(null);
            Channel channel = mPlayItem1.getChannel();
            if (mPlayItem1.getConnectState() == -1) {
                if (channel.getChannelStateInt() == 0) {
                    mPlayItem1.setConnectState(41);
                } else if (channel.isFormatting()) {
                    mPlayItem1.setConnectState(51);
                } else {
                    mPlayItem1.setConnectState(1);
                }
            }
            if (mPlayItem1.getConnectState() != 36
                    && mPlayItem1.getConnectState() != 37
                    && mPlayItem1.getConnectState() != 41
                    && mPlayItem1.getConnectState() != 51) {
                mPlayItem1.setConnectState(1);
                mPlayItem1.setConnectStateStr("");
            }
        }
        //设置状态
        String maskMode = mPlayItem1.getChannel().getMaskMode();
        if (StringUtils.isNotBlank(maskMode) && "OPEN".equals(maskMode)) {
            mPlayItem1.setConnectState(49);
            mPlayItem1.setConnectStateStr(mContext.getResources().getString(R.string.privacy_mask_covering));
        } else {
            if (mPlayItem1.isSelected() && mPlayItem1.getConnectState() != 41) {
                mPlayItem1.setConnectState(1);
                mPlayItem1.setConnectStateStr("");
            }
        }
        notifyConnectState(mPlayItem1.getConnectState(), mPlayItem1.getConnectStateStr());
        mIvScene.post(this::showScenePic);
        // A new helper is built on every bind, replacing any helper connect just created, and
        // later calls to videoConnectStatus and changeSize use this one.
        mPlayerHelper = new SwitchLivePlayerHelper(mPlayItem1, mIvScene, mRlContainer, this);
    }

    /**
     * Resizes the tile through its layout params. If the stream is connected, the player is
     * re-attached to the surface after 100 ms so it renders at the new size; the runnable
     * re-checks mSurfaceView because pause may clear it within that delay.
     */
    @Override
    public void changeSize(int width, int height) {
        if (mLayout != null) {
            mLayout.getLayoutParams().width = width;
            mLayout.getLayoutParams().height = height;
        }
        if (mPlayerHelper != null) {
            if (mPlayerHelper.isConnected()) {
                mSurfaceView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mSurfaceView == null) {
                            return;
                        }
                        PlayUtil.show(mPlayItem1.getPlayerId(), mSurfaceView.getHolder());
                        PlayUtil.showWithRatio(mPlayItem1.getPlayerId(), 0);
                    }
                }, 100);
            }
        }
    }

    /**
     * The first call builds a SurfaceView clipped to a rounded outline of radius 10, plus a helper
     * bound to it, and connects. With a surface already present, refreshHelper true reconnects
     * through a fresh helper, and false does nothing.
     */
    public void connect(boolean refreshHelper) {
        if (mSurfaceView == null) {
            mSurfaceView = new SurfaceView(mContext);
            mSurfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            mSurfaceView.setOutlineProvider(new TextureVideoViewOutlineProvider(10f));
            mSurfaceView.setClipToOutline(true);
            // Inserted at index 0, beneath the container's other children; pause relies on this
            // index when it calls removeViewAt(0).
            mRlContainer.addView(mSurfaceView, 0);
            mPlayerHelper = new SwitchLivePlayerHelper(mPlayItem1, mIvScene, mRlContainer, this);
            mPlayerHelper.setSurfaceView(mSurfaceView, mRlContainer);
            mPlayerHelper.connect();
        } else if (refreshHelper) {
            mPlayerHelper = new SwitchLivePlayerHelper(mPlayItem1, mIvScene, mRlContainer, this);
            mPlayerHelper.setSurfaceView(mSurfaceView, mRlContainer);
            mPlayerHelper.connect();
        }
    }

    /**
     * Ignores null events, events for another player id and any event type but 0. The event states
     * map to the internal codes: 1 gives 33, 5 gives 34, 7 gives connect success, 9 gives 38 if
     * the helper is paused and 37 otherwise, and 2, 3, 4 and 6 give 36 with a message, followed by
     * a disconnect.
     */
    public void handlePlayEvent(PlayEvent playEvent) {
        if (playEvent == null) {
            return;
        }
        if (mPlayItem1.getPlayerId() != playEvent.getPlayer_id()) {
            return;
        }
        switch (playEvent.getEvent_type()) {
            case 0:
                switch (playEvent.getEvent_state()) {
                    case 1:
                        videoConnectStatus(33, "");
                        break;
                    case 5:
                        videoConnectStatus(34, "");
                        break;
                    case 7:
                        videoConnectSuccess();
                        break;
                    case 9:
                        // Clearing the id first means later events carrying the old id fail the
                        // player-id check above.
                        mPlayItem1.setPlayerId(-1);
                        if (mPlayerHelper != null && mPlayerHelper.isPauseState()) {
                            videoConnectStatus(38, "");
                        } else {
                            videoConnectStatus(37, mContext.getResources().getString(R.string.disconnected));
                        }
                        break;
                    case 3:
                        videoConnectStatus(36, "连接达到上限");
                        // Disconnect runs after the state update and uses the player id the item
                        // still holds.
                        PlayUtil.disconnect(mPlayItem1.getPlayerId());
                        break;
                    case 2:
                        videoConnectStatus(36, mContext.getResources().getString(R.string.connect_failed));
                        PlayUtil.disconnect(mPlayItem1.getPlayerId());
                        break;
                    case 4:
                        videoConnectStatus(36, "连接中断");
                        PlayUtil.disconnect(mPlayItem1.getPlayerId());
                        break;
                    case 6:
                        videoConnectStatus(36, "解码失败");
                        PlayUtil.disconnect(mPlayItem1.getPlayerId());
                        break;
                    default:
                        Timber.d("unknown condition");
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectStateChange(int statusCode, String statusStr) {
        Timber.d("state : %s, str : %s", statusCode, statusStr);
        notifyConnectState(statusCode, statusStr);
    }

    /**
     * Does nothing without a helper. Otherwise it pauses, removes the surface at index 0 and nulls
     * both fields, so the next connect call builds a new surface. It then hides the spinner and
     * falls back to the scene picture.
     */
    public void pause() {
        if (mPlayerHelper != null) {
            mPlayerHelper.pauseVideo();
            if (mSurfaceView != null) {
                mRlContainer.removeViewAt(0);
                mPlayerHelper = null;
                mSurfaceView = null;
            }
            mIvLoading.setVisibility(View.GONE);
            mPbLoading.onInvisible();
            mIvScene.setVisibility(View.VISIBLE);
            showScenePic();
        }
    }
}
