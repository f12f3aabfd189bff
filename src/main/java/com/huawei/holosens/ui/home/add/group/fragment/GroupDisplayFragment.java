/*
 * Shows the group list in a RecyclerView, using cached groups or starting a request, and opens
 * group setting or group creation screens on taps. onResume and the add button's onClick are
 * routed through static advice methods on AspectJ join points: page tracking wraps onResumeAction,
 * and click tracking wraps a debounce step that wraps clickAction. The view model's requesting
 * flag is shared state: onResumeAction sets it before requestGroups, onRefreshFinished clears it,
 * and both click paths ignore taps while it is set. A delayed refreshRunnable calls loading only
 * if the request is still running after 300 ms.
 */
package com.huawei.holosens.ui.home.add.group.fragment;

import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.add.group.GroupSettingActivity;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Objects;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.ui.home.addgroup.AddGroupActivity;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

public class GroupDisplayFragment extends GroupManagementFragment {
    /**
     * Filled by ajc$preClinit in the static block below; that block must come after this
     * initializer, or the null assignment would overwrite the value.
     */
    public static JoinPoint.StaticPart onResumeBody = null;

    public BaseQuickAdapter<Group, BaseViewHolder> groupAdapter;

    /**
     * Posted 300 ms after a group request starts and removed in onRefreshFinished; its third
     * loading argument is 30 seconds in milliseconds.
     */
    public final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            loading(false, false, 30 * 1000L);
        }
    };

    static {
        ajc$preClinit();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_group_display;
    }

    @Override
    public void initView(View rootView) {
        RecyclerView rlGroup = rootView.findViewById(R.id.rl_groups);
        rlGroup.setLayoutManager(new LinearLayoutManager(context));

        Button addNewGroup = rootView.findViewById(R.id.add_new_group);
        // The listener keeps this fragment so its static click path can reach activity and
        // viewModel.
        addNewGroup.setOnClickListener(new AddGroupClickListener(this));

        // onResumeAction and onRefreshFinished both dereference groupAdapter, so it must be
        // assigned here before either runs.
        groupAdapter = createAdapter();
        rlGroup.setAdapter(groupAdapter);
    }

    /**
     * 创建分组列表的适配器
     */
    public final BaseQuickAdapter<Group, BaseViewHolder> createAdapter() {
        BaseQuickAdapter<Group, BaseViewHolder> adapter = new BaseQuickAdapter<Group, BaseViewHolder>(
                R.layout.item_group_display) {
            @Override
            public void convert(@NonNull BaseViewHolder helper, Group item) {
                helper.setText(R.id.group_name, item.getGroupName());
                int count = item.getChannelAllocatedCount();
                String content = GroupDisplayFragment.this.getString(R.string.device_count_summary, count);
                helper.setText(R.id.group_num_info, content);
            }
        };

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> baseQuickAdapter, @NonNull View view,
                    int position) {
                // 阻隔两次点击时间太近的情况
                if (XClickUtil.isFastClick()) {
                    return;
                }

                if (viewModel.isRequestingGroups()) {
                    // 正在请求分组信息
                    return;
                }
                // Looks up the group at the tapped position in the adapter's current data.
                Group group = adapter.getItem(position);
                // 跳转分组设置界面
                openGroupSetting(group);
            }
        });

        return adapter;
    }


    /**
     * 跳转分组设置
     */
    public final void openGroupSetting(Group selectGroup) {
        // Passes null when the view model reports no groups; otherwise it passes the adapter's
        // displayed data, not the view model's list.
        if (viewModel.isGroupListEmpty()) {
            GroupSettingActivity.start(activity, 0, selectGroup, null);
        } else {
            GroupSettingActivity.start(activity, 0, selectGroup, groupAdapter.getData());
        }
    }

    /**
     * 分组列表刷新结束
     */
    @Override
    public void onRefreshFinished(boolean success) {
        // Removing the pending runnable first means a request that finishes within 300 ms never
        // calls loading.
        handler.removeCallbacks(refreshRunnable);
        dismissLoading();

        // On failure the adapter keeps its previous list.
        if (success) {
            groupAdapter.setList(viewModel.getGroups());
        }

        // Cleared on both outcomes, so taps and the next onResume are no longer blocked.
        viewModel.setRequestingGroups(false);
    }

    /**
     * Runs the superclass onResume through super$onResume, turns edit mode off when a callback is
     * set, then either shows cached groups or starts a request.
     */
    public static final void onResumeAction(GroupDisplayFragment fragment, JoinPoint joinPoint) {
        fragment.super$onResume();
        GroupManagementFragment.Callback callback = fragment.callback;
        if (callback != null) {
            callback.setEditMode(false);
        }

        if (!fragment.viewModel.isGroupListEmpty()) {
            // 直接显示
            List<Group> groups = fragment.viewModel.getGroups();
            if (!ArrayUtil.isEmpty(groups)) {
                // 直接显示缓存
                if (!Objects.equals(groups, fragment.groupAdapter.getData())) {
                    // setList runs only when the cached list differs from the displayed data under
                    // List.equals.
                    fragment.groupAdapter.setList(groups);
                }
                // Returning here skips the request, so a non-empty cache is not refreshed on
                // resume.
                return;
            }
        }

        // A request already in flight is left alone, so its runnable and flag are not reset.
        if (fragment.viewModel.isRequestingGroups()) {
            // 正在请求分组信息
            return;
        }

        // 延迟执行刷新任务
        fragment.handler.removeCallbacks(fragment.refreshRunnable);
        // Remove-then-post keeps at most one pending runnable.
        fragment.handler.postDelayed(fragment.refreshRunnable, 300);
        // Set before requestGroups, so if onRefreshFinished runs inside that call, the flag it
        // clears is not set again afterwards.
        fragment.viewModel.setRequestingGroups(true);

        // 刷新列表
        fragment.viewModel.requestGroups();
        Timber.d("groups is dirty and try to refresh");
    }

    /**
     * 执行 onResume，并记录页面埋点
     */
    public static final void trackPageAdvice(GroupDisplayFragment fragment, JoinPoint joinPoint,
            TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            // The resume work runs first; any Throwable is rethrown as IllegalStateException
            // carrying the stack trace text, and page tracking happens only after a normal return.
            onResumeAction(fragment, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Tracking needs the PageTrackPoint annotation on the resolved method and acceptance of
        // the class name by AspectUtils.needTrack.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.needTrack(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setPageName(className);
            info.setStartTime(DateUtil.getCurrentTime());
            // Names are matched by substring with Activity checked first, so a name containing
            // both counts as an activity; a name with neither is still saved as an event but gets
            // no time info.
            if (className.contains("Activity")) {
                AspectUtils.addActivityTimeInfo(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.addFragmentTimeInfo(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.saveTrackEvent(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    @Override
    public void onResume() {
        // Builds a join point for this call and hands it to trackPageAdvice, which does the actual
        // resume work.
        JoinPoint joinPoint = Factory.makeJP(onResumeBody, this, this);
        trackPageAdvice(this, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static void ajc$preClinit() {
        Factory factory = new Factory("GroupDisplayFragment.java", GroupDisplayFragment.class);
        onResumeBody = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.huawei.holosens.ui.home.add.group.fragment.GroupDisplayFragment", "", "", "", "void"), 111);
    }

    /**
     * Static accessors let the nested listener read the fragment's activity; both return the same
     * field.
     */
    public static BaseActivity getActivityForClick(GroupDisplayFragment fragment) {
        return fragment.activity;
    }

    public static BaseActivity getActivityForAdd(GroupDisplayFragment fragment) {
        return fragment.activity;
    }

    public static void dispatchGroupClick(GroupDisplayFragment fragment, Group group) {
        fragment.openGroupSetting(group);
    }

    /**
     * Static onResumeAction cannot use super, so this instance method calls the superclass
     * onResume for it.
     */
    private void super$onResume() {
        super.onResume();
    }

    /**
     * Add-button listener whose clicks pass through tracking and then debounce before clickAction
     * runs.
     */
    static class AddGroupClickListener implements View.OnClickListener {
        public static JoinPoint.StaticPart OnClick_Jp = null;
        public final GroupDisplayFragment fragment;

        static {
            ajc$preClinit();
        }

        public AddGroupClickListener(GroupDisplayFragment fragment) {
            this.fragment = fragment;
        }

        public static void ajc$preClinit() {
            Factory factory = new Factory("GroupDisplayFragment.java", AddGroupClickListener.class);
            OnClick_Jp = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.add.group.fragment.GroupDisplayFragment$AddGroupClickListener", "android.view.View", "v", "", "void"), 53);
        }

        /**
         * A null activity shows a data_error toast; while groups are being requested the click is
         * dropped silently; otherwise AddGroupActivity starts with 0.
         */
        public static final void clickAction(AddGroupClickListener listener, View v, JoinPoint jp) {
            if (GroupDisplayFragment.getActivityForClick(listener.fragment) == null) {
                ToastUtils.show(listener.fragment.getContext(), R.string.data_error);
            } else if (!listener.fragment.viewModel.isRequestingGroups()) {
                AddGroupActivity.start(GroupDisplayFragment.getActivityForAdd(listener.fragment), 0);
            }
        }

        /**
         * 防重复点击：间隔过短的点击被忽略
         */
        public static final void singleClickAdvice(AddGroupClickListener listener, View v, JoinPoint jp,
                SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // The first View argument is taken as the clicked view; with none, the click handler
            // is not run.
            Object[] args = proceedingJoinPoint.getArgs();
            Class declaringClass = null;
            View clickedView = null;
            for (Object arg : args) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) {
                return;
            }
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            // Default debounce window of 1000 ms; onClick here carries no SingleClick or
            // IgnoreClick annotation, so this default applies.
            long interval = 1000L;
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick annotation = method.getAnnotation(SingleClick.class);
                interval = annotation.value();
                // The declaring class is passed only when forwarding is allowed; otherwise
                // isFastDoubleClick receives null.
                if (annotation.isForwardAllowed()) {
                    declaringClass = method.getDeclaringClass();
                }
            }
            // IgnoreClick skips the check; a fast repeat click is only logged, and clickAction is
            // not called.
            if (!method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    clickAction(listener, v, proceedingJoinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        public static final void singleClickClosure(AddGroupClickListener listener, View v, JoinPoint jp) {
            singleClickAdvice(listener, v, jp, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) jp);
        }

        /**
         * 记录点击埋点后继续执行点击处理
         */
        public static final void trackClickAdvice(AddGroupClickListener listener, View v, JoinPoint jp,
                TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            // Only a View in the first argument is tracked; the click goes on to the debounce step
            // either way.
            if (args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName;
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                } else {
                    // A view without an id is logged as -1, which cannot match the event_track
                    // filter.
                    resourceEntryName = "-1";
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // The add_new_group button's entry name lacks event_track, so its clicks are
                // logged but not passed to aspectFilter.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                            className, resourceEntryName, clickedView, method);
                }
            }
            try {
                // Tracking runs before the debounce, so a suppressed fast click is still logged.
                singleClickClosure(listener, v, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onClick(View v) {
            // Passes v as the join point argument so the advice chain can find the clicked view.
            JoinPoint joinPoint = Factory.makeJP(OnClick_Jp, this, this, v);
            trackClickAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
