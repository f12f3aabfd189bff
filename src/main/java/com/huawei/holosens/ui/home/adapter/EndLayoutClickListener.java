/*
 * Handles taps on a row's end-time area for DisturbAdapter: in deleting mode the tap toggles the
 * row's selection, otherwise the adapter's delegate is asked to modify the period's end time.
 * onClick wraps the tap in a JoinPoint and hands it through a tracking step, then a repeated-tap
 * filter, and only then to onClickBody, each step calling the next. ajc$tjp_0 must be filled by
 * the static initializer before the first onClick builds its JoinPoint.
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

class EndLayoutClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Captured when the row is bound, while adapter.deleting and adapter.delegate are read only
     * when the tap happens.
     */
    public final DisturbAdapter adapter;
    public final DisturbAdapter.DisturbVH holder;
    public final AlarmSwitch.TimeListBean curTime;

    static {
        ajc$preClinit();
    }

    public EndLayoutClickListener(DisturbAdapter adapter, DisturbAdapter.DisturbVH holder, AlarmSwitch.TimeListBean timeBean) {
        this.adapter = adapter;
        this.holder = holder;
        this.curTime = timeBean;
    }

    private static final void onClickBody(EndLayoutClickListener listener, View view, JoinPoint joinPoint) {
        // Read at tap time, so switching modes takes effect even on rows that have not been
        // rebound.
        if (listener.adapter.deleting) {
            listener.adapter.selectCheckBox(listener.holder, listener.curTime);
        } else {
            // false tells modify that the end time, not the start time, is being changed.
            listener.adapter.delegate.modify(listener.curTime, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The view travels as the join point's only argument, which both later steps read back
        // through getArgs.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClickTrackAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Skips the click when it follows the previous one too quickly, unless onClick is marked @IgnoreClick
    private static final void onClickSingleClickAdvice(EndLayoutClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
        // A null view fails every instanceof check, so the tap is dropped without reaching
        // onClickBody.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // This onClick carries neither SingleClick nor IgnoreClick, so the interval passed is 1000
        // ms and a tap that XClickUtil reports as too fast is dropped.
        if (XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClickBody(listener, view, proceedingJoinPoint);
        } catch (Throwable th) {
            // Any failure in onClickBody becomes an IllegalStateException holding the stack trace
            // text, and onClickTrackAdvice wraps that again, so the first exception's type is
            // lost.
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    private static final void onClickSingleClickBody(EndLayoutClickListener listener, View view, JoinPoint joinPoint) {
        onClickSingleClickAdvice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose id contains "event_track", then continues with the click handling
    private static final void onClickTrackAdvice(EndLayoutClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
                // A view without an id gets "-1", which cannot contain event_track, so it is
                // logged but not reported.
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // The filter and body still run when the first argument is not a View; only tracking
            // is skipped.
            onClickSingleClickBody(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DisturbAdapter.java", EndLayoutClickListener.class);
        // Describes this class's onClick taking one View, which is the method
        // getSignature().getMethod() returns when the annotations are checked.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.EndLayoutClickListener", "android.view.View", "v", "", "void"), 103);
    }
}
