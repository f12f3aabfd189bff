/*
 * Shows four guard-plan cycle choices (weekly, daily, workday, full time) and records the picked
 * one as cycleMode 0 to 3. Launch extras supply device, channel, event name, an optional
 * preselected mode and a request code; initData reads them and updateSelection marks the current
 * choice using GuardPlanActivity's mode checks. Clicks enter onClick, which builds a join point
 * and hands it to onClickAspect; that filter drops rapid repeat clicks through SingleClickAspect
 * before handleClick acts. With request code 101 a pick opens GuardPlanDetailActivity and this
 * screen closes when that returns RESULT_OK; with 102 the mode goes straight back to the caller.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class SelectCycleModeActivity extends BaseActivity {
    public String deviceId;
    public String channelId;
    /**
     * Current selection: -1 when the launch carried no select_mode, otherwise set to 0, 1, 2 or 3
     * by handleClick.
     */
    public int cycleMode;
    public String alarmName;
    /**
     * Decides what a pick does: 101 chains to the detail screen, 102 returns the mode, and any
     * other value only moves the mark.
     */
    public int requestCode;

    /**
     * Uses startActivity, so no result comes back to the caller, and since select_mode is not put,
     * cycleMode starts at -1.
     */
    public static void start(Context context, String deviceId, String channelId, String alarmName, int requestCode) {
        Intent intent = new Intent(context, SelectCycleModeActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("alarm_name", alarmName);
        intent.putExtra("request_code", requestCode);
        context.startActivity(intent);
    }

    /**
     * 跳转到周期模式选择界面并等待结果
     */
    public static void startForResult(@NonNull Activity activity, String deviceId, String channelId, String alarmName, int selectedId, int requestCode) {
        Intent intent = new Intent(activity, SelectCycleModeActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("alarm_name", alarmName);
        intent.putExtra("select_mode", selectedId);
        intent.putExtra("request_code", requestCode);
        // requestCode goes both into the extras, where handleClick reads it to choose its branch,
        // and to startActivityForResult, which routes the reply to the caller's onActivityResult.
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_cycle_mode);
        // Both steps use findViewById, so they must follow setContentView; initData comes last
        // because updateSelection needs the extras it reads.
        initView();
        initData();
    }

    public final void initView() {
        // The activity itself is the listener, so every row click goes through onClick and the
        // double-click filter.
        findViewById(R.id.ll_weekly_cycle).setOnClickListener(this);
        findViewById(R.id.ll_daily_cycle).setOnClickListener(this);
        findViewById(R.id.ll_workday_mode_cycle).setOnClickListener(this);
        findViewById(R.id.ll_full_time_cycle).setOnClickListener(this);
    }

    public final void initData() {
        getTopBar().setTopBar(R.drawable.selector_back_icon, -1, R.string.guard_plan, this);
        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        alarmName = getIntent().getStringExtra("alarm_name");
        cycleMode = getIntent().getIntExtra("select_mode", -1);
        // A missing request_code gives -1, which matches neither 101 nor 102, so a pick then only
        // updates the mark.
        requestCode = getIntent().getIntExtra("request_code", -1);
        updateSelection();
    }

    // 更新选择项
    public final void updateSelection() {
        // All four marks are hidden first so at most one is visible afterwards; if cycleMode
        // matches no check, all stay hidden.
        findViewById(R.id.iv_selected_weekly).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_selected_daily).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_selected_workday).setVisibility(View.INVISIBLE);
        findViewById(R.id.iv_selected_full_time).setVisibility(View.INVISIBLE);

        if (GuardPlanActivity.isWeeklyCycle(cycleMode)) {
            findViewById(R.id.iv_selected_weekly).setVisibility(View.VISIBLE);
        } else if (GuardPlanActivity.isDailyCycle(cycleMode)) {
            findViewById(R.id.iv_selected_daily).setVisibility(View.VISIBLE);
        } else if (GuardPlanActivity.isWorkdayCycle(cycleMode)) {
            findViewById(R.id.iv_selected_workday).setVisibility(View.VISIBLE);
        } else if (GuardPlanActivity.isFullTimeCycle(cycleMode)) {
            findViewById(R.id.iv_selected_full_time).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 101 is the code handleClick uses to open the detail screen; when that screen reports
        // RESULT_OK this picker closes too, while any other result, such as RESULT_CANCELED,
        // leaves it open for a new choice.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // The join point records this instance and the clicked view; onClickAspect later reads the
        // view from its arguments and the method from its signature.
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        // The same object is passed twice, once as JoinPoint and once cast to ProceedingJoinPoint,
        // so the cast relies on Factory.makeJP returning an object of that type.
        onClickAspect(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    static {
        // Runs once when the class loads, so onClickStaticPart is set before any click can reach
        // onClick.
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("SelectCycleModeActivity.java", SelectCycleModeActivity.class);
        // Describes onClick by name, declaring class, View parameter and void return;
        // onClickAspect resolves this signature to a Method to read its annotations.
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.guardplan.SelectCycleModeActivity", "android.view.View", "v", "", "void"), 58);
    }

    public static JoinPoint.StaticPart onClickStaticPart;

    /**
     * Does the actual click work and is reached only after the filter lets a click through. Each
     * row sets cycleMode and redraws the marks before branching on requestCode, so the mark moves
     * even when the screen is about to close. Example: tapping the daily row with requestCode 102
     * sets cycleMode to 1, returns RESULT_OK with select_mode 1, and finishes.
     */
    public static final void handleClick(SelectCycleModeActivity activity, View view, JoinPoint joinPoint) {
        switch (view.getId()) {
            case R.id.event_track_fl_left:
                activity.finish();
                break;
            case R.id.ll_weekly_cycle:
                activity.cycleMode = 0;
                activity.updateSelection();
                if (activity.requestCode == 101) {
                    // The detail screen receives the same requestCode 101, so its RESULT_OK reply
                    // lands in onActivityResult above and finishes this screen.
                    GuardPlanDetailActivity.startForResult(activity, activity.deviceId, activity.channelId, activity.alarmName, true, activity.cycleMode, activity.requestCode);
                } else if (activity.requestCode == 102) {
                    Intent intent = new Intent();
                    intent.putExtra("select_mode", activity.cycleMode);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                break;
            case R.id.ll_daily_cycle:
                activity.cycleMode = 1;
                activity.updateSelection();
                if (activity.requestCode == 101) {
                    GuardPlanDetailActivity.startForResult(activity, activity.deviceId, activity.channelId, activity.alarmName, true, activity.cycleMode, activity.requestCode);
                } else if (activity.requestCode == 102) {
                    Intent intent = new Intent();
                    intent.putExtra("select_mode", activity.cycleMode);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                break;

            case R.id.ll_workday_mode_cycle:
                activity.cycleMode = 2;
                activity.updateSelection();
                if (activity.requestCode == 101) {
                    GuardPlanDetailActivity.startForResult(activity, activity.deviceId, activity.channelId, activity.alarmName, true, activity.cycleMode, activity.requestCode);
                } else if (activity.requestCode == 102) {
                    Intent intent = new Intent();
                    intent.putExtra("select_mode", activity.cycleMode);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                break;
            case R.id.ll_full_time_cycle:
                activity.cycleMode = 3;
                activity.updateSelection();
                if (activity.requestCode == 101) {
                    GuardPlanDetailActivity.startForResult(activity, activity.deviceId, activity.channelId, activity.alarmName, true, activity.cycleMode, activity.requestCode);
                } else if (activity.requestCode == 102) {
                    Intent intent = new Intent();
                    intent.putExtra("select_mode", activity.cycleMode);
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
                break;
            default:
                // Ids without a case are only logged and change no state.
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * Double-click filter: takes the first View among the join point's arguments, reads the
     * interval and forwarding option from a SingleClick annotation on onClick, and calls
     * handleClick unless SingleClickAspect.isFastDoubleClick reports the view was clicked too
     * recently.
     */
    public static final void onClickAspect(SelectCycleModeActivity activity, View view, JoinPoint joinPoint , SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int argCount = args.length;

        for(int index = 0; index < argCount; ++index) {
            Object element = args[index];
            if (element instanceof View) {
                clickedView = (View)element;
                break;
            }
        }

        // When no argument is a View, the click is dropped and handleClick never runs.
        if (clickedView == null) {
        } else {
            // Default interval passed to the repeat check; a SingleClick annotation's value
            // replaces it.
            long minValue = 1000L;
            // Stays null unless the annotation allows forwarding, in which case it becomes the
            // class declaring onClick.
            Class forwardClass = null;
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            if (method != null && method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                if (singleClick != null) {
                    minValue = singleClick.value();
                    if (singleClick.isForwardAllowed()) {
                        forwardClass = method.getDeclaringClass();
                    }
                }
            }

            // An IgnoreClick annotation or a null method skips the interval check, so the click
            // goes straight to handleClick.
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, minValue, forwardClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    handleClick(activity, view, joinPoint);
                } catch (Throwable throwable) {
                    // Any failure in handleClick surfaces as an IllegalStateException whose
                    // message is the full stack trace text rather than as its own exception type.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            }
        }

    }
}
