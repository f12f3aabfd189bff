/*
 * Opens ChatActivity for one channel when its video spot search row is tapped. onClick wraps the
 * tap in an AspectJ join point and passes it through three steps. openChat_aroundBody2 reports
 * tracked views, openChat_aroundBody1$advice drops too-fast repeat taps, and openChat_aroundBody0
 * starts the chat. It uses plain startActivity, so no result returns to the search screen.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;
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

class VideoSpotClickListener implements View.OnClickListener {
    /**
     * Set once by ajc$preClinit in the static initializer, before any tap builds a join point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    public final SubSearchAdapter adapter;
    /**
     * The channel bound in setVideoSpotVHItem; its device channel id fills both the id and
     * channel_list extras.
     */
    public final Channel channel;

    static {
        ajc$preClinit();
    }

    /**
     * Uses the tapped view's Context. type 0 goes with a channel id here, whereas
     * GroupClickListener sends 1 with a cluster id and an empty channel_list. chat_index 0 and
     * start_type 1 are fixed.
     */
    private static final void openChat_aroundBody0(VideoSpotClickListener channelClickListener,
            View view, JoinPoint joinPoint) {
        Context context = view.getContext();
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("id", channelClickListener.channel.getDeviceChannelId());
        intent.putExtra("type", 0);
        intent.putExtra("channel_list", channelClickListener.channel.getDeviceChannelId());
        intent.putExtra("chat_index", 0);
        intent.putExtra("start_type", 1);
        context.startActivity(intent);
    }

    /**
     * Runs first on each tap. Views whose resource entry name contains event_track are reported to
     * TrackClickAspect with the class name and onClick Method, then the double-click step always
     * follows.
     */
    private static final void openChat_aroundBody2(VideoSpotClickListener channelClickListener,
            View view, JoinPoint joinPoint, TrackClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (!(args.length < 1 || args[0] == null || !(args[0] instanceof View))) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // Views without an id are named -1, which keeps them out of the tracking filter.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
                        aspectOf, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            openChat_aroundBody1$advice(channelClickListener, view, joinPoint, SingleClickAspect.aspectOf(),
                    proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Failures in the later steps are rethrown as IllegalStateException whose message is
            // the stack trace text.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Signature of this class's onClick(View). The double-click step reads its annotations from
     * the Method this resolves to.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SubSearchAdapter.java", VideoSpotClickListener.class);
        ajc$tjp_0 =
                factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens" + ".ui.home.search"
                        + ".adapter.VideoSpotClickListener", "android.view.View", "view", "", "void"), 231);
    }

    private static final void openChat_aroundBody1$advice(VideoSpotClickListener channelClickListener,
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
            // The interval is the @SingleClick value, or 1000 without it. This onClick has neither
            // annotation, so a quick second tap is only logged and no second chat opens.
            if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class)
                    ? method.getAnnotation(SingleClick.class).value() : 1000)
                    || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    openChat_aroundBody0(channelClickListener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    public VideoSpotClickListener(SubSearchAdapter searchAdapter, Channel channel) {
        this.adapter = searchAdapter;
        this.channel = channel;
    }

    @Override
    public void onClick(View view) {
        // this serves as both this and target of the join point; view is the single argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        openChat_aroundBody2(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
