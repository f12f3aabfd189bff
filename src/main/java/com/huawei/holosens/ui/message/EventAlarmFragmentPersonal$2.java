package com.huawei.holosens.ui.message;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.message.setting.MsgSettingsActivity;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * Click listener for the popup menu items, wrapped in the same tracking and debouncing chain as
 * the filter icon.
 */
class EventAlarmFragmentPersonal$2 implements View.OnClickListener {
    public static JoinPoint.StaticPart onClickStaticPart = null;
    public final EventAlarmFragmentPersonal fragment;

    static {
        preClinit();
    }

    public EventAlarmFragmentPersonal$2(EventAlarmFragmentPersonal fragment) {
        this.fragment = fragment;
    }

    /**
     * Prepares the AspectJ join point used for onClick.
     */
    public static void preClinit() {
        Factory factory = new Factory("EventAlarmFragmentPersonal.java", EventAlarmFragmentPersonal$2.class);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.message.EventAlarmFragmentPersonal$2",
                        "android.view.View", "view", "", "void"), 138);
    }

    public static final void onClickBody(EventAlarmFragmentPersonal$2 listener, View view, JoinPoint joinPoint) {
        EventAlarmFragmentPersonal fragment = listener.fragment;
        // "Read all" is ignored in select mode. That return also skips the dismiss below, so the
        // popup stays open.
        if (view.getId() == R.id.tv_read_all) {
            if (fragment.messageAdapter.isSelectMode()) {
                return;
            }
            fragment.messageViewModel.markProjectRead(fragment.alarmTag);
            // remember the current tab so the tab bar can be refreshed
            fragment.tabPosition = fragment.getParentTabLayout().getSelectedTabPosition();
        } else if (view.getId() == R.id.tv_multi_select) {
            // Entering multi-select also hides the filter icon through the fragment's override.
            fragment.setMultiSelectMode(true, false);
        } else if (view.getId() == R.id.tv_msg_setting) {
            MsgSettingsActivity.launch(fragment.activity);
        }

        // Every other click, including ids matching no item, dismisses the popup.
        fragment.msgPopupWindow.dismiss();
    }

    public static final void singleClickAdvice(EventAlarmFragmentPersonal$2 listener, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The first View argument is the debounce key. With none, nothing runs and the popup is
        // not dismissed.
        Object[] args = proceedingJoinPoint.getArgs();
        Class declaringClass = null;
        View clickedView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The default interval is 1000 ms. A SingleClick annotation replaces it, and its forward
        // flag adds the declaring class to the check. IgnoreClick bypasses debouncing.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        if (!method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(listener, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void runWithSingleClick(EventAlarmFragmentPersonal$2 listener, View view,
            JoinPoint joinPoint) {
        singleClickAdvice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void clickTrackAdvice(EventAlarmFragmentPersonal$2 listener, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only args[0] is inspected. A view without an id (-1) is logged as "-1", and only entry
        // names containing "event_track" are reported.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            if (id != -1) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // Debouncing runs after tracking, so rejected double clicks are still tracked.
        try {
            runWithSingleClick(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onClick(View view) {
        JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
        clickTrackAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }
}
