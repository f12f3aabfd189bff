/*
 * Plays one VideoBean, read from the "data" argument, in a SurfaceView through a single
 * MediaPlayer, with one layout and control set for local videos and another for remote ones. The
 * lifecycle drives playback: onResume either seeks back to the seek-bar position or resets the UI
 * and prepares the player again, onPause pauses it, and onDestroy releases it. A main-looper
 * Handler posts the 10 ms progress refresh and the 3 s auto-hide of the controls, and each touch
 * on a listened view goes through showViews. Orientation changes resize the display box to 16:9
 * and swap the visible control groups. onPause, onResume and onClick pass through AspectJ advice
 * for page tracking, click tracking and repeated-click filtering before their bodies run.
 */
package com.huawei.holosens.ui.discovery.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StatusBarTool;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 视频播放页，支持本地视频和远程视频播放
 */
public class MediaVideoFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener {

    /**
     * Playback states kept in mCurStatus. The pause buttons toggle only between PLAYING and PAUSE,
     * so they do nothing in NONE or STOP. STOP is set when preparing the player throws.
     */
    private static final int NONE = 0;
    private static final int PLAYING = 1;
    private static final int PAUSE = 2;
    private static final int STOP = 3;

    /**
     * Remote-only cover over the video. onPause shows it, and startMediaPlay or a return to the
     * foreground in onResume hides it.
     */
    ImageView ivTransitionCover;
    LinearLayout llLoading;
    /**
     * Main-looper handler created in onActivityCreated; the progress refresh, control auto-hide
     * and loading runnables all run on the UI thread through it.
     */
    Handler mHandler;
    MediaPlayer mMediaPlayer;
    Window window;
    /**
     * Current playback state, one of NONE, PLAYING, PAUSE or STOP. The seek-complete listener
     * reads it to decide whether to keep playing or pause again.
     */
    int mCurStatus = NONE;
    int mVideoDuration;
    /**
     * Playback position in milliseconds, captured from the seek bar by recoveryMedia; onResume
     * resets it to 0 before a fresh start.
     */
    int mSeekWhenPrepared = 0;
    /**
     * True between onPause and the next onResume.
     */
    boolean isFragmentPause = false;
    /**
     * Built lazily by repeatFreshSeekBar and then reused, so removeCallbacks with this one
     * instance cancels the whole refresh chain.
     */
    Runnable mFreshSeekBarRunnable;
    SeekBar mSeekBar;
    TextView tvDurationPortrait;
    TextView tvDurationLand;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mHolder;
    private TextView tvTitlePortrait;
    private TextView tvTitleLand;
    private TextView tvLiveTimePortrait;
    private TextView tvPlayTimePortrait;
    private TextView tvPlayTimeLand;
    private ImageView ivLoading;
    private View rlPlay;
    private View rlPlayControl;
    private RelativeLayout rlTitleLand;
    private RelativeLayout rlPlayControlParent;
    private ImageView ivLargePause;
    private ImageView ivPauseBg;
    private ImageView mIvPausePortrait;
    private ImageView mIvPauseLand;
    private LinearLayout llPlayControlPortrait;
    private LinearLayout llPlayControlLand;
    private ImageView ivAudio;
    private VideoBean mVideoBean;
    private Action1<Boolean> mOnSwitchListener;
    /**
     * MATCH_PARENT by WRAP_CONTENT params aligned to the parent bottom. showViews reuses them to
     * place the remote layout's seek bar, with margins that depend on the orientation.
     */
    private RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Full physical screen size, system bars included, used to center the local video's display
     * box vertically.
     */
    private DisplayMetrics realDisplayMetrics;
    /**
     * Last known connectivity, starting true; NetworkReceiver compares against it to spot the
     * offline-to-online transition.
     */
    private boolean isNetAvailable = true;
    private NetworkReceiver networkReceiver;
    private IntentFilter networkFilter;

    // 是否静音
    private boolean isMute = false;

    /**
     * Bound once so the same instance can be posted and removed; showViews cancels it before any
     * repost.
     */
    private final Runnable hideViewsRunnable = this::hideViews;
    /**
     * Filled only for remote videos, in initRemoteVideoView. showViews shows one group and hides
     * the other by orientation.
     */
    private List<View> mPortraitViews = new ArrayList<>();
    private List<View> mLandViews = new ArrayList<>();
    private OnTouchListener mOnTouchListener;
    /**
     * The seek-complete listener cancels this, so a pending loading indicator does not appear over
     * running video.
     */
    final Runnable showLoadingRunnable = () -> llLoading.setVisibility(View.VISIBLE);

    /**
     * Starts as portrait and changes only in onConfigurationChanged; isPortrait and all the
     * show/hide logic read it.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;

    /**
     * 监听屏幕旋转事件
     *
     * @param newConfig 配置
     */
    @Override
    @SuppressLint("UseCompatLoadingForDrawables")
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored first because isPortrait, called just below and inside showViews, reads this
        // field rather than the configuration.
        mOrientation = newConfig.orientation;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlPlay.getLayoutParams();
        // Portrait: a 16:9 box spanning the screen width. For example, 1080 px wide gives height
        // 1080 * 9 / 16 = 607 (integer division).
        if (isPortrait()) {
            // 竖直显示
            layoutParams.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            if (isLocalVideo()) {
                layoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
                // Centers the box on the real screen below the status bar. For example, real
                // height 2340, box 607 and status bar 80 give (2340 - 607) / 2 - 80 = 786.
                layoutParams.topMargin = (realDisplayMetrics.heightPixels - layoutParams.height) / 2 - StatusBarTool.getStatusBarHeight(getContext());

                RelativeLayout.LayoutParams controlLayoutParams = (RelativeLayout.LayoutParams) rlPlayControlParent.getLayoutParams();
                // Portrait places the controls directly under the display box and landscape pins
                // them to the parent bottom, so each branch removes the other branch's rule first.
                controlLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                controlLayoutParams.addRule(RelativeLayout.BELOW, R.id.rl_display);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlPlayControl.getLayoutParams();
                lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                RelativeLayout.LayoutParams lpIv = (RelativeLayout.LayoutParams) ivAudio.getLayoutParams();
                // Puts the audio toggle 16 dp from the top in portrait; landscape uses a 76 dp
                // offset.
                lpIv.topMargin = ScreenUtils.dip2px(16f);
            }

            if (getContext() != null) {
                // Smaller thumb in portrait, big one in landscape. getContext() is null once the
                // fragment is detached.
                mSeekBar.setThumb(getContext().getDrawable(R.drawable.shape_circle_white));
            }
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 水平显示
            layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            // In landscape heightPixels is the short side, so a 1080 px high screen gives a 16:9
            // width of 1080 * 16 / 9 = 1920.
            layoutParams.width = getResources().getDisplayMetrics().heightPixels * 16 / 9;
            if (isLocalVideo()) {
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                layoutParams.topMargin = 0;

                RelativeLayout.LayoutParams controlLayoutParams = (RelativeLayout.LayoutParams) rlPlayControlParent.getLayoutParams();
                controlLayoutParams.removeRule(RelativeLayout.BELOW);
                controlLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlPlayControl.getLayoutParams();
                // The control bar is 32 px narrower than the display box; for example, 1920
                // becomes 1888.
                lp.width = layoutParams.width - 32;
                RelativeLayout.LayoutParams lpIv = (RelativeLayout.LayoutParams) ivAudio.getLayoutParams();
                lpIv.topMargin = ScreenUtils.dip2px(76f);
            }

            if (getContext() != null) {
                mSeekBar.setThumb(getContext().getDrawable(R.drawable.shape_circle_white_big));
            }
        }
        // Reveals the control group for the new orientation, or restarts its hide timer, since the
        // portrait and landscape groups differ.
        showViews();
    }

    private boolean isPortrait() {
        return mOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 创建新实例
     *
     * @param videoBean 视频对象
     * @return 实例
     */
    public static MediaVideoFragment newInstance(VideoBean videoBean) {
        // The VideoBean travels under the "data" key, which layoutId reads back.
        Bundle bundle = new Bundle();
        bundle.putParcelable("data", videoBean);
        MediaVideoFragment fragment = new MediaVideoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int layoutId() {
        // The only place mVideoBean is assigned. isLocalVideo dereferences it, so this has to run
        // before initView and every other method that branches on the video type.
        mVideoBean = getArguments().getParcelable("data");
        return isLocalVideo() ? R.layout.fragment_local_video : R.layout.fragment_remote_media_video;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView(View view) {
        // The two layouts carry different views. Fields found only in the remote layout (landscape
        // pause icon, landscape times, transition cover, title views) stay null for local videos,
        // which is why every use of them sits behind !isLocalVideo().
        if (isLocalVideo()) {
            initLocalVideoView(view);
        } else {
            initRemoteVideoView(view);
        }
    }

    private void initLocalVideoView(View view) {
        llLoading = view.findViewById(R.id.ll_loading);
        ivLoading = view.findViewById(R.id.iv_loading);
        tvLiveTimePortrait = view.findViewById(R.id.tv_live_time_portrait);
        tvPlayTimePortrait = view.findViewById(R.id.tv_play_time_portrait);
        tvDurationPortrait = view.findViewById(R.id.tv_duration_portrait);
        rlPlay = view.findViewById(R.id.rl_display);
        ivLargePause = (ImageView) findAndSetClickListener(view, R.id.iv_pause_large);
        ivPauseBg = view.findViewById(R.id.iv_pause_bg);
        rlPlayControl = view.findViewById(R.id.rl_play_control);
        rlPlayControlParent = view.findViewById(R.id.rl_play_control_parent);
        mSeekBar = view.findViewById(R.id.seek_bar);
        llPlayControlPortrait = view.findViewById(R.id.ll_play_control_portrait);
        mSurfaceView = view.findViewById(R.id.surface_view);
        ivAudio = view.findViewById(R.id.iv_audio);
        // The audio mute toggle exists only in the local layout; onClick_aroundBody4 switches the
        // volume with it.
        ivAudio.setOnClickListener(this);

        mIvPausePortrait = (ImageView) findAndSetClickListener(view, R.id.iv_pause_portrait);
        findAndSetClickListener(view, R.id.iv_screen_switch_portrait);

        // 设置触摸监听
        findAndSetTouchListener(view, R.id.seek_bar);
        // Each of these views goes through onTouch, which brings the controls back and restarts
        // their hide timer without consuming the event.
        findAndSetTouchListener(view, R.id.surface_view);
        findAndSetTouchListener(view, R.id.iv_pause_portrait);
        findAndSetTouchListener(view, R.id.iv_screen_switch_portrait);
        findAndSetTouchListener(view, R.id.rl_play_control);
        findAndSetTouchListener(view, R.id.iv_pause_large);
    }

    private void initRemoteVideoView(View view) {
        tvTitlePortrait = view.findViewById(R.id.tv_title_portrait);
        llLoading = view.findViewById(R.id.ll_loading);
        ivLoading = view.findViewById(R.id.iv_loading);
        tvLiveTimePortrait = view.findViewById(R.id.tv_live_time_portrait);
        tvPlayTimePortrait = view.findViewById(R.id.tv_play_time_portrait);
        tvPlayTimeLand = view.findViewById(R.id.tv_play_time_landscape);
        tvDurationPortrait = view.findViewById(R.id.tv_duration_portrait);
        tvDurationLand = view.findViewById(R.id.tv_duration_landscape);
        rlPlay = view.findViewById(R.id.rl_display);
        ivLargePause = (ImageView) findAndSetClickListener(view, R.id.iv_pause_large);
        mSeekBar = view.findViewById(R.id.seek_bar);
        tvTitleLand = view.findViewById(R.id.tv_title_landscape);
        llPlayControlPortrait = view.findViewById(R.id.ll_play_control_portrait);
        llPlayControlLand = view.findViewById(R.id.ll_play_control_landscape);
        mSurfaceView = view.findViewById(R.id.surface_view);
        ivTransitionCover = view.findViewById(R.id.iv_transition_cover);

        mIvPausePortrait = (ImageView) findAndSetClickListener(view, R.id.iv_pause_portrait);
        mIvPauseLand = (ImageView) findAndSetClickListener(view, R.id.iv_pause_landscape);
        rlTitleLand = (RelativeLayout) findAndSetClickListener(view, R.id.rl_title_landscape);
        findAndSetClickListener(view, R.id.iv_screen_switch_portrait);
        findAndSetClickListener(view, R.id.iv_screen_switch_landscape);
        findAndSetClickListener(view, R.id.tv_title_landscape);
        findAndSetClickListener(view, R.id.iv_bit_rate_landscape);

        // 设置触摸监听
        findAndSetTouchListener(view, R.id.seek_bar);
        findAndSetTouchListener(view, R.id.surface_view);
        findAndSetTouchListener(view, R.id.iv_pause_portrait);
        findAndSetTouchListener(view, R.id.iv_pause_landscape);
        findAndSetTouchListener(view, R.id.iv_screen_switch_portrait);
        findAndSetTouchListener(view, R.id.iv_screen_switch_landscape);
        findAndSetTouchListener(view, R.id.rl_play_control);
        findAndSetTouchListener(view, R.id.iv_pause_large);

        // showViews swaps these groups as a whole: portrait views are visible only in portrait,
        // and landscape views only in landscape.
        mPortraitViews.add(tvTitlePortrait);
        mPortraitViews.add(tvLiveTimePortrait);
        mPortraitViews.add(llPlayControlPortrait);

        mLandViews.add(rlTitleLand);
        mLandViews.add(llPlayControlLand);
    }

    /**
     * Returns the found view so callers can keep it in a field.
     */
    private View findAndSetClickListener(View view, @IdRes int id) {
        View findView = view.findViewById(id);
        findView.setOnClickListener(this);
        return findView;
    }

    private void findAndSetTouchListener(View view, @IdRes int id) {
        View findView = view.findViewById(id);
        findView.setOnTouchListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity window is kept for toggling FLAG_KEEP_SCREEN_ON as playback starts and
        // stops.
        window = getActivity().getWindow();
        // Title and release time are filled only for remote videos, whose layout has those views.
        if (!isLocalVideo()) {
            tvTitlePortrait.setText(mVideoBean.getTitle());
            tvTitleLand.setText(mVideoBean.getTitle());
            tvLiveTimePortrait.setText(DateUtil.millis2String(mVideoBean.getReleaseTime(), "yyyy-MM-dd HH:mm:ss"));
        }
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; showViews applies these params to the seek
        // bar.
        mLayoutParams = new RelativeLayout.LayoutParams(-1, -2);
        mLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        realDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(realDisplayMetrics);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlPlay.getLayoutParams();
        // Initial sizing uses the same portrait 16:9 rule as onConfigurationChanged, matching
        // mOrientation's starting value.
        layoutParams.height = getResources().getDisplayMetrics().widthPixels * 9 / 16;
        if (isLocalVideo()) {
            layoutParams.topMargin = (realDisplayMetrics.heightPixels - layoutParams.height) / 2 - StatusBarTool.getStatusBarHeight(getContext());
        }

        // One MediaPlayer for the fragment's lifetime: initMediaPlayer resets and reuses it, and
        // onDestroy releases it.
        mMediaPlayer = new MediaPlayer();
        mHandler = new Handler(Looper.getMainLooper());
        mHolder = mSurfaceView.getHolder();
        mHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder surfaceHolder) {
                // Video frames go to the surface once it exists; the other two callbacks do
                // nothing.
                mMediaPlayer.setDisplay(surfaceHolder);
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder surfaceHolder) {

            }
        });
        // Only builds the receiver; onResume registers it and onPause unregisters it.
        initNetworkListener();
    }

    private void initNetworkListener() {
        // Local playback gets no connectivity tracking. onResume and onPause skip registration
        // under the same condition, so the null receiver fields are never touched for local
        // videos.
        if (isLocalVideo()) {
            return;
        }

        networkReceiver = new NetworkReceiver();
        networkFilter = new IntentFilter();
        networkFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
    }

    private void initMediaPlayer() {
        try {
            // The loading overlay shows an animated ProgressBar drawable until the seek-complete
            // listener, startMediaPlay, the error listener or the catch below hides it.
            llLoading.setVisibility(View.VISIBLE);
            ivLoading.setImageDrawable(new ProgressBar(mContext, ivLoading));
            // reset returns the player to its idle state, so setDataSource can be called again
            // when recoveryMedia or onResume prepares it anew.
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mVideoBean.getPlayUrl());
            // Remote videos loop; local videos stop at the end, which the completion listener
            // handles.
            mMediaPlayer.setLooping(!isLocalVideo());
            mMediaPlayer.setOnPreparedListener(new MediaVideoFragment$PreparedListener(this));
            // After any seek the player is started, then the UI is synced with mCurStatus. PLAYING
            // restarts the progress refresh and the screen-on flag; PAUSE pauses again with the
            // large pause icon.
            mMediaPlayer.setOnSeekCompleteListener(mp -> {
                Timber.d("onSeekComplete mp.getCurrentPosition(), %s", mp.getCurrentPosition());
                mp.start();
                mHandler.removeCallbacks(showLoadingRunnable);
                llLoading.setVisibility(View.GONE);
                if (mCurStatus == PLAYING) {
                    // Removing before reposting keeps a single refresh chain alive.
                    mHandler.removeCallbacks(mFreshSeekBarRunnable);
                    repeatFreshSeekBar();
                    window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    mIvPausePortrait.setImageResource(R.mipmap.ic_playing);
                    if (!isLocalVideo()) {
                        mIvPauseLand.setImageResource(R.mipmap.ic_playing);
                    }
                } else if (mCurStatus == PAUSE) {
                    pauseMediaPlay(true);
                }
            });
            // Shows the connectivity message only when the network is down; other errors are just
            // logged.
            mMediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> {
                Timber.e("MediaPlayer OnError, what: %s ,extra: %s", what, extra);
                // 判断网络状态
                if (!NetWorkUtil.isNetworkEnable()) {
                    llLoading.setVisibility(View.GONE);
                    ToastUtils.show(getContext(), getString(R.string.internet_connect));
                }
                // Returning false lets MediaPlayer go on to call the completion listener.
                return false;
            });
            // End of a local video: pause with the large pause icon and rewind the bar and time
            // text to 0.
            mMediaPlayer.setOnCompletionListener(mp -> {
                if (isLocalVideo()) {
                    pauseMediaPlay(true);
                    mSeekBar.setProgress(0);
                    tvPlayTimePortrait.setText(second2Time(0));
                }
            });
            // Returns at once; the player becomes ready later and reports through
            // MediaVideoFragment$PreparedListener.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // If setDataSource or prepareAsync throws, the state becomes STOP, so the pause
            // buttons stop reacting, and the screen-on flag is cleared.
            Timber.e("Exception when initMediaPlayer.");
            mCurStatus = STOP;
            llLoading.setVisibility(View.GONE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Starts playback and switches each play/pause indicator to the playing state; the screen is
     * held on while the video plays.
     */
    void startMediaPlay() {
        mMediaPlayer.start();
        mCurStatus = PLAYING;
        llLoading.setVisibility(View.GONE);
        showLargePause(false);
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mIvPausePortrait.setImageResource(R.mipmap.ic_playing);
        if (!isLocalVideo()) {
            mIvPauseLand.setImageResource(R.mipmap.ic_playing);
            ivTransitionCover.setVisibility(View.GONE);
        }
        // Cancel, then restart, so repeated starts do not stack several refresh chains.
        mHandler.removeCallbacks(mFreshSeekBarRunnable);
        repeatFreshSeekBar();
    }

    /**
     * onPause passes false so the big overlay icon is not shown when leaving the page; pauses from
     * the user and from completion pass true.
     */
    void pauseMediaPlay(boolean showLargePause) {
        mMediaPlayer.pause();
        mCurStatus = PAUSE;
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mIvPausePortrait.setImageResource(R.mipmap.ic_pause);
        if (!isLocalVideo()) {
            mIvPauseLand.setImageResource(R.mipmap.ic_pause);
        }
        if (showLargePause) {
            showLargePause(true);
        }
        // Stops progress updates while paused; startMediaPlay restarts them.
        mHandler.removeCallbacks(mFreshSeekBarRunnable);
    }

    /**
     * Posts the refresh runnable after 10 ms, and each run reposts itself. The chain lasts until
     * removeCallbacks, until onDestroy nulls the player, or until the fragment is being removed.
     */
    private void repeatFreshSeekBar() {
        if (mFreshSeekBarRunnable == null) {
            mFreshSeekBarRunnable = () -> {
                if (mMediaPlayer != null && !isRemoving()) {
                    // The position is in milliseconds. It feeds the seek bar directly and is
                    // divided by 1000 for the time text, so 65400 ms shows "01:05".
                    int currentPosition = mMediaPlayer.getCurrentPosition();
                    mSeekBar.setProgress(currentPosition);
                    tvPlayTimePortrait.setText(second2Time(currentPosition / 1000));
                    if (!isLocalVideo()) {
                        tvPlayTimeLand.setText(second2Time(currentPosition / 1000));
                    }
                    repeatFreshSeekBar();
                }
            };
        }
        mHandler.postDelayed(mFreshSeekBarRunnable, 10);
    }

    /**
     * Formats seconds as [hh:]mm:ss. For example, 3725 gives hour 1, leaves 125, then minute 2 and
     * second 5, so "01:02:05"; 125 gives "02:05".
     */
    String second2Time(long second) {
        long hour = second / 3600; // 转换小时
        second %= 3600; // 剩余秒数
        long minute = second / 60; // 转换分钟
        second %= 60; // 剩余秒数
        if (0 < hour) {
            return filling(hour) + ":" + filling(minute) + ":" + filling(second);
        }
        if (0 < minute) {
            return filling(minute) + ":" + filling(second);
        }

        // Under a minute the minutes field is a fixed "00", so 7 gives "00:07".
        return "00" + ":" + filling(second);
    }

    /**
     * Pads 0 to 9 with a leading zero; negative values and values of 10 or more come back as plain
     * digits, so 100 hours prints "100".
     */
    private String filling(long num) {
        if (0 <= num && num < 10) {
            return "0" + num;
        } else {
            return num + "";
        }
    }

    /**
     * The pause background layer exists only in the local layout.
     */
    private void showLargePause(boolean showLargePause) {
        if (showLargePause) {
            ivLargePause.setVisibility(View.VISIBLE);
            if (isLocalVideo()) {
                ivPauseBg.setVisibility(View.VISIBLE);
            }
        } else {
            ivLargePause.setVisibility(View.GONE);
            if (isLocalVideo()) {
                ivPauseBg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the control group for the current video type and orientation; if it is already
     * visible, it only restarts the 3 s hide timer.
     */
    public void showViews() {
        mHandler.removeCallbacks(hideViewsRunnable);
        // If the group is already visible for remote portrait, remote landscape or local
        // landscape, just restart the timer. Local portrait is not listed, so it falls through and
        // is shown again.
        if ((!isLocalVideo() && isPortrait() && llPlayControlPortrait.getVisibility() == View.VISIBLE)
                || (!isLocalVideo() && !isPortrait() && llPlayControlLand.getVisibility() == View.VISIBLE)
                || (isLocalVideo() && !isPortrait() && rlPlayControlParent.getVisibility() == View.VISIBLE)) {
            mHandler.postDelayed(hideViewsRunnable, 3000);
        } else {
            if (isLocalVideo()) {
                rlPlayControlParent.setVisibility(View.VISIBLE);
                ivAudio.setVisibility(View.VISIBLE);
                // Local controls auto-hide only in landscape; hideViews also leaves them alone in
                // portrait.
                if (!isPortrait()) {
                    mHandler.postDelayed(hideViewsRunnable, 3000);
                }
            } else {
                int portraitVisible = isPortrait() ? View.VISIBLE : View.GONE;
                int landVisible = isPortrait() ? View.GONE : View.VISIBLE;
                for (View view : mPortraitViews) {
                    view.setVisibility(portraitVisible);
                }
                for (View view : mLandViews) {
                    view.setVisibility(landVisible);
                }
                if (isPortrait()) {
                    // Portrait insets the bar 67 dp left, 75 dp right and 15 dp from the bottom;
                    // landscape uses 5 dp sides and 66 dp from the bottom.
                    mLayoutParams.setMargins(ScreenUtils.dip2px(67f), 0, ScreenUtils.dip2px(75f), ScreenUtils.dip2px(15f));
                } else {
                    mLayoutParams.setMargins(ScreenUtils.dip2px(5f), 0, ScreenUtils.dip2px(5f), ScreenUtils.dip2px(66f));
                }
                // For remote videos the seek bar is hidden along with the controls, so it is shown
                // again here.
                mSeekBar.setLayoutParams(mLayoutParams);
                mSeekBar.setVisibility(View.VISIBLE);
                mHandler.postDelayed(hideViewsRunnable, 3000);
            }
        }
    }

    /**
     * Target of hideViewsRunnable; hides the control group and, for remote videos, the seek bar as
     * well.
     */
    private void hideViews() {
        // Nothing to do for local portrait, whose controls stay up, or when the current group is
        // already gone.
        if ((isLocalVideo() && isPortrait())
                || (isLocalVideo() && !isPortrait() && rlPlayControlParent.getVisibility() == View.GONE)
                || (!isLocalVideo() && isPortrait() && llPlayControlPortrait.getVisibility() == View.GONE)
                || (!isLocalVideo() && !isPortrait() && llPlayControlLand.getVisibility() == View.GONE)) {
            return;
        }
        if (isLocalVideo()) {
            rlPlayControlParent.setVisibility(View.GONE);
            ivAudio.setVisibility(View.GONE);
        } else {
            if (isPortrait()) {
                llPlayControlPortrait.setVisibility(View.GONE);
            } else if (!isLocalVideo()) {
                llPlayControlLand.setVisibility(View.GONE);
                rlTitleLand.setVisibility(View.GONE);
            }
            mSeekBar.setVisibility(View.GONE);
        }
    }

    /**
     * Each touch on a listened view re-shows the controls, then forwards the event to the listener
     * set through setOnTouchListener, if any.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        showViews();
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(v, event);
        }
        // Returning false leaves the event unconsumed, so the seek bar and buttons still handle it
        // themselves.
        return false;
    }

    /**
     * progress is in milliseconds, as on the seek bar, and the seek-complete listener then
     * restarts the player and resyncs the UI. This does nothing after onDestroy has cleared the
     * player.
     */
    public void seekToProgress(int progress) {
        if (mMediaPlayer != null) {
            // SEEK_CLOSEST, available from API 26, seeks to the closest frame; older devices use
            // the one-argument seek.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mMediaPlayer.seekTo(progress, MediaPlayer.SEEK_CLOSEST);
            } else {
                mMediaPlayer.seekTo(progress);
            }
        }
    }

    /**
     * The switch buttons and the landscape title call this with isPortrait(), so the caller learns
     * which orientation is current when a switch is requested.
     */
    public void setOnSwitchListener(Action1<Boolean> onSwitchListener) {
        mOnSwitchListener = onSwitchListener;
    }

    /**
     * The caller receives each touch seen by onTouch, after the controls are shown.
     */
    public void setOnTouchListener(OnTouchListener onTouchListener) {
        mOnTouchListener = onTouchListener;
    }

    /**
     * Prepares the player again after connectivity returns and keeps the seek bar's position, so
     * the bar and time text do not jump back to 0.
     */
    public void recoveryMedia() {
        // Read before initMediaPlayer resets the player; for example, progress 90000 ms is kept
        // and the text shows "01:30".
        mSeekWhenPrepared = mSeekBar.getProgress();
        Timber.i("recoveryMedia mSeekWhenPrepared %s", mSeekWhenPrepared);
        initMediaPlayer();
        if (mSeekWhenPrepared > 0) {
            mSeekBar.setProgress(mSeekWhenPrepared);
            tvPlayTimePortrait.setText(second2Time(mSeekWhenPrepared / 1000));
        }
    }

    /**
     * True only when the bean's video type is 3; this selects the layout in layoutId and every
     * local/remote branch in the class.
     */
    public boolean isLocalVideo() {
        return mVideoBean.getVideoType() == 3;
    }

    /**
     * Hook for the host to observe touches on the playback controls, set through
     * setOnTouchListener.
     */
    public interface OnTouchListener {
        /**
         * 触摸监听
         *
         * @param v     view
         * @param event 事件
         */
        void onTouch(View v, MotionEvent event);
    }

    /**
     * Connectivity receiver for remote videos, registered in onResume and unregistered in onPause;
     * as an inner class it reads and changes the fragment's state directly.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        private NetworkReceiver() {
        }

        /**
         * Recovers playback only on an offline-to-online transition. The check runs before
         * isNetAvailable is updated, so repeated online broadcasts do not restart the player.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // 网络状态变化
            if (!isNetAvailable && NetWorkUtil.isNetworkEnable()) {
                recoveryMedia();
            }

            // While offline, a message is shown only when mobile data is also off.
            if (NetWorkUtil.isNetworkEnable()) {
                isNetAvailable = true;
            } else {
                isNetAvailable = false;
                // 移动网络未开启
                if (!NetWorkUtil.isMobileNetOpen()) {
                    ToastUtils.show(getContext(), getString(R.string.network_invalid_check));
                }
            }
        }
    }

    /**
     * Static join point descriptors for onPause, onResume and onClick, built once in ajc$preClinit
     * and used to create a JoinPoint on each call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    private static JoinPoint.StaticPart ajc$tjp_1;

    private static JoinPoint.StaticPart ajc$tjp_2;

    /**
     * Describes each advised method by modifiers, name, declaring type, parameter types and names,
     * and return type; runs from the static initializer before any instance exists.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("MediaVideoFragment.java", MediaVideoFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onPause", "com.huawei.holosens.ui.discovery.video.MediaVideoFragment", "", "", "", "void"), 356);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.huawei.holosens.ui.discovery.video.MediaVideoFragment", "", "", "", "void"), 371);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.discovery.video.MediaVideoFragment", "android.view.View", "v", "", "void"), 645);
    }

    /**
     * Lets the static onPause body call BaseFragment.onPause on the instance.
     */
    private void super$onPause() {
        super.onPause();
    }

    /**
     * Packs the fragment and join point into MediaVideoFragment$AjcClosure1 and passes it to
     * TrackPageAspect's advice, which can reach onPause_aroundBody0 through the closure's run.
     */
    @Override
    public void onPause() {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        TrackPageAspect aspect = TrackPageAspect.aspectOf();
        Object[] state = {this, joinPoint};
        aspect.onDestroyFragmentTriggered(new MediaVideoFragment$AjcClosure1(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * The actual onPause body: pauses playback without the large icon and cancels the control hide
     * timer. For remote videos it also shows the transition cover and unregisters the network
     * receiver.
     */
    public static final void onPause_aroundBody0(MediaVideoFragment mediaVideoFragment, JoinPoint joinPoint) {
        mediaVideoFragment.super$onPause();
        mediaVideoFragment.isFragmentPause = true;
        // Hides a loading indicator that may still be up from an unfinished preparation.
        mediaVideoFragment.llLoading.setVisibility(View.GONE);
        mediaVideoFragment.pauseMediaPlay(false);
        mediaVideoFragment.mHandler.removeCallbacks(mediaVideoFragment.hideViewsRunnable);
        if (!mediaVideoFragment.isLocalVideo()) {
            mediaVideoFragment.ivTransitionCover.setVisibility(View.VISIBLE);
            // Paired with the registration at the end of onResume_aroundBody2, which uses the same
            // remote-only condition.
            mediaVideoFragment.getContext().unregisterReceiver(mediaVideoFragment.networkReceiver);
        }
    }

    /**
     * Stops the refresh chain, then stops and releases the player; nulling it makes the refresh
     * runnable and seekToProgress skip their work afterwards.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacks(mFreshSeekBarRunnable);
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * Builds the click join point and enters the advice chain: click tracking first, then
     * repeated-click filtering, then the body in onClick_aroundBody4.
     */
    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_2, this, this, view);
        onClick_aroundBody7$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Click body, chosen by view id: pause buttons toggle playback, switch buttons and the
     * landscape title report the orientation, the bit-rate button opens a picker, and the audio
     * button mutes or unmutes.
     */
    private static final void onClick_aroundBody4(MediaVideoFragment fragment, View view, JoinPoint joinPoint) {
        int id = view.getId();
        if (id != R.id.iv_pause_portrait && id != R.id.iv_pause_landscape && id != R.id.iv_pause_large) {
            if (id != R.id.iv_screen_switch_portrait && id != R.id.iv_screen_switch_landscape && id != R.id.tv_title_landscape) {
                if (id == R.id.iv_bit_rate_landscape) {
                    // Opens the bit-rate picker with is_land set to true, with LandBitRateCallback
                    // as the selection callback.
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("is_land", true);
                    BitRatePickDialog dialog = BitRatePickDialog.newInstance(bundle);
                    dialog.setCallback(new MediaVideoFragment$LandBitRateCallback(fragment));
                    dialog.show(fragment.mActivity.getSupportFragmentManager(), "");
                } else if (id == R.id.iv_audio) {
                    // 本地回放声音开关
                    if (fragment.isMute) {
                        // Toggles between full and zero volume on both channels and swaps the icon
                        // to match; playback continues either way.
                        fragment.mMediaPlayer.setVolume(1f, 1f);
                        fragment.ivAudio.setImageResource(R.mipmap.ic_audio_open);
                        fragment.isMute = false;
                    } else {
                        fragment.mMediaPlayer.setVolume(0f, 0f);
                        fragment.ivAudio.setImageResource(R.mipmap.ic_audio);
                        fragment.isMute = true;
                    }
                }
            } else {
                if (fragment.mOnSwitchListener != null) {
                    // Passes true when the screen is currently portrait.
                    fragment.mOnSwitchListener.call(fragment.isPortrait());
                }
            }
        } else {
            // A click does nothing in NONE or STOP; a pause from the user shows the large pause
            // icon.
            if (fragment.mCurStatus == PLAYING) {
                fragment.pauseMediaPlay(true);
            } else if (fragment.mCurStatus == PAUSE) {
                fragment.startMediaPlay();
            }
        }
    }

    /**
     * Repeated-click filter: finds the first View argument and reads the allowed interval, then
     * runs the click body only if this is not a fast repeat on that view.
     */
    private static final void onClick_aroundBody5$advice(MediaVideoFragment fragment, View view, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        Object[] args = proceedingJoinPoint.getArgs();
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }

        // Without a View argument the click body is skipped entirely.
        if (clickedView == null) {
            return;
        }

        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The default interval is 1000 ms unless the method carries @SingleClick with its own
        // value.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            interval = method.getAnnotation(SingleClick.class).value();
        }

        // @IgnoreClick lets a fast repeat through anyway.
        if (XClickUtil.isFastDoubleClick(clickedView, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody4(fragment, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any throwable from the body is rethrown as an unchecked exception, with its
                // stack trace as the message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Links the tracking advice to the repeated-click advice, passing the same join point as a
     * ProceedingJoinPoint.
     */
    private static final void onClick_aroundBody6(MediaVideoFragment fragment, View view, JoinPoint joinPoint) {
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) joinPoint;
        onClick_aroundBody5$advice(fragment, view, joinPoint, aspect, proceedingJoinPoint);
    }

    /**
     * Click-tracking advice: logs the clicked view's resource name and reports it to the aspect's
     * filter when the name contains "event_track". It then continues into the rest of the chain
     * whether or not the click was tracked.
     */
    private static final void onClick_aroundBody7$advice(MediaVideoFragment fragment, View view, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int viewId = clickedView.getId();
            // Views without an id (getId() returns -1) are logged as "-1" rather than looked up in
            // resources.
            String resourceEntryName = "-1";
            if (viewId != -1) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(viewId);
            }

            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, resourceEntryName, clickedView, method);
            }
        }

        try {
            onClick_aroundBody6(fragment, view, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Lets the static onResume body call BaseFragment.onResume on the instance.
     */
    private void super$onResume() {
        super.onResume();
    }

    /**
     * The actual onResume body: either continues the existing playback or resets the controls and
     * prepares the video again. It then shows the controls and, for remote videos, registers the
     * network receiver.
     */
    private static final void onResume_aroundBody2(MediaVideoFragment mediaVideoFragment, JoinPoint joinPoint) {
        mediaVideoFragment.super$onResume();
        mediaVideoFragment.isFragmentPause = false;
        // When MediaVideoActivity.isActivityBackToForeground is true, the player is kept and
        // seeked to the bar's position. The flag is cleared here, so later resumes take the reset
        // path unless it is set again.
        if (MediaVideoActivity.isActivityBackToForeground) {
            mediaVideoFragment.seekToProgress(mediaVideoFragment.mSeekBar.getProgress());
            if (!mediaVideoFragment.isLocalVideo()) {
                mediaVideoFragment.ivTransitionCover.setVisibility(View.GONE);
            }
            MediaVideoActivity.isActivityBackToForeground = false;
        } else {
            mediaVideoFragment.showLargePause(false);
            mediaVideoFragment.mIvPausePortrait.setImageResource(R.mipmap.ic_playing);
            mediaVideoFragment.tvPlayTimePortrait.setText(R.string.init_play_start_time);
            if (!mediaVideoFragment.isLocalVideo()) {
                mediaVideoFragment.mIvPauseLand.setImageResource(R.mipmap.ic_playing);
                mediaVideoFragment.tvPlayTimeLand.setText(R.string.init_play_start_time);
                mediaVideoFragment.tvDurationPortrait.setText(R.string.init_play_duration_time);
                mediaVideoFragment.tvDurationLand.setText(R.string.init_play_duration_time);
            }
            // Status is set to PLAYING before preparation so the seek-complete listener keeps
            // playing; times and icons are reset to their start values first.
            mediaVideoFragment.mCurStatus = PLAYING;
            mediaVideoFragment.mSeekBar.setProgress(0);
            mediaVideoFragment.mSeekWhenPrepared = 0;
            mediaVideoFragment.initMediaPlayer();
        }
        mediaVideoFragment.showViews();
        mediaVideoFragment.mHandler.postDelayed(mediaVideoFragment.hideViewsRunnable, 3000);
        if (!mediaVideoFragment.isLocalVideo()) {
            // Remote-only, matching the unregister in onPause_aroundBody0.
            mediaVideoFragment.getContext().registerReceiver(mediaVideoFragment.networkReceiver, mediaVideoFragment.networkFilter);
        }
    }

    /**
     * Page-tracking advice around onResume: the body runs first, and only then is the page entry
     * recorded.
     */
    private static final void onResume_aroundBody3$advice(MediaVideoFragment fragment, JoinPoint joinPoint, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            onResume_aroundBody2(fragment, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }

        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // The entry is recorded only when the method has @PageTrackPoint and its class is listed
        // in AspectUtils.trackSet. Its start time is pushed onto the activity or fragment stack,
        // chosen by the class name.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // A name containing neither "Activity" nor "Fragment" gets no stack entry but is still
            // logged and collected.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(info);
            }

            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect, className);
        }

    }

    /**
     * Creates the onResume join point and runs the page-tracking advice, which calls
     * onResume_aroundBody2.
     */
    @Override
    public void onResume() {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this);
        TrackPageAspect aspect = TrackPageAspect.aspectOf();
        onResume_aroundBody3$advice(this, joinPoint, aspect, (ProceedingJoinPoint) joinPoint);
    }

    static {
        // Builds the static join point descriptors when the class loads.
        ajc$preClinit();
    }
}
