/*
 * Edits the tripwire lines of a perimeter detection task over a snapshot from the camera, then
 * saves them to the device. On start it requests the snapshot, and once that answers it fetches
 * the current config and draws its regions on InvadeLineView. Saving reads the lines back from the
 * view, merges them into statisticsBean and sends them as a perimeter_detect_set command. In
 * landscape, overlay bars at the top and bottom slide out of view after five seconds, and a tap on
 * the picture or an edit button brings them back. animationState, the handler and the two
 * animators together keep the show and hide moves from overlapping.
 */
package com.huawei.holosens.ui.devices.smarttask.old.perimeter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.SmartTaskUtils;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterBaseResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeLineView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import timber.log.Timber;

public class OldPerimeterLineConfigActivity extends OldPerimeterConfigBaseActivity {
    /**
     * Turns regions into drawn lines and back, always scaled by scaleX and scaleY.
     */
    public InvadeLineView invadeLineView;

    /**
     * Holds the last config read from the device, so fields this screen never edits go back
     * unchanged on save; it stays null until a config loads or a save builds one.
     */
    public PerimeterStatisticsBean statisticsBean;

    public RelativeLayout topLayout;
    public RelativeLayout bottomLayout;
    public TextView titleView;
    public ImageView fullScreenButton;
    public TextView addButton;
    public TextView resetButton;
    public ImageView deleteButton;

    /**
     * Both animators share one update listener that writes the animated value into the bar
     * margins; they differ only in direction and in which animationState moves they make.
     */
    public ValueAnimator showAnimator;
    public ValueAnimator hideAnimator;
    /**
     * Carries the delayed hideRunnable; the five-second auto-hide is always scheduled through this
     * handler.
     */
    public Handler handler;
    public Runnable hideRunnable;
    /**
     * Each state change is a compareAndSet in an animator callback, so a move that starts from the
     * wrong state is ignored rather than forced.
     */
    public final AtomicInteger animationState = new AtomicInteger(1); // 0:showing, 1:shown, 2:hidden, 3:hiding

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_perimeter_line_config);

        initView();

        initClickListeners();

        // Must run before loadSnapshot and before any click, since showTopBar and hideTopBar use
        // the handler and animators built here.
        initAnimator();

        loadSnapshot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a pending auto-hide so it cannot start an animation on views of a destroyed
        // activity.
        handler.removeCallbacks(hideRunnable);
    }

    public final void initView() {
        initBaseViews();

        topLayout = findViewById(R.id.rl_land_top);
        bottomLayout = findViewById(R.id.rl_land_bottom);
        fullScreenButton = findViewById(R.id.iv_land_full_screen);
        addButton = findViewById(R.id.tv_land_add);
        resetButton = findViewById(R.id.tv_land_reset);
        deleteButton = findViewById(R.id.iv_land_delete);
        titleView = findViewById(R.id.tv_land_title);
        String title = getIntent().getStringExtra("title");
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, title, this);
        getTopBarView().setRightTextRes(R.string.save);

        // 绊线区域编辑控件
        invadeLineView = findViewById(R.id.invade_line_view);
        // Placeholder background that stays in place if no snapshot drawable can be built.
        invadeLineView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);

        invadeLineView.setOnBackgroundViewClickListener(new InvadeLineView.OnBackgroundViewClickListener() {
            @Override
            public void onBackgroundViewClick(int x, int y) {
                // A tap toggles the bars only when they are fully shown or fully hidden; a tap
                // during either animation (states 0 and 3) is ignored.
                if (animationState.get() == 1) {
                    hideTopBar();
                } else if (animationState.get() == 2) {
                    showTopBar(false);
                }
            }
        });
        titleView.setText(title);

        areaRegionLayout = findViewById(R.id.fl_line_region);
        // The true argument is handed to the base class's region layout setup, unchanged.
        setupAreaRegion(true);
    }

    public final void initClickListeners() {

        addButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        // The back arrow and the title in the landscape bar both lead to the portrait switch in
        // onClick.
        findViewById(R.id.rl_land_back).setOnClickListener(this);
        findViewById(R.id.tv_land_title).setOnClickListener(this);
        findViewById(R.id.tv_land_save).setOnClickListener(this);
    }

    public final void initAnimator() {
        // The handler is kept if one already exists, so a second call does not orphan callbacks
        // posted on an earlier one.
        if (handler == null) {
            handler = new Handler(getMainLooper());
        }

        hideRunnable = this::hideTopBar;

        ValueAnimator.AnimatorUpdateListener listener = new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                Object values = valueAnimator.getAnimatedValue();

                // The animators are only given int values through setIntValues, so the cast holds.
                int value = (int) values;
                // When not in landscape the margins are left alone, but the animation still runs and
                // still moves animationState.
                if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    ViewGroup.MarginLayoutParams topParams = (ViewGroup.MarginLayoutParams) topLayout.getLayoutParams();
                    ViewGroup.MarginLayoutParams bottomParams = (ViewGroup.MarginLayoutParams) bottomLayout.getLayoutParams();

                    // Moving the top bar up and the bottom bar down by the same amount makes both
                    // slide off screen together; with a 120 px bar a hide runs the margins from 0
                    // to -120 over 500 ms.
                    topParams.topMargin = value;
                    bottomParams.bottomMargin = value;

                    topLayout.setLayoutParams(topParams);
                    bottomLayout.setLayoutParams(bottomParams);
                }
            }
        };

        showAnimator = new ValueAnimator();
        showAnimator.setDuration(500);
        showAnimator.addUpdateListener(listener);
        showAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Marks the bar as fully shown only if it was still marked as showing.
                animationState.compareAndSet(0, 1);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animationState.compareAndSet(2, 0);
            }
        });

        hideAnimator = new ValueAnimator();
        hideAnimator.setDuration(500);
        hideAnimator.addUpdateListener(listener);
        hideAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animationState.compareAndSet(3, 2);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Fires only from the shown state; hideTopBar already refuses any other, so this
                // move from 1 to 3 normally succeeds.
                animationState.compareAndSet(1, 3);
            }
        });
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.event_track_fl_left == viewId) {
            onBackPressed();
        } else if ((R.id.event_track_fl_right == viewId) || (R.id.tv_land_save == viewId)) {
            // Saving is refused while the drawn line is rejected by isLinesValid(), and nothing is sent.
            if (!invadeLineView.isLinesValid()) {
                ToastUtils.show(mActivity, R.string.line_error);
                return;
            }
            List<AlarmRegion> regions = invadeLineView.getRegions(scaleX, scaleY);

            // Filling in any missing bean, result or region list first keeps the setters below
            // from failing when no config was ever loaded.
            statisticsBean = getOrCreateStatistics();
            statisticsBean.getResult().setRegion(regions);
            statisticsBean.getResult().setChannel_id(channelId);
            statisticsBean.getResult().setDetect_mode(detectMode);
            saveDetectConfig();
        } else if ((R.id.iv_land_full_screen == viewId) || (R.id.rl_land_back == viewId)
                || (R.id.tv_land_title == viewId)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (R.id.iv_portrait_full_screen == viewId) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if ((R.id.tv_land_add == viewId) || (R.id.tv_portrait_add == viewId)) {
            // With the bars shown, showTopBar(true) only restarts the five-second hide timer; with
            // them hidden it slides them back in, so editing keeps the controls in view.
            showTopBar(true);
            invadeLineView.addLine();
        } else if ((R.id.tv_land_reset == viewId) || (R.id.tv_portrait_reset == viewId)) {
            showTopBar(true);
            invadeLineView.clearLines();
        } else if ((R.id.iv_land_delete == viewId) || (R.id.iv_portrait_delete == viewId)) {
            showTopBar(true);
            invadeLineView.removeLine();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 检测是否为横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Entering landscape starts with the bars visible and schedules their first auto-hide
            // after five seconds.
            handler.postDelayed(hideRunnable, 5000);
            findViewById(R.id.rl_land_top).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_land_bottom).setVisibility(View.VISIBLE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // In portrait the landscape bars are removed entirely and the animations no longer
            // move them.
            findViewById(R.id.rl_land_top).setVisibility(View.GONE);
            findViewById(R.id.rl_land_bottom).setVisibility(View.GONE);
        }
    }

    public final void saveDetectConfig() {
        showLoading(false);

        // LinkedHashMap keeps the method key ahead of param in the order the command is built.
        AbstractMap<String, Object> parameters = new LinkedHashMap<>();
        parameters.put("method", "perimeter_detect_set");
        // The whole result object is sent, so channel, detect mode and regions set in onClick
        // travel along with any other fields read from the device.
        parameters.put("param", statisticsBean.getResult());

        SendCmdInterfaceUtils.getInstance().sendCmd(parameters, deviceId, String.valueOf(channelId)).subscribe(
                new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading();
                        // The activity closes only when the call succeeds, hasCmdError finds nothing and
                        // data is present; otherwise it stays open for another try.
                        if (responseData.isSuccess()) {
                            if (SmartTaskUtils.hasCmdError(responseData) || responseData.isDataNull()) {
                                ToastUtils.show(mActivity, getString(R.string.opration_fail));
                            } else {
                                ToastUtils.show(mActivity, getString(R.string.opration_success));
                                finish();
                            }
                        } else {
                            // A failed request leaves the activity open and only shows an error
                            // when showErrorToastIfNeed finds one to show.
                            showErrorToastIfNeed(responseData);
                        }
                    }
                });
    }

    public final void loadSnapshot() {
        // Without a device id neither the snapshot nor the config can be requested.
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        showLoading(false);
        ApiForDevice.INSTANCE.requestSnapPic(deviceId, channelId)
                .subscribe(new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading();
                        // The config is loaded only after the snapshot answers, success or not, so
                        // its regions are placed on a view whose background has already been
                        // attempted.
                        loadDetectConfig();
                        if (responseData.isSuccess()) {
                            showBackgroundImage(responseData.getData());
                        } else {
                            ErrorUtil util = ErrorUtil.INSTANCE;
                            // Only codes that checkError accepts produce a message; any other
                            // failure is silent here.
                            if (util.checkError(responseData.getCode())) {
                                ToastUtils.show(mActivity, util.getErrorMsg(responseData.getCode()));
                            }
                        }
                    }
                });
    }

    public final void loadDetectConfig() {
        // Both the detect mode and the device id are needed to build the query; an empty detect mode skips the config load entirely.
        if (TextUtils.isEmpty(detectMode) || TextUtils.isEmpty(deviceId)) {
            return;
        }
        showLoading(false);
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", channelId);
            params.put("detect_mode", detectMode);
        } catch (JSONException e) {
            Timber.d(e);
        }

        AbstractMap<String, Object> parameters = new LinkedHashMap<>();
        parameters.put("method", "perimeter_detect_get");
        parameters.put("param", params);

        SendCmdInterfaceUtils.getInstance().sendCmd(parameters, deviceId, String.valueOf(channelId)).subscribe(
                new CatchErrorSubscriber<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void onNext(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading();
                        if (responseData.isSuccess()) {
                            if (responseData.getData() != null && responseData.getData().getResult() != null) {
                                // The response data is generic, so it is serialised back to JSON
                                // and parsed again to get a typed PerimeterStatisticsBean.
                                statisticsBean = new Gson().fromJson(new Gson().toJson(responseData.getData()),
                                        PerimeterStatisticsBean.class);
                                // Replaces whatever lines are on the view with the loaded regions,
                                // converted by the same scale used when saving.
                                invadeLineView.setRegions(statisticsBean.getResult().getRegion(), scaleX, scaleY);
                            }
                        } else {
                            showErrorToastIfNeed(responseData);
                        }
                    }
                });
    }

    public final void showBackgroundImage(CmdResult<Object> cmdResult) {
        // A null drawable, for example from an unusable snapshot, leaves the current background in
        // place.
        BitmapDrawable bitmapDrawable = SmartTaskUtils.getDrawableFromCmdResult(cmdResult);
        if (bitmapDrawable != null) {
            invadeLineView.setBackground(bitmapDrawable);
        }
    }

    public void showTopBar(boolean delay) {

        int state = animationState.get();
        // If the bars are not fully hidden, no animation starts; with delay set, the pending hide
        // is pushed back five seconds, which is how edit buttons keep shown bars up.
        if (state != 2) {
            if (delay) {
                handler.removeCallbacks(hideRunnable);
                handler.postDelayed(hideRunnable, 5000);
            }
            return;
        }
        // Slides from minus the bar height to 0, so a 120 px bar moves its margins from -120 to 0.
        showAnimator.setIntValues(-topLayout.getLayoutParams().height, 0);
        showAnimator.start();
        handler.removeCallbacks(hideRunnable);
        // After a show the auto-hide is always scheduled, whether delay is set or not.
        handler.postDelayed(hideRunnable, 5000);
    }

    public void hideTopBar() {

        int state = animationState.get();
        // Only a fully shown bar in landscape can hide, so a hide during a show animation is skipped.
        if (state != 1 || screenOrientation != Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        hideAnimator.setIntValues(0, -topLayout.getLayoutParams().height);
        // The pending hide is cancelled first, so a later timer does not fire against bars that
        // are already hiding.
        handler.removeCallbacks(hideRunnable);
        hideAnimator.start();
    }

    public final PerimeterStatisticsBean getOrCreateStatistics() {
        // Each missing level is created on its own, so a loaded bean keeps whatever parts it
        // already has.
        if (statisticsBean == null) {
            statisticsBean = new PerimeterStatisticsBean();
        }
        if (statisticsBean.getResult() == null) {
            statisticsBean.setResult(new PerimeterBaseResult());
        }
        if (statisticsBean.getResult().getRegion() == null) {
            // An empty list means a save with no drawn lines still sends a region list.
            statisticsBean.getResult().setRegion(new ArrayList<>());
        }
        return statisticsBean;
    }
}
