/*
 * Shows a list of time periods (DefenceTimeBean) in a RecyclerView, each row giving its start and
 * end as hours and minutes, with an optional checkbox for multi-selection. The adapter keeps
 * selectMode, the running selectedCount and each bean's selected flag in step, and reports every
 * change to the AlarmPlanAddDisturb listener as (all selected?, count). A row click goes to a
 * per-row listener whose onClick wraps the call in an AspectJ join point. It records a track event
 * when the clicked view's resource name contains "event_track", drops clicks that
 * SingleClickAspect reports as fast repeats, and only then reaches performClick. In select mode
 * the start, end and choose areas all toggle selection; otherwise start and end clicks ask the
 * listener to edit that end of the period.
 */
package com.huawei.holosens.ui.devices.smarttask.alarmplan;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class AlarmPlanAddAdapter extends RecyclerView.Adapter<AlarmPlanAddAdapter.DisturbVH> {
    /**
     * Held by reference as passed to setDefenceTimes, so removeSelected and the selected flags
     * change the caller's own list. It stays null until setDefenceTimes is called, and
     * removeSelected, isAllSelected and selectAll read it without a null check.
     */
    public List<DefenceTimeBean> defenceTimes;

    /**
     * Running count kept up by handleItemClick (+1 or -1 per toggle) rather than recounted from
     * the beans; only selectAll and removeSelected set it outright.
     */
    public int selectedCount;

    /**
     * When true, rows show their checkbox and start/end taps toggle selection instead of
     * requesting a time edit.
     */
    public boolean selectMode;

    /**
     * Receives both selection updates and start/end edit requests from the row listeners.
     */
    public AlarmPlanAddDisturb listener;

    public AlarmPlanAddAdapter(AlarmPlanAddDisturb listener) {
        this.listener = listener;
        this.selectedCount = 0;
    }

    /**
     * Static entry point the nested listener classes use to reach handleItemClick with the
     * adapter, holder and bean they captured at bind time.
     */
    public static void performItemClick(AlarmPlanAddAdapter adapter, DisturbVH holder, DefenceTimeBean bean) {
        adapter.handleItemClick(holder, bean);
    }

    /**
     * Walks from the end so that removing index i does not shift entries still to be visited: for
     * [A*, B*, C], i=2 keeps C, i=1 removes B, i=0 removes A, leaving [C]. A forward walk would
     * skip B once A was removed.
     */
    public void removeSelected() {
        for (int i = defenceTimes.size() - 1; i >= 0; i--) {
            if (defenceTimes.get(i).isSelected()) {
                defenceTimes.remove(i);
            }
        }
        selectedCount = 0;
        // FALSE is reported because nothing is left selected, even when the list is now empty.
        listener.onSelectionChanged(Boolean.FALSE, selectedCount);
        notifyDataSetChanged();
    }

    /**
     * Returns true for an empty list, since the loop has nothing to reject.
     */
    public boolean isAllSelected() {
        for (DefenceTimeBean bean : defenceTimes) {
            if (!bean.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public void selectAll(boolean isSelectAll) {
        // The count is set directly rather than summed: 5 rows give 5, and deselecting gives 0.
        selectedCount = isSelectAll ? defenceTimes.size() : 0;
        // The listener is told before the flags are written, so a callback that reads the beans
        // still sees their old selected state.
        listener.onSelectionChanged(isSelectAll, selectedCount);
        for (DefenceTimeBean bean : defenceTimes) {
            bean.setSelected(isSelectAll);
        }
        notifyDataSetChanged();
    }

    /**
     * One row layout for every position; there is a single view type.
     */
    @Override public DisturbVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_disturb_period, parent, false);
        return new DisturbVH(view);
    }

    @Override public void onBindViewHolder(@NonNull DisturbVH holder, int position) {
        DefenceTimeBean bean = defenceTimes.get(position);

        // setCheckVisible (next) clears the checkbox, and the select-mode branch then restores it
        // from the bean, so a recycled holder never shows the previous row's check.
        holder.bindTime(bean);
        holder.setCheckVisible(selectMode);

        if (selectMode) {
            holder.checkButton.setChecked(bean.isSelected());
            // New listeners are built on every bind so each one captures the holder and bean of
            // the position being bound now.
            holder.chooseTimeLayout.setOnClickListener(new ChooseTimeClickListener(this, holder, bean));
        }

        holder.startLayout.setOnClickListener(new StartTimeClickListener(this, holder, bean));

        holder.endLayout.setOnClickListener(new EndTimeClickListener(this, holder, bean));
    }

    @Override public int getItemCount() {
        // Null-safe so the list can render as empty before setDefenceTimes is called.
        return defenceTimes == null ? 0 : defenceTimes.size();
    }

    /**
     * Rebinds every row, which shows or hides all checkboxes and switches what start/end taps do.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        notifyDataSetChanged();
    }

    public void setDefenceTimes(List<DefenceTimeBean> defenceTimes) {
        this.defenceTimes = defenceTimes;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views once per holder so binding does not repeat findViewById.
     */
    public static class DisturbVH extends RecyclerView.ViewHolder {
        public LinearLayout checkLayout;

        public ToggleButton    checkButton;
        public RelativeLayout startLayout;
        public TextView       startText;

        public RelativeLayout endLayout;
        public TextView       endText;
        public LinearLayout   timeLayout;
        public LinearLayout   chooseTimeLayout;

        public DisturbVH(@NonNull View itemView) {
            super(itemView);

            checkLayout = itemView.findViewById(R.id.disturb_check_layout);
            checkButton = itemView.findViewById(R.id.disturb_check_btn);
            startLayout = itemView.findViewById(R.id.disturb_start_layout);
            startText = itemView.findViewById(R.id.disturb_start_text);
            endLayout = itemView.findViewById(R.id.disturb_end_layout);
            endText = itemView.findViewById(R.id.disturb_end_text);
            timeLayout = itemView.findViewById(R.id.disturb_time_layout);
            chooseTimeLayout = itemView.findViewById(R.id.item_choose_time_element);
        }

        public void setCheckVisible(boolean selectMode) {
            // Unchecks first; onBindViewHolder re-checks from the bean afterwards when in select
            // mode.
            checkButton.setChecked(false);
            checkLayout.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            // Adds 16dp of left padding only when the checkbox column is hidden, so the time text
            // does not sit against the edge.
            timeLayout.setPadding(selectMode ? 0 : ScreenUtils.dpToPx(16.0F), 0, 0, 0);
        }

        /**
         * Reads times in "<day> HH:mm:ss" form: the token after the first space, cut at its last
         * colon. "<day> 08:30:00" gives "08:30:00", last ':' at index 5, so the text shown is
         * "08:30".
         */
        public void bindTime(DefenceTimeBean update) {
            // With a null bean or empty start time, both texts keep whatever the holder last
            // displayed.
            if (update == null || TextUtils.isEmpty(update.getStartTime())) {
                return;
            }

            // 只显示时间部分，并去掉秒
            String startTime = ArrayUtil.getOrDefault(update.getStartTime().split(" "), 1, "");
            String endTime = ArrayUtil.getOrDefault(update.getEndTime().split(" "), 1, "");
            startText.setText(StringUtils.safeSubstring(startTime, 0, startTime.lastIndexOf(":"), ""));
            endText.setText(StringUtils.safeSubstring(endTime, 0, endTime.lastIndexOf(":"), ""));
        }
    }

    public final void handleItemClick(DisturbVH viewHolder, DefenceTimeBean item) {
        // The button is toggled first and the bean copies its new state, so the view decides the
        // bean's selected flag.
        viewHolder.checkButton.toggle();
        item.setSelected(viewHolder.checkButton.isChecked());

        // Each toggle moves the count by exactly one; with 3 rows, checking the third of three
        // gives 3 == 3 and reports all selected.
        selectedCount += (viewHolder.checkButton.isChecked() ? 1 : -1);
        listener.onSelectionChanged(selectedCount == defenceTimes.size(), selectedCount);
    }

    /**
     * Bound only in select mode; every tap on the row's choose area toggles selection for the
     * captured row.
     */
    static class ChooseTimeClickListener implements View.OnClickListener {
        /**
         * 防反复点击间隔时间
         */
        private static final long MAX_CLICK_INTERVAL = 1000;
        public final AlarmPlanAddAdapter adapter;
        public final AlarmPlanAddAdapter.DisturbVH vh;
        public final DefenceTimeBean bean;

        public ChooseTimeClickListener(AlarmPlanAddAdapter adapter, AlarmPlanAddAdapter.DisturbVH vh,
                DefenceTimeBean bean) {
            this.adapter = adapter;
            this.vh = vh;
            this.bean = bean;
        }

        /**
         * checkFastClick looks for IgnoreClick on the join point's method; when it finds it, quick
         * repeat taps on the choose area are not filtered out.
         */
        @Override
        @IgnoreClick
        public void onClick(View v) {
            // Packs this listener and the clicked view into a join point so the track and
            // repeat-click steps can read its target, arguments and method signature.
            JoinPoint point = Factory.makeJP(ajcStaticPart, this, this, v);
            aroundTrackClick(this, v, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
        }

        static {
            // ajcStaticPart must be set before the first onClick, because makeJP reads it. The
            // field has no initializer, so declaring it below this block does not reset it.
            initJoinPoint();
        }

        public static void initJoinPoint() {
            Factory factory = new Factory("AlarmPlanAddAdapter.java", ChooseTimeClickListener.class);
            // Describes the onClick method (declaring class, parameter type and name, return type)
            // so MethodSignature.getMethod() can later resolve it and its annotations.
            ajcStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanAddAdapter$ChooseTimeClickListener", "android.view.View", "v", "", "void"), 95);
        }

        // 静态初始化声明Join Point常量
        public static org.aspectj.lang.JoinPoint.StaticPart ajcStaticPart;

        // 间隔时间内的重复点击被忽略，除非方法标注了 IgnoreClick
        public static final void checkFastClick(ChooseTimeClickListener listener, View view, JoinPoint point, com.huawei.holosens.utils.aop.SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // Uses the first View argument as the click target; for onClick that is v.
            View target = null;
            for(Object arg : proceedingJoinPoint.getArgs()) {
                if(arg instanceof View) {
                    target = (View) arg;
                    break;
                }
            }

            // A join point with no View argument is dropped without calling performClick.
            if(target == null) return;

            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            long value = MAX_CLICK_INTERVAL;
            Class<?> forwardClass = null;
            // A SingleClick annotation overrides the default window, and isForwardAllowed also
            // passes the declaring class to isFastDoubleClick.
            if(method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                value = singleClick.value();
                if(singleClick.isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }

            boolean ignoreClick = method.isAnnotationPresent(IgnoreClick.class);
            // The && short-circuits, so with IgnoreClick present isFastDoubleClick is never called
            // for this tap.
            if(!ignoreClick && com.huawei.holosens.utils.aop.SingleClickAspect.isFastDoubleClick(target, value, forwardClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    performClick(listener, view, proceedingJoinPoint);
                } catch(Throwable e) {
                    // Any Throwable from the click, checked or not, is rethrown as an unchecked
                    // IllegalStateException whose message holds the original stack trace text.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        public static final void aroundSingleClick(ChooseTimeClickListener listener, View view, JoinPoint point) {
            // The same join point serves as both the plain and the proceeding join point.
            checkFastClick(listener, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
        }

        // 先做点击埋点，再进入防重复点击检查
        public static final void aroundTrackClick(ChooseTimeClickListener listener, View view, JoinPoint point, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName((proceedingJoinPoint.getTarget()));
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();

            Object[] args = proceedingJoinPoint.getArgs();
            if(args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                // A view with no id is reported as "-1"; otherwise the id's resource entry name is
                // used.
                String resId = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";

                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resId);
                // Only views whose entry name contains "event_track" go to the aspect's filter;
                // all others are just logged.
                if(resId.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, resId, clickedView, method);
                }
            }

            // Tracking runs before the repeat check, so even a tap later dropped as a fast repeat
            // is logged.
            try {
                aroundSingleClick(listener, view, proceedingJoinPoint);
            } catch(Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        public static final void performClick(ChooseTimeClickListener listener, View view, JoinPoint point) {
            // Always toggles selection, since this listener is only attached in select mode.
            AlarmPlanAddAdapter.performItemClick(listener.adapter, listener.vh, listener.bean);
        }
    }

    /**
     * Listener for the row's start-time area; it runs the same track-then-repeat-check sequence,
     * but its onClick has no IgnoreClick, so taps within the window are dropped.
     */
    static class StartTimeClickListener implements View.OnClickListener {
        /**
         * 防反复点击间隔时间
         */
        private static final long MAX_CLICK_INTERVAL = 1000;
        public final AlarmPlanAddAdapter adapter;
        public final AlarmPlanAddAdapter.DisturbVH vh;
        public final DefenceTimeBean bean;

        public StartTimeClickListener(AlarmPlanAddAdapter adapter, AlarmPlanAddAdapter.DisturbVH vh,
                DefenceTimeBean bean) {
            this.adapter = adapter;
            this.vh = vh;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // The join point names this class's onClick, whose signature is built by initJoinPoint
            // below.
            JoinPoint point = Factory.makeJP(ajcStaticPart, this, this, v);
            aroundTrackClick(this, v, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
        }

        static {
            initJoinPoint();
        }

        public static void initJoinPoint() {
            Factory factory = new Factory("AlarmPlanAddAdapter.java", StartTimeClickListener.class);
            // Differs from the choose listener only in the class named, so annotation lookups
            // resolve against StartTimeClickListener.onClick.
            ajcStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanAddAdapter$StartTimeClickListener", "android.view.View", "v", "", "void"), 102);
        }

        // 静态初始化声明Join Point常量
        public static org.aspectj.lang.JoinPoint.StaticPart ajcStaticPart;

        // 间隔时间内的重复点击被忽略，除非方法标注了 IgnoreClick
        public static final void checkFastClick(StartTimeClickListener listener, View view, JoinPoint point, com.huawei.holosens.utils.aop.SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            View target = null;
            for(Object arg : proceedingJoinPoint.getArgs()) {
                if(arg instanceof View) {
                    target = (View) arg;
                    break;
                }
            }

            if(target == null) return;

            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            long value = MAX_CLICK_INTERVAL;
            Class<?> forwardClass = null;
            if(method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                value = singleClick.value();
                if(singleClick.isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }

            boolean ignoreClick = method.isAnnotationPresent(IgnoreClick.class);
            // With no SingleClick or IgnoreClick on onClick, a repeat tap inside
            // MAX_CLICK_INTERVAL is logged and ignored.
            if(!ignoreClick && com.huawei.holosens.utils.aop.SingleClickAspect.isFastDoubleClick(target, value, forwardClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    performClick(listener, view, proceedingJoinPoint);
                } catch(Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        public static final void aroundSingleClick(StartTimeClickListener listener, View view, JoinPoint point) {
            checkFastClick(listener, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
        }

        // 先做点击埋点，再进入防重复点击检查
        public static final void aroundTrackClick(StartTimeClickListener listener, View view, JoinPoint point, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName((proceedingJoinPoint.getTarget()));
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();

            Object[] args = proceedingJoinPoint.getArgs();
            if(args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resId = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";

                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resId);
                if(resId.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, resId, clickedView, method);
                }
            }

            try {
                aroundSingleClick(listener, view, proceedingJoinPoint);
            } catch(Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        public static final void performClick(StartTimeClickListener listener, View view, JoinPoint point) {
            AlarmPlanAddAdapter adapter = listener.adapter;
            // selectMode is read at click time, not bind time, so a switch between binds still
            // decides the action.
            if (adapter.selectMode) {
                AlarmPlanAddAdapter.performItemClick(adapter, listener.vh, listener.bean);
            } else {
                // true tells the listener the start of the period should be edited.
                adapter.listener.onItemStateChanged(listener.bean, true);
            }
        }
    }

    /**
     * Same as the start-time listener, but outside select mode it asks for the end time to be
     * edited.
     */
    static class EndTimeClickListener implements View.OnClickListener {
        /**
         * 防反复点击间隔时间
         */
        private static final long MAX_CLICK_INTERVAL = 1000;
        public final AlarmPlanAddAdapter adapter;
        public final AlarmPlanAddAdapter.DisturbVH vh;
        public final DefenceTimeBean bean;

        public EndTimeClickListener(AlarmPlanAddAdapter adapter, AlarmPlanAddAdapter.DisturbVH vh,
                DefenceTimeBean bean) {
            this.adapter = adapter;
            this.vh = vh;
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            JoinPoint point = Factory.makeJP(ajcStaticPart, this, this, v);
            aroundTrackClick(this, v, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
        }

        static {
            initJoinPoint();
        }

        public static void initJoinPoint() {
            Factory factory = new Factory("AlarmPlanAddAdapter.java", EndTimeClickListener.class);
            // Names EndTimeClickListener.onClick so annotation checks read this class's method.
            ajcStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.smarttask.alarmplan.AlarmPlanAddAdapter$EndTimeClickListener", "android.view.View", "v", "", "void"), 113);
        }

        // 静态初始化声明Join Point常量
        public static org.aspectj.lang.JoinPoint.StaticPart ajcStaticPart;

        // 间隔时间内的重复点击被忽略，除非方法标注了 IgnoreClick
        public static final void checkFastClick(EndTimeClickListener listener, View view, JoinPoint point, com.huawei.holosens.utils.aop.SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            View target = null;
            for(Object arg : proceedingJoinPoint.getArgs()) {
                if(arg instanceof View) {
                    target = (View) arg;
                    break;
                }
            }

            if(target == null) return;

            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            long value = MAX_CLICK_INTERVAL;
            Class<?> forwardClass = null;
            if(method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                value = singleClick.value();
                if(singleClick.isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            }

            boolean ignoreClick = method.isAnnotationPresent(IgnoreClick.class);
            // As in the start listener, repeat taps within the default window are dropped, since
            // onClick has no IgnoreClick.
            if(!ignoreClick && com.huawei.holosens.utils.aop.SingleClickAspect.isFastDoubleClick(target, value, forwardClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    performClick(listener, view, proceedingJoinPoint);
                } catch(Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        public static final void aroundSingleClick(EndTimeClickListener listener, View view, JoinPoint point) {
            checkFastClick(listener, view, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
        }

        // 先做点击埋点，再进入防重复点击检查
        public static final void aroundTrackClick(EndTimeClickListener listener, View view, JoinPoint point, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName((proceedingJoinPoint.getTarget()));
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();

            Object[] args = proceedingJoinPoint.getArgs();
            if(args.length >= 1 && args[0] instanceof View) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resId = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) : "-1";

                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resId);
                if(resId.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect, className, resId, clickedView, method);
                }
            }

            try {
                aroundSingleClick(listener, view, proceedingJoinPoint);
            } catch(Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        public static final void performClick(EndTimeClickListener listener, View view, JoinPoint point) {
            AlarmPlanAddAdapter adapter = listener.adapter;
            if (adapter.selectMode) {
                AlarmPlanAddAdapter.performItemClick(adapter, listener.vh, listener.bean);
            } else {
                // false marks an end-time edit, the counterpart of the start listener's true.
                adapter.listener.onItemStateChanged(listener.bean, false);
            }
        }
    }
}
