package com.huawei.holosens.ui.home.enterprise.adapter;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.enterprise.FavoriteListActivity;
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
 * Opens FavoriteListActivity from the "more" label. A click runs tracking first, then the
 * repeated-click check, then the activity start.
 */
class HomeFavoriteAdapter$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final HomeFavoriteAdapter this$0;

    static {
        // Runs once at class load, so ajc$tjp_0 is set before any onClick builds a join point from
        // it.
        ajc$preClinit();
    }

    public HomeFavoriteAdapter$1(HomeFavoriteAdapter adapter) {
        this$0 = adapter;
    }

    @Override
    public void onClick(View view) {
        // The join point carries the clicked view as its only argument, which is where both
        // advices look for it.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
        aroundTrack_aroundBody3(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Click body: starts the favorite list screen with the adapter's context.
     */
    public static final void openFavoriteList_aroundBody0(
            HomeFavoriteAdapter$1 $this,
            View view,
            JoinPoint joinPoint) {
        Intent intent = new Intent(HomeFavoriteAdapter.getContext($this.this$0), FavoriteListActivity.class);
        HomeFavoriteAdapter.getContext($this.this$0).startActivity(intent);
    }

    /** Skips the click when it follows the previous one too closely, unless @IgnoreClick is present. */
    public static final void aroundSingleClick_aroundBody1(
            HomeFavoriteAdapter$1 $this,
            View view,
            JoinPoint joinPoint,
            SingleClickAspect singleClickAspect,
            ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        // The first View argument is the one checked; with no View argument the click is dropped
        // silently.
        int length = args.length;
        for (int i = 0; i < length; i++) {
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) return;
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        // Default interval of 1000, replaced by the @SingleClick value when the method carries
        // that annotation.
        long interval = 1000;
        Class<?> thisTarget = null;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            interval = singleClick.value();
            // thisTarget stays null unless isForwardAllowed is set, so the declaring class is
            // passed only in that case.
            if (singleClick.isForwardAllowed()) {
                thisTarget = method.getDeclaringClass();
            }
        }
        // @IgnoreClick skips the repeated-click check entirely.
        if (method.isAnnotationPresent(IgnoreClick.class)
                || !SingleClickAspect.isFastDoubleClick(clickedView, interval, thisTarget)) {
            try {
                openFavoriteList_aroundBody0($this, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any failure in the body surfaces as IllegalStateException whose message is the
                // stack trace text; the original exception is not kept as the cause.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    public static final void invokeSingleClick_aroundBody2(
            HomeFavoriteAdapter$1 $this,
            View view,
            JoinPoint joinPoint) {
        aroundSingleClick_aroundBody1(
                $this,
                view,
                joinPoint,
                SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    /** Reports clicks on views whose resource name contains "event_track", then continues the click. */
    public static final void aroundTrack_aroundBody3(
            HomeFavoriteAdapter$1 $this,
            View view,
            JoinPoint joinPoint,
            TrackClickAspect trackClickAspect,
            ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is checked here, unlike the loop in the repeated-click advice.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            String methodId = "-1";
            int id = clickedView.getId();
            // A view without an id (-1) keeps methodId "-1", so it is logged but never reported.
            if (id != -1) {
                methodId = clickedView.getResources().getResourceEntryName(id);
            }
            Timber.d(
                    "=====TRACK==Point=====: class: %s, %s",
                    className, methodId);
            if (methodId.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                        trackClickAspect, className, methodId, clickedView, method);
            }
        }
        try {
            // Runs whether or not the click was reported, so tracking happens before, and
            // regardless of, the repeated-click skip.
            invokeSingleClick_aroundBody2($this, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("HomeFavoriteAdapter.java", HomeFavoriteAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.enterprise.adapter.HomeFavoriteAdapter$1", "android.view.View", "v", "", "void"), 44);
    }

}
