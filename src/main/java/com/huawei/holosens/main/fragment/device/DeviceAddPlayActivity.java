/*
 * Lets the user pick weekdays and a start and end time for one time section of a channel's record
 * plan, either as a new section or as an edit of an existing one. The launch extras go to a
 * VideoAddPlayPresenter, which holds this activity through the VideoAddPlayUI interface.
 * setPlayData fills the day toggles, pickers and labels, and the presenter can read the choice
 * back through getStartTime, getEndTime, checkTime and getSeleteBean. The finish button passes the
 * seven day flags to the presenter, and closedPage returns RESULT_OK to the launcher.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.huawei.holobase.bean.ChannelBindRecordPlan;
import com.huawei.holobase.bean.TimeSection;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.presenter.UI.VideoAddPlayUI;
import com.huawei.holosens.presenter.presenter.VideoAddPlayPresenter;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.OptionItemView;

import java.util.ArrayList;
import java.util.List;

public class DeviceAddPlayActivity extends BaseActivity implements View.OnClickListener, VideoAddPlayUI {
    private OptionItemView mOivMonday, mOivTuesday, mOivWednesday,
            mOivThursday, mOivFriday, mOivSaturday, mOivSunday,
            mOivStart, mOivEnd;//一周7天，开始时间，结束时间布尔按钮
    /**
     * Only one of the two pickers is open at a time; see the oiv_start and oiv_end cases in
     * onClick.
     */
    private TimePicker mStartTp, mEndTp;
    private VideoAddPlayPresenter playPresenter;
    /**
     * The seven weekday toggles in Monday to Sunday order, filled in initView.
     */
    private List<OptionItemView> mViews = new ArrayList();
    /**
     * The section being edited, set only when setPlayData picks an existing entry. It stays null
     * in add mode and for an all-day plan, and it is what getSeleteBean returns.
     */
    private TimeSection selectedPlayBean;

    /**
     * Starts this screen for a result, so closedPage's RESULT_OK reaches the caller with
     * requestCode. uid is stored under the deviceId key and devid under channelId. selectedPostion
     * indexes the plan's time sections; -10, like a null beans, opens the screen in add mode (see
     * setPlayData).
     */
    public static void launch(Activity activity, String uid, String devid, ChannelBindRecordPlan beans, int selectedPostion, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, DeviceAddPlayActivity.class);
        intent.putExtra("deviceId", uid);
        intent.putExtra("channelId", devid);
        intent.putExtra("playbeans", beans);
        intent.putExtra("selectedPostion", selectedPostion);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adddeviceplay);
        // The presenter must exist before initData hands it the intent.
        playPresenter = new VideoAddPlayPresenter(this);
        // Views are bound before initData, so anything that writes to them while the presenter
        // reads the intent finds them set.
        initView();
        initData();
        // Listeners are attached last, after the pickers have been given their first values.
        addListener();
    }

    private void addListener() {
        mOivMonday.setOnClickListener(this);
        mOivTuesday.setOnClickListener(this);
        mOivWednesday.setOnClickListener(this);
        mOivThursday.setOnClickListener(this);
        mOivFriday.setOnClickListener(this);
        mOivSaturday.setOnClickListener(this);
        mOivSunday.setOnClickListener(this);
        mOivStart.setOnClickListener(this);
        mOivEnd.setOnClickListener(this);
        // Mirrors each start-picker change into the start row. Hour and minute are zero-padded to
        // two digits, hours 13 to 23 use the afternoon format, and hours 0 to 12 use the morning
        // one. For example, 13:05 gives afternoon with 13:05, and 9:07 gives morning with 09:07.
        mStartTp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged( TimePicker view, int hourOfDay, int minute ) {
                String hourString = "";
                String minuteString = "";
                if (hourOfDay < 10) {
                    hourString = "0" + hourOfDay;
                } else {
                    hourString = hourOfDay + "";
                }
                if (minute < 10) {
                    minuteString = "0" + minute;
                } else {
                    minuteString = minute + "";
                }
                if (hourOfDay > 12) {
                    mOivStart.setContent(String.format(getString(R.string.afternoon), hourString + ":" + minuteString));
                } else {
                    mOivStart.setContent(String.format(getString(R.string.morning), hourString + ":" + minuteString));
                }

            }
        });
        // Same formatting as the start listener, written to the end row.
        mEndTp.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged( TimePicker view, int hourOfDay, int minute ) {
                String hourString = "";
                String minuteString = "";
                if (hourOfDay < 10) {
                    hourString = "0" + hourOfDay;
                } else {
                    hourString = hourOfDay + "";
                }
                if (minute < 10) {
                    minuteString = "0" + minute;
                } else {
                    minuteString = minute + "";
                }
                if (hourOfDay > 12) {
                    mOivEnd.setContent(String.format(getString(R.string.afternoon), hourString + ":" + minuteString));
                } else {
                    mOivEnd.setContent(String.format(getString(R.string.morning), hourString + ":" + minuteString));
                }
            }
        });
    }

    private void initData() {

        // The top bar reports its buttons to this activity's onClick: left_btn closes the screen
        // and right_btn, shown as the finish text, submits.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.dev_defence_add, this);
        getTopBarView().setRightTextRes(R.string.finish);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }
        // The presenter reads the launch extras from the intent.
        playPresenter.getDataFromIntent(intent);
    }

    private void initView() {
        mOivMonday = findViewById(R.id.oiv_monday);
        mOivTuesday = findViewById(R.id.oiv_tuesday);
        mOivWednesday = findViewById(R.id.oiv_wednesday);
        mOivThursday = findViewById(R.id.oiv_thursday);
        mOivFriday = findViewById(R.id.oiv_friday);
        mOivSaturday = findViewById(R.id.oiv_saturday);
        mOivSunday = findViewById(R.id.oiv_sunday);

        mOivStart = findViewById(R.id.oiv_start);
        mOivEnd = findViewById(R.id.oiv_end);
        mStartTp = findViewById(R.id.tp_start);
        mEndTp = findViewById(R.id.tp_end);

        mViews.add(mOivMonday);
        mViews.add(mOivTuesday);
        mViews.add(mOivWednesday);
        mViews.add(mOivThursday);
        mViews.add(mOivFriday);
        mViews.add(mOivSaturday);
        mViews.add(mOivSunday);

        //初始化时禁止软件盘弹出
        mStartTp.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mEndTp.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public void onClick( View v ) {
        switch (v.getId()) {
            case R.id.left_btn://返回按钮
                finish();
                break;
            case R.id.right_btn://确定按钮
                // At least one weekday must be checked. With none, a toast is shown and nothing
                // reaches the presenter.
                if (!mOivMonday.isChecked() && !mOivTuesday.isChecked()
                        && !mOivWednesday.isChecked() && !mOivThursday.isChecked()
                        && !mOivFriday.isChecked() && !mOivSaturday.isChecked()
                        && !mOivSunday.isChecked()) {
                    ToastUtils.show(getContext(), "没有选择对应的计划");
                    return;
                }
                // The flags go in Monday to Sunday order. The times are not passed here; they are
                // exposed through getStartTime and getEndTime.
                playPresenter.addDiyPlayToServer(mOivMonday.isChecked(), mOivTuesday.isChecked(),
                        mOivWednesday.isChecked(), mOivThursday.isChecked(),
                        mOivFriday.isChecked(),mOivSaturday.isChecked(),
                        mOivSunday.isChecked());
                break;
            case R.id.oiv_monday:
                // Each weekday row only toggles its own checked state.
                mOivMonday.setChecked(!mOivMonday.isChecked());
                break;
            case R.id.oiv_tuesday:
                mOivTuesday.setChecked(!mOivTuesday.isChecked());
                break;
            case R.id.oiv_wednesday:
                mOivWednesday.setChecked(!mOivWednesday.isChecked());
                break;
            case R.id.oiv_thursday:
                mOivThursday.setChecked(!mOivThursday.isChecked());
                break;
            case R.id.oiv_friday:
                mOivFriday.setChecked(!mOivFriday.isChecked());
                break;
            case R.id.oiv_saturday:
                mOivSaturday.setChecked(!mOivSaturday.isChecked());
                break;
            case R.id.oiv_sunday:
                mOivSunday.setChecked(!mOivSunday.isChecked());
                break;
            case R.id.oiv_start:
                // Opening one picker always hides the other, so at most one is open. Tapping the
                // row of an open picker closes it.
                if (mStartTp.getVisibility() == View.VISIBLE) {
                    mStartTp.setVisibility(View.GONE);
                } else {
                    mStartTp.setVisibility(View.VISIBLE);
                    mEndTp.setVisibility(View.GONE);
                }
                break;
            case R.id.oiv_end:
                if (mEndTp.getVisibility() == View.VISIBLE) {
                    mEndTp.setVisibility(View.GONE);
                } else {
                    mEndTp.setVisibility(View.VISIBLE);
                    mStartTp.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void showMsg( String msg ) {
        ToastUtils.show(getContext(), msg);
    }

    @Override
    public void setPlayData( ChannelBindRecordPlan beans, int selectedPostion ) {
        // A null plan and the -10 position both mean add mode: the add title, no day checked, and
        // the full-day range 00:00 to 23:59 in both pickers and labels.
        if (beans == null) {
            getTopBarView().setTitle(getString(R.string.dev_defence_add));
            setTimeViewData("00:00:00", mStartTp);//设置默认的开始时间
            setTimeViewData("23:59:59", mEndTp);//设置默认的结束时间
            mOivStart.setContent(String.format(getString(R.string.morning), "00:00"));//设置默认的开始时间
            mOivEnd.setContent(String.format(getString(R.string.afternoon), "23:59"));//设置默认的结束时间
            return;
        }
        if (selectedPostion == -10) {
            getTopBarView().setTitle(getString(R.string.dev_defence_add));
            setTimeViewData("00:00:00", mStartTp);//设置默认的开始时间
            setTimeViewData("23:59:59", mEndTp);//设置默认的结束时间
            mOivStart.setContent(String.format(getString(R.string.morning), "00:00"));//设置默认的开始时间
            mOivEnd.setContent(String.format(getString(R.string.afternoon), "23:59"));//设置默认的结束时间
            return;
        }
        // An all-day plan is shown as every weekday checked with the full-day range. No single
        // section is picked, so selectedPlayBean is not set.
        if (beans.isAll_day()) {
            getTopBarView().setTitle(getString(R.string.dev_defence_edit));
            mOivMonday.setChecked(true);//周一
            mOivTuesday.setChecked(true);//周二
            mOivWednesday.setChecked(true);//周三
            mOivThursday.setChecked(true);//周四
            mOivFriday.setChecked(true);//周五
            mOivSaturday.setChecked(true);//周六
            mOivSunday.setChecked(true);//周日
            setTimeViewData("00:00:00", mStartTp);//设置默认的开始时间
            setTimeViewData("23:59:59", mEndTp);//设置默认的结束时间
            mOivStart.setContent(String.format(getString(R.string.morning), "00:00"));//设置默认的开始时间
            mOivEnd.setContent(String.format(getString(R.string.afternoon), "23:59"));//设置默认的结束时间
        } else {
            getTopBarView().setTitle(getString(R.string.dev_defence_edit));
            // If the position is at or past the end of the section list, only the edit title is
            // applied.
            if (selectedPostion < beans.getTime_sections().size()) {
                TimeSection bean = beans.getTime_sections().get(selectedPostion);
                this.selectedPlayBean = bean;
                // day_of_week 1 to 7 maps to Monday to Sunday; any other value checks no day.
                if (1 == bean.getDay_of_week()) {
                    mOivMonday.setChecked(true);//周一
                } else if (2 == bean.getDay_of_week()) {
                    mOivTuesday.setChecked(true);//周二
                } else if (3 == bean.getDay_of_week()) {
                    mOivWednesday.setChecked(true);//周三
                } else if (4 == bean.getDay_of_week()) {
                    mOivThursday.setChecked(true);//周四
                } else if (5 == bean.getDay_of_week()) {
                    mOivFriday.setChecked(true);//周五
                } else if (6 == bean.getDay_of_week()) {
                    mOivSaturday.setChecked(true);//周六
                } else if (7 == bean.getDay_of_week()) {
                    mOivSunday.setChecked(true);//周日
                }
                // The pickers take the full hh:mm:ss strings; the labels below drop the seconds.
                setTimeViewData(bean.getStart_time(), mStartTp);
                setTimeViewData(bean.getEnd_time(), mEndTp);
                String start_time = bean.getStart_time();
                String end_time = bean.getEnd_time();
                if (!TextUtils.isEmpty(start_time)) {
                    // Cuts at the last colon, so 08:30:00 becomes 08:30.
                    start_time = start_time.substring(0, start_time.lastIndexOf(":"));
                }
                if (!TextUtils.isEmpty(end_time)) {
                    end_time = end_time.substring(0, end_time.lastIndexOf(":"));
                }
                // If the hour can't be read, the start label falls back to the morning format and
                // the end label to the afternoon format.
                mOivStart.setContent(dayPartLabel(start_time, R.string.morning));
                mOivEnd.setContent(dayPartLabel(end_time, R.string.afternoon));
            }
        }

    }

    @Override
    public void closedPage() {
        // Reports RESULT_OK to the launcher before closing.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public String getStartTime() {
        String time = "";
        // Builds hh:mm:00 from the start picker; for example, hour 7 and minute 5 give 07:05:00.
        // getHour and getMinute need API 23, so older devices get an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hour = mStartTp.getHour();
            int minute = mStartTp.getMinute();
            if (hour < 10) {
                time += "0" + hour;
            } else {
                time += hour;
            }
            time += ":";
            if (minute < 10) {
                time += "0" + minute;
            } else {
                time += minute;
            }
            time += ":00";
        }
        return time;
    }

    @Override
    public String getEndTime() {
        // Same format as getStartTime, read from the end picker.
        String time = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hour = mEndTp.getHour();
            int minute = mEndTp.getMinute();
            if (hour < 10) {
                time += "0" + hour;
            } else {
                time += hour;
            }
            time += ":";
            if (minute < 10) {
                time += "0" + minute;
            } else {
                time += minute;
            }
            time += ":00";
        }
        return time;

    }

    @Override
    public TimeSection getSeleteBean() {
        return selectedPlayBean;
    }

    @Override
    public void showLoadding() {
        loading(false);
    }

    @Override
    public void dismiss() {
        dismissLoading();
    }

    @Override
    public boolean checkTime() {
        // The end must be strictly later than the start, compared by hour and then by minute.
        // 08:30 to 08:31 passes, while 08:30 to 08:30 and 09:00 to 08:59 fail. Below API 23 the
        // pickers are not read and the check always passes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int startHour = mStartTp.getHour();
            int startMinute = mStartTp.getMinute();
            int endHour = mEndTp.getHour();
            int endMinute = mEndTp.getMinute();
            if (endHour < startHour) {
                return false;
            } else if (endHour == startHour) {
                if (endMinute <= startMinute) {
                    return false;
                }
            }
        }
        return true;
    }

    private void setTimeViewData( String times, TimePicker tp ) {
        // A null or empty string leaves the picker as it is, as does a string with no colon.
        if (!TextUtils.isEmpty(times)) {
            try {
                if (times.contains(":")) {
                    // Only the first two parts are used, so 23:59:59 sets 23 and 59. A non-numeric
                    // part, or nothing after the colon, throws and is caught below.
                    String[] ses = times.split(":");
                    if (ses != null && ses.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        tp.setHour(Integer.parseInt(ses[0]));
                        tp.setMinute(Integer.parseInt(ses[1]));
                    }
                }
            } catch ( Exception e ) {
                // Any parse failure resets the picker to 00:00.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    tp.setHour(0);
                    tp.setMinute(0);
                }
            }
        }
    }

    /**
     * Hours above 12 use the afternoon string and 0 to 12 the morning string, as the picker
     * listeners do. An unreadable hour uses fallbackRes.
     */
    private String dayPartLabel( String time, int fallbackRes ) {
        int res = fallbackRes;
        try {
            // The hour is the text before the first colon. Null or colon-less input throws here
            // and falls back, so 14:00 gives afternoon, 12:00 gives morning, and an empty string
            // gives fallbackRes.
            res = Integer.parseInt(time.substring(0, time.indexOf(":"))) > 12 ? R.string.afternoon : R.string.morning;
        } catch ( Exception e ) {
            res = fallbackRes;
        }
        return String.format(getString(res), time);
    }

    private void addDiyPlayToServer() {

    }

    @Override
    public Activity getActivity() {
        // The activity serves as both the Activity and the Context the presenter asks for.
        return this;
    }

    @Override
    public Context getContext() {
        return this;
    }
}
