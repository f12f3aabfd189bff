/*
 * Handles taps on a row's check box area while DisturbAdapter is in deleting mode, toggling that
 * row's selection through selectCheckBox. onClick builds a JoinPoint and sends it through a
 * tracking step, then a repeated-tap filter, then onClickBody, each calling the next. Because
 * onClick is marked IgnoreClick, the filter lets quick successive taps through. ajc$tjp_0 is set
 * in the static initializer and must exist before the first tap.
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

class TimeElementClickListener implements View.OnClickListener {
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    /**
     * Captured when onBindViewHolder attaches this listener, which happens only in deleting mode.
     */
    public final DisturbAdapter adapter;
    public final DisturbAdapter.DisturbVH holder;
    public final AlarmSwitch.TimeListBean curTime;

    static {
        ajc$preClinit();
    }

    public TimeElementClickListener(DisturbAdapter adapter, DisturbAdapter.DisturbVH holder, AlarmSwitch.TimeListBean timeBean) {
        this.adapter = adapter;
        this.holder = holder;
        this.curTime = timeBean;
    }

    private static final void onClickBody(TimeElementClickListener listener, View view, JoinPoint joinPoint) {
        // Does not check adapter.deleting, relying on the listener being attached only in deleting
        // mode.
        listener.adapter.selectCheckBox(listener.holder, listener.curTime);
    }

    /**
     * With IgnoreClick present, the fast-tap condition in onClickSingleClickAdvice is false
     * whatever XClickUtil reports, so each tap toggles the check box.
     */
    @IgnoreClick
    @Override
    public void onClick(View v) {
        // The view is the join point's single argument and is read back by both later steps.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        onClickTrackAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Skips the click when it follows the previous one too quickly, unless onClick is marked @IgnoreClick
    private static final void onClickSingleClickAdvice(TimeElementClickListener listener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
        // A null view matches no instanceof test, so nothing is toggled.
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The interval is 1000 ms since onClick lacks SingleClick, but the IgnoreClick test means
        // this return is not taken for this listener.
        if (XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        try {
            onClickBody(listener, view, proceedingJoinPoint);
        } catch (Throwable th) {
            // Errors from selectCheckBox surface as IllegalStateException holding the stack trace
            // text, wrapped a second time by onClickTrackAdvice.
            throw new IllegalStateException(Log.getStackTraceString(th));
        }
    }

    private static final void onClickSingleClickBody(TimeElementClickListener listener, View view, JoinPoint joinPoint) {
        onClickSingleClickAdvice(listener, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose id contains "event_track", then continues with the click handling
    private static final void onClickTrackAdvice(TimeElementClickListener listener, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
                // A view with no id gets "-1", which cannot match event_track, so it is logged
                // only.
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Runs whether or not the first argument was a View, so selection still happens when
            // tracking is skipped.
            onClickSingleClickBody(listener, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("DisturbAdapter.java", TimeElementClickListener.class);
        // Names this class's onClick taking a View, the method whose IgnoreClick annotation the
        // filter finds.
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.adapter.TimeElementClickListener", "android.view.View", "v", "", "void"), 85);
    }
}
