/*
 * Shows a bottom-anchored dialog with day, hour and minute wheels for choosing a start time within
 * the last seven days, and reports the choice through an Action3 callback. Arguments give a cap
 * hour and minute for today and the selection to restore. initDateAndTimeView builds the day list
 * and wires the listeners: picking the last day, today, limits hours to defHour and minutes to
 * defMinute, while earlier days get the full 0–23 and 0–59 ranges. onClick reads the wheel indices
 * back into the shared lists, stores the full timestamp in LocalStore for DurationPickDialog and
 * returns a short display string.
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
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;

import rx.functions.Action3;

/**
 * 选择反馈时间
 */

public class DateTimePickDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Six "M月D日" labels for the days six down to one day ago, oldest first, then today as the last
     * entry, so index SELECTOR_DAYS - 1 (6) always means today.
     */
    private List<String> mDays;
    /**
     * mHours and mMinutes are replaced rather than edited whenever the day or hour changes, and
     * onClick indexes them, so they must match the adapters currently on the wheels.
     */
    private ArrayList<String> mHours;
    private ArrayList<String> mMinutes;
    private WheelView wvDay;
    private WheelView wvHour;
    private WheelView wvMin;

    /**
     * Receives the dialog, true for confirm or false for cancel, and the display string, which is
     * null on cancel.
     */
    private Action3<DialogFragment, Boolean, String> mCallback;

    /**
     * Sets both the length of mDays and the index of today within it.
     */
    public final int SELECTOR_DAYS = 7; // 可选择的天数
    public final String today = "今天";

    public void setCallback(Action3<DialogFragment, Boolean, String> callback) {
        this.mCallback = callback;
    }

    public static DateTimePickDialog newInstance(Bundle args) {
        DateTimePickDialog fragment = new DateTimePickDialog();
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
            // 日
            int index_day = wvDay.getCurrentItem();
            // 时
            int index_hour = wvHour.getCurrentItem();
            // 分
            int index_min = wvMin.getCurrentItem();

            // For a past day, a label such as "7月5日" becomes "7/5"; today keeps its label
            // unchanged.
            String day = mDays.get(index_day);
            // 非今天时转换成 月/日 格式
            if (index_day < mDays.size() - 1) {
                String[] ds = day.split("月");
                day = Integer.parseInt(ds[0]) + "/" + Integer.parseInt(ds[1].replace("日", ""));
            }
            // Counts back from today: index 4 gives getPastDate(2), and with hour "09" and minute
            // "05" the stored value is that date followed by " 09:05:00".
            String startDateTime = DateUtil.getPastDate(mDays.size() - 1 - index_day) + " " + mHours.get(index_hour) + ":"
                    + mMinutes.get(index_min) + ":00";
            // DurationPickDialog reads this key as the start of the log period.
            LocalStore.INSTANCE.putString("collect_device_log_start_time", startDateTime );
            // Display text such as "7/5 09:05" or "今天 09:05", passed to the callback.
            day = day + " " + mHours.get(index_hour) + ":" + mMinutes.get(index_min);
            mCallback.call(this, true, day);
        }
    }

    /**
     * 防止日月小于10的时候出现前缀0
     */
    private String removePrecedingZero(String s) {
        // Turns "07" into "7" by keeping only the second character, so the input must be exactly
        // two characters long.
        if (s.startsWith("0")) {
            return s.substring(1, 2);
        }
        return s;
    }

    /**
     * 月/日格式转换，如 7/10 转为 7月10日
     */
    private String dateFormatConversion(String date) {
        // Reverses onClick's conversion ("7/10" to "7月10日") so a restored day can be matched
        // against mDays.
        date = date.replace("/", "月");
        date = date + "日";
        return date;
    }

    private String getMonthAndDay(String date) {
        // Takes the month from characters 5–6 and the day from 8–9 of the date string, so "07" and
        // "05" give "7月5日".
        String month = date.substring(5, 7);
        String day = date.substring(8, 10);
        month = removePrecedingZero(month);
        day = removePrecedingZero(day);
        return month + "月" + day + "日";
    }

    private void initDateAndTimeView(View layout) {
        Bundle data = getArguments();

        final int defHour = data.getInt("defHour");
        final int defMinute = data.getInt("defMinute");

        String currDay = data.getString("currDay");
        int currHour = data.getInt("currHour");
        final int currMinute = data.getInt("currMinute");

        // Starts at 6, today, which matches the initial hour and minute lists; the hour listener
        // reads it to know whether today is selected. It is a mutable holder because the lambdas
        // can only capture effectively final locals.
        final AtomicInteger lastDayPosition = new AtomicInteger(6);

        wvDay = layout.findViewById(R.id.wv_day);
        WheelView wvCommaDay = layout.findViewById(R.id.wv_comma_day);
        wvHour = layout.findViewById(R.id.wv_hour);
        WheelView wvCommaHour = layout.findViewById(R.id.wv_comma_hour);
        wvMin = layout.findViewById(R.id.wv_min);
        LinearLayout llContainer = layout.findViewById(R.id.ll_wheel_time);

        llContainer.setPadding(ScreenUtils.dip2px(40), 0, ScreenUtils.dip2px(40), 0);

        mDays = new ArrayList<>(SELECTOR_DAYS);
        for (int i = 1; i < SELECTOR_DAYS; i++) {
            mDays.add(getMonthAndDay(DateUtil.getPastDate(SELECTOR_DAYS - i)));
        }
        mDays.add(today);
        // An empty list for the two separator wheels, which show no items.
        List<String> tempList = new ArrayList<>(1);

        wvDay.setCyclic(false);
        wvDay.setAdapter(new ArrayWheelAdapter<>(mDays));

        wvCommaDay.setCyclic(false);
        wvCommaDay.setAdapter(new ArrayWheelAdapter<>(tempList));

        wvHour.setCyclic(false);

        wvCommaHour.setCyclic(false);
        wvCommaHour.setAdapter(new ArrayWheelAdapter<>(tempList));

        wvMin.setCyclic(false);

        // 天
        wvDay.setOnItemSelectedListener((int index) -> {
            lastDayPosition.set(index);
            if (index == SELECTOR_DAYS - 1) {
                initHours(defHour);
                // On today, if the restored hour is below the capped hour, that hour is not the
                // last one, so all 60 minutes are allowed.
                if (currHour < defHour) {
                    changeMinutes();
                } else {
                    initMinutes(defMinute);
                }
            } else {
                mHours = new ArrayList<>(24);
                for (int i = 0; i < 24; i++) {
                    mHours.add(DateUtil.formatIndex(i));
                }
                changeMinutes();
            }
            wvHour.setAdapter(new ArrayWheelAdapter<>(mHours));
            wvMin.setAdapter(new ArrayWheelAdapter<>(mMinutes));
            // Restores the incoming hour index after the adapter swap, which otherwise would not
            // keep the previous position.
            wvHour.setCurrentItem(currHour);
        });
        // Fills the wheels for today's capped ranges before any day is picked, matching
        // lastDayPosition's initial value.
        initHours(defHour);
        wvHour.setAdapter(new ArrayWheelAdapter<>(mHours));

        // 时
        wvHour.setOnItemSelectedListener((int index) -> {
            // Only the capped hour on today limits minutes to 0..defMinute; every other hour
            // offers all 60.
            if (index == defHour && lastDayPosition.get() == SELECTOR_DAYS - 1) {
                initMinutes(defMinute);
            } else {
                changeMinutes();
            }
            wvMin.setAdapter(new ArrayWheelAdapter<>(mMinutes));
            wvMin.setCurrentItem(currMinute);
        });
        initMinutes(defMinute);
        wvMin.setAdapter(new ArrayWheelAdapter<>(mMinutes));

        // A day other than "今天" arrives in "M/D" form and must be converted to the "M月D日" labels
        // before lookup.
        boolean flagOfSystem = false;// 是否为系统时间
        if (!today.equals(currDay)) {
            flagOfSystem = true;
        }
        if (flagOfSystem) {
            currDay = dateFormatConversion(currDay);
        }

        wvDay.setCurrentItem(mDays.indexOf(currDay));
        wvDay.o();
        wvHour.o();

        layout.findViewById(R.id.tv_cancel).setOnClickListener(this);
        layout.findViewById(R.id.tv_complete).setOnClickListener(this);
    }

    /**
     * Builds defHour + 1 entries from 0 through defHour; for example, defHour 14 gives 15 hours.
     */
    private void initHours(int defHour) {
        mHours = new ArrayList<>(defHour + 1);
        for (int i = 0; i <= defHour; i++) {
            mHours.add(DateUtil.formatIndex(i));
        }
    }

    private void initMinutes(int defMinute) {
        mMinutes = new ArrayList<>(defMinute + 1);
        for (int i = 0; i <= defMinute; i++) {
            mMinutes.add(DateUtil.formatIndex(i));
        }
    }

    /**
     * Full 0–59 range, used for past days and for non-capped hours on today.
     */
    private void changeMinutes() {
        mMinutes = new ArrayList<>(60);
        for (int i = 0; i < 60; i++) {
            mMinutes.add(DateUtil.formatIndex(i));
        }
    }

    @Override
    @Nullable
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // requireNonNull throws if the fragment has no dialog; the view is then inflated and its
        // wheels set up.
        Objects.requireNonNull(getDialog()).requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.DialogBottomUp);
        View rootView = inflater.inflate(R.layout.dialog_date_time_pick, container);

        getArguments();


        initDateAndTimeView(rootView);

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
