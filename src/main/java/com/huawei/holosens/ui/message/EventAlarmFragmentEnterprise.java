/*
 * A fragment that shows event alarms, extending EventAlarmFragmentBase, with AspectJ join points
 * built and advice run by hand. onResume builds a join point from a static part made at class load
 * and passes it to onResumeTrackAdvice, which runs onResumeBody and then may record a page entry.
 * Each click listener takes the same kind of route: onClick goes to onClickTrackAdvice, which may
 * report the click and then calls onClickWithSingleClick, which calls onClickSingleClickAdvice,
 * which runs onClickBody unless the click is too fast. The top bar buttons belong to the parent
 * MessageFragmentEnterprise, so each lookup returns null when the fragment sits under another
 * parent.
 */
package com.huawei.holosens.ui.message;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.DateUtil;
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
 * The event alarm fragment record（企业版）
 */
public class EventAlarmFragmentEnterprise extends EventAlarmFragmentBase {
    /**
     * Static description of onResume's execution; it stays null until initJoinPoints runs, and
     * onResume reads it to build each join point.
     */
    public static JoinPoint.StaticPart onResumeJoinPoint = null;

    static {
        // Runs once when the class loads, so the static part exists before any onResume call.
        initJoinPoints();
    }

    /**
     * Factory that puts alarmTag into the arguments bundle under the key alarm_tag before
     * returning the new fragment.
     */
    public static EventAlarmFragmentEnterprise newInstance(String alarmTag) {
        Bundle args = new Bundle();
        args.putString("alarm_tag", alarmTag);
        EventAlarmFragmentEnterprise fragment = new EventAlarmFragmentEnterprise();
        fragment.setArguments(args);
        return fragment;
    }

    // Body of onResume, run inside the page track advice
    public static final void onResumeBody(EventAlarmFragmentEnterprise fragment, JoinPoint joinPoint) {
        // Calls Fragment.onResume through a private bridge, because a static method cannot use
        // super.
        fragment.super$onResume();
        // A set needsRefresh flag is cleared and skips this resume's reload; the next resume
        // reloads as usual.
        if (fragment.needsRefresh) {
            fragment.needsRefresh = false;
        } else {
            // While the adapter is in select mode the list is not reloaded, so the current
            // selection is kept.
            if (fragment.messageAdapter.isSelectMode()) {
                return;
            }
            // Reloads with loadMore set to false.
            fragment.loadAlarms(false);
        }
    }

    // Runs onResume, then records the page entry when the method is marked for tracking
    public static final void onResumeTrackAdvice(EventAlarmFragmentEnterprise fragment, JoinPoint joinPoint,
            TrackPageAspect aspect, ProceedingJoinPoint proceedingPoint) {
        // Any failure in the body is rethrown as an IllegalStateException that carries only the
        // stack trace text, not the original exception as its cause.
        try {
            onResumeBody(fragment, proceedingPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        // The tracking step runs only after the body has finished without an exception.
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingPoint.getTarget());
        // Tracking needs both the PageTrackPoint annotation on the running method and tracking
        // enabled for this class name.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.isTrackEnabled(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setPageName(className);
            info.setEnterTime(DateUtil.getCurrentTime());
            // Activity is checked first, so a name containing both words goes to saveActivityTime;
            // a name containing neither saves no time but still logs and saves the event below.
            if (className.contains("Activity")) {
                AspectUtils.saveActivityTime(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.saveFragmentTime(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            // DateUtil.getCurrentTime is called again here, so this time can differ slightly from
            // the enter time set above.
            AspectUtils.saveTrackEvent(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentTime());
            // Passes the aspect and the class name to TrackPageAspect's trackInfoAtCreate
            // accessor.
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    /**
     * Builds, through an AspectJ Factory, the static part that describes the execution of the
     * public void onResume of this class with no parameters.
     */
    public static void initJoinPoints() {
        Factory factory;
        onResumeJoinPoint = (factory = new Factory("EventAlarmFragmentEnterprise.java",
                EventAlarmFragmentEnterprise.class))
                .makeSJP("method-execution",
                factory.makeMethodSig("1", "onResume", "com.huawei.holosens.ui.message.EventAlarmFragmentEnterprise",
                "", "", "", "void"), 70);
    }

    /**
     * Binding view elements and element event listening
     */
    @Override
    public void setupTopBarListeners() {
        // The base listeners are set up first; these two then replace the listeners on the
        // parent's buttons.
        super.setupTopBarListeners();
        // Null when the parent is not a MessageFragmentEnterprise or it has no multi-select
        // button, so no listener is attached.
        if (getCloseButton() != null) {
            getCloseButton().setOnClickListener(new MultiSelectClickListener(this));
        }
        if (getParentTopBar() != null) {
            // The top bar center opens the alarm filter, as traced in
            // ReadAllClickListener.onClickBody.
            getParentTopBar().setCenterListener(new ReadAllClickListener(this));
        }
    }

    /**
     * Enter or exit multi-selection mode, update view display
     * @param multiSelectMode Multi selection mode or not
     * @param issueTab Issue tab or not
     */
    @Override
    public void setMultiSelectMode(boolean multiSelectMode, boolean issueTab) {
        // The base switches the mode first; the parent's controls are then hidden on entry and
        // shown again on exit.
        super.setMultiSelectMode(multiSelectMode, issueTab);
        if (getCloseButton() != null) {
            getCloseButton().setVisibility(multiSelectMode ? View.GONE : View.VISIBLE);
        }
        // The tip view is the parent's setting button, so it is hidden along with the close
        // button.
        if (getTipView() != null) getTipView().setVisibility(multiSelectMode ? View.GONE : View.VISIBLE);
        if (getParentTopBar() != null) {
            getParentTopBar().setRightVisibility(multiSelectMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns the parent's setting button, or null when the parent is not a
     * MessageFragmentEnterprise or that button is null.
     */
    public final ImageView getTipView() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MessageFragmentEnterprise) {
            MessageFragmentEnterprise messageFragment = (MessageFragmentEnterprise) fragment;
            if (messageFragment.getSettingButton() != null) {
                return messageFragment.getSettingButton();
            }
        }
        return null;
    }

    /**
     * Returns the parent's multi-select button, which this class uses as the close button, or null
     * under the same conditions as getTipView.
     */
    public ImageView getCloseButton() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MessageFragmentEnterprise) {
            MessageFragmentEnterprise messageFragment = (MessageFragmentEnterprise) fragment;
            if (messageFragment.getMultiSelectButton() != null) {
                return messageFragment.getMultiSelectButton();
            }
        }
        return null;
    }

    @Override
    public void onResume() {
        // The join point has this fragment as both this and target, and it has no arguments; it is
        // cast to ProceedingJoinPoint for the advice.
        JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
        onResumeTrackAdvice(this, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Only delegates to the base; the page and listener code here all call it through this
     * override.
     */
    @Override
    public void loadAlarms(boolean loadMore) {
        super.loadAlarms(loadMore);
    }

    /**
     * Bridge that lets the static onResumeBody reach Fragment.onResume.
     */
    private void super$onResume() {
        super.onResume();
    }

    /**
     * Click listener for the close button that enters multi-selection mode.
     */
    static class MultiSelectClickListener implements View.OnClickListener {
        /**
         * Static part for this listener's onClick, built once when the class loads.
         */
        public static JoinPoint.StaticPart onClickJoinPoint = null;
        /**
         * The fragment whose mode this listener changes; it is fixed at construction.
         */
        public final EventAlarmFragmentEnterprise fragment;

        static {
            initJoinPoints();
        }

        public MultiSelectClickListener(EventAlarmFragmentEnterprise fragment) {
            this.fragment = fragment;
        }

        /**
         * Describes the public void onClick(View v) of this listener.
         */
        public static void initJoinPoints() {
            Factory factory;
            onClickJoinPoint = (factory = new Factory("EventAlarmFragmentEnterprise.java",
                    MultiSelectClickListener.class))
                    .makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                    "com.huawei.holosens.ui.message.EventAlarmFragmentEnterprise$MultiSelectClickListener",
                    "android.view.View", "v", "", "void"), 44);
        }

        /**
         * Enter the multi-selection mode unless the click came too fast.
         */
        public static final void onClickBody(MultiSelectClickListener listener, View view, JoinPoint joinPoint) {
            if (MessageClickUtil.isFastClick()) {
                Timber.d("isFastClick");
                return;
            }
            // The second argument keeps the issue tab off when multi-selection starts.
            listener.fragment.setMultiSelectMode(true, false);
        }

        // Drops repeated clicks on the same view within the configured interval
        public static final void onClickSingleClickAdvice(MultiSelectClickListener listener, View view,
                JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            // Finds the first View among the join point arguments; for onClick that is the clicked
            // view.
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            int i = 0;
            Class<?> declaringClass;
            View clickedView;
            // declaringClass is set to null on each pass, so it is always null when the loop ends.
            while (true) {
                declaringClass = null;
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
            // Without a View argument the advice returns and the body never runs.
            if (clickedView == null) {
                return;
            }
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // The default window is 1000 ms; a SingleClick annotation sets its own value, and
            // isForwardAllowed passes the declaring class on as well.
            long interval = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
            // An IgnoreClick annotation skips the throttle; otherwise a click within the interval
            // on the same view is only logged and dropped.
            if (!method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    // Failures are rethrown with only their stack trace text, as in
                    // onResumeTrackAdvice.
                    onClickBody(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        /**
         * Gets the single click aspect and passes the same join point on, cast to
         * ProceedingJoinPoint.
         */
        public static final void onClickWithSingleClick(MultiSelectClickListener listener, View view,
                JoinPoint joinPoint) {
            onClickSingleClickAdvice(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        // Reports clicks on views whose resource name marks them for tracking
        public static final void onClickTrackAdvice(MultiSelectClickListener listener, View view,
                JoinPoint joinPoint, TrackClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            // Only a View in the first argument is checked for tracking; the click still goes on
            // to the throttle without one.
            if (args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName;
                // A view without an id gets the name -1, which never contains event_track and so
                // is never reported.
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                } else {
                    resourceEntryName = "-1";
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Reporting happens before the throttle, so a click that is dropped as too fast
                // can still be reported.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspectOf,
                            className, resourceEntryName, clickedView, method);
                }
            }
            // Hands the click to the single click advice whether or not it was reported.
            try {
                onClickWithSingleClick(listener, view, proceedingJoinPoint);
                return;
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onClick(View view) {
            // The join point carries the listener as this and target and the clicked view as its
            // only argument.
            JoinPoint makeJP = Factory.makeJP(onClickJoinPoint, this, this, view);
            onClickTrackAdvice(this, view, makeJP, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        }
    }

    /**
     * Click listener for the top bar center that opens the alarm filter.
     */
    static class ReadAllClickListener implements View.OnClickListener {
        /**
         * Static part for this listener's onClick, built once when the class loads.
         */
        public static JoinPoint.StaticPart onClickJoinPoint = null;
        /**
         * The fragment this listener opens the filter on; it is fixed at construction.
         */
        public final EventAlarmFragmentEnterprise fragment;

        static {
            initJoinPoints();
        }

        public ReadAllClickListener(EventAlarmFragmentEnterprise fragment) {
            this.fragment = fragment;
        }

        /**
         * Describes the public void onClick(View v) of this listener.
         */
        public static void initJoinPoints() {
            Factory factory;
            onClickJoinPoint = (factory = new Factory("EventAlarmFragmentEnterprise.java",
                    ReadAllClickListener.class))
                    .makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                    "com.huawei.holosens.ui.message.EventAlarmFragmentEnterprise$ReadAllClickListener",
                    "android.view.View", "v", "", "void"), 58);
        }

        /**
         * Handles a click on the top bar center unless multi-selection is active,
         * and remembers the selected tab.
         */
        public static final void onClickBody(ReadAllClickListener listener, View view, JoinPoint joinPoint) {
            if (listener.fragment.messageAdapter.isSelectMode()) {
                return;
            }
            // The filter is opened before tabPosition is stored.
            listener.fragment.openAlarmFilter();
            // tabPosition is set from the parent tab layout's currently selected tab.
            listener.fragment.tabPosition = listener.fragment.getParentTabLayout().getSelectedTabPosition();
        }

        // Drops repeated clicks on the same view within the configured interval
        public static final void onClickSingleClickAdvice(ReadAllClickListener listener, View view,
                JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            // Same throttle as in MultiSelectClickListener: it finds the first View argument and
            // returns early if there is none.
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            int i = 0;
            Class<?> declaringClass;
            View clickedView;
            while (true) {
                declaringClass = null;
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
            // Sets the 1000 ms default window, which SingleClick can override.
            long interval = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                interval = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
            // A fast repeat on the same view is logged and dropped unless the method has
            // IgnoreClick.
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

        /**
         * Passes the join point on to the single click advice.
         */
        public static final void onClickWithSingleClick(ReadAllClickListener listener, View view,
                JoinPoint joinPoint) {
            onClickSingleClickAdvice(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        // Reports clicks on views whose resource name marks them for tracking
        public static final void onClickTrackAdvice(ReadAllClickListener listener, View view,
                JoinPoint joinPoint, TrackClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            // The resource entry name is looked up only when the first argument is a View with an
            // id.
            if (args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName;
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                } else {
                    resourceEntryName = "-1";
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Only entry names that contain event_track go to TrackClickAspect's aspectFilter
                // accessor.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspectOf,
                            className, resourceEntryName, clickedView, method);
                }
            }
            // The throttle and the body run after the tracking step, and a failure is rethrown as
            // an IllegalStateException.
            try {
                onClickWithSingleClick(listener, view, proceedingJoinPoint);
                return;
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onClick(View view) {
            // Builds the join point with the clicked view as its argument and enters the tracking
            // advice first.
            JoinPoint makeJP = Factory.makeJP(onClickJoinPoint, this, this, view);
            onClickTrackAdvice(this, view, makeJP, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        }
    }
}
