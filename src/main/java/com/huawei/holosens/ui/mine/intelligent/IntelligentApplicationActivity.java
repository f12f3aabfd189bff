/*
 * Entry screen offering four intelligent features: heat map, line statistics, people management
 * and face check-in. Each tap goes from onClick to aroundClick, which drops fast repeats, and then
 * to handleClick, which first runs the base class click handling and then opens the page for the
 * tapped view. People management opens a personal or an enterprise device picker depending on the
 * account type.
 */
package com.huawei.holosens.ui.mine.intelligent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.attendance.AttendanceRecordActivity;
import com.huawei.holosens.ui.devices.frequency.device.PersonalSelectDeviceActivity;
import com.huawei.holosens.ui.devices.heatmap.HeatMapActivity;
import com.huawei.holosens.ui.mine.linestatistics.LineStatisticsActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class IntelligentApplicationActivity extends BaseActivity {
    /**
     * Static join point for onClick, built in the static initializer before any click can arrive.
     */
    public static JoinPoint.StaticPart clickPoint;

    public static void initClickPoint() {
        Factory factory = new Factory("IntelligentApplicationActivity.java",
                IntelligentApplicationActivity.class);
        // Signature of the public onClick(View) of this class, read by aroundClick to find the
        // Method and its annotations.
        clickPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick",
                        "com.huawei.holosens.ui.mine.intelligent.IntelligentApplicationActivity",
                        "android.view.View", "v", "", "void"), 42);
    }

    public static final void handleClick(IntelligentApplicationActivity intelligentApplicationActivity, View view, JoinPoint pjp) {
        // The base class click handling runs first, for every id including unknown ones.
        intelligentApplicationActivity.superOnClick(view);
        int viewId = view.getId();
        if (viewId == R.id.tv_heap_map) {
            HeatMapActivity.startAction(intelligentApplicationActivity);
        } else if (viewId == R.id.tv_line_statistics) {
            LineStatisticsActivity.startAction(intelligentApplicationActivity);
        } else if (viewId == R.id.tv_people_management) {
            // Personal accounts open the personal device picker; other accounts open the
            // enterprise picker with no preselected channel and application type 3.
            if (AppUtils.isPersonal()) {
                PersonalSelectDeviceActivity.open(intelligentApplicationActivity, "", 0);
            } else {
                EnterpriseSmartFuncSelectDeviceActivity.start(intelligentApplicationActivity, "", 3);
            }
        } else if (viewId == R.id.tv_face_check_in) {
            AttendanceRecordActivity.startAction(intelligentApplicationActivity);
        } else {
            // Ids without a feature are only logged.
            Timber.d("unknown condition");
        }
    }

    public static final void aroundClick(IntelligentApplicationActivity intelligentApplicationActivity, View view, JoinPoint pjp, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        // The first View among the join point arguments is the clicked view; with no View argument
        // the click is dropped.
        Object[] args = proceedingJoinPoint.getArgs();
        int i = 0;
        int length = args.length;
        while (true) {
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        long interval = 1000;
        Class<?> declaringClass = null;
        // Without a SingleClick annotation the fixed 1000 ms window applies, unless IgnoreClick
        // disables the filter.
        if (method == null || !method.isAnnotationPresent(SingleClick.class)) {
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, 1000L, null)) {
                Timber.d("isFastDoubleClick");
                return;
            }
            try {
                handleClick(intelligentApplicationActivity, view, proceedingJoinPoint);
                return;
            } catch (Throwable th) {
                // A failure in handleClick is rethrown unchecked with its stack trace as the
                // message.
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }
        // SingleClick sets the window, and isForwardAllowed adds the declaring class to the repeat
        // check.
        SingleClick singleClick = method.getAnnotation(SingleClick.class);
        if (singleClick != null) {
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class) && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            handleClick(intelligentApplicationActivity, view, proceedingJoinPoint);
        } catch (Throwable th) {
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intellij_entry);
        getTopBar().setup(R.drawable.selector_back_icon, -1, R.string.intelligent_application, this);
        // Listeners are bound after setContentView, so findViewById can find the four entries.
        bindClickListeners();
    }

    public final void bindClickListeners() {
        // 热力图
        findViewById(R.id.tv_heap_map).setOnClickListener(this);
        findViewById(R.id.tv_line_statistics).setOnClickListener(this);
        // 人员管理
        findViewById(R.id.tv_people_management).setOnClickListener(this);
        // 人脸考勤
        findViewById(R.id.tv_face_check_in).setOnClickListener(this);
    }

    /**
     * Routes the tap through aroundClick instead of calling handleClick directly, so repeat taps
     * are filtered.
     */
    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        JoinPoint point = Factory.makeJP(clickPoint, this, this, view);
        aroundClick(this, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    static {
        initClickPoint();
    }

    // 供静态点击处理方法调用父类的点击逻辑
    private void superOnClick(View view) {
        super.onClick(view);
    }
}
