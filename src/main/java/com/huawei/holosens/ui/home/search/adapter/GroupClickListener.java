/*
 * Opens ChatActivity for one cluster when its group search result row is tapped. onClick wraps the
 * tap in an AspectJ join point and passes it through three static steps in a fixed order.
 * openChat_aroundBody2 reports tracked views, openChat_aroundBody1$advice drops too-fast repeat
 * taps, and openChat_aroundBody0 starts the chat. It uses plain startActivity, so no result comes
 * back to the search screen.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Cluster;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.ChatActivity;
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

class GroupClickListener implements View.OnClickListener {
    /**
     * Assigned during class initialization by ajc$preClinit, before any onClick runs.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    public final SubSearchAdapter adapter;
    /**
     * The cluster bound in setGroupVHItem; only its id is read when the chat opens.
     */
    public final Cluster cluster;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the chat Intent from the tapped view's Context. channel_list is sent empty here,
     * whereas VideoSpotClickListener passes its channel id. type 1 pairs with a cluster id, and
     * start_type 1 matches the video-spot listener.
     */
    private static final void openChat_aroundBody0(GroupClickListener groupClickListener, View view,
            JoinPoint joinPoint) {
        Context context = view.getContext();
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("id", groupClickListener.cluster.getCluster_id());
        intent.putExtra("type", 1);
        intent.putExtra("channel_list", "");
        intent.putExtra("start_type", 1);
        context.startActivity(intent);
    }

    private static final void openChat_aroundBody2(GroupClickListener groupClickListener, View view,
            JoinPoint joinPoint, TrackClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        // Step one on every tap. Resource entry names containing event_track go to
        // TrackClickAspect's filter with this class name and the onClick Method. The double-click
        // step always follows.
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (!(args.length < 1 || args[0] == null || !(args[0] instanceof View))) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // An id of NO_ID becomes the name -1, which is never forwarded.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                        aspectOf, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            openChat_aroundBody1$advice(groupClickListener, view, joinPoint, SingleClickAspect.aspectOf(),
                    proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Failures in the later steps are wrapped in an IllegalStateException carrying the
            // stack trace text.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Signature of this class's onClick(View). It is resolved later to the Method whose
     * annotations the double-click step checks.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SubSearchAdapter.java", GroupClickListener.class);
        ajc$tjp_0 =
                factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens" + ".ui.home.search"
                        + ".adapter.GroupClickListener", "android.view.View", "view", "", "void"), 269);
    }

    private static final void openChat_aroundBody1$advice(GroupClickListener groupClickListener,
            View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
            ProceedingJoinPoint proceedingJoinPoint) {
        Object found;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                found = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                found = arg;
                break;
            }
            i++;
        }
        View clickedView = (View) found;
        if (clickedView != null) {
            MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = methodSignature.getMethod();
            // Without @SingleClick the interval is 1000. This onClick has neither annotation, so
            // flagged repeats are dropped with only a log line.
            if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class)
                    ? method.getAnnotation(SingleClick.class).value() : 1000)
                    || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    openChat_aroundBody0(groupClickListener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    public GroupClickListener(SubSearchAdapter searchAdapter, Cluster cluster) {
        this.adapter = searchAdapter;
        this.cluster = cluster;
    }

    @Override
    public void onClick(View view) {
        // this is both the this and the target of the join point; view is its only argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        openChat_aroundBody2(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
