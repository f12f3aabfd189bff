/*
 * Starts MessageContentSearchActivity for one channel, with the adapter's search keyword, when
 * that channel's message result row is tapped. onClick wraps the tap in an AspectJ join point and
 * passes it down a fixed chain. openMessageSearch_aroundBody2 reports tracked views,
 * openMessageSearch_aroundBody1$advice drops too-fast repeat taps, and
 * openMessageSearch_aroundBody0 builds and sends the Intent. The keyword is read from the adapter
 * when the tap is handled, not when the listener is built, so a later setData changes what is
 * sent.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.home.search.MessageContentSearchActivity;
import com.huawei.holosens.ui.home.search.SearchActivity;
import com.huawei.holosens.ui.home.search.SpecificSearchActivity;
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

class ChannelMessageClickListener implements View.OnClickListener {
    /**
     * Set once by ajc$preClinit in the static initializer, before any onClick can build a join
     * point from it.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    /**
     * Captured when the row is bound. deviceName is the channel name that setChannelMessageVHItem
     * also shows as the row title.
     */
    public final SubSearchAdapter adapter;
    public final Channel channel;
    public final String deviceName;

    static {
        ajc$preClinit();
    }

    /**
     * Runs only after both filters pass. The Context comes from the tapped view, so the row must
     * sit inside a SpecificSearchActivity or a SearchActivity. Any other host fails the unchecked
     * cast in the else branch.
     */
    private static final void openMessageSearch_aroundBody0(ChannelMessageClickListener channelMessageClickListener, View view, JoinPoint joinPoint) {
        Context context = view.getContext();
        Intent intent = new Intent(context, MessageContentSearchActivity.class);
        intent.putExtra("id", channelMessageClickListener.channel.getDeviceChannelId());
        // type is 0 here, paired with a channel id. ClusterMessageClickListener sends 1 with a
        // cluster id under the same key. channel_list repeats this single channel's id.
        intent.putExtra("type", 0);
        intent.putExtra("search_key_word", channelMessageClickListener.adapter.keyword);
        intent.putExtra("channel_name", channelMessageClickListener.deviceName);
        intent.putExtra("channel_list", channelMessageClickListener.channel.getDeviceChannelId());
        intent.putExtra("chat_index", 0);
        // Request code 120 equals the adapter's START_SEARCH_MESSAGE_CONTENT value, so the host's
        // onActivityResult sees this screen's result under that code.
        if (context instanceof SpecificSearchActivity) {
            ((SpecificSearchActivity) context).startActivityForResult(intent, 120);
        } else {
            ((SearchActivity) context).startActivityForResult(intent, 120);
        }
    }

    /**
     * Tracking step, run first on every tap. It logs the tapped view's resource entry name and
     * forwards views whose name contains event_track to TrackClickAspect's filter. It then always
     * proceeds to the double-click step.
     */
    private static final void openMessageSearch_aroundBody2(ChannelMessageClickListener channelMessageClickListener, View view, JoinPoint joinPoint, TrackClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (!(args.length < 1 || args[0] == null || !(args[0] instanceof View))) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // A view with no id is named -1, which never contains event_track, so it is logged but
            // not forwarded.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspectOf, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            openMessageSearch_aroundBody1$advice(channelMessageClickListener, view, joinPoint, SingleClickAspect.aspectOf(), proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Any Throwable from the later steps is rethrown unchecked, with its full stack trace
            // text as the message.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("SubSearchAdapter.java", ChannelMessageClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens" + ".ui.home.search" + ".adapter.ChannelMessageClickListener", "android.view.View", "view", "", "void"), 367);
    }

    private static final void openMessageSearch_aroundBody1$advice(ChannelMessageClickListener channelMessageClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
            // The interval is the @SingleClick value on onClick, else 1000. This onClick has
            // neither annotation, so a tap that XClickUtil reports as a fast repeat is only
            // logged.
            if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    openMessageSearch_aroundBody0(channelMessageClickListener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    public ChannelMessageClickListener(SubSearchAdapter searchAdapter, Channel channel, String deviceName) {
        this.adapter = searchAdapter;
        this.channel = channel;
        this.deviceName = deviceName;
    }

    @Override
    public void onClick(View view) {
        // this is passed as both the this and the target object, and view as the single argument
        // that the later steps read back.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        openMessageSearch_aroundBody2(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
