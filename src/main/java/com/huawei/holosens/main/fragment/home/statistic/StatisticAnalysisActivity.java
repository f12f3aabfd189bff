/*
 * Shows people entry and exit counts for one chosen device channel, by day, week, month or year. A
 * device picked through addDevice is connected first. loadCommittedViewData then sends a
 * statistics command, and initTableData turns the returned in and out lists into table rows plus a
 * total row. A panel holding a calendar, a month pager with one page per year, and a year fragment
 * lets the user pick a pending view and date. Closing that panel with the right button commits the
 * choice and reloads. Calendar callbacks update the shared fields (mYear, mMonth, the week bounds
 * and the two view indices), and the loaders read them.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.haibin.calendarview.CalendarLayout;
import com.haibin.calendarview.CalendarView;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.MtsJvmpListBean;
import com.huawei.holobase.bean.PlayBean;
import com.huawei.holobase.bean.PlayMtsBean;
import com.huawei.holobase.bean.StatisticBean;
import com.huawei.holobasic.utils.DateUtil;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holobasic.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.base.BaseFragmentPagerAdapter;
import com.huawei.holosens.bean.Channel;
import com.huawei.holosens.live.play.util.FunctionUtil;
import com.huawei.holosens.live.play.util.OctUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * The activity is its own listener for its buttons, the calendar view, the month pager and the
 * month and year fragments, so every date change lands in the same fields.
 */
public class StatisticAnalysisActivity extends BaseActivity implements View.OnClickListener, CalendarView.OnYearChangeListener, CalendarView.OnMonthChangeListener, CalendarView.OnWeekChangeListener, CalendarView.OnCalendarSelectListener, ViewPager.OnPageChangeListener, MonthFragment.OnMonthSelectChangeListener, YearFragment.OnYearSelectChangeListener {
    private static final String TAG = "StatisticAnalysisActivi";
    private TextView mTvSelectDate;
    private TextView mTvSelectDateSubtitle;
    private TextView mTvDayView;
    private TextView mTvWeekView;
    private TextView mTvMonthView;
    private TextView mTvYearView;
    private TextView mTvDeviceName;
    private TextView mTvYmd;
    private LinearLayout mLayoutCalendar;
    private CalendarView mCalendarView;
    private CalendarLayout mCalendarLayout;
    private TextView mTvWeek;
    private TextView mTvSlider;
    private TextView mTvSliderCalendar;
    private RecyclerView mRecyclerView;
    private PeopleStatisticAdapter mAdapter;
    /**
     * Holds one MonthFragment per entry of mYearList, in the same order, so pager position i shows
     * year mYearList.get(i).
     */
    private ArrayList<Fragment> mMonthFragmentList;
    private ViewPager mViewPager;
    private YearFragment mYearFragment;
    private SingleDeviceListFragment mDeviceListFragment;
    private BaseFragmentPagerAdapter mMonthPagerAdapter;

    /**
     * Week number within the month, as java.util.Calendar counts it; used only for the week
     * subtitle.
     */
    private int mWeekOfMonth;
    /**
     * 0 for Sunday through 6 for Saturday, because one is subtracted from DAY_OF_WEEK. It also
     * indexes array_calendar_week.
     */
    private int mDayOfWeek;

    private int mYear;
    /**
     * Held as 1 to 12, because the calendar library and the month fragments take 1-based months.
     */
    private int mMonth;

    /**
     * Week bounds in milliseconds. Zero means not yet set; setDateTitleView computes them once
     * from that state, and after that only onWeekChange changes them.
     */
    private long firstDayOfWeek = 0;
    private long lastDayOfWeek = 0;

    /**
     * Twenty consecutive years ending at the current year, oldest first.
     */
    private ArrayList<Integer> mYearList;
    private TextView mTvTitleDate;

    //1:日  2:周  3:月   4:年
    private int mDateViewIndex = 1;
    /**
     * The view picked in the open panel. It reaches mDateViewIndex only when the panel is closed
     * with the right button, and it is reset from mDateViewIndex each time the panel opens.
     */
    private int mDateViewIndexTemp = 1;

    /**
     * Empty until addDevice accepts a device; the back handling and the right button test this to
     * tell whether a device is set.
     */
    private String mDeviceNo = "";
    private int mChannelId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistic_analysis);
        // At first the top bar only carries a title; addDevice swaps in the back, calendar and
        // device buttons once the first device is chosen.
        getTopBarView().setTopBar(-1, -1, R.string.device_list, this);

        initView();
    }

    private void initView() {
        mTvSlider = findViewById(R.id.tv_slider);
        mTvSliderCalendar = findViewById(R.id.tv_slider_calendar);

        mRecyclerView = findViewById(R.id.rv_data);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PeopleStatisticAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mTvTitleDate = findViewById(R.id.tv_date);
        mTvYmd = findViewById(R.id.tv_ymd);
        mTvWeek = findViewById(R.id.tv_week);
        mTvDeviceName = findViewById(R.id.tv_device_name);

        mLayoutCalendar = findViewById(R.id.layout_calender);
        // The date panel stays hidden until the right button opens it.
        mLayoutCalendar.setVisibility(View.GONE);
        mTvSelectDate = findViewById(R.id.tv_selected_date);
        mTvSelectDateSubtitle = findViewById(R.id.tv_selected_date_subtitle);
        // Must run before switchDateView and the calendar setup, because it fills mYear and
        // mMonth, which both read, and fixes the initial week bounds from today.
        setDateTitleView(Calendar.getInstance());

        mTvDayView = findViewById(R.id.btn_day_view);
        mTvWeekView = findViewById(R.id.btn_week_view);
        mTvMonthView = findViewById(R.id.btn_month_view);
        mTvYearView = findViewById(R.id.btn_year_view);

        mTvDayView.setOnClickListener(this);
        mTvWeekView.setOnClickListener(this);
        mTvMonthView.setOnClickListener(this);
        mTvYearView.setOnClickListener(this);

        // mDateViewIndexTemp is still 1 here, so the day tab starts highlighted.
        switchDateView();

        mCalendarLayout = findViewById(R.id.calendar_layout);

        mCalendarView = findViewById(R.id.calendar_view);
        // Marks today with a scheme. The map key is the toString of an equal scheme calendar built
        // with the same values.
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Map<String, com.haibin.calendarview.Calendar> map = new HashMap<>();
        map.put(getSchemeCalendar(mYear, mMonth, day, getResources().getColor(R.color.today_bg), "今").toString(),
                getSchemeCalendar(mYear, mMonth, day, getResources().getColor(R.color.today_bg), "今"));
        mCalendarView.setSchemeDate(map);

        //设置最大可看到的日期
        mCalendarView.setRange(1900, 1, 1, mYear, mMonth, day);

        mCalendarView.setOnYearChangeListener(this);
        mCalendarView.setOnMonthChangeListener(this);
        mCalendarView.setOnWeekChangeListener(this);
        mCalendarView.setOnCalendarSelectListener(this);

        findViewById(R.id.bg_calendar).setOnClickListener(this);

        // 年份切换
        mYearList = new ArrayList<>();
        // Counting index down from 19 to 0 yields mYear-19 up to mYear, so the last entry is the
        // current year.
        for (int index = 19; index >= 0; index--) {
            mYearList.add(mYear - index);
        }

        mViewPager = findViewById(R.id.view_pager);
        mMonthFragmentList = new ArrayList<>();
        for (int i = 0; i < mYearList.size(); i++) {
            // Every year page starts on the current month; onPageSelected and btn_month_view
            // reapply mMonth later.
            MonthFragment monthFragment = MonthFragment.newInstance(mYearList.get(i), mMonth);
            monthFragment.setOnMonthSelectChangeListener(this);
            mMonthFragmentList.add(monthFragment);
        }

        // The pager starts at position 0, the oldest year; btn_month_view moves it to the page for
        // mYear.
        mMonthPagerAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mMonthFragmentList);
        mViewPager.setAdapter(mMonthPagerAdapter);
        mViewPager.addOnPageChangeListener(this);

        mYearFragment = YearFragment.newInstance(mYear);
        mYearFragment.setOnYearSelectChangeListener(this);
        // The year fragment is attached but hidden, so later taps only show or hide it.
        getSupportFragmentManager().beginTransaction().add(R.id.year_fragment_container, mYearFragment).hide(mYearFragment).commitAllowingStateLoss();

        mDeviceListFragment = SingleDeviceListFragment.newInstance();
        // The device list is visible at start, because nothing can load until a device is picked.
        getSupportFragmentManager().beginTransaction().add(R.id.device_list_fragment_container, mDeviceListFragment).show(mDeviceListFragment).commitAllowingStateLoss();
    }

    /**
     * Builds the calendar-library day that carries a marker text and colour; here it is used only
     * to mark today.
     */
    private com.haibin.calendarview.Calendar getSchemeCalendar(int year, int month, int day, int color, String text) {
        com.haibin.calendarview.Calendar calendar = new com.haibin.calendarview.Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        calendar.setSchemeColor(color);//如果单独标记颜色、则会使用这个颜色
        calendar.setScheme(text);
        return calendar;
    }

    /**
     * Copies year, month, week-of-month and weekday from the given calendar into the fields, then
     * fills the panel title and the header label according to the pending view. Null means now.
     */
    private void setDateTitleView(Calendar calendar) {
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH) + 1;//月份(0-11-->1-12)

        mWeekOfMonth = calendar.get(Calendar.WEEK_OF_MONTH);//一个月中的第几周
        mDayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;//一个星期中的第几天（默认星期日是一个星期中的第一天）

        // Runs only while the bounds are unset. Example: a Wednesday gives mDayOfWeek 3, so first
        // = t - 3*86,400,000 and last = t + 3*86,400,000, Sunday through Saturday at the same time
        // of day. The largest product, 6 days, is 518,400,000, which fits in int.
        if (firstDayOfWeek == 0) {
            if (mDayOfWeek == 0) {
                firstDayOfWeek = calendar.getTimeInMillis();
                lastDayOfWeek = firstDayOfWeek + 6 * 24 * 60 * 60 * 1000;
            } else if (mDayOfWeek == 6) {
                lastDayOfWeek = calendar.getTimeInMillis();
                firstDayOfWeek = lastDayOfWeek - 6 * 24 * 60 * 60 * 1000;
            } else {
                firstDayOfWeek = calendar.getTimeInMillis() - mDayOfWeek * 60 * 60 * 24 * 1000;
                lastDayOfWeek = calendar.getTimeInMillis() + (6 - mDayOfWeek) * 60 * 60 * 24 * 1000;
            }
        }

        // Both subtitles start hidden so that only the day and week branches show them.
        mTvSelectDateSubtitle.setVisibility(View.GONE);
        mTvWeek.setVisibility(View.GONE);

        if (mDateViewIndexTemp == 1) {
            mTvSelectDate.setText(DateUtil.millis2String(calendar.getTimeInMillis(), "yyyy年MM月dd日"));

            mTvYmd.setText(DateUtil.millis2String(calendar.getTimeInMillis(), "yyyy年MM月dd日"));

            mTvSelectDateSubtitle.setVisibility(View.VISIBLE);
            // mDayOfWeek indexes the weekday array directly, so the array must list seven days
            // starting with Sunday.
            mTvSelectDateSubtitle.setText("周" + getResources().getStringArray(R.array.array_calendar_week)[mDayOfWeek]);

            mTvWeek.setVisibility(View.VISIBLE);
            mTvWeek.setText("周" + getResources().getStringArray(R.array.array_calendar_week)[mDayOfWeek]);
        } else if (mDateViewIndexTemp == 2) {
            mTvSelectDate.setText(DateUtil.millis2String(calendar.getTimeInMillis(), "yyyy年MM月dd日"));

            String firstDayOfWeekStr = DateUtil.millis2String(firstDayOfWeek, "yyyy年MM月dd日");
            String lastDayOfWeekStr = DateUtil.millis2String(lastDayOfWeek, "yyyy年MM月dd日");

            // The range comes from the stored bounds, which onWeekChange may have set rather than
            // this call.
            mTvYmd.setText(firstDayOfWeekStr + " 至 " + lastDayOfWeekStr);

            mTvSelectDateSubtitle.setVisibility(View.VISIBLE);
            mTvSelectDateSubtitle.setText("第" + mWeekOfMonth + "周");
        } else if (mDateViewIndexTemp == 3) {
            mTvSelectDate.setText(DateUtil.millis2String(calendar.getTimeInMillis(), "yyyy年MM月"));
            mTvYmd.setText(DateUtil.millis2String(calendar.getTimeInMillis(), "yyyy年MM月"));
        } else if (mDateViewIndexTemp == 4) {
            mTvSelectDate.setText(mYear + "年");
            mTvYmd.setText(mYear + "年");
        }
    }

    /**
     * Brings the tab highlights in both button rows and both slider bars into line with the
     * pending view.
     */
    private void switchDateView() {
        mTvDayView.setSelected(mDateViewIndexTemp == 1);
        mTvWeekView.setSelected(mDateViewIndexTemp == 2);
        mTvMonthView.setSelected(mDateViewIndexTemp == 3);
        mTvYearView.setSelected(mDateViewIndexTemp == 4);

        findViewById(R.id.btn_day).setSelected(mDateViewIndexTemp == 1);
        findViewById(R.id.btn_week).setSelected(mDateViewIndexTemp == 2);
        findViewById(R.id.btn_month).setSelected(mDateViewIndexTemp == 3);
        findViewById(R.id.btn_year).setSelected(mDateViewIndexTemp == 4);

        // Each tab is a quarter of the screen width and the bar is centred in it. Example: width
        // 1080 and 20dp = 60px give tab 2 an x of 270 + (270 - 60) / 2 = 375, using integer
        // division.
        mTvSlider.setX((mScreenWidth / 4 * (mDateViewIndexTemp - 1)) + (mScreenWidth / 4 - ScreenUtils.dip2px(20)) / 2);
        mTvSliderCalendar.setX((mScreenWidth / 4 * (mDateViewIndexTemp - 1)) + (mScreenWidth / 4 - ScreenUtils.dip2px(20)) / 2);
    }

    /**
     * 把接口返回的进出人数组装成表格数据，末行为合计
     */
    private void initTableData(List<Integer> inCount, List<Integer> outCount) {
        // Null lists, lists of different lengths, or empty lists switch to the empty layout and
        // leave the adapter untouched.
        if (null == inCount || null == outCount || inCount.size() != outCount.size() || inCount.size() == 0) {
            findViewById(R.id.layout_empty).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_data).setVisibility(View.GONE);
            return;
        }

        ArrayList<StatisticItem> itemList = new ArrayList<>();
        // Branches on the committed index, because the reply belongs to the view that was loaded,
        // not to whatever is pending in the panel.
        if (mDateViewIndex == 1) {

            //判断为24小时
            if (inCount.size() == 24) {
                // Pairs the 24 hourly values into 12 rows labelled by the end hour. For example,
                // i=1 sums hours 0 and 1 as "2:00", and i=23 sums hours 22 and 23 as "24:00". Any
                // length other than 24 adds no rows, so only a zero total row appears.
                for (int i = 0; i < inCount.size(); i++) {
                    if (i % 2 == 1) {
                        itemList.add(new StatisticItem((i + 1) + ":00", inCount.get(i) + inCount.get(i - 1), outCount.get(i) + outCount.get(i - 1)));
                    }
                }
                mTvTitleDate.setText(R.string.time);
            }
        } else if (mDateViewIndex == 2) {
            //判断为周
            if (inCount.size() == 7) {
                String[] weekArray = getResources().getStringArray(R.array.array_calendar_week);
                for (int i = 0; i < inCount.size(); i++) {
                    // Week rows take their labels in array order, so index 0 is the same entry
                    // that setDateTitleView uses for Sunday.
                    itemList.add(new StatisticItem("周" + weekArray[i], inCount.get(i), outCount.get(i)));
                }
                mTvTitleDate.setText(R.string.time);
            }
        } else if (mDateViewIndex == 3) {
            //判断为月
            for (int i = 0; i < inCount.size(); i++) {
                itemList.add(new StatisticItem((i + 1) + "日", inCount.get(i), outCount.get(i)));
            }
            mTvTitleDate.setText(R.string.date);
        } else if (mDateViewIndex == 4) {
            //判断为年
            if (inCount.size() == 12) {
                String[] monthArray = getResources().getStringArray(R.array.array_calendar_month);
                for (int i = 0; i < inCount.size(); i++) {
                    itemList.add(new StatisticItem(monthArray[i], inCount.get(i), outCount.get(i)));
                }
                mTvTitleDate.setText(R.string.month);
            }
        }

        // Totals are summed from the rows built above; for the day view the paired rows still add
        // up to all 24 hours.
        int inSum = 0, outSum = 0;
        for (StatisticItem itemBean : itemList) {
            inSum += itemBean.getEnterCount();
            outSum += itemBean.getLeaveCount();
        }
        // The total row always goes last, even when no data rows were built.
        itemList.add(new StatisticItem(getString(R.string.statistic), inSum, outSum));

        mAdapter.setNewData(itemList);
        findViewById(R.id.layout_data).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_empty).setVisibility(View.GONE);
    }

    /**
     * Requests people_count_day for the day selected in the calendar, formatted yyyyMMdd, for the
     * current mDeviceNo and mChannelId, so a device must already be set.
     */
    public void getDayData() {
        String day = DateUtil.millis2String(mCalendarView.getSelectedCalendar().getTimeInMillis(), "yyyyMMdd");
        JSONObject json = new JSONObject();
        try {
            json.put("date", day);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "people_count_day");
        paramMap.put("param", json);
        requestParam.putAll(paramMap);
        // The stored token is turned into request headers by HeaderUtil.
        String token = MySharedPreference.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));

        AppImpl.getInstance(mActivity).sendCmdStatistic(requestParam, mDeviceNo, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResout<StatisticBean>>>() {
            @Override
            public void call(ResponseData<CmdResout<StatisticBean>> responseData) {
                // Code 1000 is treated as success. A missing result or missing lists throw into
                // the catch, which shows the empty state. A code for which CheckError is false
                // leaves the screen as it was.
                if (responseData.getCode() == 1000) {
                    try {
                        StatisticBean statisticBean = responseData.getData().getResult();

                        initTableData(statisticBean.getIn(), statisticBean.getOut());
                    } catch (Exception e) {
                        e.printStackTrace();
                        initTableData(null, null);
                    }
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    initTableData(null, null);
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Sends people_count_days with a start and end in yyyyMMdd; the week and month views both use
     * it, and the reply is handled the same way as the day request.
     */
    public void getRangData(String startDate, String endDate) {
        Log.e(TAG, "getRangData: " + startDate + ", " + endDate);
        JSONObject json = new JSONObject();
        try {
            json.put("start_date", startDate);
            json.put("end_date", endDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "people_count_days");
        paramMap.put("param", json);
        requestParam.putAll(paramMap);
        String token = MySharedPreference.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));

        AppImpl.getInstance(mActivity).sendCmdStatistic(requestParam, mDeviceNo, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResout<StatisticBean>>>() {
            @Override
            public void call(ResponseData<CmdResout<StatisticBean>> responseData) {
                if (responseData.getCode() == 1000) {
                    try {
                        StatisticBean statisticBean = responseData.getData().getResult();

                        initTableData(statisticBean.getIn(), statisticBean.getOut());
                    } catch (Exception e) {
                        e.printStackTrace();
                        initTableData(null, null);
                    }
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    initTableData(null, null);
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Sends people_count_year with mYear as a string; initTableData then expects 12 monthly values
     * back.
     */
    public void getYearData() {
        JSONObject json = new JSONObject();
        try {
            json.put("year", String.valueOf(mYear));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "people_count_year");
        paramMap.put("param", json);
        requestParam.putAll(paramMap);
        String token = MySharedPreference.getString("token");
        requestParam.putAllHeader(HeaderUtil.createHeader(token));

        AppImpl.getInstance(mActivity).sendCmdStatistic(requestParam, mDeviceNo, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResout<StatisticBean>>>() {
            @Override
            public void call(ResponseData<CmdResout<StatisticBean>> responseData) {
                if (responseData.getCode() == 1000) {
                    try {
                        StatisticBean statisticBean = responseData.getData().getResult();

                        initTableData(statisticBean.getIn(), statisticBean.getOut());
                    } catch (Exception e) {
                        e.printStackTrace();
                        initTableData(null, null);
                    }
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    initTableData(null, null);
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Chooses the request for the committed view; it runs after a device connects and whenever the
     * panel is confirmed.
     */
    private void loadCommittedViewData() {
        if (mDateViewIndex == 1) {
            getDayData();
        } else if (mDateViewIndex == 2) {
            // The week uses the stored bounds, so it covers the week the calendar last reported
            // through onWeekChange.
            String startDate = DateUtil.millis2String(firstDayOfWeek, "yyyyMMdd");
            String endDate = DateUtil.millis2String(lastDayOfWeek, "yyyyMMdd");
            getRangData(startDate, endDate);
        } else if (mDateViewIndex == 3) {
            // Setting the day to 1 before any time is read matters, because Calendar applies the
            // fields together. Without it, today's day 31 applied to a 30-day month would roll
            // over. Example: mMonth 2 in a leap year gives days 1 and 29 as the range.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, mYear);
            calendar.set(Calendar.MONTH, mMonth - 1);
            // 取当月第一天和最后一天
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));
            String startDate = DateUtil.millis2String(calendar.getTimeInMillis(), "yyyyMMdd");
            calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            String endDate = DateUtil.millis2String(calendar.getTimeInMillis(), "yyyyMMdd");
            getRangData(startDate, endDate);
        } else if (mDateViewIndex == 4) {
            getYearData();
        }
    }

    /**
     * Uses only the first element of the list; a null or empty list does nothing, and the device
     * list stays open.
     */
    public void addDevice(List<PlayBean> deviceList) {
        if (deviceList != null && deviceList.size() > 0) {
            // The list is hidden as soon as a non-empty pick arrives, before any connection is
            // tried.
            getSupportFragmentManager().beginTransaction().hide(mDeviceListFragment).commitAllowingStateLoss();
            if (!TextUtils.isEmpty(mDeviceNo)) {
                // Compares only the device id with the current one; on a match nothing is
                // reconnected or reloaded.
                if (TextUtils.equals(mDeviceNo, deviceList.get(0).getDeviceId())) {
                    return;
                } else {
                    // Index 0 is the same index that connectC2Device uses below, so the old
                    // connection is dropped before the new one starts.
                    FunctionUtil.disconnect(0);
                }
            } else {
                getTopBarView().setTopBar(R.drawable.selector_back_icon, R.drawable.selector_statistic_calendar, R.string.people_statistic, this);
                getTopBarView().setRightExtendButtonRes(R.drawable.selector_statistic_device);
            }

            mDeviceNo = deviceList.get(0).getDeviceId();
            mChannelId = deviceList.get(0).getChannelId();
            mTvDeviceName.setText(deviceList.get(0).getNickName());

            // The Channel gets its number and ipc channel id here; its token and mts list are
            // filled from the reply below.
            Channel channel = new Channel();
            channel.setChannel(mChannelId);
            channel.setIpc_device_channel_id(deviceList.get(0).getIpc_device_channel_id());
            BaseRequestParam requestParam = new BaseRequestParam();
            Map<String, Object> paramMap = new LinkedHashMap<>();
            // Asks for the connection details of this single device id.
            paramMap.put("device_id_list", new String[]{mDeviceNo});
            requestParam.putAll(paramMap);
            String token = MySharedPreference.getString("token");
            requestParam.putAllHeader(HeaderUtil.createHeader(token));

            AppImpl.getInstance(mActivity).getMtsJvmp(requestParam).subscribe(new Action1<ResponseData<MtsJvmpListBean>>() {
                @Override
                public void call(ResponseData<MtsJvmpListBean> responseData) {
                    if (responseData.getCode() == 1000) {
                        // Reads only the first device in the reply.
                        channel.setToken(responseData.getData().getDevices().get(0).getToken());
                        channel.setMts(new Gson().toJson(new PlayMtsBean(responseData.getData().getDevices().get(0).getMts_list())));
                        // The connect call runs on a new thread, and its result goes back through
                        // handler so the table and toast updates run there instead.
                        new Thread() {
                            @Override
                            public void run() {
                                int ret = OctUtil.connectC2Device(0, mDeviceNo, channel, false);
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Return values up to 255 count as a failed connection.
                                        // Any larger value counts as connected and loads the
                                        // committed view.
                                        if (ret <= 255) {
                                            initTableData(null, null);
                                            ToastUtils.show(StatisticAnalysisActivity.this, R.string.main_menu_alarm_connect_fail);
                                        } else {
                                            loadCommittedViewData();
                                        }
                                    }
                                });
                            }
                        }.start();
                    } else if (ErrorUtil.CheckError(responseData.getCode())) {
                        initTableData(null, null);
                        ToastUtils.show(StatisticAnalysisActivity.this, R.string.main_menu_alarm_connect_fail);
                    }
                }
            });
        }
    }

    /**
     * Handles back in layers, so each press closes at most one thing: with no device, leave; an
     * open panel closes first, then a visible device list; only after that does it disconnect and
     * leave.
     */
    @Override
    public void onBackPressed() {
        if (TextUtils.isEmpty(mDeviceNo)) {
            super.onBackPressed();
            return;
        }

        if (mLayoutCalendar.getVisibility() == View.VISIBLE) {
            mLayoutCalendar.setVisibility(View.GONE);
            getTopBarView().setRightButtonRes(R.drawable.selector_statistic_calendar);
            return;
        }

        if (mDeviceListFragment.isVisible()) {
            // Clears the selection made in the list, so reopening it does not carry over a pick
            // that was never applied.
            mDeviceListFragment.clearSelectedNewNode();
            getSupportFragmentManager().beginTransaction().hide(mDeviceListFragment).commitAllowingStateLoss();
            return;
        }

        if (!TextUtils.isEmpty(mDeviceNo)) {
            // Disconnects index 0 before leaving, matching the index used when connecting.
            FunctionUtil.disconnect(0);
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                // The calendar button does nothing but show a message until a device is set.
                if (TextUtils.isEmpty(mDeviceNo)) {
                    ToastUtils.show(mActivity, R.string.wait_add_channel);
                    return;
                }
                if (mDeviceListFragment.isVisible()) {
                    return;
                }

                if (mLayoutCalendar.getVisibility() == View.GONE) {
                    // Opening the panel starts the pending view from the committed one, so any
                    // change abandoned earlier is discarded.
                    mDateViewIndexTemp = mDateViewIndex;
                    switchDateView();

                    mLayoutCalendar.setVisibility(View.VISIBLE);

                    // Day and week use the calendar; the day view expands the calendar layout and
                    // the week view shrinks it. The month pager and year fragment are hidden.
                    if (mDateViewIndex == 1 || mDateViewIndex == 2) {
                        if (mCalendarView.getVisibility() == View.GONE) {
                            mCalendarLayout.showCalendarView();
                        }
                        if (mViewPager.getVisibility() == View.VISIBLE) {
                            mViewPager.setVisibility(View.GONE);
                        }

                        if (mYearFragment.isVisible()) {
                            getSupportFragmentManager().beginTransaction().hide(mYearFragment).commitAllowingStateLoss();
                        }

                        if (mDateViewIndex == 1 && !mCalendarLayout.isExpand()) {
                            mCalendarLayout.expand();
                        }
                        if (mDateViewIndex == 2 && mCalendarLayout.isExpand()) {
                            mCalendarLayout.shrink();
                        }
                    } else if (mDateViewIndex == 3) {
                        if (mCalendarView.getVisibility() == View.VISIBLE) {
                            mCalendarLayout.hideCalendarView();
                        }
                        if (mViewPager.getVisibility() == View.GONE) {
                            mViewPager.setVisibility(View.VISIBLE);
                        }

                        if (mYearFragment.isVisible()) {
                            getSupportFragmentManager().beginTransaction().hide(mYearFragment).commitAllowingStateLoss();
                        }
                    } else if (mDateViewIndex == 4) {
                        if (mCalendarView.getVisibility() == View.VISIBLE) {
                            mCalendarLayout.hideCalendarView();
                        }
                        if (mViewPager.getVisibility() == View.VISIBLE) {
                            mViewPager.setVisibility(View.GONE);
                        }

                        getSupportFragmentManager().beginTransaction().show(mYearFragment).commitAllowingStateLoss();
                    }

                    // While the panel is open, the right button shows the confirm text, and the
                    // next press takes the else branch.
                    getTopBarView().setRightTextRes(R.string.sure);
                } else {
                    // Closing with the right button commits the pending view and reloads; closing
                    // with bg_calendar does not commit.
                    mLayoutCalendar.setVisibility(View.GONE);

                    getTopBarView().setRightButtonRes(R.drawable.selector_statistic_calendar);

                    mDateViewIndex = mDateViewIndexTemp;
                    loadCommittedViewData();
                }
                break;
            case R.id.right_btn_extend:
                // The device list only toggles while the date panel is closed.
                if (mLayoutCalendar.getVisibility() == View.GONE) {
                    if (mDeviceListFragment.isVisible()) {
                        getSupportFragmentManager().beginTransaction().hide(mDeviceListFragment).commitAllowingStateLoss();
                    } else {
                        getSupportFragmentManager().beginTransaction().show(mDeviceListFragment).commitAllowingStateLoss();
                    }
                }
                break;
            case R.id.btn_day_view:
                if (mDateViewIndexTemp == 1) {
                    return;
                }
                if (mViewPager.getVisibility() == View.VISIBLE) {
                    mViewPager.setVisibility(View.GONE);
                }
                if (mCalendarView.getVisibility() == View.GONE) {
                    mCalendarLayout.showCalendarView();
                }

                if (mYearFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(mYearFragment).commitAllowingStateLoss();
                }

                // The tab switches only when expand() returns true; otherwise the pending view
                // stays as it was.
                if (mCalendarLayout.expand()) {
                    mDateViewIndexTemp = 1;
                    switchDateView();

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(mCalendarView.getSelectedCalendar().getTimeInMillis());
                    setDateTitleView(calendar);
                }
                break;
            case R.id.btn_week_view:
                if (mDateViewIndexTemp == 2) {
                    return;
                }
                if (mViewPager.getVisibility() == View.VISIBLE) {
                    mViewPager.setVisibility(View.GONE);
                }

                if (mCalendarView.getVisibility() == View.GONE) {
                    mCalendarLayout.showCalendarView();
                }

                if (mYearFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(mYearFragment).commitAllowingStateLoss();
                }

                // As with the day tab, the switch to week happens only when shrink() returns true.
                if (mCalendarLayout.shrink()) {
                    mDateViewIndexTemp = 2;
                    switchDateView();

                    Calendar calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(mCalendarView.getSelectedCalendar().getTimeInMillis());
                    setDateTitleView(calendar);
                }
                break;
            case R.id.btn_month_view:
                if (mDateViewIndexTemp == 3) {
                    return;
                }

                if (mCalendarView.getVisibility() == View.VISIBLE) {
                    mCalendarLayout.hideCalendarView();
                }
                if (mViewPager.getVisibility() == View.GONE) {
                    mViewPager.setVisibility(View.VISIBLE);
                }

                if (mYearFragment.isVisible()) {
                    getSupportFragmentManager().beginTransaction().hide(mYearFragment).commitAllowingStateLoss();
                }

                MonthFragment currentMonthFragment = ((MonthFragment) (mMonthFragmentList.get(mViewPager.getCurrentItem())));
                // If the current page is another year, the pager moves to the page for mYear. If
                // mYear is outside the twenty listed years, no page matches and the pager stays
                // where it is.
                if (currentMonthFragment.getYear() != mYear) {
                    for (int i = 0; i < mMonthFragmentList.size(); i++) {
                        if (((MonthFragment) mMonthFragmentList.get(i)).getYear() == mYear) {
                            ((MonthFragment) mMonthFragmentList.get(i)).setMonth(mMonth);
                            mViewPager.setCurrentItem(i);
                            break;
                        }
                    }
                } else {
                    currentMonthFragment.setMonth(mMonth);
                }

                mDateViewIndexTemp = 3;
                switchDateView();

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mCalendarView.getSelectedCalendar().getTimeInMillis());
                setDateTitleView(calendar);
                break;
            case R.id.btn_year_view:
                if (mDateViewIndexTemp == 4) {
                    return;
                }

                if (mCalendarView.getVisibility() == View.VISIBLE) {
                    mCalendarLayout.hideCalendarView();
                }
                if (mViewPager.getVisibility() == View.VISIBLE) {
                    mViewPager.setVisibility(View.GONE);
                }
                // Preselects mYear in the year fragment before it is shown.
                mYearFragment.setSelectYear(mYear);
                getSupportFragmentManager().beginTransaction().show(mYearFragment).commitAllowingStateLoss();

                mDateViewIndexTemp = 4;
                switchDateView();

                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(mCalendarView.getSelectedCalendar().getTimeInMillis());
                setDateTitleView(calendar);
                break;
            case R.id.bg_calendar:
                // Tapping the backdrop closes the panel without committing; the pending index is
                // reset the next time the panel opens.
                mLayoutCalendar.setVisibility(View.GONE);
                getTopBarView().setRightButtonRes(R.drawable.selector_statistic_calendar);
                break;
        }
    }


    @Override
    public void onYearChange(int year) {
        // Only logs; year changes reach the fields through onCalendarSelect and
        // onYearSelectChange.
        Log.e(TAG, "onYearChange: year" + year);
    }

    @Override
    public void onMonthChange(int year, int month) {
        Log.e(TAG, "onMonthChange: year=" + year + ", month=" + month);
    }

    @Override
    public void onWeekChange(List<com.haibin.calendarview.Calendar> weekCalendars) {
        // The first and last days of the reported week become the bounds that the week title and
        // the week request use; the list is read as non-empty.
        firstDayOfWeek = weekCalendars.get(0).getTimeInMillis();
        lastDayOfWeek = weekCalendars.get(weekCalendars.size() - 1).getTimeInMillis();

        if (mDateViewIndexTemp == 2) {

            String firstDayOfWeekStr = DateUtil.millis2String(firstDayOfWeek, "yyyy年MM月dd日");
            String lastDayOfWeekStr = DateUtil.millis2String(lastDayOfWeek, "yyyy年MM月dd日");

            mTvYmd.setText(firstDayOfWeekStr + " 至 " + lastDayOfWeekStr);
        }

        for (com.haibin.calendarview.Calendar calendar : weekCalendars) {
            Log.e(TAG, "onWeekChange: " + calendar.toString());
        }
    }

    @Override
    public void onCalendarSelect(com.haibin.calendarview.Calendar calendar, boolean isClick) {
        Log.e(TAG, "onCalendarSelect: " + calendar.toString());

        // Refreshes mYear, mMonth, the weekday and the labels from the picked day. The week bounds
        // are left alone here once they are set.
        Calendar selectedDay = Calendar.getInstance();
        selectedDay.setTimeInMillis(calendar.getTimeInMillis());
        setDateTitleView(selectedDay);
    }

    @Override
    public void onCalendarOutOfRange(com.haibin.calendarview.Calendar calendar) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        ((MonthFragment) mMonthFragmentList.get(position)).setMonth(mMonth);
        mCalendarView.scrollToCalendar(((MonthFragment) mMonthFragmentList.get(position)).getYear(), ((MonthFragment) mMonthFragmentList.get(position)).getMonth(), mCalendarView.getSelectedCalendar().getDay());
        // Once the pager lands on a page that is not at either end, the offscreen limit is raised
        // to the list size (20) so all year pages stay alive. The inequality check means this is
        // set only once.
        if (position != 0 && position != mMonthFragmentList.size() - 1 && mViewPager.getOffscreenPageLimit() != mMonthFragmentList.size()) {
            mViewPager.setOffscreenPageLimit(mMonthFragmentList.size());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onMonthSelectChange(int year, int month) {
        // Moves the calendar to the chosen month while keeping the selected day number.
        mCalendarView.scrollToCalendar(year, month, mCalendarView.getSelectedCalendar().getDay());
    }

    @Override
    public void onYearSelectChange(int year) {
        // Parses year and mMonth as "yyyy-M". If that month lies in the future, mMonth falls back
        // to the current month. Example: current month 3, mMonth 7 and the current year chosen
        // gives mMonth 3, while past years keep 7.
        if (DateUtil.string2Millis(year + "-" + mMonth, "yyyy-M") > System.currentTimeMillis()) {
            mMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
        }

        mCalendarView.scrollToCalendar(year, mMonth, mCalendarView.getSelectedCalendar().getDay());
    }
}
