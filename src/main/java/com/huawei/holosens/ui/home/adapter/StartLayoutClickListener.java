/*
 * Handles taps on a row's start-time area for DisturbAdapter: in deleting mode the tap toggles the
 * row's selection, otherwise the adapter's delegate is asked to modify the period's start time.
 * onClick turns the tap into a JoinPoint, runs a tracking step, then a repeated-tap filter, and
 * last onClickBody, each step invoking the next. The static initializer has to set ajc$tjp_0
 * before any tap, since every JoinPoint is built from it.
 */
package com.huawei.holosens.ui.home.adapter;

import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.mine.settings.push.data.model.AlarmSwitch;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

class StartLayoutClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Set once at bind time; adapter.deleting and adapter.delegate are looked up only when the tap
     * arrives.
     */
    public final DisturbAdapter adapter;
    public final DisturbAdapter.DisturbVH holder;
    public final AlarmSwitch.TimeListBean curTime;

    static {
        ajc$preClinit();
    }

    public StartLayoutClickListener(DisturbAdapter adapter, DisturbAdapter.DisturbVH holder, AlarmSwitch.TimeListBean timeBean) {
        this.adapter = adapter;
        this.holder = holder;
        this.curTime = timeBean;
    }

    private static final void onClickBody(StartLayoutClickListener listener, View view, JoinPoint joinPoint) {
        // Checked per tap, so a mode change applies to this row even before it is rebound.
        if (listener.adapter.deleting) {
            listener.adapter.selectCheckBox(listener.holder, listener.curTime);
        } else {
            // true tells modify that the start time is the one being changed.
            listener.adapter.delegate.modify(listener.curTime, true);
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view becomes the join point's sole argument, which the tracking and filter
        // steps read back through getArgs.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClickTrackAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Skips the click when it follows the previous one too quickly, unless onClick is marked @IgnoreClick
    private static final void onClickSingleClickAdvice(StartLayoutClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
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
        // A null view matches no instanceof test, so the tap ends here and onClickBody never runs.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // Without SingleClick or IgnoreClick on this onClick, the interval is 1000 ms, and a tap
        // XClickUtil judges too fast is discarded.
        if (XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClickBody(listener, view, proceedingJoinPoint);
        } catch (Throwable th) {
            // A failure in onClickBody is rethrown as IllegalStateException with the stack trace
            // as text, then wrapped again by onClickTrackAdvice, so callers never see the original
            // exception type.
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    private static final void onClickSingleClickBody(StartLayoutClickListener listener, View view, JoinPoint joinPoint) {
        onClickSingleClickAdvice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose id contains "event_track", then continues with the click handling
    private static final void onClickTrackAdvice(StartLayoutClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String resourceEntryName;
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                // Views with no id get "-1", which lacks event_track, so they are only logged.
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Filtering and the body run whether or not tracking happened above.
            onClickSingleClickBody(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DisturbAdapter.java", StartLayoutClickListener.class);
        // Names this class's onClick with one View parameter, the method whose annotations the
        // filter inspects through getSignature().getMethod().
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.StartLayoutClickListener", "android.view.View", "v", "", "void"), 92);
    }
}
