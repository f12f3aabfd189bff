/*
 * Shows a bottom wheel of log-collection durations that fit between a start time and the entry
 * time passed in the arguments, and on confirm saves a start and end time to LocalStore. If the
 * flag "selected_start_time_before_duration" is set, the start is the value DateTimePickDialog
 * stored; otherwise UtilForEndTime derives it from mEnterTime and a duration. initDurationView
 * reads the arguments, then setDurations fills mDurations, and only then is the adapter set. The
 * callback receives the chosen label.
 */
package com.huawei.holosens.ui.mine.feedback;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.view.WheelView;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import rx.functions.Action3;

import timber.log.Timber;

public class DurationPickDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Parsed with the "yyyy-MM-dd HH:mm:ss" pattern in setDurations, so it must be in that form.
     */
    private String mEnterTime;
    private Action3<DialogFragment, Boolean, String> mCallback;
    private List<String> mDurations;
    private WheelView wvDuration;

    public void setCallback(Action3<DialogFragment, Boolean, String> callback) {
        this.mCallback = callback;
    }

    public static DurationPickDialog newInstance(Bundle args) {
        DurationPickDialog fragment = new DurationPickDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            if (mCallback != null) {
                mCallback.call(this, false, null);
            }
        } else if (v.getId() == R.id.tv_complete) {
            // The list is empty when fewer than 10 minutes separate start and entry time;
            // confirming then does nothing and the callback is not called.
            if (mDurations.isEmpty()) {
                return;
            }
            int selectedItem = wvDuration.getCurrentItem();

            // 获取时间段和结束时间
            UtilForEndTime utilForEndTime = new UtilForEndTime();
            String startTime = LocalStore.INSTANCE.getString("collect_device_log_start_time");
            boolean isSelectedDateTimePick = LocalStore.INSTANCE.getBoolean("selected_start_time_before_duration", false);
            // With no earlier start pick, the start is derived from the entry time and the chosen
            // duration, then written back so the stored start matches the end computed next.
            if (!isSelectedDateTimePick) {
                startTime = utilForEndTime.calculateMaxStartTime(mEnterTime, mDurations.get(selectedItem));
                LocalStore.INSTANCE.putString("collect_device_log_start_time", startTime);
            }
            // End time is derived from the start plus the chosen duration and stored for later
            // use.
            String endTime = utilForEndTime.translateToEndTime(startTime, mDurations.get(selectedItem));
            LocalStore.INSTANCE.putString("collect_device_log_end_time", endTime);

            mCallback.call(this, true, mDurations.get(selectedItem));
        }
    }

    private void setDurations() {
        String startTime = LocalStore.INSTANCE.getString("collect_device_log_start_time");
        boolean isSelectedDateTimePick = LocalStore.INSTANCE.getBoolean("selected_start_time_before_duration", false);
        // With no earlier pick, the list is measured from the start UtilForEndTime gives for
        // "24小时".
        if (!isSelectedDateTimePick) {
            startTime = new UtilForEndTime().calculateMaxStartTime(mEnterTime, "24小时");
        }

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Stays 0 if either string fails to parse, which leaves the list empty.
        long minutes = 0;
        try {
            Date enterDate = simpleDateFormat.parse(mEnterTime);
            Date startDate = simpleDateFormat.parse(startTime);
            long enterTimeStamp = Objects.requireNonNull(enterDate).getTime();
            long startTimeStamp = Objects.requireNonNull(startDate).getTime();
            // The millisecond gap is truncated to whole minutes; for example, 150 minutes passes
            // the 120, 60, 30, 20 and 10 thresholds, giving "2小时" through "10分钟".
            minutes = (enterTimeStamp - startTimeStamp) / (1000 * 60);
        } catch (ParseException e) {
            Timber.d(e);
        }

        // Checks run from longest to shortest, so the wheel lists durations in descending order.
        if (minutes >= 1440) {
            mDurations.add("24小时");
        }
        if (minutes >= 720) {
            mDurations.add("12小时");
        }
        if (minutes >= 360) {
            mDurations.add("6小时");
        }
        if (minutes >= 180) {
            mDurations.add("3小时");
        }
        if (minutes >= 120) {
            mDurations.add("2小时");
        }
        if (minutes >= 60) {
            mDurations.add("1小时");
        }

        if (minutes >= 30) {
            mDurations.add("30分钟");
        }
        if (minutes >= 20) {
            mDurations.add("20分钟");
        }
        if (minutes >= 10) {
            mDurations.add("10分钟");
        }
    }

    private void initDurationView(View layout) {
        Bundle data = getArguments();

        String initDuration = data.getString("initDuration");
        mEnterTime = data.getString("enterTime");

        wvDuration = layout.findViewById(R.id.wv_duration);
        LinearLayout llContainer = layout.findViewById(R.id.ll_duration);

        llContainer.setPadding(ScreenUtils.dip2px(40), 0, ScreenUtils.dip2px(40), 0);

        // A fresh list is created on each view creation so entries from an earlier view don't pile
        // up.
        mDurations = new ArrayList<>();
        setDurations();
        wvDuration.setCyclic(false);
        wvDuration.setAdapter(new ArrayWheelAdapter<>(mDurations));
        // Selects the entry equal to the passed initial duration label.
        wvDuration.setCurrentItem(mDurations.indexOf(initDuration));

        layout.findViewById(R.id.tv_cancel).setOnClickListener(this);
        layout.findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // requireNonNull throws if the fragment has no dialog; the view is then inflated and the
        // duration wheel built.
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.DialogBottomUp);
        View rootView = inflater.inflate(R.layout.dialog_duration_pick, container);

        getArguments();

        initDurationView(rootView);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog == null) return;
        // The window fills the screen at the bottom on a transparent background, so the layout
        // decides what is visible; it returns early if the dialog or window is missing.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);

        Window window = dialog.getWindow();
        if (window == null) return;
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
