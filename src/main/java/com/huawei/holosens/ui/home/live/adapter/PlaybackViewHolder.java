/*
 * Drives one playback tile in a list: it binds a PlayItem, turns player events into numeric
 * connect states, and switches the overlays (scene snapshot, loading spinner, retry panel,
 * recording frame) to match. notifyConnectState is the one place that changes those overlays.
 * handlePlayEvent, onNetworkDisconnect, disconnectChannel and the helper's callback all go through
 * it, and the first three then copy the same state into PlaybackPlayerHelper. The SurfaceView is
 * built only when event state 7 arrives and is removed on most other states. A worker thread waits
 * for its surface to exist before PlayUtil attaches rendering on the UI thread. bindItem must run
 * first, because most methods read mPlayItem and mPlayerHelper without a null check.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.ui.home.live.bean.DisconnectTask;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.player.OnConnectStateChangeListener;
import com.huawei.holosens.ui.home.live.player.PlaybackPlayerHelper;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.dratelor.jvplay.PlayUtil;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Implements OnConnectStateChangeListener so that the helper created in bindItem can push states
 * back into notifyConnectState.
 */
public class PlaybackViewHolder extends PlayBaseViewHolder implements OnConnectStateChangeListener {
    private final RelativeLayout mLayout;
    private final RelativeLayout mRlContainer;
    private final Context mContext;
    private final ImageView mIvScene;
    private final View mFrame;
    private final View mLlBtnStateLayout;
    private final LinearLayout mLayoutConnect;
    private final ImageView mIvLoading;
    private final TextView mTvState;
    private final LinearLayout mLayoutRecord;
    private final ImageView mIvRecordPoint;
    private final TextView mTvRecordTime;
    private final TextView mTvInfo;
    private final TextView mTvRetry;
    private final TextView mTvExtra;
    /**
     * Package-private so RetryClickListener can call connect() on it. It is replaced by a new
     * helper on every bindItem.
     */
    PlaybackPlayerHelper mPlayerHelper;
    private PlayItem mPlayItem;
    /**
     * Null until event state 7 builds one, and set back to null by removeSurfaceViewIfNeeded.
     */
    private SurfaceView mSurfaceView;
    /**
     * Holds the running record timer so stopRecordTimer can cancel it before a new one starts.
     */
    private Subscription mInterval;
    /**
     * Volatile because the surface callbacks write it on the UI thread while the worker started
     * for event state 7 polls it.
     */
    private volatile boolean mIsSurfaceCreateed;

    public PlaybackViewHolder(@NonNull View itemView) {
        super(itemView);
        mLayout = itemView.findViewById(R.id.layout_play_channel);
        mRlContainer = itemView.findViewById(R.id.rl_sv_container);
        mContext = itemView.getContext();
        mIvScene = itemView.findViewById(R.id.iv_scene);
        mFrame = itemView.findViewById(R.id.play_channel_frame);
        mLlBtnStateLayout = itemView.findViewById(R.id.ll_no_net_layout);
        mLayoutConnect = itemView.findViewById(R.id.layout_connect_state);
        // The retry button goes through RetryClickListener, which reconnects through
        // mPlayerHelper.
        itemView.findViewById(R.id.btn_retry).setOnClickListener(new RetryClickListener(this));
        mIvLoading = itemView.findViewById(R.id.iv_loading);
        // The ProgressBar drawable is given the ImageView it animates. showConnectState sets it to
        // null to stop it and builds a new one when the spinner is shown again.
        mIvLoading.setImageDrawable(new ProgressBar(mContext, mIvLoading));
        mTvState = itemView.findViewById(R.id.tv_link_state);
        mLayoutRecord = itemView.findViewById(R.id.layout_record);
        mIvRecordPoint = itemView.findViewById(R.id.iv_record_point);
        mTvRecordTime = itemView.findViewById(R.id.tv_record_time);
        mTvInfo = itemView.findViewById(R.id.tv_info);
        // This is the same btn_retry view that received the click listener above; it is kept to
        // set its text and visibility.
        mTvRetry = itemView.findViewById(R.id.btn_retry);
        mTvExtra = itemView.findViewById(R.id.tv_extra);
    }

    /**
     * The surface is created asynchronously after the view is attached, so callers must not assume
     * it exists on return; mIsSurfaceCreateed tracks its life instead.
     */
    private SurfaceView createSurfaceView() {
        SurfaceView surfaceView = new SurfaceView(mContext);
        SurfaceHolder holder = surfaceView.getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
                mIsSurfaceCreateed = true;
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {
                mIsSurfaceCreateed = false;
            }
        });
        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Adds without clearing the container first; the only caller builds a view only when
        // mSurfaceView is null.
        mRlContainer.addView(surfaceView);
        return surfaceView;
    }

    /**
     * Stores the state on the item first, then shows the overlays for it. Every listed state
     * except 35 and 38 drops the SurfaceView, so the next state 7 event builds a fresh one. An
     * unknown state still updates the item's status but leaves the views as they were.
     */
    private void notifyConnectState(int connectStatus, String errInfo) {
        mPlayItem.setConnectStatus(connectStatus);
        switch(connectStatus) {
            // States 16, 32, 33 and 34 differ only in the text beside the spinner: prepare,
            // connecting, buffering1 and buffering2.
            case 16:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.VISIBLE);
                mFrame.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                showConnectState(View.VISIBLE, mContext.getResources().getString(R.string.prepare), true);
                break;
            case 32: //连接中
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.VISIBLE);
                mFrame.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                showConnectState(View.VISIBLE, mContext.getResources().getString(R.string.connecting), true);
                break;
            case 33:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.VISIBLE);
                mFrame.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                showConnectState(View.VISIBLE, mContext.getResources().getString(R.string.buffering1), true);
                break;
            case 34:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.VISIBLE);
                mFrame.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                showConnectState(View.VISIBLE, mContext.getResources().getString(R.string.buffering2), true);
                break;
            // State 35 hides every overlay and keeps the SurfaceView, so the video shows through.
            case 35:
                mIvScene.setVisibility(View.GONE);
                mFrame.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                showConnectState(View.GONE, null, false);
                break;
            // States 36, 37 and 41 show errInfo with a retry button and no extra line.
            case 36:
            case 37:
            case 41:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.GONE);
                mFrame.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                showButtonState(View.VISIBLE, errInfo, mContext.getResources().getString(R.string.retry), View.GONE, "");
                showConnectState(View.GONE, null, false);
                break;
            // State 38 keeps the surface and shows the scene snapshot, loaded after layout through
            // post.
            case 38:
                mIvScene.setVisibility(View.VISIBLE);
                mIvScene.post(this::showScenePic);
                mFrame.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                showConnectState(View.GONE, null, false);
                break;
            // State 39 shows errInfo as plain status text, with no spinner and no retry button.
            case 39:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.GONE);
                mFrame.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                showConnectState(View.VISIBLE, errInfo, false);
                break;
            // State 40 is the only state that also shows the network check tip under the retry
            // button.
            case 40:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.GONE);
                mFrame.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                showConnectState(View.GONE, "", false);
                showButtonState(View.VISIBLE, errInfo, mContext.getResources().getString(R.string.retry), View.VISIBLE, mContext.getString(R.string.check_network_tips));
                break;
            // Shows the same panel as 36 but first clears the connect text with an empty string.
            case 48:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.GONE);
                mFrame.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                showConnectState(View.GONE, "", false);
                showButtonState(View.VISIBLE, errInfo, mContext.getResources().getString(R.string.retry), View.GONE, "");
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * Removes every child of the container, not just the SurfaceView, and drops the reference.
     */
    private void removeSurfaceViewIfNeeded() {
        mRlContainer.removeAllViews();
        mSurfaceView = null;
    }

    /**
     * info and text fill the message and the retry button. The extra line shows extraText only when
     * visible is View.VISIBLE and is hidden for any other value.
     */
    private void showButtonState(int stateIsShow, String info, String text, int visible, String extraText) {
        // When hidden, only the outer layout changes; the inner views keep their last text and
        // visibility.
        if (stateIsShow == View.VISIBLE) {
            mLlBtnStateLayout.setVisibility(View.VISIBLE);
            mTvInfo.setVisibility(View.VISIBLE);
            mTvRetry.setVisibility(View.VISIBLE);
            mTvInfo.setText(info);
            mTvRetry.setText(text);
            if (visible == View.VISIBLE) {
                mTvExtra.setVisibility(View.VISIBLE);
                mTvExtra.setText(extraText);
            } else {
                mTvExtra.setVisibility(View.GONE);
            }
        } else {
            mLlBtnStateLayout.setVisibility(View.GONE);
        }

    }

    /**
     * When isShowContentBg is true the animated drawable is kept or started. When it is false the
     * spinner is hidden and its drawable cleared.
     */
    private void showConnectState(int visible, String connectState, boolean isShowContentBg) {
        if (visible == View.VISIBLE) {
            mLayoutConnect.setVisibility(View.VISIBLE);
            if (isShowContentBg) {
                // A new drawable is built only when the spinner was hidden. Consecutive loading
                // states, such as 32 then 33, therefore keep the running animation instead of
                // restarting it.
                if (mIvLoading.getVisibility() != View.VISIBLE) {
                    mIvLoading.setVisibility(View.VISIBLE);
                    mIvLoading.setImageDrawable(new ProgressBar(mContext, mIvLoading));
                }
            } else {
                mIvLoading.setVisibility(View.GONE);
                //设置null，能停止loading动画
                mIvLoading.setImageDrawable(null);
            }
            mTvState.setVisibility(visible);
            mTvState.setText(connectState);
        } else {
            mLayoutConnect.setVisibility(View.GONE);
        }
    }

    private void showScenePic() {
        // The path is built from the parent device id and the channel id. When no file exists
        // there, the default image is shown.
        String imagePath = String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT, mPlayItem.getChannel().getParentDeviceId(), mPlayItem.getChannel().getChannelId());
        File scenePic = new File(imagePath);
        if (scenePic.exists()) {
            // BitmapFactory.decodeFile returns null for a file it cannot decode, which leaves the
            // view with no image.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            mIvScene.setImageBitmap(bitmap);
        } else {
            mIvScene.setImageResource(R.mipmap.ic_default_portrait);
        }
    }

    private void startRecordTimer() {
        Timber.d("startRecordTimer ");
        // Cancels any running timer first, so only one subscription updates the views.
        stopRecordTimer();
        // Emits 0, 1, 2 and so on once a second, starting at once. Ticks are delivered on the main
        // thread because they touch views.
        mInterval = Observable.interval(0, 1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long p) {
                        int time = p.intValue();
                        // Odd ticks show the dot and even ticks hide it, so it blinks with a
                        // two-second period: tick 0 hidden, tick 1 shown, tick 2 hidden.
                        if (time % 2 == 1) {
                            mIvRecordPoint.setVisibility(View.VISIBLE);
                        } else {
                            mIvRecordPoint.setVisibility(View.INVISIBLE);
                        }

                        // The tick count is the number of seconds since the timer started; for
                        // example, tick 75 passes 75 to the formatter.
                        mTvRecordTime.setText(DateUtil.getHoursAndSeconds(time));
                    }
                });
    }

    private void stopRecordTimer() {
        if (mInterval != null) {
            mInterval.unsubscribe();
            mInterval = null;
        }

        // Resets the label to the mmss placeholder even when no timer was running.
        mTvRecordTime.setText(R.string.mmss);
    }

    /**
     * Reattaches the surface holder and picks ratio mode 0 when the item is filled, 1 otherwise.
     * It reads mSurfaceView without a null check, so call it only while a surface exists.
     */
    public void adjustScreen() {
        if (mPlayItem == null) {
            return;
        }

        if (mPlayItem.isFilled()) {
            PlayUtil.show(mPlayItem.getPlayerId(), mSurfaceView.getHolder());
            //撑满
            PlayUtil.showWithRatio(mPlayItem.getPlayerId(), 0);
        } else {
            PlayUtil.show(mPlayItem.getPlayerId(), mSurfaceView.getHolder());
            PlayUtil.showWithRatio(mPlayItem.getPlayerId(), 1);
        }
    }

    /**
     * Builds a new helper for every bind, then syncs the recording overlay and shows the scene
     * snapshot once layout has run.
     */
    public void bindItem(PlayItem item) {
        mPlayItem = item;
        mPlayerHelper = new PlaybackPlayerHelper(item, mRlContainer, mContext, this);
        updateViewHolder();
        mIvScene.setVisibility(View.VISIBLE);
        mIvScene.post(this::showScenePic);
    }

    @Override
    public void changeSize(int layoutWidth, int layoutHeight) {
        if (mLayout != null) {
            mLayout.getLayoutParams().width = layoutWidth;
            mLayout.getLayoutParams().height = layoutHeight;
        }

        if (mPlayerHelper != null && mPlayerHelper.isConnected()) {
            mSurfaceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mSurfaceView == null) {
                        return;
                    }
                    mPlayerHelper.changeSize();
                    PlayUtil.show(mPlayItem.getPlayerId(), mSurfaceView.getHolder());
                    PlayUtil.showWithRatio(mPlayItem.getPlayerId(), mPlayItem.isFilled() ? 0 : 1);
                }
            }, 100);
        }
    }

    /**
     * Order matters here. The old player id is saved before the item's id becomes -1, so
     * DisconnectTask on the pool still closes the right player while the item no longer matches
     * that player's events.
     */
    public void disconnectChannel() {
        int playerId = mPlayItem.getPlayerId();
        mPlayItem.setPlayerId(-1);
        mPlayItem.setConnectFail();

        mLlBtnStateLayout.setVisibility(View.GONE);
        mLayoutConnect.setVisibility(View.GONE);
        mIvScene.setVisibility(View.GONE);
        mTvState.setVisibility(View.GONE);
        mIvLoading.setVisibility(View.GONE);

        // State 37 with the disconnected text shows the retry panel and removes the surface.
        notifyConnectState(37, mContext.getResources().getString(R.string.disconnected));
        mPlayerHelper.setConnectState(37);

        ThreadPoolManager.getInstance().submit(DisconnectTask.of(playerId));
    }


    public PlaybackPlayerHelper getPlayerHelper() {
        return mPlayerHelper;
    }

    /**
     * Drops null events, events for another player id and any event type other than 0. Failure
     * states save the player id, set the item's id to -1 and disconnect the saved id, so late
     * events from the old player fail the id check.
     */
    public void handlePlayEvent(PlayEvent event) {
        if (event == null) {
            return;
        }

        if (mPlayItem.getPlayerId() != event.getPlayer_id()) {
            return;
        }

        if (event.getEvent_type() != 0) {
            return;
        }

        switch (event.getEvent_state()) {
            // For GB28181 channels or cloud recordings, seeks to the item's begin time before
            // applying the playback speed.
            case 1:
                notifyConnectState(33, "");
                mPlayerHelper.setConnectState(33);

                if (mPlayItem.getChannel().isGB28181() || mPlayItem.isFromCloud()) {
                    PlayUtil.playAtTime(mPlayItem.getPlayerId(), mPlayItem.getBeginTime());
                }
                PlayUtil.changePlaySpeed(mPlayItem.getPlayerId(), mPlayItem.getSpeed());
                break;
            // States 2, 3, 4 and 6 take the same path and differ only in the message shown.
            case 2: //连接失败
                mPlayItem.setConnectFail();
                int playerId3 = mPlayItem.getPlayerId();
                mPlayItem.setPlayerId(-1);
                mPlayItem.fixBeginTime(false);
                notifyConnectState(36, mContext.getResources().getString(R.string.connect_failed));
                mPlayerHelper.setConnectState(36);
                PlayUtil.disconnect(playerId3);
                break;
            case 3: //连接已达上限
                mPlayItem.setConnectFail();
                int playerId1 = mPlayItem.getPlayerId();
                mPlayItem.setPlayerId(-1);
                mPlayItem.fixBeginTime(false);
                notifyConnectState(36, "连接达到上限");
                mPlayerHelper.setConnectState(36);
                PlayUtil.disconnect(playerId1);
                break;
            case 4: //连接中断
                mPlayItem.setConnectFail();
                int playerId2 = mPlayItem.getPlayerId();
                mPlayItem.setPlayerId(-1);
                mPlayItem.fixBeginTime(false);
                notifyConnectState(36, "连接中断");
                mPlayerHelper.setConnectState(36);
                PlayUtil.disconnect(playerId2);
                break;
            // Event state 5 shows the second buffering text and keeps the spinner.
            case 5:
                notifyConnectState(34, "");
                mPlayerHelper.setConnectState(34);
                break;
            case 6: //解码失败
                mPlayItem.setConnectFail();
                int playerId4 = mPlayItem.getPlayerId();
                mPlayItem.setPlayerId(-1);
                mPlayItem.fixBeginTime(false);
                notifyConnectState(36, "解码失败");
                mPlayerHelper.setConnectState(36);
                PlayUtil.disconnect(playerId4);
                break;
            case 7:
                // Marks success, hides the overlays through state 35, applies the listening
                // setting, and builds the SurfaceView only if none exists yet.
                mPlayItem.setConnectSuccess();
                notifyConnectState(35, "");
                mPlayerHelper.setConnectState(35);
                PlayUtil.switchAudio(mPlayItem.getPlayerId(), mPlayItem.isListening());

                if (mSurfaceView == null) {
                    mSurfaceView = createSurfaceView();
                    mPlayerHelper.setSurfaceView(mSurfaceView);
                }

                // Waits off the UI thread, polling every 50 ms, until the surface exists or the
                // activity is finishing. A context that is not an Activity never counts as
                // finishing.
                ThreadPoolManager.getInstance().submit(new Runnable() {
                    private boolean isActFinishing() {
                        boolean isFinish = false;
                        if (mContext instanceof Activity) {
                            isFinish = ((Activity) mContext).isFinishing();
                        }
                        return isFinish;
                    }

                    @Override
                    public void run() {
                        while (!mIsSurfaceCreateed && !isActFinishing()) {
                            Timber.d("wait SurfaceView to create");
                            SystemClock.sleep(50);
                        }
                        if (isActFinishing()) {
                            return;
                        }
                        Timber.d("SurfaceView has create");
                        // Copies the field to a local so the null check and postDelayed use the
                        // same object even if the UI thread clears the field.
                        SurfaceView surfaceView = mSurfaceView;
                        if (surfaceView == null) {
                            return;
                        }
                        // Rendering is attached on the UI thread 100 ms later. The field is
                        // checked again in case a state change removed the surface meanwhile.
                        surfaceView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mSurfaceView == null) {
                                    return;
                                }
                                mPlayItem.fixBeginTime(false);
                                PlayUtil.show(mPlayItem.getPlayerId(), mSurfaceView.getHolder());
                                PlayUtil.showWithRatio(mPlayItem.getPlayerId(), mPlayItem.isFilled() ? 0 : 1);
                            }
                        }, 100);
                    }
                });
                break;
            case 8:
                // If the item can still switch and its status read here is not 35, further
                // switching is disabled and the stream is posted on the switch_rate_bit bus.
                // Otherwise the completion text is shown and the saved id is disconnected.
                mPlayItem.setConnectFail();
                int playerId5 = mPlayItem.getPlayerId();
                mPlayItem.setPlayerId(-1);
                mPlayItem.fixBeginTime(false);

                //切换码率
                if (mPlayItem.canSwitch() && mPlayItem.getConnectStatus() != 35) {
                    mPlayItem.disableSwitch();
                    LiveEventBus.get("switch_rate_bit", Integer.class).post(mPlayItem.getStream());
                } else {
                    notifyConnectState(39, ResUtils.getString(R.string.record_play_complete));
                    mPlayerHelper.setConnectState(1);
                    PlayUtil.disconnect(playerId5);
                }
                break;
            case 9:
                // Does not disconnect the old id. Picks 38 when the helper is paused, which keeps
                // the surface and shows the snapshot; otherwise it picks 37.
                mPlayItem.setConnectFail();
                mPlayItem.setPlayerId(-1);
                mPlayItem.fixBeginTime(false);

                if (mPlayerHelper.isPauseState()) {
                    notifyConnectState(38, "");
                    mPlayerHelper.setConnectState(38);
                } else {
                    notifyConnectState(37, mContext.getResources().getString(R.string.disconnected));
                    mPlayerHelper.setConnectState(37);
                }
                break;
            // Like case 8, the old player is disconnected once its id is reset.
            case 10:
                // The saved id is disconnected before the time-limit message is shown through
                // state 48.
                int limitId = mPlayItem.getPlayerId();
                mPlayItem.setPlayerId(-1);
                mPlayItem.setConnectFail();
                PlayUtil.disconnect(limitId);
                notifyConnectState(48, mContext.getResources().getString(R.string.str_call_live_time_limit_context));
                mPlayerHelper.setConnectState(48);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    @Override
    public void onConnectStateChange(int connectState, String errorDesc) {
        notifyConnectState(connectState, errorDesc);
    }

    /**
     * Follows the same save, reset and disconnect pattern as failure events. isPause picks 38,
     * which keeps the surface and shows the snapshot, over 37 with the network invalid text.
     */
    public void onNetworkDisconnect(boolean isPause) {
        int playerId = mPlayItem.getPlayerId();
        mPlayItem.setPlayerId(-1);
        mPlayItem.setConnectFail();
        mPlayItem.fixBeginTime(false);
        if (isPause) {
            notifyConnectState(38, "");
            mPlayerHelper.setConnectState(38);
        } else {
            notifyConnectState(37, mContext.getResources().getString(R.string.network_invalid));
            mPlayerHelper.setConnectState(37);
        }
        PlayUtil.disconnect(playerId);
    }

    /**
     * Returns early when the record layout is already visible, so rebinding a recording item does
     * not restart the timer or the animation.
     */
    public void updateViewHolder() {
        if (mPlayItem.isRecording()) {
            if (mLayoutRecord.getVisibility() == View.VISIBLE) {
                return;
            }

            mFrame.setVisibility(View.VISIBLE);
            mFrame.setBackgroundResource(R.drawable.shape_play_item_recording);

            // Pulses the frame from 10% to full opacity over one second, then back again, without
            // end.
            AlphaAnimation alpha = new AlphaAnimation(0.1f, 1.0f);
            alpha.setDuration(1000);
            alpha.setRepeatCount(Animation.INFINITE);
            alpha.setRepeatMode(Animation.REVERSE);
            mFrame.setAnimation(alpha);
            alpha.start();

            mLayoutRecord.setVisibility(View.VISIBLE);
            startRecordTimer();
        } else {
            mLayoutRecord.setVisibility(View.GONE);
            stopRecordTimer();

            mFrame.setBackground(null);
            // Clearing the animation together with the background stops the pulse.
            mFrame.setAnimation(null);
            mFrame.setVisibility(View.GONE);
        }
    }
}
