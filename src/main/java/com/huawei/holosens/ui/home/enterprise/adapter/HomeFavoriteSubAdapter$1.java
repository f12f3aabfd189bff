package com.huawei.holosens.ui.home.enterprise.adapter;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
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
 * Click listener for one channel cell; passes the item at the holder's current position to the
 * adapter's listener, after the tracking and repeated-click advices.
 */
class HomeFavoriteSubAdapter$1 implements View.OnClickListener {
    public static JoinPoint.StaticPart ajc$tjp_0 = null;
    public final HomeFavoriteSubAdapter this$0;
    /**
     * Holder kept so the position is read when clicked; a cell rebound to another item resolves to
     * that item.
     */
    public final HomeFavoriteSubAdapter.HomeFavoriteSubVH val$holder;

    static {
        // Runs once at class load, so ajc$tjp_0 is set before any onClick builds a join point from
        // it.
        ajc$preClinit();
    }

    public HomeFavoriteSubAdapter$1(HomeFavoriteSubAdapter adapter,
            HomeFavoriteSubAdapter.HomeFavoriteSubVH homeFavoriteSubVH) {
        this.this$0 = adapter;
        this.val$holder = homeFavoriteSubVH;
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, v);
        aroundTrack_aroundBody3(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClick_aroundBody0(
            HomeFavoriteSubAdapter$1 homeFavoriteSubAdapter$1,
            View v,
            JoinPoint joinPoint) {
        // Position comes from the holder's current binding, not from when the listener was
        // created.
        int i = homeFavoriteSubAdapter$1.val$holder.getBindingAdapterPosition();
        if (i == RecyclerView.NO_POSITION) {
            return;
        }
        FavoriteChannelItem favoriteChannelItem =
                (FavoriteChannelItem) HomeFavoriteSubAdapter.getFavoriteChannels(homeFavoriteSubAdapter$1.this$0).get(i);
        // The listener is looked up on each click; when null, the click ends here after tracking
        // and the repeated-click check.
        if (HomeFavoriteSubAdapter.getItemClickListener(homeFavoriteSubAdapter$1.this$0) != null) {
            HomeFavoriteSubAdapter.
                    getItemClickListener(homeFavoriteSubAdapter$1.this$0).call(favoriteChannelItem);
        }
    }

    /** Skips the click when it follows the previous one too closely, unless @IgnoreClick is present. */
    public static final void aroundSingleClick_aroundBody1(
            HomeFavoriteSubAdapter$1 outerThis,
            View v,
            JoinPoint joinPoint,
            SingleClickAspect singleClickAspect,
            ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View view = null;
        int length = args.length;
        // The first View argument is the one checked; with no View argument the click is dropped
        // silently.
        for (int i = 0; i < length; i++) {
            Object arg = args[i];
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view == null) return;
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
                || !SingleClickAspect.isFastDoubleClick(view, interval, thisTarget)) {
            try {
                onClick_aroundBody0(outerThis, v, proceedingJoinPoint);
            } catch (Throwable e) {
                // Failures surface as IllegalStateException carrying the stack trace text; the
                // original exception type is not kept as the cause.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    public static final void invokeSingleClick_aroundBody2(
            HomeFavoriteSubAdapter$1 homeFavoriteSubAdapter$1,
            View v,
            JoinPoint joinPoint) {
        aroundSingleClick_aroundBody1(
                homeFavoriteSubAdapter$1,
                v,
                joinPoint,
                SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    /** Reports clicks on views whose resource name contains "event_track", then continues the click. */
    public static final void aroundTrack_aroundBody3(
            HomeFavoriteSubAdapter$1 outerThis,
            View v,
            JoinPoint joinPoint,
            TrackClickAspect trackClickAspect,
            ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());

        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();

        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is checked here, unlike the loop in the repeated-click advice.
        if (args.length >= 1 && args[0] instanceof View) {
            View view = (View) args[0];
            String methodId = "-1";
            int id = view.getId();
            // A view without an id (-1) keeps methodId "-1", so it is logged but never reported.
            if (id != -1) {
                methodId = view.getResources().getResourceEntryName(id);
            }
            Timber.d(
                    "=====TRACK==Point=====: class: %s, %s",
                    className, methodId);

            // Only views whose resource entry name contains "event_track" are reported.
            if (methodId.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                        trackClickAspect, className, methodId, view, method);
            }
        }

        try {
            // Runs whether or not the click was reported, so tracking happens before, and
            // regardless of, the repeated-click skip.
            invokeSingleClick_aroundBody2(outerThis, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("HomeFavoriteSubAdapter.java", HomeFavoriteSubAdapter$1.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.enterprise.adapter.HomeFavoriteSubAdapter$1", "android.view.View", "v", "", "void"), 37);
    }

}
