/*
 * Collects click analytics across the app. The advice wraps every execution of
 * View.OnClickListener.onClick and reads the clicked view's resource entry name. Only names
 * containing "event_track" go to aspectFilter, which picks a list, chat, channel, dialog or
 * generic record from the owning class name and entry name and sends it through
 * AspectUtils.collectTrackData. Tracking runs before the real handler proceeds, so view text is
 * read as it was when tapped. A single instance built in the static initializer serves every
 * advice call through aspectOf.
 */
package com.huawei.holosens.track;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.utils.AspectUtils;

import java.lang.reflect.Method;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import timber.log.Timber;

/**
 * 点击埋点切片
 */
@Aspect
public class TrackClickAspect {

    /**
     * Kept so aspectOf can report why the singleton could not be built.
     */
    private static Throwable ajc$initFailureCause;
    public static TrackClickAspect ajc$perSingletonInstance = null;

    static {
        // Any Throwable from construction is stored instead of thrown, which leaves the instance
        // null.
        try {
            ajc$perSingletonInstance = new TrackClickAspect();
        } catch (Throwable throwable) {
            ajc$initFailureCause = throwable;
        }
    }

    public static boolean hasAspect() {
        return ajc$perSingletonInstance != null;
    }

    /**
     * The aspect instance the woven code advises through.
     */
    public static TrackClickAspect aspectOf() {
        // Null only when construction failed; the stored cause is passed into the exception.
        if (ajc$perSingletonInstance == null) {
            throw new NoAspectBoundException("com.huawei.holosens.track.TrackClickAspect", ajc$initFailureCause);
        }
        return ajc$perSingletonInstance;
    }

    /**
     * Resource entry names containing this marker opt a view into tracking.
     */
    private static final String EVENT_TRACK = "event_track";

    /**
     * 切片点
     */
    @Pointcut("execution(* android.view.View.OnClickListener.onClick(android.view.View))")
    public void onClickPointcut() {

    }

    @Around("onClickPointcut()")
    public void aroundJoinClickPoint(ProceedingJoinPoint joinPoint) {
        String className = AspectUtils.getClassName(joinPoint.getTarget());
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        Method method = signature.getMethod();  // 当前被切入的方法
        Object[] values = joinPoint.getArgs();
        // Only clicks whose first argument is a View are examined; the original handler still runs
        // in every case.
        if (values.length >= 1 && values[0] instanceof View) {
            View view = (View) values[0];
            int viewId = view.getId();
            String entryName;
            try {
                // A view with no id, or with an id absent from resources (such as one from
                // View.generateViewId), gets "-1". That never contains the marker, so such clicks
                // are not tracked.
                entryName = viewId == View.NO_ID ? "-1" : view.getResources().getResourceEntryName(viewId);
            } catch (Resources.NotFoundException e) {
                entryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, entryName);
            if (entryName.contains(EVENT_TRACK)) {
                aspectFilter(className, entryName, view, method);
            }
        }
        try {
            // Any failure of the real handler, checked or unchecked, is rethrown as
            // IllegalStateException carrying the stack trace as text, so callers no longer see the
            // original exception type.
            joinPoint.proceed();
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    private void aspectFilter(String className, String entryName, View view, Method method) {
        // Branches are tried top down and the first match wins; adapters match by substring of the
        // class name, pages by equality. The finish, left and right conditions hold only on
        // unlisted pages. For example, event_track_fl_left in ChatActivity falls through to the
        // final branch and is recorded, while in any other page it is only logged.
        if (className.contains("HomeAdapter")) {
            // 列表点击
            String listName = AspectUtils.getTextByViewId(view, R.id.tv_name);
            AspectUtils.collectTrackData(className, entryName, method.getName(), "Click",
                    "Chat List", listName);
        } else if (className.contains("ChatAdapter")) {
            // 对话点击
            String chatTitle = getChatAdapterTitle(view);
            AspectUtils.collectTrackData(className, entryName, method.getName(), "Click",
                    "Chat Msg", chatTitle);
        } else if (className.contains("ChannelListAdapter")) {
            // 通道列表
            String channelName = entryName.equals("event_track_ll_text_container")
                    ? AspectUtils.getTextByViewIdDirect(view, R.id.tv_channel_name)
                    : AspectUtils.getChannelTextByViewId(view, R.id.tv_channel_name);
            AspectUtils.collectTrackData(className, entryName, method.getName(), "Click",
                    "Channel List", channelName);
        } else if (className.contains("TipDialog") && entryName.equals("event_track_positive")) {
            // 版本升级
            if (view instanceof Button) {
                String textTitle = ((Button) view).getText().toString();
                if (textTitle.contains("开始升级")) {
                    AspectUtils.collectTrackData(className, entryName, method.getName(),
                            "Click", "Upgrade Dialog", textTitle);
                }
            }
        } else if (className.contains("EventFilterDialog") && entryName.equals("event_track_tv_confirm")) {
            // 智能列表
            String items = trackSelectedItem(view);
            AspectUtils.collectTrackData(className, entryName, method.getName(), "Click",
                    "Intelligent list", items);
        } else if (entryName.equals("event_track_tv_finish") && !aspectFinishButton(className)) {
            Timber.d("No need to collect.");
        } else if (entryName.equals("event_track_fl_left") && !aspectLeftButton(className)) {
            Timber.d("No need to collect.");
        } else if (entryName.equals("event_track_fl_right") && !aspectRightButton(className)) {
            Timber.d("No need to collect.");
        } else {
            // 其他点击
            AspectUtils.collectTrackData(className, entryName, method.getName(), "Click",
                    "Click", entryName);

            // 定制化采集方法
            collectSpecificActivities(className, method, view);
        }
    }

    @SuppressLint("ResourceType")
    private String getChatAdapterTitle(View view) {
        TextView msgTitleText;
        // The view id is compared with layout resource ids to choose which title TextView to look
        // up. Live and record share one title id, task and guide share another, and anything else
        // uses the alarm title.
        if (view.getId() == R.layout.item_msg_live) {
            msgTitleText = view.findViewById(R.id.event_track_cmd_msg_title);
        } else if (view.getId() == R.layout.item_msg_record) {
            msgTitleText = view.findViewById(R.id.event_track_cmd_msg_title);
        } else if (view.getId() == R.layout.item_msg_share) {
            msgTitleText = view.findViewById(R.id.event_track_share_msg_title);
        } else if (view.getId() == R.layout.item_msg_task) {
            msgTitleText = view.findViewById(R.id.event_track_task_msg_title);
        } else if (view.getId() == R.layout.item_msg_guide_set_name) {
            msgTitleText = view.findViewById(R.id.event_track_task_msg_title);
        } else {
            msgTitleText = view.findViewById(R.id.event_track_alarm_msg_title);
        }

        // Empty string when the chosen TextView is not inside the clicked view.
        if (msgTitleText == null) {
            return "";
        }
        return msgTitleText.getText().toString();
    }

    /**
     * The match is exact on the class name, unlike the adapter branches in aspectFilter.
     */
    private boolean aspectFinishButton(String className) {
        // 额外收集的页面
        return className.equals("SendVoiceActivity");
    }

    private boolean aspectLeftButton(String className) {
        // 额外收集的页面
        return className.equals("ChatActivity")
                || className.equals("AlarmDetailActivity")
                || className.equals("ContactActivity");
    }

    private boolean aspectRightButton(String className) {
        // 额外收集的页面
        return className.equals("PerimeterLineConfigActivity")
                || className.equals("AlarmVoiceLightActivity");
    }

    /**
     * 其它界面需要收集点击数据时，修改这里的逻辑
     * 即可额外收集到相应的点击情况数据
     *
     * @param className cn
     * @param method    me
     * @param view      view
     */
    private void collectSpecificActivities(String className, Method method, View view) {
        // AlarmDetailActivity clicks also record the shown time span under Interval Time, with
        // None as the entry name.
        if (className.equals("AlarmDetailActivity")) {
            String timeSpan = AspectUtils.getTextByViewId(view, R.id.alarm_detail_time_text);
            AspectUtils.collectTrackData(className, "None", method.getName(),
                    "Interval Time", "Interval Time", timeSpan);
        }
    }

    private String trackSelectedItem(View view) {
        LinearLayout llEvents;
        RecyclerView rvEvents;
        // Searches from the root view, since the event list is not inside the confirm button.
        View parentView = view.getRootView();
        rvEvents = parentView.findViewById(R.id.rv_events);
        StringBuilder builder = new StringBuilder();

        if (rvEvents != null) {
            // Joins with commas the text of every child the RecyclerView has laid out, whether
            // selected or not. Each child must be a LinearLayout holding tv_event_type. Items
            // scrolled out of view are not children and are left out.
            for (int i = 0; i < rvEvents.getChildCount(); i++) {
                llEvents = (LinearLayout) rvEvents.getChildAt(i);
                TextView tvEvent = llEvents.findViewById(R.id.tv_event_type);
                builder.append(tvEvent.getText().toString());
                builder.append(",");
            }
        }

        // Drops the trailing comma, so "A,B," becomes "A,B"; with no children the result is an
        // empty string.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }

        return builder.toString();
    }

    /**
     * Lets the woven click handlers run the filter of this aspect.
     */
    public static void ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(
            TrackClickAspect aspect, String className, String entryName, View view, Method method) {
        aspect.aspectFilter(className, entryName, view, method);
    }
}
