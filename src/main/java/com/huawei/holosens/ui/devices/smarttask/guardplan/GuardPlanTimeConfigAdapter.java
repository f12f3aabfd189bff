/*
 * Backs a RecyclerView list of guard-plan time periods (GuardTime items), where each row shows a
 * start and an end time. In edit mode each row shows a check column, and taps on the start area,
 * the end area or the whole row toggle that item's selected flag, keep selectedCount in step and
 * post the count on the LiveEventBus channel "period_delete_selected_callback". Outside edit mode,
 * taps on the start or end area post the row position and which end was tapped on
 * "time_edit_click_callback". The host fills the list with setData, switches modes with
 * setEditMode, and uses selectAll, deleteSelected and getTimes; every bus post reuses the shared
 * eventParams map. Each click listener sends onClick through a tracking step, then a
 * fast-repeat-click filter, then its action.
 */
package com.huawei.holosens.ui.devices.smarttask.guardplan;

import android.annotation.SuppressLint;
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
import com.huawei.holosens.ui.devices.smarttask.guardplan.model.GuardTime;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 布防计划-时间设置配置适配器
 */
public class GuardPlanTimeConfigAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts null until setData runs. getItemCount and getTimes treat null as an empty list, but
     * selectAll, deleteSelected and onBindViewHolder read it directly, so setData must be called
     * with a non-null list first.
     */
    public List<GuardTime> guardTimes; // 时段

    /**
     * Count of items whose selected flag is set. It is never recounted from the items: toggleItem
     * adds or subtracts one, selectAll sets it to the size or 0, and deleteSelected and setData
     * reset it to 0.
     */
    public int selectedCount; // 选择count
    /**
     * Read by onBindViewHolder on every bind; change it through setEditMode so the visible rows
     * rebind with the new layout and listeners.
     */
    public boolean editMode = false; // 编辑开关
    /**
     * A single map is reused for every bus post from the adapter and its listeners: each post
     * clears it, puts its own keys, then posts this same instance.
     */
    public HashMap<String, Object> eventParams = new HashMap<>(); // 消息

    /**
     * 删除所选项
     */
    public void deleteSelected() {
        // Walks from the end so a removal never shifts an index still to be visited. Example: [A
        // selected, B, C selected] removes C at i=2, keeps B at i=1, removes A at i=0, leaving
        // [B]; a forward walk would skip the item that slides into a removed slot.
        for (int i = guardTimes.size() - 1; i >= 0; i--) {
            if (guardTimes.get(i).isSelected()) {
                guardTimes.remove(i);
            }
        }
        // Every remaining item is unselected, so the count goes back to 0 without a recount.
        selectedCount = 0;
        // A full refresh also rebuilds the row listeners, so the positions they hold match the
        // indices left after removal.
        notifyDataSetChanged();
    }

    public List<GuardTime> getTimes() {
        // Returns a new list holding the same GuardTime objects: adding to or removing from it
        // leaves guardTimes alone, but changing an item changes the adapter's item too.
        List<GuardTime> times = new ArrayList<>();
        if (guardTimes == null) {
            return times;
        }
        times.addAll(guardTimes);
        return times;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params resolve.
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_guard_plan_period, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 选择相应的item
     *
     * @param holder
     * @param guardTime
     */
    public final void toggleItem(ViewHolder holder, GuardTime guardTime) {
        // The button is flipped first, and its new state then drives the item flag and the count.
        // Example: with selectedCount 2 and an unchecked button, the toggle checks it, the item
        // becomes selected, the count becomes 3, and 3 is posted. This depends on the button
        // matching the item's flag, which onBindViewHolder sets in edit mode.
        holder.toggleButton.toggle();
        if (holder.toggleButton.isChecked()) {
            guardTime.setSelected(true);
            selectedCount++;
        } else {
            guardTime.setSelected(false);
            selectedCount--;
        }
        // 通知父亲的布局
        eventParams.clear();
        // Listeners on "period_delete_selected_callback" read the count under this key.
        eventParams.put("delete_selected_count", selectedCount);
        LiveEventBus.get("period_delete_selected_callback").post(eventParams);
    }

    /**
     * 全选
     *
     * @param isSelect
     */
    public void selectAll(boolean isSelect) {
        // Expects guardTimes to be set, since the loop dereferences it directly.
        for (GuardTime guardTime : guardTimes) {
            guardTime.setSelected(isSelect);
        }
        // Example: with 5 items, selectAll(true) sets the count to 5 and selectAll(false) sets it
        // to 0, whatever it was before.
        selectedCount = isSelect ? guardTimes.size() : 0;
        // No count is posted here directly; in edit mode the rows rebound by this refresh post it
        // from onBindViewHolder.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows, so the adapter can be attached before setData.
        return guardTimes == null ? 0 : guardTimes.size();
    }

    public void setData(List<GuardTime> guardTimeList) {
        // A null argument leaves the current list and selection untouched.
        if (guardTimeList == null) {
            return;
        }
        // The adapter keeps its own list instance and copies the caller's entries into it, so
        // later adds or removes on the caller's list do not reach the adapter.
        if (guardTimes != null) {
            guardTimes.clear();
        } else {
            guardTimes = new ArrayList<>(guardTimeList.size());
        }
        guardTimes.addAll(guardTimeList);
        selectedCount = 0;
        // Clears the selected flag on every copied item and refreshes. The items are the caller's
        // GuardTime objects, so the caller sees those flags cleared as well.
        selectAll(false);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinds every row, which shows or hides the check column and swaps the click listeners.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 @SuppressLint("RecyclerView") int position) {
        // onCreateViewHolder only creates this file's ViewHolder, so this check is a guard on the
        // cast below.
        if (!(holder instanceof ViewHolder)) {
            return;
        }
        ViewHolder viewHolder = (ViewHolder) holder;
        GuardTime guardTime = guardTimes.get(position);
        viewHolder.bind(guardTime);
        // Recycled rows keep their last checked state, so it is reset before the mode decides what
        // to show.
        viewHolder.toggleButton.setChecked(false);
        // 编辑模式
        viewHolder.llCheck.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // With the check column hidden the time block gets 16 dp of left padding
        // (ScreenUtils.dpToPx converts it to pixels); with the column shown it gets none.
        viewHolder.llTime.setPadding(editMode ? 0 : ScreenUtils.dpToPx(16), 0, 0, 0);

        // In edit mode the start area, end area and whole row all toggle selection through
        // toggleItem. Otherwise only the start and end areas get listeners, which hold the
        // position as of this bind; every data change shown here uses notifyDataSetChanged, so
        // those positions are rebuilt after each change.
        if (editMode) {
            // Shows the item's own flag, so the button matches the item when toggleItem flips it
            // later.
            viewHolder.toggleButton.setChecked(guardTime.isSelected());
            // 开始时间
            viewHolder.rlTimeStart.setOnClickListener(new StartTimeSelectClickListener(this, viewHolder, guardTime));
            // 结束时间
            viewHolder.rlTimeEnd.setOnClickListener(new EndTimeSelectClickListener(this, viewHolder, guardTime));
            // 整个item
            viewHolder.llTimeItem.setOnClickListener(new ItemSelectClickListener(this, viewHolder, guardTime));
            // 通知父亲的布局
            eventParams.clear();
            // Each edit-mode bind posts the current count, so the host receives it again after
            // setEditMode, selectAll or deleteSelected rebind rows.
            eventParams.put("delete_selected_count", selectedCount);
            LiveEventBus.get("period_delete_selected_callback").post(eventParams);
        } else {
            // 非编辑模式
            // 开始时间
            viewHolder.rlTimeStart.setOnClickListener(new StartTimeEditClickListener(this, position));
            // 结束时间
            viewHolder.rlTimeEnd.setOnClickListener(new EndTimeEditClickListener(this, position));
        }
    }

    /**
     * 缓存控件
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The row's child views are looked up once in the constructor and reused on every bind.
         */
        public LinearLayout llCheck;
        public ToggleButton toggleButton;
        public RelativeLayout rlTimeStart;
        public TextView tvTimeStart;
        public RelativeLayout rlTimeEnd;
        public TextView tvTimeEnd;
        public LinearLayout llTime;
        public LinearLayout llTimeItem;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // The ids come from item_guard_plan_period; a null result here would make bind or
            // onBindViewHolder throw when they use the view.
            llCheck = itemView.findViewById(R.id.ll_check);
            toggleButton = itemView.findViewById(R.id.toggleButton);
            rlTimeStart = itemView.findViewById(R.id.rl_time_start);
            tvTimeStart = itemView.findViewById(R.id.tv_time_start);
            rlTimeEnd = itemView.findViewById(R.id.rl_time_end);
            tvTimeEnd = itemView.findViewById(R.id.tv_time_end);
            llTime = itemView.findViewById(R.id.ll_time);
            llTimeItem = itemView.findViewById(R.id.ll_time_item);
        }

        /**
         * Fills in only the two time texts; the checked state, padding and listeners are set by
         * onBindViewHolder.
         */
        public void bind(GuardTime data) {
            tvTimeStart.setText(DateUtil.formatTime(data.getStartTime()));
            tvTimeEnd.setText(DateUtil.formatTime(data.getEndTime()));
        }
    }

    /**
     * Attached to the start-time area in edit mode. A click toggles the row's selection through
     * toggleItem and does not edit the time.
     */
    static class StartTimeSelectClickListener implements View.OnClickListener {
        /**
         * Describes this class's onClick(View) once for every instance; the static initializer
         * below fills it before any click can arrive.
         */
        public static JoinPoint.StaticPart pointCut = null;
        public final GuardPlanTimeConfigAdapter adapter;
        public final GuardPlanTimeConfigAdapter.ViewHolder holder;
        public final GuardTime time;

        /**
         * The holder and item are captured so a click toggles this row's button and this row's
         * GuardTime.
         */
        public StartTimeSelectClickListener(GuardPlanTimeConfigAdapter adapter,
                                     GuardPlanTimeConfigAdapter.ViewHolder holder, GuardTime time) {
            this.adapter = adapter;
            this.holder = holder;
            this.time = time;
        }

        public static void initPointCut() {
            Factory factory = new Factory("GuardPlanTimeConfigAdapter.java", StartTimeSelectClickListener.class);
            // Builds a static description of a public execution of onClick(View) on this class,
            // which makeJP reuses on each click, and resolves it to the real onClick when
            // getMethod is called.
            pointCut = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanTimeConfigAdapter$StartTimeSelectClickListener",
                            "android.view.View", "v", "", "void"), 119);
        }

        public static final void invokeClick(StartTimeSelectClickListener listener, View view,
                                      JoinPoint joinPoint) {
            // The step the wrappers finally reach; every other method in this class only decides
            // whether and how to get here.
            listener.adapter.toggleItem(listener.holder, listener.time);
        }

        // Drops a repeated fast click unless the method carries @IgnoreClick
        public static final void singleClickAround(StartTimeSelectClickListener listener,
                                            View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
                                            ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView = null;
            // Takes the first View among the join point arguments. onClick passes only the clicked
            // view, so that is the one found.
            for (Object arg : proceedingJoinPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            // With no View argument (for example a null view) nothing runs and the click is
            // dropped silently.
            if (clickedView != null) {
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                // Waits 1000 ms unless @SingleClick on the resolved onClick gives another value.
                long interval = 1000L;
                Class forwardClass = null;
                if (method.isAnnotationPresent(SingleClick.class)) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    interval = singleClick.value();
                    // The declaring class is passed on only when @SingleClick allows forwarding;
                    // otherwise null is passed.
                    forwardClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                }
                // This class annotates its onClick with @IgnoreClick. When isAnnotationPresent
                // reports it, isFastDoubleClick is not consulted and every click reaches
                // invokeClick.
                if (!method.isAnnotationPresent(IgnoreClick.class)
                        && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                    Timber.d("isFastDoubleClick");
                    return;
                }
                // Any Throwable from the action, an Error included, is rethrown unchecked with the
                // stack trace text as its message, so onClick needs no throws clause.
                try {
                    invokeClick(listener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            }
        }

        public static final void singleClickWrap(StartTimeSelectClickListener listener,
                                          View view, JoinPoint joinPoint) {
            // Fetches the shared SingleClickAspect instance and reuses the same join point as the
            // proceeding one for the debounce step.
            singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        // Reports clicks on views whose id name contains "event_track"
        public static final void trackClickAround(StartTimeSelectClickListener listener,
                                           View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect,
                                           ProceedingJoinPoint proceedingJoinPoint) {
            // The target is the listener itself, because onClick passes this as both this and
            // target to makeJP.
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            // Only the first argument is inspected; it is the clicked view that onClick passed.
            if (args.length >= 1 && (args[0] instanceof View)) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                // A view without an id gets the name "-1", which never contains "event_track", so
                // such views are logged but never reported.
                String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) :
                        String.valueOf(-1);
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Example: for the start-time area the name is "rl_time_start", which lacks
                // "event_track", so only the log line runs and the tracking filter is skipped.
                if (resourceEntryName.contains("event_track")) {
                    // Hands the class name, id name, view and resolved method to the tracking
                    // aspect's filter.
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
                }
            }
            try {
                // Tracking runs before the debounce, so a click that the fast-repeat filter later
                // drops has already been logged and, where it matches, reported.
                singleClickWrap(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        static {
            // Runs once when the class loads, so pointCut is set before the first onClick builds a
            // join point from it.
            initPointCut();
        }

        @IgnoreClick
        @Override
        public void onClick(View view) {
            // The join point carries this listener as both this and target, plus the view as its
            // only argument. The cast below relies on makeJP's result also being a
            // ProceedingJoinPoint.
            JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, view);
            trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }

    /**
     * Attached to the end-time area in edit mode. A click toggles the row's selection exactly as
     * the start-time area does and does not edit the time.
     */
    static class EndTimeSelectClickListener implements View.OnClickListener {
        /**
         * Filled once by the static initializer and shared by every instance of this class.
         */
        public static JoinPoint.StaticPart pointCut = null;
        public final GuardPlanTimeConfigAdapter adapter;
        public final GuardPlanTimeConfigAdapter.ViewHolder holder;
        public final GuardTime time;

        /**
         * Captures the row holder and item that a click will toggle.
         */
        public EndTimeSelectClickListener(GuardPlanTimeConfigAdapter adapter,
                                     GuardPlanTimeConfigAdapter.ViewHolder holder, GuardTime time) {
            this.adapter = adapter;
            this.holder = holder;
            this.time = time;
        }

        public static void initPointCut() {
            Factory factory = new Factory("GuardPlanTimeConfigAdapter.java", EndTimeSelectClickListener.class);
            // Same construction as in StartTimeSelectClickListener, naming this class's onClick.
            pointCut = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanTimeConfigAdapter$EndTimeSelectClickListener",
                            "android.view.View", "v", "", "void"), 126);
        }

        public static final void invokeClick(EndTimeSelectClickListener listener, View view,
                                      JoinPoint joinPoint) {
            // The end-time area gives the same toggle as the row and the start-time area.
            listener.adapter.toggleItem(listener.holder,
                    listener.time);
        }

        // Drops a repeated fast click unless the method carries @IgnoreClick
        public static final void singleClickAround(EndTimeSelectClickListener listener,
                                            View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
                                            ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView = null;
            // The first View argument is the view that onClick passed.
            for (Object arg : proceedingJoinPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            // A missing View argument ends the click with no action.
            if (clickedView != null) {
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                // The default wait is 1000 ms unless a @SingleClick value replaces it.
                long interval = 1000L;
                Class forwardClass = null;
                if (method.isAnnotationPresent(SingleClick.class)) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    interval = singleClick.value();
                    forwardClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                }
                // This class's onClick also carries @IgnoreClick, so when it is seen the repeat
                // check is bypassed.
                if (!method.isAnnotationPresent(IgnoreClick.class)
                        && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                    Timber.d("isFastDoubleClick");
                    return;
                }
                try {
                    // Errors and exceptions alike come back as an IllegalStateException holding
                    // the trace text.
                    invokeClick(listener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            }
        }

        public static final void singleClickWrap(EndTimeSelectClickListener listener,
                                          View view, JoinPoint joinPoint) {
            // Chains into the debounce step with the shared aspect instance.
            singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        // Reports clicks on views whose id name contains "event_track"
        public static final void trackClickAround(EndTimeSelectClickListener listener,
                                           View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect,
                                           ProceedingJoinPoint proceedingJoinPoint) {
            // The class name comes from the listener, the join point's target.
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && (args[0] instanceof View)) {
                // The clicked view supplies the id whose resource name is matched.
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) :
                        String.valueOf(-1);
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Example: the end-time area is named "rl_time_end", which has no "event_track",
                // so nothing is reported for it.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
                }
            }
            try {
                // The debounce step runs only after tracking has looked at the click.
                singleClickWrap(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        static {
            // Runs once at class load, ahead of any click.
            initPointCut();
        }

        @IgnoreClick
        @Override
        public void onClick(View view) {
            // Same join point as the other listeners, with this listener as this and target.
            JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, view);
            trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }

    /**
     * Attached to the whole row in edit mode, so tapping anywhere on the row toggles its selection
     * through toggleItem.
     */
    static class ItemSelectClickListener implements View.OnClickListener {
        /**
         * The onClick description, shared by every instance and set at class load.
         */
        public static JoinPoint.StaticPart pointCut = null;
        public final GuardPlanTimeConfigAdapter adapter;
        public final GuardPlanTimeConfigAdapter.ViewHolder holder;
        public final GuardTime time;

        /**
         * Holds the row's holder and item for the toggle.
         */
        public ItemSelectClickListener(GuardPlanTimeConfigAdapter adapter,
                                     GuardPlanTimeConfigAdapter.ViewHolder holder, GuardTime time) {
            this.adapter = adapter;
            this.holder = holder;
            this.time = time;
        }

        public static void initPointCut() {
            Factory factory = new Factory("GuardPlanTimeConfigAdapter.java", ItemSelectClickListener.class);
            // Names this class's onClick in the static join point description.
            pointCut = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanTimeConfigAdapter$ItemSelectClickListener",
                            "android.view.View", "v", "", "void"), 133);
        }

        public static final void invokeClick(ItemSelectClickListener listener, View view,
                                      JoinPoint joinPoint) {
            // The whole row toggles the item just as the start and end areas do.
            listener.adapter.toggleItem(listener.holder,
                    listener.time);
        }

        // Drops a repeated fast click unless the method carries @IgnoreClick
        public static final void singleClickAround(ItemSelectClickListener listener,
                                            View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
                                            ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView = null;
            // Looks for the clicked view among the arguments.
            for (Object arg : proceedingJoinPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            // Without a View argument the click does nothing.
            if (clickedView != null) {
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                // 1000 ms applies when the resolved onClick has no @SingleClick.
                long interval = 1000L;
                Class forwardClass = null;
                if (method.isAnnotationPresent(SingleClick.class)) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    interval = singleClick.value();
                    forwardClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                }
                // @IgnoreClick on this class's onClick lets the toggle run without the repeat
                // check when isAnnotationPresent reports it.
                if (!method.isAnnotationPresent(IgnoreClick.class)
                        && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                    Timber.d("isFastDoubleClick");
                    return;
                }
                try {
                    // Failures surface as an unchecked IllegalStateException.
                    invokeClick(listener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            }
        }

        public static final void singleClickWrap(ItemSelectClickListener listener,
                                          View view, JoinPoint joinPoint) {
            // Passes on to the debounce wrapper.
            singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        // Reports clicks on views whose id name contains "event_track"
        public static final void trackClickAround(ItemSelectClickListener listener,
                                           View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect,
                                           ProceedingJoinPoint proceedingJoinPoint) {
            // The listener itself is the target whose class name is logged.
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && (args[0] instanceof View)) {
                // The clicked row is taken as the view to identify.
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) :
                        String.valueOf(-1);
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Example: the row view is named "ll_time_item", which has no "event_track", so
                // only the debug log is written.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
                }
            }
            try {
                // Debounce and action run after the tracking check.
                singleClickWrap(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        static {
            // Sets pointCut once, before any click.
            initPointCut();
        }

        @IgnoreClick
        @Override
        public void onClick(View view) {
            // Builds the per-click join point from the shared static part.
            JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, view);
            trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }

    /**
     * Attached to the start-time area outside edit mode. It does not change selection; it reports
     * which row's start time was tapped.
     */
    static class StartTimeEditClickListener implements View.OnClickListener {
        /**
         * Set once by the static initializer and shared by every instance.
         */
        public static JoinPoint.StaticPart pointCut = null;
        public final GuardPlanTimeConfigAdapter adapter;
        public final int position;

        /**
         * Keeps the adapter position as of the bind that created this listener.
         */
        public StartTimeEditClickListener(GuardPlanTimeConfigAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public static void initPointCut() {
            Factory factory = new Factory("GuardPlanTimeConfigAdapter.java", StartTimeEditClickListener.class);
            // Names this class's onClick in the static join point description.
            pointCut = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanTimeConfigAdapter$StartTimeEditClickListener",
                            "android.view.View", "v", "", "void"), 145);
        }

        public static final void invokeClick(StartTimeEditClickListener listener, View view,
                                      JoinPoint joinPoint) {
            // Refills the adapter's shared map. Example: a tap on row 2 posts {click_position=2,
            // is_start_time=true} on "time_edit_click_callback".
            listener.adapter.eventParams.clear();
            listener.adapter.eventParams.put("click_position", listener.position);
            listener.adapter.eventParams.put("is_start_time", true);
            LiveEventBus.get("time_edit_click_callback").post(listener.adapter.eventParams);
        }

        // Drops a repeated fast click unless the method carries @IgnoreClick
        public static final void singleClickAround(StartTimeEditClickListener listener,
                                            View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
                                            ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView = null;
            // Finds the view that onClick passed in.
            for (Object arg : proceedingJoinPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            // Without a View argument the click is dropped.
            if (clickedView != null) {
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                // No @SingleClick is on this class's onClick, so the 1000 ms default is the
                // interval used.
                long interval = 1000L;
                Class forwardClass = null;
                if (method.isAnnotationPresent(SingleClick.class)) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    interval = singleClick.value();
                    forwardClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                }
                // This onClick has no @IgnoreClick, so isFastDoubleClick is consulted, and a true
                // result drops the click with only a debug log line.
                if (!method.isAnnotationPresent(IgnoreClick.class)
                        && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                    Timber.d("isFastDoubleClick");
                    return;
                }
                try {
                    // The post runs only for a click that passed the check; failures are rethrown
                    // unchecked.
                    invokeClick(listener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            }
        }

        public static final void singleClickWrap(StartTimeEditClickListener listener,
                                          View view, JoinPoint joinPoint) {
            // Hands on to the debounce step, which in this class does filter clicks.
            singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        // Reports clicks on views whose id name contains "event_track"
        public static final void trackClickAround(StartTimeEditClickListener listener,
                                           View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect,
                                           ProceedingJoinPoint proceedingJoinPoint) {
            // The class name logged is this listener's.
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && (args[0] instanceof View)) {
                // The clicked view is the start-time area.
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) :
                        String.valueOf(-1);
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Example: "rl_time_start" has no "event_track", so the tracking filter is not
                // called for this area.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
                }
            }
            try {
                // Tracking runs even for clicks the debounce step will drop.
                singleClickWrap(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        static {
            // Runs once at class load.
            initPointCut();
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, view);
            trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }

    /**
     * Attached to the end-time area outside edit mode; it reports which row's end time was tapped.
     */
    static class EndTimeEditClickListener implements View.OnClickListener {
        /**
         * The shared onClick description, set once at class load.
         */
        public static JoinPoint.StaticPart pointCut = null;
        public final GuardPlanTimeConfigAdapter adapter;
        public final int position;

        /**
         * Holds the row position from the bind that built this listener.
         */
        public EndTimeEditClickListener(GuardPlanTimeConfigAdapter adapter, int position) {
            this.adapter = adapter;
            this.position = position;
        }

        public static void initPointCut() {
            Factory factory = new Factory("GuardPlanTimeConfigAdapter.java", EndTimeEditClickListener.class);
            // Names this class's onClick in the static join point description.
            pointCut = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onClick",
                            "com.huawei.holosens.ui.devices.smarttask.guardplan.GuardPlanTimeConfigAdapter$EndTimeEditClickListener",
                            "android.view.View", "v", "", "void"), 155);
        }

        public static final void invokeClick(EndTimeEditClickListener listener, View view,
                                      JoinPoint joinPoint) {
            // Same channel and keys as the start-time edit listener; only is_start_time differs.
            // Example: a tap on row 0 posts {click_position=0, is_start_time=false}.
            listener.adapter.eventParams.clear();
            listener.adapter.eventParams.put("click_position", listener.position);
            listener.adapter.eventParams.put("is_start_time", false);
            LiveEventBus.get("time_edit_click_callback").post(listener.adapter.eventParams);
        }

        // Drops a repeated fast click unless the method carries @IgnoreClick
        public static final void singleClickAround(EndTimeEditClickListener listener,
                                            View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect,
                                            ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView = null;
            // Takes the first View argument.
            for (Object arg : proceedingJoinPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            // Without one the click does nothing.
            if (clickedView != null) {
                Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
                // The 1000 ms default applies here too.
                long interval = 1000L;
                Class forwardClass = null;
                if (method.isAnnotationPresent(SingleClick.class)) {
                    SingleClick singleClick = method.getAnnotation(SingleClick.class);
                    interval = singleClick.value();
                    forwardClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
                }
                // No @IgnoreClick on this onClick, so a click that isFastDoubleClick reports is
                // dropped before the post.
                if (!method.isAnnotationPresent(IgnoreClick.class)
                        && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                    Timber.d("isFastDoubleClick");
                    return;
                }
                try {
                    // A failed post surfaces as an IllegalStateException.
                    invokeClick(listener, view, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            }
        }

        public static final void singleClickWrap(EndTimeEditClickListener listener,
                                          View view, JoinPoint joinPoint) {
            // Goes on to the debounce step.
            singleClickAround(listener, view, joinPoint, SingleClickAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        // Reports clicks on views whose id name contains "event_track"
        public static final void trackClickAround(EndTimeEditClickListener listener,
                                           View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect,
                                           ProceedingJoinPoint proceedingJoinPoint) {
            // Logs this listener's class name.
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && (args[0] instanceof View)) {
                // The view is the end-time area.
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName = id != View.NO_ID ? clickedView.getResources().getResourceEntryName(id) :
                        String.valueOf(-1);
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Example: "rl_time_end" lacks "event_track", so only the log line is written.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
                }
            }
            try {
                // The debounce check and post follow tracking.
                singleClickWrap(listener, view, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }

        static {
            // Sets pointCut before the first click.
            initPointCut();
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(pointCut, this, this, view);
            trackClickAround(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
