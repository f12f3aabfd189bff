/*
 * Base fragment for one time granularity of a heat map page. It keeps the selected period, shows
 * it in a date label between previous and next arrows, and asks the subclass to reload data
 * through refreshData. The constructor fixes the dimension and computes the first start timestamp,
 * and initView wires the views and draws the label. Arrow clicks, dialog picks and incoming
 * device/channel messages all go through updateDate or refreshData. Those relabel the period,
 * re-bound the arrows, recompute mStartTime and refresh when both a device and a channel id are
 * known.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.widget.calendar.CalendarPickDialog2;
import com.huawei.holosens.utils.DateUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import timber.log.Timber;

public abstract class BaseHeatMapContentFragment extends BaseFragment implements View.OnClickListener, CalendarPickDialog2.OnCalendarSelectListener {

  /**
   * Together these fields form the lower bound, 1 January 2009 at midnight. Its year, month and
   * day also feed the day, month and year arrow checks.
   */
  private final int LATEST_YEAR = 2009;
  private final int LATEST_MONTH = Calendar.JANUARY;
  private final int LATEST_DAY = 1;
  private final int FIRST_HOUR_OF_DAY = 0;
  private final int FIRST_MINUTE_OF_HOUR = 0;
  private final int FIRST_SECOND_OF_MINUTE = 0;
  private final int FIRST_MILLISECOND = 0;
  /**
   * One of Calendar.DATE, WEEK_OF_MONTH, MONTH or YEAR; any other value only reaches the logged
   * default branches.
   */
  public int mDateDimension;

  private CalendarPickDialog2 mCalendarPickDialog;
  /**
   * Assigned only for the week dimension, which moves these two calendars instead of mCalendar;
   * other dimensions leave them null.
   */
  public Calendar mWeekStartCalendar;
  public Calendar mWeekEndCalendar;
  public Calendar mCalendar;
  /**
   * Start of the shown period formatted with sdf, recomputed on every updateDate.
   */
  public String mStartTime;
  private ImageView mIvPreDate;
  private ImageView mIvNextDate;
  private TextView mTvDate;
  /**
   * Today's date captured once in initView; the next arrow is disabled once the shown period
   * reaches it.
   */
  private int mCurrentYear;
  private int mCurrentMonth;
  private int mCurrentDay;
  public HeatMapViewModel mViewModel;
  public String mDeviceId, mChannelId, mHistoryDeviceId, mHistoryChannelId;
  public int mSwitchType;
  public boolean mHasHeatMapImage = false;
  public ChannelDao mChannelDao;
  public Channel mChannel;
  private Date mLatestDate;
  /**
   * Maps each dimension constant to a period name; it is not read within this class.
   */
  public Map<Integer, String> mHeatMapDimensionMap;
  /**
   * The +08:00 offset is literal pattern text, so it is appended as written and not taken from the
   * calendar's time zone.
   */
  public SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+08:00", Locale.ROOT);
  /**
   * Set when a device/channel message arrives while the fragment is not resumed, so that onResume
   * performs the refresh instead.
   */
  private boolean mIsNeedRefreshWhenResume;

  public BaseHeatMapContentFragment(int dateDimension) {
    mDateDimension = dateDimension;
    // The week calendars must exist before computeStartTime runs, because its week branch reads
    // mWeekStartCalendar.
    if (dateDimension == Calendar.WEEK_OF_MONTH) {
      Calendar[] currentWeek = DateUtil.getCurrentWeek();
      mWeekStartCalendar = currentWeek[0];
      mWeekEndCalendar = currentWeek[1];
    }
    mCalendar = Calendar.getInstance();
    computeStartTime();
    mHeatMapDimensionMap = new HashMap<>();
    mHeatMapDimensionMap.put(Calendar.DATE, "day");
    mHeatMapDimensionMap.put(Calendar.WEEK_OF_MONTH, "week");
    mHeatMapDimensionMap.put(Calendar.MONTH, "month");
    mHeatMapDimensionMap.put(Calendar.YEAR, "year");
    computeLatestDate();
  }

  /**
   * Truncates mCalendar in place to midnight of its current day and formats that as the start
   * time.
   */
  private void computeDayStartTime() {
    mCalendar.set(Calendar.HOUR_OF_DAY, FIRST_HOUR_OF_DAY);
    mCalendar.set(Calendar.MINUTE, FIRST_MINUTE_OF_HOUR);
    mCalendar.set(Calendar.SECOND, FIRST_SECOND_OF_MINUTE);
    mCalendar.set(Calendar.MILLISECOND, FIRST_MILLISECOND);
    mStartTime = sdf.format(this.mCalendar.getTime());
  }

  private void computeLatestDate() {
    Calendar calendar = Calendar.getInstance();
    calendar.set(LATEST_YEAR, LATEST_MONTH, LATEST_DAY, 0, 0, 0);
    calendar.set(Calendar.MILLISECOND, FIRST_MILLISECOND);
    mLatestDate = calendar.getTime();
  }

  /**
   * Moves mCalendar in place to the given month and day of its own year at midnight. For example,
   * with the month dimension on 17 May, month 4 and day 1 give 1 May 00:00:00.000.
   */
  private void computeMonthYearStartTime(int month, int dayOfMonth) {
    mCalendar.set(mCalendar.get(Calendar.YEAR), month, dayOfMonth, FIRST_HOUR_OF_DAY, FIRST_MINUTE_OF_HOUR, FIRST_SECOND_OF_MINUTE);
    mCalendar.set(Calendar.MILLISECOND, FIRST_MILLISECOND);
    mStartTime = sdf.format(this.mCalendar.getTime());
  }

  private void computeStartTime() {
    switch (mDateDimension) {
      case Calendar.YEAR:
        computeMonthYearStartTime(Calendar.JANUARY, 1);
        break;
      case Calendar.MONTH:
        computeMonthYearStartTime(mCalendar.get(Calendar.MONTH), 1);
        break;
      case Calendar.DATE:
        computeDayStartTime();
        break;
      case Calendar.WEEK_OF_MONTH:
        computeWeekStartTime();
        break;
      default:
        Timber.wtf("unknown date dimension.");
    }
  }

  /**
   * Only the week start is truncated to midnight; the end calendar keeps its time of day.
   */
  private void computeWeekStartTime() {
    mWeekStartCalendar.set(
        mWeekStartCalendar.get(Calendar.YEAR),
        mWeekStartCalendar.get(Calendar.MONTH),
        mWeekStartCalendar.get(Calendar.DATE),
        FIRST_HOUR_OF_DAY,
        FIRST_MINUTE_OF_HOUR,
        FIRST_SECOND_OF_MINUTE);
    mWeekStartCalendar.set(Calendar.MILLISECOND, FIRST_MILLISECOND);
    mStartTime = sdf.format(this.mWeekStartCalendar.getTime());
  }

  /**
   * Each flag sets both the selected look and clickability, so a disabled arrow also ignores taps.
   */
  private void doUpdateIcon(boolean mIvPreDateSelected, boolean mIvNextDateSelected) {
    mIvPreDate.setSelected(mIvPreDateSelected);
    mIvPreDate.setClickable(mIvPreDateSelected);
    mIvNextDate.setSelected(mIvNextDateSelected);
    mIvNextDate.setClickable(mIvNextDateSelected);
  }

  /**
   * Steps one unit forward; the week case shifts both bounds by seven days so the range length
   * stays fixed. There is no bound check here, because the arrow's clickable state decides whether
   * this can be reached.
   */
  private void nextCalendar() {
    switch (mDateDimension) {
      case Calendar.YEAR:
        mCalendar.add(Calendar.YEAR, 1);
        break;
      case Calendar.MONTH:
        mCalendar.add(Calendar.MONTH, 1);
        break;
      case Calendar.DATE:
        mCalendar.add(Calendar.DATE, 1);
        break;
      case Calendar.WEEK_OF_MONTH:
        mWeekStartCalendar.add(Calendar.DATE, 7);
        mWeekEndCalendar.add(Calendar.DATE, 7);
        break;
      default:
        Timber.wtf("unknown date dimension.");
    }
    updateDate();
  }

  /**
   * Sticky observation also delivers the last message posted before registration, so a device
   * chosen earlier still reaches this fragment.
   */
  private void observeDeviceChannelId() {
    // message format: deviceId/channelId[/switchType]
    LiveEventBus.get("new_push_message", String.class).observeSticky(this, new Observer<String>() {
      @Override
      public void onChanged(String s) {
        if (!TextUtils.isEmpty(s)) {
          String[] split = s.split("/");
          mDeviceId = split[0];
          mChannelId = split[1];
          // The switch type is optional; when it is absent, the previous mSwitchType is kept.
          if (split.length > 2) {
            mSwitchType = Integer.parseInt(split[2]);
          }
          // Data loads only while the fragment is resumed; otherwise the flag defers the refresh
          // to onResume.
          if (isResumed()) {
            refreshData();
          } else {
            mIsNeedRefreshWhenResume = true;
          }
        }
      }
    });
  }

  /**
   * Mirror of nextCalendar, stepping one unit back.
   */
  private void preCalendar() {
    switch (mDateDimension) {
      case Calendar.YEAR:
        mCalendar.add(Calendar.YEAR, -1);
        break;
      case Calendar.MONTH:
        mCalendar.add(Calendar.MONTH, -1);
        break;
      case Calendar.DATE:
        mCalendar.add(Calendar.DATE, -1);
        break;
      case Calendar.WEEK_OF_MONTH:
        mWeekStartCalendar.add(Calendar.DATE, -7);
        mWeekEndCalendar.add(Calendar.DATE, -7);
        break;
      default:
        Timber.wtf("unknown date dimension.");
    }
    updateDate();
  }

  private void setDate() {
    if (DateUtil.isCurrentDay(mCalendar)) {
      mTvDate.setText(getString(R.string.today));
    } else {
      // Calendar months are zero-based, hence the +1: 5 March has MONTH 2 and is shown with month
      // 3.
      mTvDate.setText(getString(R.string.date_str, mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH)));
    }
  }

  private void setMonthDate() {
    if (DateUtil.isCurrentMonth(mCalendar)) {
      mTvDate.setText(getString(R.string.current_month));
    } else {
      mTvDate.setText(getString(R.string.month_date, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1));
    }
  }

  private void setWeekDate() {
    if (DateUtil.isCurrentWeek(mWeekStartCalendar)) {
      mTvDate.setText(getString(R.string.current_week));
    } else {
      mTvDate.setText(getString(R.string.week_date_range,
          mWeekStartCalendar.get(Calendar.MONTH) + 1,
          mWeekStartCalendar.get(Calendar.DAY_OF_MONTH),
          mWeekEndCalendar.get(Calendar.MONTH) + 1,
          mWeekEndCalendar.get(Calendar.DAY_OF_MONTH)));
    }
  }

  private void setYearDate() {
    if (DateUtil.isCurrentYear(mCalendar)) {
      mTvDate.setText(getString(R.string.current_year));
    } else {
      mTvDate.setText(getString(R.string.device_single_num, mCalendar.get(Calendar.YEAR)));
    }
  }

  private void showCalendarDialog() {
    if (mDateDimension == Calendar.WEEK_OF_MONTH) {
      // The week dialog gets the range, and the other dimensions get the dimension and single
      // calendar. The pick comes back through onCalendarRangeSelect or onCalendarSelect.
      mCalendarPickDialog = new CalendarPickDialog2(mWeekStartCalendar, mWeekEndCalendar);
    } else {
      mCalendarPickDialog = new CalendarPickDialog2(mDateDimension, mCalendar);
    }
    mCalendarPickDialog.setOnCalendarSelectListener(this);
    mCalendarPickDialog.show(mActivity.getSupportFragmentManager(), "");
  }

  private void updateArrowIcon() {
    int yearNow = 0;
    int monthNow = 0;
    int dayNow = 0;
    // The week check reads the week calendars itself, so for it these values stay zero.
    if (mDateDimension != Calendar.WEEK_OF_MONTH) {
      yearNow = mCalendar.get(Calendar.YEAR);
      monthNow = mCalendar.get(Calendar.MONTH);
      dayNow = mCalendar.get(Calendar.DATE);
    }
    switch (mDateDimension) {
      case Calendar.YEAR:
        updateYearIcon(yearNow);
        break;
      case Calendar.MONTH:
        updateMonthIcon(yearNow, monthNow);
        break;
      case Calendar.DATE:
        updateDayIcon(yearNow, monthNow, dayNow);
        break;
      case Calendar.WEEK_OF_MONTH:
        updateWeekIcon();
        break;
      default:
        Timber.wtf("unknown date dimension.");
    }
  }

  /**
   * Order matters: the label and arrows reflect the new calendar first. Then computeStartTime
   * truncates the calendar and sets mStartTime, which must be current before refreshData runs.
   * Without both a device id and a channel id, no refresh is made.
   */
  private void updateDate() {
    if (mDateDimension == Calendar.DATE) {
      setDate();
    } else if (mDateDimension == Calendar.WEEK_OF_MONTH) {
      setWeekDate();
    } else if (mDateDimension == Calendar.MONTH) {
      setMonthDate();
    } else if (mDateDimension == Calendar.YEAR) {
      setYearDate();
    } else {
      Timber.i("unknown date dimension.");
    }
    updateArrowIcon();
    computeStartTime();
    if (!TextUtils.isEmpty(mDeviceId) && !TextUtils.isEmpty(mChannelId)) {
      refreshData();
    }
  }

  private void updateDayIcon(int yearNow, int monthNow, int dayNow) {
    // Each flag is true when any one field passes its bound. Viewing 1 January 2009 makes all
    // three fields equal the lower bound and disables previous. Viewing today makes them equal
    // mCurrentYear, mCurrentMonth and mCurrentDay and disables next.
    boolean mIvPreDateSelected = yearNow > LATEST_YEAR || monthNow > LATEST_MONTH || dayNow > LATEST_DAY;
    boolean mIvNextDateSelected = yearNow < mCurrentYear || monthNow < mCurrentMonth || dayNow < mCurrentDay;
    doUpdateIcon(mIvPreDateSelected, mIvNextDateSelected);
  }

  private void updateMonthIcon(int yearNow, int monthNow) {
    boolean mIvPreDateSelected = yearNow > LATEST_YEAR || monthNow > LATEST_MONTH;
    boolean mIvNextDateSelected = yearNow < mCurrentYear || monthNow < mCurrentMonth;
    doUpdateIcon(mIvPreDateSelected, mIvNextDateSelected);
  }

  private void updateWeekIcon() {
    long dateLong = new Date().getTime(); // current date

    // left icon
    Calendar[] lastWeek = DateUtil.getLastWeek(mWeekStartCalendar);
    long lastEndDateLong = lastWeek[1].getTime().getTime();
    // Previous is enabled while the prior week ends at or after mLatestDate.
    boolean mIvPreDateSelected = lastEndDateLong >= mLatestDate.getTime();

    // right icon
    Calendar[] nextWeek = DateUtil.getNextWeek(mWeekStartCalendar);
    long nextStartDateLong = nextWeek[0].getTime().getTime();
    // Next is enabled once the following week has started, meaning its start is at or before now.
    boolean mIvNextDateSelected = nextStartDateLong <= dateLong;

    doUpdateIcon(mIvPreDateSelected, mIvNextDateSelected);
  }

  private void updateYearIcon(int yearNow) {
    boolean mIvPreDateSelected = yearNow > LATEST_YEAR;
    boolean mIvNextDateSelected = yearNow < mCurrentYear;
    doUpdateIcon(mIvPreDateSelected, mIvNextDateSelected);
  }

  public void initEvent() {
    mTvDate.setOnClickListener(this);
    mIvPreDate.setOnClickListener(this);
    mIvNextDate.setOnClickListener(this);
  }

  @Override
  public void initView(View view) {
    // The view model is scoped to this fragment, so each page gets its own instance.
    mViewModel = new ViewModelProvider(this, new HeatMapViewModelFactory()).get(HeatMapViewModel.class);
    mIvPreDate = view.findViewById(R.id.iv_pre_date);
    mTvDate = view.findViewById(R.id.tv_date);
    mIvNextDate = view.findViewById(R.id.iv_next_date);
    // init data
    Calendar calendar = Calendar.getInstance();
    // These must be set before updateDate below, since the arrow checks compare against them.
    mCurrentYear = calendar.get(Calendar.YEAR);
    mCurrentMonth = calendar.get(Calendar.MONTH);
    mCurrentDay = calendar.get(Calendar.DATE);
    initEvent();
    updateDate();
    // Registered after the first updateDate, so unless the ids are already set, the first data
    // load comes from the message handler or from onResume.
    observeDeviceChannelId();
  }

  @Override
  public void onCalendarRangeSelect(Calendar startDate, Calendar endDate) {
    // The dialog's calendars replace the fields, so later steps and truncations mutate the
    // dialog's objects.
    mWeekStartCalendar = startDate;
    mWeekEndCalendar = endDate;
    updateDate();
  }

  @Override
  public void onCalendarSelect(Calendar calendar, int month) {
    // The dialog's calendar becomes mCalendar itself, so later add and set calls act on that
    // object.
    mCalendar = calendar;
    updateDate();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_pre_date:
        preCalendar();
        break;
      case R.id.iv_next_date:
        nextCalendar();
        break;
      case R.id.tv_date:
        showCalendarDialog();
        break;
      default:
        Timber.wtf("unknown view clicked.");
        break;
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // The flag is cleared before refreshing, so one deferred message produces one refresh.
    if (mIsNeedRefreshWhenResume) {
      mIsNeedRefreshWhenResume = false;
      refreshData();
    }
  }

  /**
   * 获取热力图数据
   */
  public abstract void refreshData();
}
