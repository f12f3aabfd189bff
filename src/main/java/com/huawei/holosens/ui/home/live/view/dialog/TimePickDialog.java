/*
 * Shows a dialog fragment where the user picks a time from wheel views, configured by its argument
 * bundle. "is_land" selects the layout, entry animation and fullscreen handling.
 * "only_hour_minute" selects between a full hour/minute/second picker built from fixed 0–23 and
 * 0–59 ranges and an hour/minute picker built from the "hours" and "minutes" int arrays. On
 * complete, the selected labels are joined with colons and passed to the Action3 callback with
 * true. On cancel, the callback gets false and null. The callback receives the fragment itself.
 */
package com.huawei.holosens.ui.home.live.view.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseDialogFragment;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.functions.Action3;

/**
 * 自定义时间对话框
 */
public class TimePickDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * The wheels and label lists are filled by one of the two init methods during onCreateView and
     * read back in onClick.
     */
    public WheelView hourWheel;
    public WheelView minWheel;
    public WheelView secWheel;
    /**
     * Receives (this dialog, confirmed, time text); the text is null when cancelled.
     */
    public Action3<DialogFragment, Boolean, String> callback;
    public ArrayList<String> hours;
    public ArrayList<String> minutes;
    public ArrayList<String> seconds;

    public LinearLayout wheelTimeLayout;
    public WheelView commaWheel;
    public WheelView commaMinWheel;
    /**
     * Set from arguments in onCreateView; it decides both which wheels are built and whether
     * seconds appear in the result.
     */
    public boolean onlyHourMinute;
    public boolean isLand;

    /**
     * Expected keys are "is_land", "only_hour_minute", "hour", "minute", and either "second" or
     * the "hours"/"minutes" arrays, depending on mode.
     */
    public static TimePickDialog newInstance(Bundle args) {
        TimePickDialog dialog = new TimePickDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * 设置回调
     *
     * @param callback 回调
     */
    public void setCallback(Action3<DialogFragment, Boolean, String> callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_cancel) {
            if (callback != null) {
                callback.call(this, false, null);
            }
        } else if (id == R.id.tv_complete) {
            if (onlyHourMinute) {
                int hour = hourWheel.getCurrentItem();
                int min = minWheel.getCurrentItem();
                // The result is built from the displayed labels, not the raw indices. For example,
                // with hours {8,9,10} and the second item selected, hours.get(1) yields the label
                // for 9.
                callback.call(this, true, hours.get(hour) + ":" + minutes.get(min));
            } else {
                int hour = hourWheel.getCurrentItem();
                int min = minWheel.getCurrentItem();
                int sec = secWheel.getCurrentItem();
                callback.call(this, true, hours.get(hour) + ":" + minutes.get(min) + ":" + seconds.get(sec));
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs before
        // inflation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle arguments = getArguments();
        // This must be read before getAnimationStyle and getLayoutId below, because both branch on
        // isLand.
        isLand = getArguments().getBoolean("is_land", false);
        int animInt = getAnimationStyle();
        int layoutInt = getLayoutId();
        getDialog().getWindow().setWindowAnimations(animInt);
        View view = inflater.inflate(layoutInt, container);
        onlyHourMinute = arguments.getBoolean("only_hour_minute");
        if (onlyHourMinute) {
            initHourMinuteWheels(view);
        } else {
            initTimeWheels(view);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window;

        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        // The fragment itself is the dismiss listener, as a DialogFragment.
        dialog.setOnDismissListener(this);
        window = dialog.getWindow();
        if (null == window) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        if (isLand) {
            // On API 30 and above, the status and navigation bars are hidden through the insets
            // controller. Older versions fall back to FLAG_FULLSCREEN.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getInsetsController().hide(WindowInsets.Type.statusBars());
                window.getInsetsController().hide(WindowInsets.Type.navigationBars());
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        // The window fills the screen and its background is transparent, so only the inflated
        // layout is visible, anchored by the bottom gravity set above.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * The landscape layout applies only if isLand was already set in onCreateView.
     */
    public final int getLayoutId() {
        if (isLand) {
            return R.layout.dialog_time_pick_land;
        } else {
            return R.layout.dialog_time_pick;
        }
    }

    /**
     * Landscape slides in from the side and portrait slides up from the bottom.
     */
    public final int getAnimationStyle() {
        if (isLand) {
            return R.style.DialogRightLeft;
        } else {
            return R.style.DialogBottomUp;
        }
    }

    /**
     * 初始化小时分钟秒的wheel
     *
     * @param v root view
     */
    public final void initTimeWheels(View v) {
        Bundle arguments = getArguments();
        int hour = arguments.getInt("hour");
        int min = arguments.getInt("minute");
        int sec = arguments.getInt("second");

        hourWheel = v.findViewById(R.id.wv_hour);
        commaWheel = v.findViewById(R.id.wv_comma);
        minWheel = v.findViewById(R.id.wv_min);
        commaMinWheel = v.findViewById(R.id.wv_comma_min);
        secWheel = v.findViewById(R.id.wv_sec);
        wheelTimeLayout = v.findViewById(R.id.ll_wheel_time);
        // Uses 40dp side padding for the three-wheel layout, narrower than the 72dp used when only
        // two wheels show.
        wheelTimeLayout.setPadding(ScreenUtils.dip2px(40f), 0, ScreenUtils.dip2px(40f), 0);
        hours = new ArrayList<>(24);
        minutes = new ArrayList<>(60);
        ArrayList<String> commas = new ArrayList<>(1);
        seconds = new ArrayList<>(60);
        // Each list index equals its time value, so "hour", "minute" and "second" serve as both
        // the value and the wheel position.
        for (int i = 0; i < 24; i++) {
            hours.add(DateUtil.formatIndex(i));
        }
        for (int i = 0; i < 60; i++) {
            minutes.add(DateUtil.formatIndex(i));
        }
        for (int j = 0; j < 60; j++) {
            seconds.add(DateUtil.formatIndex(j));
        }
        commas.add(":");


        // All wheels are non-cyclic, so scrolling stops at 00 and at 23 or 59 instead of wrapping.
        hourWheel.setCyclic(false);
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hours));
        commaWheel.setCyclic(false);
        commaWheel.setAdapter(new ArrayWheelAdapter<>(commas));
        minWheel.setCyclic(false);
        minWheel.setAdapter(new ArrayWheelAdapter<>(minutes));
        commaMinWheel.setCyclic(false);
        commaMinWheel.setAdapter(new ArrayWheelAdapter<>(commas));
        secWheel.setCyclic(false);
        secWheel.setAdapter(new ArrayWheelAdapter<>(seconds));
        // Missing keys read as 0 from getInt, which selects the first item.
        hourWheel.setCurrentItem(hour);
        minWheel.setCurrentItem(min);
        secWheel.setCurrentItem(sec);
        v.findViewById(R.id.tv_cancel).setOnClickListener(this);
        v.findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    /**
     * 初始化小时分钟时间wheel
     *
     * @param view root view
     */
    public final void initHourMinuteWheels(View view) {
        Bundle arguments = getArguments();

        int[] hourValue = arguments.getIntArray("hours");
        int[] minValue = arguments.getIntArray("minutes");
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR);
        hourWheel = view.findViewById(R.id.wv_hour);
        commaWheel = view.findViewById(R.id.wv_comma);
        minWheel = view.findViewById(R.id.wv_min);
        commaMinWheel = view.findViewById(R.id.wv_comma_min);
        secWheel = view.findViewById(R.id.wv_sec);
        wheelTimeLayout = view.findViewById(R.id.ll_wheel_time);
        wheelTimeLayout.setPadding(ScreenUtils.dip2px(72f), 0, ScreenUtils.dip2px(72f), 0);
        // Hiding the second colon and the seconds wheel leaves only hour : minute visible.
        // secWheel is still assigned but is not read in this mode.
        commaMinWheel.setVisibility(View.GONE);
        secWheel.setVisibility(View.GONE);
        // The labels come from the caller's arrays, so the selectable values can be any subset in
        // any order.
        hours = new ArrayList<>(hourValue.length);
        minutes = new ArrayList<>(minValue.length);
        List<String> comma = new ArrayList<>(1);
        for (int i = 0; i < hourValue.length; i++) {
            if (hour == hourValue[i]) {
                hour = i;
            }
            hours.add(DateUtil.formatIndex(hourValue[i]));
        }
        for (int value : minValue) {
            minutes.add(DateUtil.formatIndex(value));
        }
        comma.add(":");
        hourWheel.setCyclic(false);
        hourWheel.setAdapter(new ArrayWheelAdapter<>(hours));
        minWheel.setCyclic(false);
        minWheel.setAdapter(new ArrayWheelAdapter<>(minutes));
        commaWheel.setCyclic(false);
        commaWheel.setAdapter(new ArrayWheelAdapter<>(comma));

        // Here "hour" and "minute" are positions in the supplied arrays, not clock values. For
        // example, with hours {8,9,10} and "hour" 1, the wheel starts on 9.
        int currHour = arguments.getInt("hour");
        int currMinute = arguments.getInt("minute");
        hourWheel.setCurrentItem(currHour);
        minWheel.setCurrentItem(currMinute);
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_complete).setOnClickListener(this);
    }
}
