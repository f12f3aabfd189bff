package com.huawei.holosens.ui.message;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.DateUtil;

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
     * Static join point for onResume. It stays null until the static block below runs, and
     * onResume hands it to Factory.makeJP on every call.
     */
    public static JoinPoint.StaticPart onResumeJoinPoint = null;

    static {
        initJoinPoints();
    }

    public static EventAlarmFragmentEnterprise newInstance(String alarmTag) {
        Bundle args = new Bundle();
        // Any code that reads the tag back from the arguments must use this same "alarm_tag" key.
        args.putString("alarm_tag", alarmTag);
        EventAlarmFragmentEnterprise fragment = new EventAlarmFragmentEnterprise();
        fragment.setArguments(args);
        return fragment;
    }

    // Body of onResume, run inside the page track advice
    public static final void onResumeBody(EventAlarmFragmentEnterprise fragment, JoinPoint joinPoint) {
        // The superclass onResume always runs first, even when the reload below is skipped.
        fragment.super$onResume();
        // After returning from a detail page, the flag is cleared once and the current list is
        // kept. The next resume reloads again.
        if (fragment.needsRefresh) {
            fragment.needsRefresh = false;
        } else {
            // While multi-select is active no reload happens, so the list under the current
            // selection stays as it is.
            if (fragment.messageAdapter.isSelectMode()) {
                return;
            }
            // Passing false asks for a fresh load rather than more items.
            fragment.loadAlarms(false);
        }
    }

    // Runs onResume, then records the page entry when the method is marked for tracking
    public static final void onResumeTrackAdvice(EventAlarmFragmentEnterprise fragment, JoinPoint joinPoint,
            TrackPageAspect aspect, ProceedingJoinPoint proceedingPoint) {
        // Any failure in the body, checked or not, is rethrown as IllegalStateException carrying
        // the stack trace text. Tracking below therefore runs only after a normal return.
        try {
            onResumeBody(fragment, proceedingPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingPoint.getTarget());
        // Nothing is recorded unless the method carries PageTrackPoint and tracking is enabled for
        // this class name.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.isTrackEnabled(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setPageName(className);
            info.setEnterTime(DateUtil.getCurrentTime());
            // "Activity" is matched first, so a name containing both words is saved as an
            // activity. A name with neither word saves no time info but still logs and saves the
            // entry event.
            if (className.contains("Activity")) {
                AspectUtils.saveActivityTime(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.saveFragmentTime(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.saveTrackEvent(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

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
        super.setupTopBarListeners();
        // The buttons come from the parent fragment and may be null, so each listener is attached
        // only when its view exists.
        if (getCloseButton() != null) {
            getCloseButton().setOnClickListener(new EventAlarmFragmentEnterprise$1(this));
        }
        if (getParentTopBar() != null) {
            getParentTopBar().setCenterListener(new EventAlarmFragmentEnterprise$2(this));
        }
    }

    /**
     * Enter or exit multi-selection mode, update view display
     * @param multiSelectMode Multi selection mode or not
     * @param issueTab Issue tab or not
     */
    @Override
    public void setMultiSelectMode(boolean multiSelectMode, boolean issueTab) {
        super.setMultiSelectMode(multiSelectMode, issueTab);
        if (getCloseButton() != null) {
            // While selecting, the close button, the tip view and the top bar's right side are
            // hidden. Leaving multi-select shows them again.
            getCloseButton().setVisibility(multiSelectMode ? View.GONE : View.VISIBLE);
        }
        if (getTipView() != null) getTipView().setVisibility(multiSelectMode ? View.GONE : View.VISIBLE);
        if (getParentTopBar() != null) {
            getParentTopBar().setRightVisibility(multiSelectMode ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Returns the parent's setting button, or null when there is no parent, the parent is another
     * type, or it has no such button.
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
        // onResume only builds the join point and hands off to the tracking advice. The real work
        // is in onResumeBody.
        JoinPoint joinPoint = Factory.makeJP(onResumeJoinPoint, this, this);
        onResumeTrackAdvice(this, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void loadAlarms(boolean loadMore) {
        super.loadAlarms(loadMore);
    }

    private void super$onResume() {
        super.onResume();
    }
}
