/*
 * Starts MessageContentSearchActivity for one cluster, with the adapter's search keyword, when
 * that cluster's message result row is tapped. onClick wraps the tap in an AspectJ join point and
 * passes it down a fixed chain. openMessageSearch_aroundBody2 reports tracked views,
 * openMessageSearch_aroundBody1$advice drops too-fast repeat taps, and
 * openMessageSearch_aroundBody0 builds and sends the Intent. It differs from
 * ChannelMessageClickListener only in the extras: a cluster id, type 1 and the cluster's own
 * channel list.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.huawei.holosens.data.local.db.dao.Cluster;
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

class ClusterMessageClickListener implements View.OnClickListener {
    /**
     * Filled by ajc$preClinit during class initialization, so it is ready before the first tap.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    public final SubSearchAdapter adapter;
    /**
     * chatName is the cluster name, or the comma-joined channel names when the cluster has none,
     * exactly as setClusterMessageVHItem shows it on the row.
     */
    public final String chatName;
    public final Cluster cluster;

    static {
        ajc$preClinit();
    }

    /**
     * Body of the tap. The view's Context must be a SpecificSearchActivity or else a
     * SearchActivity, because the else branch casts without checking.
     */
    private static final void openMessageSearch_aroundBody0(ClusterMessageClickListener clusterMessageClickListener, View view, JoinPoint joinPoint) {
        Context context = view.getContext();
        Intent intent = new Intent(context, MessageContentSearchActivity.class);
        intent.putExtra("id", clusterMessageClickListener.cluster.getCluster_id());
        // type 1 accompanies a cluster id here. ChannelMessageClickListener sends 0 with a channel
        // id under the same key.
        intent.putExtra("type", 1);
        intent.putExtra("search_key_word", clusterMessageClickListener.adapter.keyword);
        intent.putExtra("channel_name", clusterMessageClickListener.chatName);
        // channel_list carries the cluster's own channel list value. The channel variant repeats
        // its single id here instead.
        intent.putExtra("channel_list", clusterMessageClickListener.cluster.getChannel_list());
        intent.putExtra("chat_index", 0);
        // Request code 120, the adapter's START_SEARCH_MESSAGE_CONTENT value, is the code the
        // host's onActivityResult will receive.
        if (context instanceof SpecificSearchActivity) {
            ((SpecificSearchActivity) context).startActivityForResult(intent, 120);
        } else {
            ((SearchActivity) context).startActivityForResult(intent, 120);
        }
    }

    /**
     * First step on each tap. A view whose resource entry name contains event_track is passed to
     * TrackClickAspect's filter, along with the class name and the onClick Method. Every tap then
     * moves on to the double-click step.
     */
    private static final void openMessageSearch_aroundBody2(ClusterMessageClickListener clusterMessageClickListener, View view, JoinPoint joinPoint, TrackClickAspect aspectOf, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (!(args.length < 1 || args[0] == null || !(args[0] instanceof View))) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            // NO_ID maps to the name -1, so views without an id are only logged.
            String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspectOf, className, resourceEntryName, clickedView, method);
            }
        }
        try {
            openMessageSearch_aroundBody1$advice(clusterMessageClickListener, view, joinPoint, SingleClickAspect.aspectOf(), proceedingJoinPoint);
        } catch (Throwable throwable) {
            // Any failure downstream, checked or not, becomes an IllegalStateException whose
            // message is the stack trace text.
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Builds the signature of this class's onClick(View). The annotations checked in the
     * double-click step are looked up on the Method it resolves to.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("SubSearchAdapter.java", ClusterMessageClickListener.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens" + ".ui.home.search" + ".adapter.ClusterMessageClickListener", "android.view.View", "view", "", "void"), 412);
    }

    /**
     * Second step. It picks the first View argument; with none, the tap is dropped silently.
     */
    private static final void openMessageSearch_aroundBody1$advice(ClusterMessageClickListener clusterMessageClickListener, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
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
            // The tap goes through when XClickUtil sees no fast repeat within the @SingleClick
            // value (1000 when absent), or when onClick has @IgnoreClick. This onClick has
            // neither, so fast repeats are logged and dropped.
            if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    openMessageSearch_aroundBody0(clusterMessageClickListener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }
    }

    public ClusterMessageClickListener(SubSearchAdapter searchAdapter, Cluster cluster, String chatName) {
        this.adapter = searchAdapter;
        this.cluster = cluster;
        this.chatName = chatName;
    }

    @Override
    public void onClick(View view) {
        // The join point gets this as both this and target, and view as its single argument.
        JoinPoint point = Factory.makeJP(ajc$tjp_0, this, this, view);
        openMessageSearch_aroundBody2(this, view, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }
}
