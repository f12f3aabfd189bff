/*
 * Drives a face-attendance screen. The user picks a device channel, face groups, sign-in and
 * sign-back times, and a day, week or month; these are held in mOptionBean and the date fields.
 * requestData sends the summary query through the repository. On success, parseData keeps the
 * returned session id and getSignInList pages through the sign-in records, 10 per page. Results,
 * toasts, the loading flag and load-more failures reach the view only through the LiveData fields,
 * mostly by postValue. The calendar and time dialogs change the dates and options that the next
 * requestData call reads, while setStartAndEndDate builds the options from rule instead.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.AttendanceOptionBean;
import com.huawei.holosens.data.model.peoplemg.CMDFaceAttendanceRes;
import com.huawei.holosens.data.model.peoplemg.CMDSignInRecordRes;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.attendance.model.AttendanceRuleBean;
import com.huawei.holosens.ui.devices.frequency.group.PeopleGroupSelectActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.home.live.view.dialog.TimePickDialog;
import com.huawei.holosens.ui.widget.calendar.CalendarPickDialog2;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Triple;

import rx.functions.Action1;
import rx.functions.Action3;

import timber.log.Timber;

public class AttendanceRecordViewModel extends BaseViewModel {

    // 默认所有类型记录
    private String mSignType = "all";

    /**
     * Source of the summary and sign-in list observables; it is set once in the constructor.
     */
    private AttendanceRepository mRepo;

    // 选择考勤设置页面数据
    public final MutableLiveData<AttendanceOptionBean> mOptionBean;

    // 显示时间周期
    public final MutableLiveData<String> mPeriodText;

    // 筛选考勤记录
    public final MutableLiveData<String> mFilterType;

    // 所有考勤记录
    public final MutableLiveData<String> mAllAttendanceRecord;

    // 人脸考勤结果数据
    public final MutableLiveData<CMDFaceAttendanceRes> mFaceAttendanceData;

    // 吐司数据
    public final MutableLiveData<String> mShowToast;

    // loading提示
    public final MutableLiveData<Boolean> mShowLoading;

    // 考勤结果本应有的条数
    public final MutableLiveData<Integer> mRequireCount;

    // 考勤结果实际条数
    public final MutableLiveData<Integer> mActualCount;

    // 加载更多失败
    public final MutableLiveData<Boolean> mLoadMoreFail;

    // 签到签退详情信息
    public final MutableLiveData<Triple<Integer, Integer, CMDSignInRecordRes>> mSignInRecordsChange;

    // 人员选择组
    public final MutableLiveData<List<FaceGroup>> mFaceGroupList;
    /**
     * Working copy of the chosen face groups. pickGroup passes it to the group picker, and
     * handleGroup, handleSelectedDevice and initData keep it in step with the option's groups.
     */
    private List<FaceGroup> mGroupList;

    private Calendar mCalendar; // 日/月选择时选中的日期

    /**
     * Session id from the last successful summary. Every sign-in page request sends it, so the
     * pages always belong to the latest summary.
     */
    private String mSessionId;

    /**
     * Records per sign-in page; it is also posted with each page so the view can size the page it
     * receives.
     */
    private final int PAGE_SIZE = 10;

    /**
     * 1-based page for the next sign-in request. A new summary or a type change resets it to 1,
     * onLoadMore raises it and onLoadMoreFailed lowers it again.
     */
    private int mPage = 1;

    /**
     * The option starts as an empty bean, the period text as today and the loading flag as false,
     * so observers get values before anything loads.
     */
    public AttendanceRecordViewModel(AttendanceRepository repo) {
        super();
        this.mRepo = repo;
        mOptionBean = new MutableLiveData<>(new AttendanceOptionBean());
        mPeriodText = new MutableLiveData<>(AppUtils.getString(R.string.today));
        mFilterType = new MutableLiveData<>();
        mAllAttendanceRecord = new MutableLiveData<>();
        mFaceAttendanceData = new MutableLiveData<>();
        mShowToast = new MutableLiveData<>();
        mShowLoading = new MutableLiveData<>(false);
        mRequireCount = new MutableLiveData<>();
        mActualCount = new MutableLiveData<>();
        mLoadMoreFail = new MutableLiveData<>();
        mSignInRecordsChange = new MutableLiveData<>();
        mFaceGroupList = new MutableLiveData<>();
        mGroupList = new ArrayList<>();
    }

    /**
     * 解析人脸考勤结果
     */
    private void parseData(CMDFaceAttendanceRes faceAttendance) {
        // A null summary is passed on as null so the view can clear its result, and no page
        // request follows.
        if (faceAttendance == null) {
            mFaceAttendanceData.postValue(null);
            return;
        }
        // The session id must be stored before getSignInList runs, because each page request sends
        // it; page 1 is forced so a new summary never continues the paging of an older one.
        mSessionId = faceAttendance.getSessionId();
        mFaceAttendanceData.postValue(faceAttendance);
        mPage = 1;
        getSignInList();
    }

    /**
     * 获取签到列表数据
     */
    public void getSignInList() {
        // Returns quietly when there is no option or it is not complete, so any caller may invoke
        // this at any time.
        AttendanceOptionBean option = mOptionBean.getValue();
        if (option == null || !option.isComplete()) {
            return;
        }
        // Only the first page raises the full loading indicator; later pages are load-more
        // requests inside the list.
        if (mPage == 1) {
            mShowLoading.postValue(true);
        }

        Channel mSelectChannel = option.getSelectedDevice();
        if (mSelectChannel == null) {
            return;
        }
        // The page and type are captured so the callback knows which request it answers, even if
        // mPage or mSignType change before the reply arrives.
        final int page = mPage;
        final String signType = mSignType;
        // The channel id string must hold an integer, since Integer.parseInt throws on anything
        // else.
        mRepo.getSignInList(mSessionId,
                        mSelectChannel.getParentDeviceId(), Integer.parseInt(mSelectChannel.getChannelId()),
                        mPage, PAGE_SIZE, mSignType)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> response) {
                        // A reply for a record type the user has since left is dropped, so a slow
                        // reply cannot overwrite the new filter's list. For example, a request for
                        // "all" is sent, the user switches type, and the late "all" reply is
                        // ignored.
                        if (!TextUtils.equals(signType, mSignType)) {
                            return;
                        }
                        mShowLoading.postValue(false);
                        // Code 1000 marks a transport success. The device result then carries its
                        // own error object, where error code 0 means the records are in getResult.
                        if (response.getCode() == 1000) {
                            if (response.getData() != null && response.getData().getError() != null) {
                                if (response.getData().getError().getErrorCode() == 0) {
                                    // The result arrives as an untyped Object, so it is serialized
                                    // back to JSON and parsed again into CMDSignInRecordRes.
                                    String json = new Gson().toJson(response.getData().getResult());
                                    CMDSignInRecordRes signInRecord = new Gson().fromJson(json, CMDSignInRecordRes.class);
                                    if (signInRecord != null) {
                                        // The page number of the request and the page size go out
                                        // with the records.
                                        mSignInRecordsChange.postValue(new Triple<>(page, PAGE_SIZE, signInRecord));
                                    }
                                } else {
                                    if (DevErrorUtil.INSTANCE.checkError(response.getData().getError().getErrorCode())) {
                                        mShowToast.postValue(DevErrorUtil.INSTANCE.getErrorValue(response.getData().getError().getErrorCode()));
                                        // mLoadMoreFail is raised only for pages after the first,
                                        // so the view can undo its load-more; a failing first page
                                        // only shows the toast.
                                        if (mPage > 1) {
                                            mLoadMoreFail.postValue(true);
                                        }
                                    } else {
                                        // Device error codes that DevErrorUtil does not know get
                                        // the generic failure message.
                                        mShowToast.postValue(AppUtils.getString(R.string.opration_fail));
                                        if (mPage > 1) {
                                            mLoadMoreFail.postValue(true);
                                        }
                                    }
                                }
                            } else if (response.getData() != null) {
                                // Without an error object, the result's own code is checked; an
                                // unknown code there shows nothing.
                                if (DevErrorUtil.INSTANCE.checkError(response.getData().getCode())) {
                                    mShowToast.postValue(DevErrorUtil.INSTANCE.getErrorValue(response.getData().getCode()));
                                    if (mPage > 1) {
                                        mLoadMoreFail.postValue(true);
                                    }
                                }
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(response.getCode())) {
                            mShowToast.postValue(ErrorUtil.INSTANCE.getErrorMsg(response.getCode()));
                            if (mPage > 1) {
                                mLoadMoreFail.postValue(true);
                            }
                        }
                    }
                });
    }

    /**
     * Applies the group picker's result from the "face_group_bean" extra. It replaces mGroupList
     * and builds the display string by joining the names with "、" and cutting the trailing
     * separator, so groups A and B give "A、B". An empty list leaves the option unchanged, because
     * the builder stays empty.
     */
    public void handleGroup(Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle extras = intent.getExtras();
        mGroupList = (List<FaceGroup>) extras.getSerializable("face_group_bean");
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < mGroupList.size(); i++) {
            builder.append(mGroupList.get(i).getName()).append("、");
        }
        if (builder.length() > 0) {
            AttendanceOptionBean option = mOptionBean.getValue();
            option.setGroups(mGroupList);
            option.setAttendanceGroupStr(builder.substring(0, builder.length() - 1));
            mFaceGroupList.postValue(mGroupList);
            mOptionBean.postValue(option);
        }
    }

    /**
     * Applies the device picker's result. The same channel, by equals, changes nothing. A
     * different channel clears the groups, both in mGroupList and in the option, and posts null
     * groups so the view empties its group display.
     */
    public void handleSelectedDevice(Intent intent) {
        if (intent == null) {
            return;
        }
        Channel selectedChannel = (Channel) intent.getSerializableExtra("SELECTED_CHANNEL");
        AttendanceOptionBean option = mOptionBean.getValue();
        if (option == null) {
            return;
        }
        // 未发生变化
        if (option.getSelectedDevice() != null && option.getSelectedDevice().equals(selectedChannel)) {
            return;
        }
        // 重置整个配置状态，设备发生变化
        mGroupList.clear();
        option.setSelectedDevice(selectedChannel);
        option.setGroups(null);
        option.setAttendanceGroupStr("");
        mFaceGroupList.postValue(null);
        mOptionBean.postValue(option);
    }

    /**
     * Restores a saved selection from JSON into a fresh option bean. Only the device, a non-empty
     * group list, and times containing ":" are copied, so a malformed saved time is left unset.
     * The period is then reset to today, with start and end both set to the current date in
     * yyyyMMdd form.
     */
    public void initData(String selectedAttendance) {
        AttendanceOptionBean option = new Gson().fromJson(selectedAttendance, AttendanceOptionBean.class);
        if (option != null) {
            // 重置整个配置状态，恢复原有数据
            AttendanceOptionBean tempOption = new AttendanceOptionBean();
            if (option.getSelectedDevice() != null) {
                tempOption.setSelectedDevice(option.getSelectedDevice());
            }
            if (option.getGroups() != null) {
                List<FaceGroup> groupList = option.getGroups();
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < groupList.size(); i++) {
                    builder.append(groupList.get(i).getName()).append("、");
                }
                // The restored groups also go into mGroupList, so pickGroup hands them to the
                // group picker.
                mGroupList.addAll(groupList);
                if (builder.length() > 0) {
                    tempOption.setGroups(groupList);
                    tempOption.setAttendanceGroupStr(builder.substring(0, builder.length() - 1));
                    mFaceGroupList.postValue(groupList);
                }
            }
            if (!TextUtils.isEmpty(option.getSignInTime()) && option.getSignInTime().contains(":")) {
                tempOption.setSignTime(option.getSignInTime());
            }
            if (!TextUtils.isEmpty(option.getSignBackTime()) && option.getSignBackTime().contains(":")) {
                tempOption.setSignBackTime(option.getSignBackTime());
            }
            mOptionBean.postValue(tempOption);
        }

        mPeriodText.postValue(AppUtils.getString(R.string.today));
        mStartDate = mEndDate = DateUtil.getCurrentDate("yyyyMMdd");
    }

    /**
     * Requests the next page with the current session and type. If that page fails,
     * onLoadMoreFailed must be called so that the same page is asked for again next time.
     */
    public void onLoadMore() {
        mPage += 1;
        getSignInList();
    }

    /**
     * 考勤记录的分类筛选
     *
     * @param recordType 记录类型
     */
    public void onTypeChange(String recordType) {
        // Choosing the type already shown does nothing; a new type restarts paging at page 1 under
        // the same session.
        if (TextUtils.equals(mSignType, recordType)) {
            return;
        }
        mSignType = recordType;
        mPage = 1;
        getSignInList();
    }

    /**
     * 选择人员分组
     */
    public void pickGroup(Activity activity) {
        // The group picker needs a device to list groups for, so without one only a toast is
        // shown.
        if (this.mOptionBean == null || this.mOptionBean.getValue() == null || this.mOptionBean.getValue().getSelectedDevice() == null) {
            ToastUtils.show(activity, R.string.select_dev_first);
        } else {
            Channel selectedDevice = this.mOptionBean.getValue().getSelectedDevice();

            // The picker is started for a result with request code 1002 and receives mGroupList as
            // the current selection.
            PeopleGroupSelectActivity.startActionForResult(activity,
                    selectedDevice.getParentDeviceId(), 0,
                    selectedDevice.getParentDeviceType(), mGroupList, 1002);
        }
    }

    /**
     * Opens an hour and minute picker for the sign-in time (startTime true) or the sign-back time,
     * seeded from the option. A confirmed time is written back into the option.
     */
    public void pickTime(FragmentManager fragmentManager, boolean startTime) {
        Bundle data = new Bundle();

        // Hours run from 1 to 24, so the value at index i is i + 1; minutes run from 0 to 59, so
        // each minute is its own index.
        int[] dataHours = new int[24];
        for (int i = 1; i <= 24; i++) {
            dataHours[i - 1] = i;
        }

        int[] dataMinutes = new int[60];
        for (int i = 0; i < 60; i++) {
            dataMinutes[i] = i;
        }

        int selectedHour = 0;
        int selectedMinute = 0;
        AttendanceOptionBean option = mOptionBean.getValue();

        // selectedHour 为小时数组中的下标
        if (startTime) {
            String signInTime = option.getSignInTime();
            if (signInTime == null) {
                selectedHour = 8;
            } else {
                String[] values = signInTime.split(":");
                // A stored hour becomes its array index by subtracting 1. For example, "08:30"
                // gives index 7, which holds 8, and minute 30.
                selectedHour = Integer.parseInt(values[0]) - 1;
                selectedMinute = Integer.parseInt(values[1]);
            }

        } else {
            String signBackTime = option.getSignBackTime();
            if (signBackTime == null) {
                selectedHour = 17;
            } else {
                String[] values = signBackTime.split(":");
                selectedHour = Integer.parseInt(values[0]) - 1;
                selectedMinute = Integer.parseInt(values[1]);
            }
        }

        data.putIntArray("hours", dataHours);
        data.putIntArray("minutes", dataMinutes);
        data.putInt("hour", selectedHour);
        data.putInt("minute", selectedMinute);
        data.putBoolean("only_hour_minute", true);
        TimePickDialog timePickDialog = TimePickDialog.newInstance(data);
        timePickDialog.setCallback(new Action3<DialogFragment, Boolean, String>() {
            @Override
            public void call(DialogFragment fragment, Boolean confirm, String time) {
                // The dialog is dismissed on both confirm and cancel, and only confirm changes the
                // option.
                fragment.dismiss();
                if (confirm) {
                    // 点击确定 更新签到/签退时间
                    AttendanceOptionBean option = mOptionBean.getValue();
                    if (startTime) {
                        option.setSignTime(time);
                    } else {
                        option.setSignBackTime(time);
                    }

                    // The same bean is posted again so that observers see the changed time.
                    mOptionBean.postValue(option);
                }
            }
        });
        timePickDialog.show(fragmentManager, "");
    }

    /**
     * 请求人脸考勤结果，成功后通过返回的sessionId查询签到记录
     */
    public void requestData() {
        AttendanceOptionBean option = mOptionBean.getValue();
        // An incomplete option sends nothing and leaves the loading flag as it is.
        if (option == null || !option.isComplete()) {
            return;
        }

        Channel selectedDevice = option.getSelectedDevice();
        String signBackTime = option.getSignBackTime();
        String signInTime = option.getSignInTime();
        List<FaceGroup> groups = option.getGroups();

        Timber.d("channel %s, workInTime: %s, workOffTime: %s, groupList : %s", selectedDevice,
                signInTime, signBackTime, groups);
        // With no groups, nothing is sent and the loading flag is not raised.
        if (groups != null && groups.size() > 0) {
            mShowLoading.postValue(true);
            mRepo.requestData(selectedDevice.getParentDeviceId(), selectedDevice.getChannelId(),
                    groups, signInTime, signBackTime, mStartDate, mEndDate).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                @Override
                public void call(ResponseData<CmdResult<Object>> response) {
                    // Every path that does not reach parseData clears the loading flag. On
                    // success, the flag stays up until the first sign-in page answers in
                    // getSignInList.
                    if (response.getCode() == 1000) {
                        if (response.getData() != null && response.getData().getError() != null) {
                            if (response.getData().getError().getErrorCode() == 0) {
                                // As in getSignInList, the Object result is turned into its typed
                                // bean through a JSON round trip.
                                String json = new Gson().toJson(response.getData().getResult());
                                CMDFaceAttendanceRes faceAttendance = new Gson().fromJson(json, CMDFaceAttendanceRes.class);
                                if (faceAttendance != null) {
                                    parseData(faceAttendance);
                                } else {
                                    mShowLoading.postValue(false);
                                }
                            } else {
                                if (DevErrorUtil.INSTANCE.checkError(response.getData().getError().getErrorCode())) {
                                    mShowLoading.postValue(false);
                                    mShowToast.postValue(DevErrorUtil.INSTANCE.getErrorValue(response.getData().getError().getErrorCode()));
                                } else {
                                    mShowLoading.postValue(false);
                                }
                            }
                        } else if (response.getData() != null) {
                            if (DevErrorUtil.INSTANCE.checkError(response.getData().getCode())) {
                                mShowLoading.postValue(false);
                                mShowToast.postValue(DevErrorUtil.INSTANCE.getErrorValue(response.getData().getCode()));
                            } else {
                                mShowLoading.postValue(false);
                            }
                        } else {
                            mShowLoading.postValue(false);
                        }
                    } else if (ErrorUtil.INSTANCE.checkError(response.getCode())) {
                        mShowLoading.postValue(false);
                        mShowToast.postValue(ErrorUtil.INSTANCE.getErrorMsg(response.getCode()));
                    } else {
                        mShowLoading.postValue(false);
                    }
                }
            });
        }
    }

    /**
     * Stores the whole option as JSON under "smart_cache_face_attendance"; this is the same form
     * initData parses.
     */
    public void saveSelection() {
        AttendanceOptionBean option = mOptionBean.getValue();
        if (option == null) {
            return;
        }
        LocalStore.INSTANCE.putString("smart_cache_face_attendance", new Gson().toJson(option));
    }

    // 开始日期
    public String mStartDate;

    // 结束日期
    public String mEndDate;

    // 周期
    public int mPeriodType = 5;

    /**
     * 设置起止时间和时间字符串
     */
    public void setPeriodType(int periodType) {
        // Type 5 is a single day, 2 a calendar month and 4 a week. Each case resets the period to
        // the one containing today and sets both dates in yyyyMMdd form. Any other value only
        // logs, keeps the old dates and is still stored as the type. The period text is not
        // changed here.
        switch (periodType) {
            case 5:
                mCalendar = Calendar.getInstance();
                setStartDate(DateUtil.getCurrentDate("yyyyMMdd"));
                setEndDate(DateUtil.getCurrentDate("yyyyMMdd"));
                break;
            case 2:
                mCalendar = Calendar.getInstance();
                int year = mCalendar.get(Calendar.YEAR);
                // Calendar.MONTH is 0-based, and it is passed to getMonthStartEnd unchanged.
                int month = mCalendar.get(Calendar.MONTH);
                String[] monthStartEnd = DateUtil.getMonthStartEnd(new SimpleDateFormat("yyyyMMdd"), year, month);
                setStartDate(monthStartEnd[0]);
                setEndDate(monthStartEnd[1]);
                break;
            case 4:
                Calendar instance = Calendar.getInstance();
                Calendar[] week = DateUtil.getWeek(instance);
                // Keeping the week bounds lets showCalendarDialog and movePeriod start from this
                // week instead of recomputing it.
                mWeekStartCalendar = week[0];
                mWeekEndCalendar = week[1];
                setStartDate(DateUtil.millis2String(week[0].getTimeInMillis(), "yyyyMMdd"));
                setEndDate(DateUtil.millis2String(week[1].getTimeInMillis(), "yyyyMMdd"));
                break;
            default:
                Timber.d("unknown condition");
                break;
        }

        // The type is stored after the switch, so showCalendarDialog, movePeriod and the dialog
        // listener use it from then on.
        mPeriodType = periodType;
    }

    public void setStartDate(String startDate) {
        mStartDate = startDate;
    }

    public void setEndDate(String endDate) {
        mEndDate = endDate;
    }

    public void setPeriodText(String periodText) {
        mPeriodText.postValue(periodText);
    }

    /**
     * Bounds of the chosen week; both are null until a week is first set, picked or moved.
     */
    private Calendar mWeekStartCalendar;
    private Calendar mWeekEndCalendar;

    /**
     * Opens the date picker seeded with the chosen week, or with the chosen day or month, and
     * creates today's values on first use. The listener writes the picked range or date into the
     * date fields and posts the period text; it does not request data itself.
     */
    public void showCalendarDialog(FragmentManager fragmentManager) {
        CalendarPickDialog2 dialog;
        if (mPeriodType == 4) {
            // 如果是第一次进行周选择默认设置为当前周
            if (mWeekStartCalendar == null) {
                Calendar[] currentWeek = DateUtil.getCurrentWeek();
                mWeekStartCalendar = currentWeek[0];
                mWeekEndCalendar = currentWeek[1];
            }
            dialog = new CalendarPickDialog2(mWeekStartCalendar, mWeekEndCalendar);
        } else {
            // 如果是第一次进行日选择默认设置为当前日期
            if (mCalendar == null) {
                mCalendar = Calendar.getInstance();
            }
            dialog = new CalendarPickDialog2(mPeriodType, mCalendar);
        }

        dialog.setOnCalendarSelectListener(new CalendarPickDialog2.OnCalendarSelectListener() {
            // A range is taken as the week. Its two ends become the start and end dates, and the
            // text joins their month_day strings with '-'.
            public void onCalendarRangeSelect(Calendar startCalendar, Calendar endCalendar) {
                mWeekStartCalendar = startCalendar;
                mWeekEndCalendar = endCalendar;
                mStartDate = DateUtil.millis2String(mWeekStartCalendar.getTimeInMillis(), "yyyyMMdd");
                mEndDate = DateUtil.millis2String(mWeekEndCalendar.getTimeInMillis(), "yyyyMMdd");
                Timber.d("statDate : %s, endDate : %s", mStartDate, mEndDate);
                String periodText = DateUtil.millis2String(mWeekStartCalendar.getTimeInMillis(),
                        AppUtils.getString(R.string.month_day)) + '-' + DateUtil.millis2String(mWeekEndCalendar.getTimeInMillis(),
                        AppUtils.getString(R.string.month_day));
                mPeriodText.postValue(periodText);
            }

            public void onCalendarSelect(Calendar calendar, int dimension) {
                mCalendar = calendar;
                Timber.d("dimension : %s", dimension);
                String periodText = "";
                // mPeriodType, not dimension, decides between day and month. Any type other than 5
                // is handled as a month, taking the first and last day of the picked calendar's
                // month.
                if (mPeriodType == 5) {
                    mStartDate = DateUtil.millis2String(mCalendar.getTimeInMillis(), "yyyyMMdd");
                    mEndDate = mStartDate;
                    Timber.d("statDate : %s, endDate : %s", mStartDate, mEndDate);
                    periodText = DateUtil.millis2String(mCalendar.getTimeInMillis(), AppUtils.getString(R.string.month_day));
                } else {
                    int year = mCalendar.get(Calendar.YEAR);
                    int month = mCalendar.get(Calendar.MONTH);
                    String[] monthStartEnd = DateUtil.getMonthStartEnd(new SimpleDateFormat("yyyyMMdd"), year, month);
                    mStartDate = monthStartEnd[0];
                    mEndDate = monthStartEnd[1];
                    Timber.d("statDate : %s, endDate : %s", mStartDate, mEndDate);

                    periodText = DateUtil.millis2String(mCalendar.getTimeInMillis(), AppUtils.getString(R.string.year_month));
                }

                mPeriodText.postValue(periodText);
            }
        });
        dialog.show(fragmentManager, "");
    }

    /**
     * Moves the selected day, week or month by step periods (-1 back, 1 forward) and shows it as
     * the calendar dialog does; the new period text then reloads the summary.
     */
    public void movePeriod(int step) {
        String periodText;
        if (mPeriodType == 4) {
            // Without a chosen week, the current week is the base for the move.
            if (mWeekStartCalendar == null) {
                Calendar[] currentWeek = DateUtil.getCurrentWeek();
                mWeekStartCalendar = currentWeek[0];
                mWeekEndCalendar = currentWeek[1];
            }
            // Both week ends move by 7 days per step, so step -1 shifts the whole week back by one
            // week and keeps its length.
            mWeekStartCalendar.add(Calendar.DATE, 7 * step);
            mWeekEndCalendar.add(Calendar.DATE, 7 * step);
            mStartDate = DateUtil.millis2String(mWeekStartCalendar.getTimeInMillis(), "yyyyMMdd");
            mEndDate = DateUtil.millis2String(mWeekEndCalendar.getTimeInMillis(), "yyyyMMdd");
            periodText = DateUtil.millis2String(mWeekStartCalendar.getTimeInMillis(),
                    AppUtils.getString(R.string.month_day)) + '-' + DateUtil.millis2String(mWeekEndCalendar.getTimeInMillis(),
                    AppUtils.getString(R.string.month_day));
        } else {
            if (mCalendar == null) {
                mCalendar = Calendar.getInstance();
            }
            if (mPeriodType == 5) {
                // Calendar.add rolls over month and year ends, so one step forward from the last
                // day of a month reaches the 1st of the next.
                mCalendar.add(Calendar.DATE, step);
                mStartDate = DateUtil.millis2String(mCalendar.getTimeInMillis(), "yyyyMMdd");
                mEndDate = mStartDate;
                periodText = DateUtil.millis2String(mCalendar.getTimeInMillis(), AppUtils.getString(R.string.month_day));
            } else {
                // Month steps also roll the year: step 1 from month 11, which is December since
                // months are 0-based, gives month 0 of the next year.
                mCalendar.add(Calendar.MONTH, step);
                String[] monthStartEnd = DateUtil.getMonthStartEnd(new SimpleDateFormat("yyyyMMdd"),
                        mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH));
                mStartDate = monthStartEnd[0];
                mEndDate = monthStartEnd[1];
                periodText = DateUtil.millis2String(mCalendar.getTimeInMillis(), AppUtils.getString(R.string.year_month));
            }
        }
        mPeriodText.postValue(periodText);
    }

    // 考勤规则（统计页按规则查询）
    public final MutableLiveData<AttendanceRuleBean> rule = new MutableLiveData<>();

    /**
     * Queries the rule's first channel, groups and work times for the dates: the summary, then
     * page 1 of the records.
     */
    public void setStartAndEndDate(String startDate, String endDate) {
        // Without a rule that has at least one channel, nothing is queried.
        AttendanceRuleBean bean = rule.getValue();
        if (bean == null || ArrayUtil.isEmpty(bean.getChannels())) {
            return;
        }
        AttendanceOptionBean option = new AttendanceOptionBean();
        // Only the rule's first channel is used as the device.
        option.setSelectedDevice(bean.getChannels().get(0));
        option.setGroups(bean.getFaceGroups());
        option.setAttendanceGroupStr(bean.getGroupsText());
        option.setSignTime(bean.getBeginTime2());
        option.setSignBackTime(bean.getEndTime2());
        // setValue, not postValue, makes the option visible at once to requestData below, because
        // postValue would apply it only later on the main thread. For the same reason, this method
        // must be called on the main thread.
        mOptionBean.setValue(option);
        setStartDate(startDate);
        setEndDate(endDate);
        requestData();
    }

    /**
     * Whether the start date is one of the rule's work days.
     */
    public boolean isWorkDay() {
        AttendanceRuleBean bean = rule.getValue();
        // With no rule or no start date, the answer is false.
        if (bean == null || TextUtils.isEmpty(mStartDate)) {
            return false;
        }
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(DateUtil.string2Millis(mStartDate, "yyyyMMdd"));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The value is boxed to Integer and
        // matched against getAlarmWeekDays by equals.
        return bean.getAlarmWeekDays().contains(day.get(Calendar.DAY_OF_WEEK));
    }

    /**
     * The failed page is asked for again on the next load-more.
     */
    public void onLoadMoreFailed() {
        // Paired with onLoadMore: if onLoadMore raised the page from 2 to 3 and page 3 failed,
        // this sets it back to 2, so the next load-more asks for page 3 again.
        mPage -= 1;
    }

    public String getSignType() {
        return mSignType;
    }
}
