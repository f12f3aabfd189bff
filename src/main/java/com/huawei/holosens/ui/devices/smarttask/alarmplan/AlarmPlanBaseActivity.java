/*
 * Shared base for alarm plan screens: at creation it reads the device and channel ids from the
 * intent and obtains the AlarmPlanConfigViewModel through its factory. onCreate wraps the work in
 * an AspectJ join point. trackOnCreate first runs initActivity, which calls the superclass
 * onCreate and then sets the fields. After that it records page-entry timing, but only when
 * onCreate carries PageTrackPoint and the class is a tracked page. loadAlarmPlan needs viewModel,
 * so it is usable only once onCreate has run. arrangeDefenceTimes turns a flat list of periods
 * into groups through a fixed chain of AlarmPlanUtils steps.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.data.AlarmPlanConfigViewModel;
import com.huawei.holosens.ui.devices.smarttask.alarmplan.data.AlarmPlanConfigViewModelFactory;
import com.huawei.holosens.utils.DateUtil;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class AlarmPlanBaseActivity extends BaseActivity {
    public AlarmPlanConfigViewModel viewModel;
    public String deviceId;
    public String channelId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(ajcStaticPart, this, this, savedInstanceState);
        trackOnCreate(this, savedInstanceState, point, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static final void initActivity(AlarmPlanBaseActivity activity, Bundle savedInstanceState, JoinPoint point) {
        activity.superOnCreate(savedInstanceState);
        // getStringExtra returns null when the extra is absent, so both ids can be null and are
        // passed on as-is to loadAlarmPlanList.
        activity.deviceId = activity.getIntent().getStringExtra("device_id");
        activity.channelId = activity.getIntent().getStringExtra("channel_id");
        // ViewModelProvider scoped to this activity returns the same view model across
        // configuration changes instead of building a new one each time.
        activity.viewModel = new ViewModelProvider(activity, new AlarmPlanConfigViewModelFactory()).get(AlarmPlanConfigViewModel.class);
    }

    public void loadAlarmPlan() {
        showLoading(false);
        // Nothing is returned here; the loaded plans are delivered through the view model.
        viewModel.loadAlarmPlanList(deviceId, channelId);
    }

    /**
     * Checks only the first period, by substring, so "<day> 00:00:00" to "<day> 24:00:00" counts
     * as the full day; null or empty input gives false.
     */
    public boolean isFullDay(List<DefenceTimeBean> mergedSelectedTime) {
        // 第一个时间段为0点到24点时视为全天
        if (mergedSelectedTime == null || mergedSelectedTime.isEmpty()) {
            return false;
        }

        DefenceTimeBean currentBean = mergedSelectedTime.get(0);
        String currentStartTime = currentBean.getStartTime();
        String currentEndTime = currentBean.getEndTime();
        boolean isStartTimeZero = currentStartTime.contains("00:00:00");
        boolean isEndTime24 = currentEndTime.contains("24:00:00");
        return isStartTimeZero && isEndTime24;
    }

    public List<List<DefenceTimeBean>> arrangeDefenceTimes(List<DefenceTimeBean> defenceTimes) {
        // Sorts the caller's list in place by DefenceTimeBean's natural order, so the merge steps
        // below receive it in that order.
        Collections.sort(defenceTimes);
        List<DefenceTimeBean> merge2HourLaterThanEqualTime = AlarmPlanUtils.mergeEqualTimes(defenceTimes);
        List<DefenceTimeBean> mergeClosedTime = AlarmPlanUtils.mergeClosedTimes(merge2HourLaterThanEqualTime);
        List<List<DefenceTimeBean>> arrangeDefenceTime = AlarmPlanUtils.arrangeDefenceTime(mergeClosedTime);
        // adjustTimeGroups and completeTimeGroups return nothing and change the group list in
        // place, so they must run after grouping and before the return.
        AlarmPlanUtils.adjustTimeGroups(arrangeDefenceTime);
        AlarmPlanUtils.completeTimeGroups(arrangeDefenceTime);
        return arrangeDefenceTime;
    }

    static {
        initJoinPoint();
    }

    private void superOnCreate(Bundle savedInstanceState) {
        // Lets the static initActivity reach BaseActivity.onCreate, which it cannot call through
        // super itself.
        super.onCreate(savedInstanceState);
    }

    public static void initJoinPoint() {
        Factory factory = new Factory("AlarmPlanBaseActivity.java", AlarmPlanBaseActivity.class);
        ajcStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanBaseActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 24);
    }

    // 静态初始化声明Join Point常量
    public static org.aspectj.lang.JoinPoint.StaticPart ajcStaticPart;

    // 先执行 onCreate，再记录页面进入埋点
    public static final void trackOnCreate(AlarmPlanBaseActivity activity, Bundle savedInstanceState, JoinPoint point, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            initActivity(activity, savedInstanceState, proceedingJoinPoint);
        } catch(Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }

        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String javaClass = AspectUtils.getClassName((proceedingJoinPoint.getTarget()));

        // Tracking depends on PageTrackPoint being present on the onCreate that the join point
        // resolves to.
        boolean ant = method.isAnnotationPresent(PageTrackPoint.class);
        if(ant) {
            if(AspectUtils.isTrackPage(javaClass)) {
                TrackTimeInfo info = new TrackTimeInfo();
                info.setPageName(javaClass);
                info.setStartTime(DateUtil.getCurrentTime());
                // The class name picks which timing list gets the record; a name with neither word
                // still gets the entry event saved below.
                if(javaClass.contains("Activity")) {
                    AspectUtils.addActivityTimeInfo(info);
                } else if(javaClass.contains("Fragment")) {
                    AspectUtils.addFragmentTimeInfo(info);
                }
                Timber.d("=====TRACK==PAGE=====: %s, %s", javaClass, method.getName());
                // Saves an "Entry" event stamped with the current time, separate from the start
                // time stored in info.
                AspectUtils.saveTrackEvent(javaClass, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentTime());

                TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect, javaClass);
            }
        }
    }

}
