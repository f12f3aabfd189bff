/*
 * Drives one live-play channel cell. It turns connection states and player events into overlay
 * visibility: a scene snapshot, a loading line, a retry/info panel and a recording badge. It also
 * creates or drops the SurfaceView the player library draws into. bindItem must run before the
 * other public methods, since it sets mPlayItem and mPlayerHelper, which they read.
 * handlePlayEvent stores each result on mPlayItem, calls notifyConnectState for the UI and mirrors
 * the same code into the helper. The surface flag is written by the surface callback on the main
 * thread and polled from a pool thread before video is attached.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.ui.home.live.bean.DisconnectTask;
import com.huawei.holosens.ui.home.live.bean.MaskResultBean;
import com.huawei.holosens.ui.home.live.bean.PlayDelayReportBean;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.player.LivePlayerHelper;
import com.huawei.holosens.ui.home.live.player.OnConnectStateChangeListener;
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
import android.util.Log;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import java.lang.reflect.Method;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

/**
 * Implements OnConnectStateChangeListener because the LivePlayerHelper built in bindItem receives
 * this holder as its listener, so state codes reach onConnectStateChange from the helper as well
 * as from handlePlayEvent.
 */
public class PlayChannelViewHolder extends PlayBaseViewHolder implements OnConnectStateChangeListener {
    /**
     * Taken from itemView and used for resources. In the pool thread of handlePlayEvent it is also
     * checked as an Activity, so the wait for a surface can end when that Activity is finishing.
     */
    final Context mContext;

    private final ImageView mIvScene;

    private final View mFrame;
    private final RelativeLayout mRlContainer;
    private final RelativeLayout mLayout;
    private final View mLlBtnStateLayout;

    /**
     * Null whenever no video surface is attached. It is created only on event state 7 and reset by
     * removeSurfaceViewIfNeeded, so delayed callbacks re-check it before use.
     */
    private SurfaceView mSurfaceView;

    private final LinearLayout mLayoutConnect;
    private final ImageView mIvLoading;

    private final TextView mTvState;
    private final LinearLayout mLayoutRecord;

    private final ImageView mIvRecordPoint;
    private final TextView mTvRecordTime;

    /**
     * The running one-second record ticker, or null when none runs. startRecordTimer and
     * stopRecordTimer keep at most one alive.
     */
    private Subscription mInterval;

    private final TextView mTvInfo;
    private final TextView mTvRetry;
    private final TextView mTvExtra;
    private final View mRlEditChannel;

    /**
     * Replaced on every bindItem. It is package-private so the static nested click listeners can
     * reach it through their holder reference.
     */
    LivePlayerHelper mPlayerHelper;
    PlayItem mPlayItem;

    public PlayChannelViewHolder(@NonNull View itemView) {
        super(itemView);
        mLayout = itemView.findViewById(R.id.layout_play_channel);
        mRlContainer = itemView.findViewById(R.id.rl_sv_container);
        mContext = itemView.getContext();
        mIvScene = itemView.findViewById(R.id.iv_scene);
        mLlBtnStateLayout = itemView.findViewById(R.id.ll_no_net_layout);
        mFrame = itemView.findViewById(R.id.play_channel_frame);
        mLayoutConnect = itemView.findViewById(R.id.layout_connect_state);
        mRlEditChannel = itemView.findViewById(R.id.rl_edit_channel);
        // The listeners are static nested classes that receive the holder explicitly. btn_retry is
        // the same view kept as mTvRetry below, so the text showButtonState puts on it decides
        // what a retry click does.
        mRlEditChannel.setOnClickListener(new EditChannelClickListener(this));
        itemView.findViewById(R.id.btn_retry).setOnClickListener(new RetryButtonClickListener(this));
        mIvLoading = itemView.findViewById(R.id.iv_loading);
        // Initial spinner drawable. showConnectState installs a fresh one only when the loader
        // goes from hidden to visible.
        mIvLoading.setImageDrawable(new com.huawei.holosens.ui.home.live.view.ProgressBar(mContext, mIvLoading));
        mTvState = itemView.findViewById(R.id.tv_link_state);
        mLayoutRecord = itemView.findViewById(R.id.layout_record);
        mIvRecordPoint = itemView.findViewById(R.id.iv_record_point);
        mTvRecordTime = itemView.findViewById(R.id.tv_record_time);
        mTvInfo = itemView.findViewById(R.id.tv_info);
        mTvRetry = itemView.findViewById(R.id.btn_retry);
        mTvExtra = itemView.findViewById(R.id.tv_extra);
    }

    /**
     * Adds a full-size SurfaceView to the container and tracks its surface lifetime in
     * mIsExistSurface. The caller must store the result in mSurfaceView, because later code
     * reaches the surface only through that field.
     */
    private SurfaceView createSurfaceView() {
        SurfaceView surfaceView = new SurfaceView(mContext);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                // Runs on the main thread. The volatile flag lets the pool thread in
                // handlePlayEvent see the change and stop polling.
                mIsExistSurface = true;
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                // Cleared so a later wait blocks again until a new surface exists.
                mIsExistSurface = false;
            }
        });
        surfaceView.setLayoutParams(new RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        ));
        mRlContainer.addView(surfaceView);
        return surfaceView;
    }

    /**
     * Stores the state on mPlayItem before any UI change, so even unknown codes are recorded.
     * Every branch except 35 and 38 removes the surface. Branches differ in which overlay is
     * shown. For example, state 40 with extra "X" shows the panel with info "X", a retry button
     * and the check_network_tips line, while 48 shows the same panel without that line.
     */
    private void notifyConnectState(int state, String extra) {
        mPlayItem.setConnectStatus(state);
        switch (state) {
            case 16:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.VISIBLE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                // Outside a stream switch the loader reads prepare. During a switch it reads
                // switching_stream, formatted with the item's definition.
                if (!mPlayItem.isSwitchStream()) {
                    showConnectState(View.VISIBLE, mContext.getResources().getString(R.string.prepare), true);
                } else {
                    showConnectState(View.VISIBLE, mContext.getResources().getString(R.string.switching_stream, mPlayItem.getDefinition()), true);
                }
                break;
            case 32:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.VISIBLE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                // During a stream switch, states 32 and 33 skip showConnectState, so the switching
                // text set by state 16 stays on screen.
                if (!mPlayItem.isSwitchStream()) {
                    showConnectState(View.VISIBLE, mContext.getResources().getString(R.string.connecting), true);
                }
                break;
            case 33:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.VISIBLE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                if (!mPlayItem.isSwitchStream()) {
                    showConnectState(View.VISIBLE, mContext.getResources().getString(R.string.buffering1), true);
                }
                break;
            case 34:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.VISIBLE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                if (!mPlayItem.isSwitchStream()) {
                    // Only the text changes here. The connect layout and spinner keep whatever
                    // visibility the previous state left.
                    mTvState.setText(mContext.getResources().getString(R.string.buffering2));
                }
                break;
            case 35:
                // Together with 38, this is the only state that keeps the surface. It hides every
                // overlay so the video is uncovered.
                mIvScene.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                showConnectState(View.GONE, null, false);
                break;
            case 36:
            case 37:
            case 41:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                // showButtonState makes mLlBtnStateLayout visible, showing extra as the info text
                // with a retry button and no extra line.
                showButtonState(View.VISIBLE, extra, mContext.getResources().getString(R.string.retry),
                    View.GONE, "");
                showConnectState(View.GONE, null, false);
                break;
            case 38:
                mIvScene.setVisibility(View.VISIBLE);
                // Loading the snapshot is posted, so it runs on a later pass of the main loop
                // rather than inside this state change.
                mIvScene.post(() -> showScenePic());
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                showConnectState(View.GONE, null, false);
                break;
            case 40:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                // The empty text is ignored, because showConnectState only applies text when the
                // visibility is VISIBLE.
                showConnectState(View.GONE, "", false);
                showButtonState(View.VISIBLE, extra, mContext.getResources().getString(R.string.retry),
                    View.VISIBLE, mContext.getString(R.string.check_network_tips));
                break;
            case 48:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                showConnectState(View.GONE, "", false);
                showButtonState(View.VISIBLE, extra, mContext.getResources().getString(R.string.retry),
                    View.GONE, "");
                break;
            case 49:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                showConnectState(View.GONE, "", false);
                // RetryButtonClickListener compares the button text with this same string to choose
                // between uncovering the mask and reconnecting.
                showButtonState(View.VISIBLE, extra, mContext.getResources().getString(R.string.privacy_mask_uncover),
                    View.GONE, "");
                break;
            case 50:
                removeSurfaceViewIfNeeded();
                mIvScene.setVisibility(View.GONE);
                mLayoutRecord.setVisibility(View.GONE);
                mLlBtnStateLayout.setVisibility(View.GONE);
                // Shows extra as plain status text, with no spinner, no surface and no panel.
                showConnectState(View.VISIBLE, extra, false);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * Runs unconditionally and removes every child of the container, not only the surface, then
     * forgets the field. Detaching the SurfaceView lets the platform destroy its surface, which
     * clears mIsExistSurface through the callback.
     */
    private void removeSurfaceViewIfNeeded() {
        mRlContainer.removeAllViews();
        mSurfaceView = null;
    }

    /**
     * Only sets the selected frame and never clears it. updateViewHolder calls this after
     * updateRecordingAnimation, so for the current item in multi-screen mode this shape replaces a
     * recording background.
     */
    private void setCheckedViewIfNeeded() {
        if (mPlayItem.isMultiScreenMode() && mPlayItem.isCurrent()) {
            mFrame.setBackgroundResource(R.drawable.shape_play_item_selected);
        }
    }

    /**
     * With VISIBLE, shows info and button text, and shows the extra line only when showExtra is
     * VISIBLE. Any other visibility hides the whole panel and leaves the old texts in place.
     */
    private void showButtonState(int visibility, String info, String btnText, int showExtra, String extra) {
        if (visibility == View.VISIBLE) {
            mLlBtnStateLayout.setVisibility(View.VISIBLE);
            mTvInfo.setVisibility(View.VISIBLE);
            mTvRetry.setVisibility(View.VISIBLE);
            mTvInfo.setText(info);
            mTvRetry.setText(btnText);
            if (showExtra != View.VISIBLE) {
                mTvExtra.setVisibility(View.GONE);
            } else {
                mTvExtra.setVisibility(View.VISIBLE);
                mTvExtra.setText(extra);
            }
            return;
        }
        mLlBtnStateLayout.setVisibility(View.GONE);
    }

    /**
     * The spinner drawable is recreated only on a hidden-to-visible change, so an already running
     * spinner is not restarted. Turning loading off also drops the drawable. For any visibility
     * other than VISIBLE only the outer layout is hidden, and stateText and isLoading are ignored.
     */
    private void showConnectState(int visibility, String stateText, boolean isLoading) {
        if (visibility == View.VISIBLE) {
            mLayoutConnect.setVisibility(View.VISIBLE);
            if (isLoading) {
                if (mIvLoading.getVisibility() != View.VISIBLE) {
                    mIvLoading.setVisibility(View.VISIBLE);
                    mIvLoading.setImageDrawable(new com.huawei.holosens.ui.home.live.view.ProgressBar(mContext, mIvLoading));
                }
            } else {
                mIvLoading.setVisibility(View.GONE);
                mIvLoading.setImageDrawable(null);
            }
            mTvState.setVisibility(visibility);
            mTvState.setText(stateText);
        } else {
            mLayoutConnect.setVisibility(View.GONE);
        }
    }

    private void showScenePic() {
        // Locale.ROOT keeps the number formatting in the path independent of the device locale.
        // The path is built from the parent device id and channel id, the same pair passed to
        // PlayUtil.scene.
        String scenePath = String.format(Locale.ROOT, AppConsts.SCENE_PATH_FORMAT, mPlayItem.getChannel()
            .getParentDeviceId(), mPlayItem.getChannel().getChannelId());
        File file = new File(scenePath);
        if (file.exists()) {
            // BitmapFactory.decodeFile returns null for a file it cannot decode, and setting a
            // null bitmap leaves the image empty.
            Bitmap bitmap = BitmapFactory.decodeFile(scenePath);
            mIvScene.setImageBitmap(bitmap);
        } else {
            // With no snapshot file, a default image matching the item's orientation is shown.
            if (mPlayItem.isLandScape()) {
                mIvScene.setImageResource(R.mipmap.ic_default_land);
            } else {
                mIvScene.setImageResource(R.mipmap.ic_default_portrait);
            }
        }
    }

    /**
     * Shared between the surface callback (main thread) and the polling loop (pool thread), hence
     * volatile.
     */
    private volatile boolean mIsExistSurface;

    /**
     * Stops any earlier ticker first, so only one updates the views. interval emits 0 at once and
     * then one tick per second. Tick 0 hides the dot and tick 1 shows it, so the dot blinks with a
     * two-second period while the text follows the elapsed seconds.
     */
    private void startRecordTimer() {
        stopRecordTimer();
        mInterval = Observable.interval(0, 1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Long>() {
                @Override
                public void call(Long timer) {
                    if ((timer.intValue() % 2) == 1) {
                        mIvRecordPoint.setVisibility(View.VISIBLE);
                    } else {
                        mIvRecordPoint.setVisibility(View.INVISIBLE);
                    }
                    mTvRecordTime.setText(DateUtil.getHoursAndSeconds(timer.intValue()));
                }
            });
    }

    /**
     * Resets the time text to "00:00" even when no ticker was running.
     */
    private void stopRecordTimer() {
        if (mInterval != null) {
            mInterval.unsubscribe();
            mInterval = null;
        }
        mTvRecordTime.setText("00:00");
    }

    /**
     * Uses the visibility of mLayoutRecord as the "already started" mark, so repeated updates
     * while recording do not restart the animation or reset the timer. The alpha runs from 0.1 to
     * 1.0 over 1000 ms and reverses forever, giving a two-second pulse.
     */
    private void updateRecordingAnimation() {
        if (mPlayItem.isRecording()) {
            if (mLayoutRecord.getVisibility() == View.VISIBLE) {
                return;
            }
            mFrame.setBackgroundResource(R.drawable.shape_play_item_recording);
            final AlphaAnimation animation = new AlphaAnimation(0.1f, 1.0f);
            animation.setDuration(1000);
            animation.setRepeatCount(AlphaAnimation.INFINITE);
            animation.setRepeatMode(AlphaAnimation.REVERSE);
            mFrame.setAnimation(animation);
            animation.start();
            mLayoutRecord.setVisibility(View.VISIBLE);
            startRecordTimer();
        } else {
            mLayoutRecord.setVisibility(View.GONE);
            stopRecordTimer();
            mFrame.setBackground(null);
            mFrame.setAnimation(null);
        }
    }

    /**
     * Reattaches the surface holder and picks the ratio argument: 0 when the item is filled, 1
     * otherwise. changeSize and event state 7 use the same mapping. Before any bind it returns
     * without effect.
     */
    public void adjustScreen() {
        if (mPlayItem == null) {
            return;
        }
        if (mPlayItem.isFilled()) {
            PlayUtil.show(mPlayItem.getPlayerId(), mSurfaceView.getHolder());
            PlayUtil.showWithRatio(mPlayItem.getPlayerId(), 0);
        } else {
            PlayUtil.show(mPlayItem.getPlayerId(), mSurfaceView.getHolder());
            PlayUtil.showWithRatio(mPlayItem.getPlayerId(), 1);
        }
    }

    /**
     * A new LivePlayerHelper is built on each bind, owning this container and reporting back to
     * this holder. The snapshot load is posted so it runs after the current pass.
     */
    public void bindItem(PlayItem playItem) {
        mPlayItem = playItem;
        mPlayerHelper = new LivePlayerHelper(playItem, mRlContainer, mContext, this);
        updateViewHolder();
        mIvScene.post(() -> showScenePic());
    }

    /**
     * Writes the new size straight into the root layout params. Only when the helper reports a
     * connection is the player refreshed, 100 ms later.
     */
    @Override
    public void changeSize(int w, int h) {
        if (mLayout != null) {
            mLayout.getLayoutParams().width = w;
            mLayout.getLayoutParams().height = h;
        }
        if (mPlayerHelper != null && mPlayerHelper.isConnected()) {
            mSurfaceView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The surface can be removed during the 100 ms delay, so it is re-checked
                    // before use.
                    if (mSurfaceView == null) {
                        return;
                    }
                    mPlayerHelper.changeSize();
                    PlayUtil.show(mPlayItem.getPlayerId(), mSurfaceView.getHolder());
                    PlayUtil.showWithRatio(mPlayItem.getPlayerId(), !mPlayItem.isFilled() ? 1 : 0);
                }
            }, 100);
        }
    }

    /**
     * Captures the player id before resetting it to -1, so the pool task disconnects the old
     * player while the item no longer points at it. Overlays are hidden directly rather than
     * through notifyConnectState, leaving a blank cell, and only the helper is told state 37.
     */
    public void disconnectChannel() {
        int playerId = mPlayItem.getPlayerId();
        mPlayItem.setPlayerId(-1);
        mPlayItem.setConnectFail();
        removeSurfaceViewIfNeeded();
        mLlBtnStateLayout.setVisibility(View.GONE);
        mLayoutConnect.setVisibility(View.GONE);
        mIvScene.setVisibility(View.GONE);
        mTvState.setVisibility(View.GONE);
        mIvLoading.setVisibility(View.GONE);
        mPlayerHelper.setConnectState(37);
        ThreadPoolManager.getInstance().submit(DisconnectTask.of(playerId));
    }

    public void dismissEditChannelBtn() {
        // onConnectStateChange with state 0 shows this button again.
        mRlEditChannel.setVisibility(View.GONE);
    }

    public LivePlayerHelper getPlayerHelper() {
        return mPlayerHelper;
    }

    /**
     * Handles only event type 0. Each state updates mPlayItem, updates the UI through
     * notifyConnectState, and then mirrors the same code into the helper. Failure states 2, 3, 4
     * and 6 keep the player id and disconnect that id on the pool. States 9 and 10 reset the id to
     * -1 before disconnecting the old one.
     */
    public void handlePlayEvent(@NonNull PlayEvent event) {
        switch (event.getEvent_type()) {
            case 0:
                switch (event.getEvent_state()) {
                    case 5:
                        notifyConnectState(34, "");
                        mPlayerHelper.setConnectState(34);
                        break;
                    case 1:
                        mPlayItem.setConnectSuccess();
                        notifyConnectState(33, "");
                        mPlayerHelper.setConnectState(33);
                        break;
                    case 7:
                        // Posts the receive time for delay reporting. The matching play time is
                        // posted once the surface is shown below.
                        LiveEventBus.get("play_delay_report").post(
                            new PlayDelayReportBean().setReceiveDataTime(System.currentTimeMillis()));

                        notifyConnectState(35, "");
                        mPlayerHelper.setConnectState(35);
                        // Applies the item's listening flag to the new stream.
                        PlayUtil.switchAudio(mPlayItem.getPlayerId(), mPlayItem.isListening());
                        // The surface is created only once per connection. If one already exists
                        // it is reused and handed to the helper only at creation.
                        if (mSurfaceView == null) {
                            mSurfaceView = createSurfaceView();
                            mPlayerHelper.setSurfaceView(mSurfaceView);
                        }
                        // Waiting happens on a pool thread and polls every 50 ms. The
                        // surfaceCreated callback that sets the flag runs on the main thread, so
                        // it can only fire while the main thread is not blocked here.
                        ThreadPoolManager.getInstance().submit(new Runnable() {
                            private boolean isActFinishing() {
                                // Only an Activity context can end the wait early. With any other
                                // context the loop ends only once a surface exists.
                                if (mContext instanceof Activity) {
                                    return ((Activity) mContext).isFinishing();
                                }
                                return false;
                            }

                            @Override
                            public void run() {
                                while (!mIsExistSurface && !isActFinishing()) {
                                    Timber.d("wait SurfaceView to create");
                                    SystemClock.sleep(50);
                                }
                                if (isActFinishing()) {
                                    return;
                                }
                                Timber.d("SurfaceView has create");
                                // Copied to a local because the main thread may null the field at
                                // any time.
                                final SurfaceView surfaceView = mSurfaceView;
                                if (surfaceView == null) {
                                    return;
                                }
                                surfaceView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The posted task runs later on the main thread, so the
                                        // field is checked again before PlayUtil gets its holder.
                                        if (mSurfaceView == null) {
                                            return;
                                        }
                                        PlayUtil.show(mPlayItem.getPlayerId(), mSurfaceView.getHolder());
                                        PlayUtil.showWithRatio(mPlayItem.getPlayerId(), mPlayItem.isFilled() ? 0 : 1);

                                        LiveEventBus.get("play_delay_report").post(
                                            new PlayDelayReportBean().setPlayTime(System.currentTimeMillis()));
                                    }
                                });
                                // 500 ms after posting the show step, this passes the same device
                                // and channel ids that showScenePic uses for its file path.
                                surfaceView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        PlayUtil.scene(mPlayItem.getPlayerId(), mPlayItem.getChannel()
                                            .getParentDeviceId(), mPlayItem.getChannel().getChannelId());
                                    }
                                }, 500);
                            }
                        });
                        break;
                    case 9:
                        // Resets the id before disconnecting. A paused helper gets state 38, which
                        // keeps the scene image. Otherwise, unless the helper is finished, state
                        // 37 is shown with the disconnected text. In the finished case the UI is
                        // untouched, but the old player is still disconnected, here on the calling
                        // thread.
                        int oldId = mPlayItem.getPlayerId();
                        mPlayItem.setPlayerId(-1);
                        mPlayItem.setConnectFail();
                        if (mPlayerHelper.isPauseState()) {
                            notifyConnectState(38, "");
                            mPlayerHelper.setConnectState(38);
                        } else if (!mPlayerHelper.isFinishState()) {
                            notifyConnectState(37, mContext.getResources().getString(R.string.disconnected));
                            mPlayerHelper.setConnectState(37);
                        }
                        PlayUtil.disconnect(oldId);
                        break;
                    case 2:
                        mPlayItem.setConnectFail();
                        notifyConnectState(36, mContext.getResources().getString(R.string.connect_failed));
                        mPlayerHelper.setConnectState(36);
                        // The id is not reset in this branch, so the task receives the current
                        // player id.
                        ThreadPoolManager.getInstance().submit(DisconnectTask.of(mPlayItem.getPlayerId()));
                        break;
                    case 3:
                        mPlayItem.setConnectFail();
                        notifyConnectState(36, ResUtils.getString(R.string.connect_limit));
                        mPlayerHelper.setConnectState(36);
                        ThreadPoolManager.getInstance().submit(DisconnectTask.of(mPlayItem.getPlayerId()));
                        break;
                    case 4:
                        mPlayItem.setConnectFail();
                        notifyConnectState(36, ResUtils.getString(R.string.connect_broken));
                        mPlayerHelper.setConnectState(36);
                        ThreadPoolManager.getInstance().submit(DisconnectTask.of(mPlayItem.getPlayerId()));
                        break;
                    case 6:
                        mPlayItem.setConnectFail();
                        notifyConnectState(36, ResUtils.getString(R.string.decode_fail));
                        mPlayerHelper.setConnectState(36);
                        ThreadPoolManager.getInstance().submit(DisconnectTask.of(mPlayItem.getPlayerId()));
                        break;
                    case 10:
                        int limitId = mPlayItem.getPlayerId();
                        mPlayItem.setPlayerId(-1);
                        mPlayItem.setConnectFail();
                        // State 10 resets the id and disconnects the old player on the pool.
                        ThreadPoolManager.getInstance().submit(DisconnectTask.of(limitId));
                        // The time-limit text goes to state 48, which shows a retry panel without
                        // the network hint.
                        notifyConnectState(48, mContext.getResources().getString(R.string.str_call_live_time_limit_context));
                        mPlayerHelper.setConnectState(48);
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

    /**
     * State 0 only shows the edit button again and leaves the overlays unchanged. Every other code
     * goes to notifyConnectState with the helper's extra text.
     */
    @Override
    public void onConnectStateChange(int state, String extra) {
        if (state == 0) {
            mRlEditChannel.setVisibility(View.VISIBLE);
        } else {
            notifyConnectState(state, extra);
        }
    }

    /**
     * Same teardown as event state 9, but with the network_invalid text and without checking for
     * pause or finish. The disconnect runs on the calling thread.
     */
    public void onNetworkDisconnect() {
        int oldId = mPlayItem.getPlayerId();
        mPlayItem.setPlayerId(-1);
        mPlayItem.setConnectFail();
        notifyConnectState(37,
            mContext.getResources().getString(R.string.network_invalid));
        mPlayerHelper.setConnectState(37);
        PlayUtil.disconnect(oldId);
    }

    /**
     * Ignores results for any page other than this item's. An open result tears the player down
     * and shows state 49, whose button text makes a retry click post a close request for this page
     * on "privacy_masking". A close result reconnects through the helper.
     */
    public void updateMaskUI(MaskResultBean maskResultBean) {
        Timber.d("mask page : %s, reality page : %s", maskResultBean.getPageNo(), mPlayItem.getPageNo());
        if (mPlayItem.getPageNo() != maskResultBean.getPageNo()) {
            return;
        }
        Timber.d("wanted %s, reality : %s", maskResultBean.isOpen() ? "OPEN" : "CLOSE", mPlayItem
            .getChannel().getMaskMode());
        if (maskResultBean.isOpen()) {
            int id = mPlayItem.getPlayerId();
            mPlayItem.setPlayerId(-1);
            mPlayItem.setConnectFail();
            notifyConnectState(49,
                mContext.getResources().getString(R.string.privacy_mask_covering));
            mPlayerHelper.setConnectState(49);
            ThreadPoolManager.getInstance().submit(DisconnectTask.of(id));
        } else {
            mPlayerHelper.connect();
        }
    }

    /**
     * The order matters: recording styling runs before the selection frame, so the selection frame
     * is applied last.
     */
    public void updateViewHolder() {
        if (mPlayItem.isCurrent()) {
            Timber.d("updateViewHolder playItem : %s, isCurrent: true ", mPlayItem);
        }
        updateRecordingAnimation();
        setCheckedViewIfNeeded();
    }

    /**
     * A click passes through the tracking step, then the double-click filter, and only then
     * reaches the body that posts the device channel id on "edit_channel_dialog".
     */
    static class EditChannelClickListener implements View.OnClickListener {
      /**
       * Built once in the static initializer. It describes the execution of onClick to the AspectJ
       * runtime and is reused for every click.
       */
      private static JoinPoint.StaticPart clickJoinPoint$ = null;
      public final PlayChannelViewHolder holder;

      static {
        initJoinPoints();
      }

      public EditChannelClickListener(PlayChannelViewHolder holder) {
        this.holder = holder;
      }

      private static void initJoinPoints() {
        Factory factory = new Factory("PlayChannelViewHolder.java", EditChannelClickListener.class);
        clickJoinPoint$ = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.adapter.PlayChannelViewHolder$EditChannelClickListener", "android.view.View", "v", "", "void"), 90);
      }

      private static final void onClick_aroundBody0(EditChannelClickListener ajc$this, View view, JoinPoint joinPoint) {
        LiveEventBus.get("edit_channel_dialog").post(ajc$this.holder.mPlayItem.getChannel().getDeviceChannelId());
      }

      /**
       * Uses the first View among the join point's arguments. If there is none, the body is
       * skipped without notice. The double-click window is the SingleClick value when onClick
       * carries that annotation, and 1000 ms otherwise. IgnoreClick lets fast repeats through. Any
       * Throwable from the body is rethrown as IllegalStateException carrying the stack trace
       * text.
       */
      private static final void onClick_aroundBody1$advice(EditChannelClickListener ajc$this, View view, JoinPoint joinPoint, SingleClickAspect ajc$aspectOfTarget, ProceedingJoinPoint joinPoint2) {
        View arg;
        Object[] args = joinPoint2.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
          if (i < length) {
            Object candidate = args[i];
            if (candidate instanceof View) {
              arg = (View) candidate;
              break;
            }
            i++;
          } else {
            arg = null;
            break;
          }
        }
        if (arg == null) {
          return;
        }
        Method method = ((MethodSignature) joinPoint2.getSignature()).getMethod();
        boolean isFastDoubleClick = XClickUtil.isFastDoubleClick(arg, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L);
        if (!isFastDoubleClick || method.isAnnotationPresent(IgnoreClick.class)) {
          try {
            onClick_aroundBody0(ajc$this, view, joinPoint2);
            return;
          } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
          }
        }
        Timber.d("isFastDoubleClick");
      }

      /**
       * Looks up the single-click aspect instance and enters its filter with the same join point.
       */
      private static final void onClick_aroundBody2(EditChannelClickListener ajc$this, View view, JoinPoint joinPoint) {
        SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
        onClick_aroundBody1$advice(ajc$this, view, joinPoint, singleClickAspect, (ProceedingJoinPoint) joinPoint);
      }

      /**
       * The clicked view's resource entry name is "-1" for views without an id. Only names
       * containing "event_track" reach the aspect filter. The constructor attaches this listener
       * to rl_edit_channel, whose name lacks that text, so only the log line runs here. The click
       * always proceeds to the double-click filter afterward.
       */
      private static final void onClick_aroundBody3$advice(EditChannelClickListener ajc$this, View view, JoinPoint joinPoint, TrackClickAspect ajc$aspectOfTarget, ProceedingJoinPoint joinPoint2) {
        String className = AspectUtils.getClassName(joinPoint2.getTarget());
        Method method = ((MethodSignature) joinPoint2.getSignature()).getMethod();
        Object[] args = joinPoint2.getArgs();
        if (args.length >= 1 && (args[0] instanceof View)) {
          View clickedView = (View) args[0];
          int id = clickedView.getId();
          String resourceEntryName = id == View.NO_ID ? "-1" : clickedView.getResources().getResourceEntryName(id);
          Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
          if (resourceEntryName.contains("event_track")) {
            TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(ajc$aspectOfTarget,
                className, resourceEntryName, clickedView, method);
          }
        }
        try {
          onClick_aroundBody2(ajc$this, view, joinPoint2);
        } catch (Throwable th) {
          throw new IllegalStateException(Log.getStackTraceString(th));
        }
      }

      /**
       * The join point carries this listener as both this and target, and the clicked view as its
       * only argument, which the two steps later inspect.
       */
      @Override
      public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint$, this, this, view);
        onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
      }
    }

    /**
     * Same click pipeline as EditChannelClickListener. Its body chooses between lifting the
     * privacy mask and reconnecting.
     */
    static class RetryButtonClickListener implements View.OnClickListener {
      private static JoinPoint.StaticPart clickJoinPoint$ = null;
      public final PlayChannelViewHolder holder;

      static {
        initJoinPoints();
      }

      public RetryButtonClickListener(PlayChannelViewHolder holder) {
        this.holder = holder;
      }

      private static void initJoinPoints() {
        Factory factory = new Factory("PlayChannelViewHolder.java", RetryButtonClickListener.class);
        clickJoinPoint$ = factory.makeSJP("method-execution",
            factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.adapter.PlayChannelViewHolder$RetryButtonClickListener", "android.view.View", "v", "", "void"), 97);
      }

      /**
       * The cast holds because the constructor attaches this listener to btn_retry, the TextView
       * kept as mTvRetry. A button text equal to privacy_mask_uncover (set by state 49) posts a
       * close request for this item's page. Any other text, such as retry after state 40,
       * reconnects through the helper.
       */
      private static final void onClick_aroundBody0(RetryButtonClickListener ajc$this, View view, JoinPoint joinPoint) {
        String buttonText = ((TextView) view).getText().toString();
        if (ajc$this.holder.mContext.getResources().getString(R.string.privacy_mask_uncover).equals(buttonText)) {
          LiveEventBus.get("privacy_masking").post(MaskResultBean.from(false, ajc$this.holder.mPlayItem.getPageNo()));
        } else {
          ajc$this.holder.mPlayerHelper.connect();
        }
      }

      /**
       * Same debounce rule as the edit listener: the first View argument, the SingleClick window
       * or 1000 ms, an IgnoreClick bypass, and Throwables rewrapped as IllegalStateException.
       */
      private static final void onClick_aroundBody1$advice(RetryButtonClickListener ajc$this, View view, JoinPoint joinPoint, SingleClickAspect ajc$aspectOfTarget, ProceedingJoinPoint joinPoint2) {
        View arg;
        Object[] args = joinPoint2.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
          if (i < length) {
            Object candidate = args[i];
            if (candidate instanceof View) {
              arg = (View) candidate;
              break;
            }
            i++;
          } else {
            arg = null;
            break;
          }
        }
        if (arg == null) {
          return;
        }
        Method method = ((MethodSignature) joinPoint2.getSignature()).getMethod();
        boolean isFastDoubleClick = XClickUtil.isFastDoubleClick(arg, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L);
        if (!isFastDoubleClick || method.isAnnotationPresent(IgnoreClick.class)) {
          try {
            onClick_aroundBody0(ajc$this, view, joinPoint2);
            return;
          } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
          }
        }
        Timber.d("isFastDoubleClick");
      }

      /**
       * Enters the single-click filter through the shared aspect instance.
       */
      private static final void onClick_aroundBody2(RetryButtonClickListener ajc$this, View view, JoinPoint joinPoint) {
        SingleClickAspect singleClickAspect = SingleClickAspect.aspectOf();
        onClick_aroundBody1$advice(ajc$this, view, joinPoint, singleClickAspect, (ProceedingJoinPoint) joinPoint);
      }

      /**
       * btn_retry lacks "event_track" in its name, so for this view the tracking step only logs
       * before passing the click on.
       */
      private static final void onClick_aroundBody3$advice(RetryButtonClickListener ajc$this, View view, JoinPoint joinPoint, TrackClickAspect ajc$aspectOfTarget, ProceedingJoinPoint joinPoint2) {
        String className = AspectUtils.getClassName(joinPoint2.getTarget());
        Method method = ((MethodSignature) joinPoint2.getSignature()).getMethod();
        Object[] args = joinPoint2.getArgs();
        if (args.length >= 1 && (args[0] instanceof View)) {
          View clickedView = (View) args[0];
          int id = clickedView.getId();
          String resourceEntryName = id == View.NO_ID ? "-1" : clickedView.getResources().getResourceEntryName(id);
          Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
          if (resourceEntryName.contains("event_track")) {
            TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(ajc$aspectOfTarget,
                className, resourceEntryName, clickedView, method);
          }
        }
        try {
          onClick_aroundBody2(ajc$this, view, joinPoint2);
        } catch (Throwable th) {
          throw new IllegalStateException(Log.getStackTraceString(th));
        }
      }

      /**
       * Builds a fresh join point for each click from the static part prepared in initJoinPoints.
       */
      @Override
      public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(clickJoinPoint$, this, this, view);
        onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
      }
    }
}
