/*
 * Shows the download task list and lets the user multi-select and delete tasks, pause or resume
 * all tasks, and retry single tasks. The lifecycle and click entry points build AspectJ join
 * points and pass through tracking and debounce advice before they reach their static *Body
 * methods. An observed list of all tasks from DownloadTaskWrap drives the list, the title and the
 * top-bar icons. Event-bus messages from the rows open delete dialogs, retry tasks and update the
 * selection count. Deletions need the download service binder, so when the service is not yet
 * bound the action is stored in mTaskAfterConnected and run from the service connection callback.
 */
package com.huawei.holosens.ui.home.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class DownloadTaskActivity extends BaseActivity {
    /**
     * Join-point descriptors are built once in the static initializer and reused by every call to
     * onCreate, onClick and onDestroy.
     */
    private static JoinPoint.StaticPart onCreateJoinPoint = null;
    private static JoinPoint.StaticPart onClickJoinPoint = null;
    private static JoinPoint.StaticPart onDestroyJoinPoint = null;

    /**
     * Created in initData before initView, because the adapter is constructed with it; it holds
     * the edit-mode and check-all flags.
     */
    DownloadTaskViewModel mDownloadTaskViewModel;
    /**
     * Set in onServiceConnected and cleared when the task list becomes empty or the page is
     * destroyed; delete actions use it directly when it is set.
     */
    DownloadService.DownloadBinder mDownloadBinder;
    /**
     * Page-wide pause flag, taken from the first task's status in the task observer; every delete
     * call and each retry reads it.
     */
    boolean mIsPause = false;
    private RecyclerView mRecyclerView;
    DownloadTaskAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    private TextView mTvToDelete;
    private TextView mTvSelectAll;
    View mLlBottom;
    private View mEmptyView;
    /**
     * Holds a single deferred action to run once the service connects; a second confirmation
     * before the connection replaces the first.
     */
    Runnable mTaskAfterConnected;

    static {
        initJoinPoints();
    }

    /**
     * Describes each intercepted method by its name, parameter type and name, and return type, for
     * use by the tracking and debounce advice.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("DownloadTaskActivity.java", DownloadTaskActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.home.download.DownloadTaskActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 59);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.download.DownloadTaskActivity",
                        "android.view.View", "v", "", "void"), 298);
        onDestroyJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onDestroy", "com.huawei.holosens.ui.home.download.DownloadTaskActivity", "", "", "",
                        "void"), 388);
    }

    @Override
    @SingleClick(100)
    public void onClick(View v) {
        // A click goes first through the tracking advice, then through the single-click debounce
        // advice, and finally reaches onClickBody; all three layers share this join point.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, v);
        onClickTrackAdvice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void onClickBody(DownloadTaskActivity activity, View v, JoinPoint joinPoint) {
        // Select-all toggles against the current check-all flag. If the flag was false, every
        // listed task becomes checked and the icon turns active; if it was true, all tasks are
        // unchecked and the icon returns to normal.
        if (v.getId() == R.id.tv_select_all) {
            boolean checkAll = activity.mDownloadTaskViewModel.isCheckAll();
            List<DownloadTask> dataList = activity.mAdapter.getData();
            for (DownloadTask task : dataList) {
                DownloadTaskWrap.INSTANCE.setChecked(task, !checkAll);
            }
            activity.mDownloadTaskViewModel.setCheckAll(!checkAll);
            Drawable drawableTop;
            if (checkAll) {
                drawableTop = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_checkbox_normal,
                        activity.getTheme());
            } else {
                drawableTop = ResourcesCompat.getDrawable(activity.getResources(), R.drawable.ic_checkbox_active,
                        activity.getTheme());
            }
            activity.mTvSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableTop, null, null, null);
            // Redraws all rows so their checkboxes show the new checked state.
            activity.mAdapter.notifyDataSetChanged();

            // The label and the enabled state both come from the wrap's to-delete count, so the
            // delete button is disabled whenever nothing is selected.
            activity.mTvToDelete.setText(String.format(ResUtils.getString(R.string.delete_with_amt), DownloadTaskWrap.INSTANCE.getToDeleteTaskCount()));
            activity.mTvToDelete.setEnabled(DownloadTaskWrap.INSTANCE.getToDeleteTaskCount() == 0 ? false : true);
        } else if (v.getId() == R.id.event_track_fl_left) {
            activity.onBackPressed();
        }
    }

    private static void onClickSingleClickAdvice(DownloadTaskActivity activity, View v, JoinPoint joinPoint,
            SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The debounce is keyed on the first View argument; if there is none, the click body is
        // not run at all.
        View view = null;
        Object[] args = proceedingJoinPoint.getArgs();
        int length = args.length;
        int i = 0;
        while (i < length) {
            Object object = args[i];
            if (object instanceof View) {
                view = (View) object;
                break;
            }
            ++i;
        }
        if (view == null) {
            return;
        }
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // The default window is 1000 ms and is replaced by the SingleClick value; onClick declares
        // 100. A click judged a fast repeat for that view and interval is only logged, unless the
        // method carries IgnoreClick.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            interval = singleClick.value();
        }
        if (XClickUtil.isFastDoubleClick(view, interval) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(activity, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                // Any failure from the body is rethrown unchecked, with the full stack trace as
                // its message.
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Links the tracking layer to the debounce layer by fetching the single-click aspect instance.
     */
    private static void onClickSingleClick(DownloadTaskActivity activity, View v, JoinPoint joinPoint) {
        onClickSingleClickAdvice(activity, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void onClickTrackAdvice(DownloadTaskActivity activity, View v, JoinPoint joinPoint,
            TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Tracking reads the clicked view's resource entry name, or "-1" for a view without an id,
        // and passes only names containing event_track to the aspect filter, such as the back
        // arrow event_track_fl_left. The click continues whether or not it was tracked.
        String name = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature sig = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = sig.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View view = (View) args[0];
            int id = view.getId();
            String objIdName = id != View.NO_ID ? view.getResources().getResourceEntryName(id) : "-1";
            Timber.d("=====TRACK==Point=====: class: %s, %s", name, objIdName);
            if (objIdName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, name, objIdName, view, method);
            }
        }
        try {
            onClickSingleClick(activity, v, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    @Override
    public void onBackPressed() {
        // In edit mode the first back press only leaves edit mode, and a second press closes the
        // page.
        if (mDownloadTaskViewModel.isInEditMode()) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Page tracking wraps creation: the body runs first, then the entry data is recorded.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        onCreateTrackAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Order matters: the view model must exist before initView builds the adapter, and
     * initListener uses the views found in initView.
     */
    private static void onCreateBody(DownloadTaskActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_download_task_page);

        activity.initData();
        activity.initView();
        activity.initTopView();
        activity.initListener();
    }

    private static void onCreateTrackAdvice(DownloadTaskActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            onCreateBody(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
        // Entry is recorded only when the intercepted method carries PageTrackPoint and the class
        // name is in the tracked set. Names containing Activity go to the page stack and names
        // containing Fragment go to the fragment stack, each with the current time as the start
        // time.
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String name = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(name)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(name);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            if (name.contains("Activity")) {
                AspectUtils.pageTrackStack.push(info);
            } else if (name.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", name, method.getName());
            AspectUtils.collectTrackData(name, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect,
                    name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the download service to start each time the page comes to the foreground.
        DownloadService.startAction(this);
    }

    @Override
    public void onDestroy() {
        // The destroy body is packed into a closure with this activity and the join point, so the
        // aspect runs it through the closure's run.
        JoinPoint joinPoint = Factory.makeJP(onDestroyJoinPoint, this, this);
        TrackPageAspect aspect = TrackPageAspect.aspectOf();
        Object[] state = {this, joinPoint};
        // 69648: AspectJ closure linkage flags
        aspect.onDestroyActivityTriggered(new DownloadTaskActivity$AjcClosure7(state).linkClosureAndJoinPoint(69648));
    }

    /**
     * Public so that the closure class can call it from run.
     */
    public static void onDestroyBody(DownloadTaskActivity activity, JoinPoint joinPoint) {
        // The framework destroy runs first; the unbind follows only if the service is bound or a
        // bind is pending.
        activity.superOnDestroy();

        // A pending deferred action also counts, because bindAction was already called for it;
        // clearing the field drops any delete that was confirmed but has not yet run.
        if (activity.mDownloadBinder != null || activity.mTaskAfterConnected != null) {
            activity.mDownloadBinder = null;
            activity.mTaskAfterConnected = null;
            DownloadService.unbindAction(activity, activity.mServiceConnection);
        }
    }

    /**
     * These let the static body methods reach the superclass lifecycle methods, which they cannot
     * call through super themselves.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void superOnDestroy() {
        super.onDestroy();
    }

    private void initData() {
        mDownloadTaskViewModel = new ViewModelProvider(this, new DownloadModelFactory()).get(DownloadTaskViewModel.class);
    }

    private void initView() {
        mLlBottom = findViewById(R.id.ll_bottom);
        mTvToDelete = findViewById(R.id.tv_to_delete);
        mRecyclerView = findViewById(R.id.rv_download_task);
        mTvSelectAll = findViewById(R.id.tv_select_all);
        mTvSelectAll.setOnClickListener(this);
        mEmptyView = findViewById(R.id.empty_view);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // The adapter shares the page's view model.
        mAdapter = new DownloadTaskAdapter(mDownloadTaskViewModel);
        mRecyclerView.setAdapter(mAdapter);
    }

    private void initTopView() {
        // Initial top bar: gray multi-select and pause icons, and a Cancel text that stays hidden
        // until edit mode.
        getTopBarView().setTitle(R.string.download_task);
        getTopBarView().setRightButtonRes(R.drawable.ic_icon_24px_video_icon_duoxuan_gray);
        getTopBarView().setRightExtendButtonRes(R.drawable.ic_icon_24px_pause_download_gray);
        getTopBarView().setRightTextRes(R.string.cancel);
        getTopBarView().getRightText().setVisibility(View.GONE);
    }

    private void initListener() {
        // 添加暂停等控制任务的入口
        getTopBarView().getRightExtendImage().setOnClickListener(new DownloadTaskActivity$PauseAllClickListener(this));

        // The multi-select, cancel-edit, pause-all and delete handlers are separate listener
        // classes that each receive this activity.
        getTopBarView().getRightImg().setOnClickListener(new DownloadTaskActivity$MultiSelectClickListener(this));

        getTopBarView().getRightText().setOnClickListener(new DownloadTaskActivity$CancelEditClickListener(this));

        // Each emission of the full task list rebuilds the title, the icons and the visibility;
        // this is the only place that sets mIsPause from data.
        DownloadTaskWrap.INSTANCE.getAllDownloadTaskAsync().observe(this, new Observer<List<DownloadTask>>() {
            @Override
            public void onChanged(List<DownloadTask> downloadTasks) {
                int size = downloadTasks.size();
                Timber.d("all task size : %s", size);
                // With no tasks, the top-bar buttons turn gray and unclickable, the empty view
                // replaces the list, and a bound service is released. The adapter keeps its
                // previous list because of the early return.
                if (size == 0) {
                    getTopBarView().setTitle(R.string.download_task);
                    getTopBarView().setRightButtonRes(R.drawable.ic_icon_24px_video_icon_duoxuan_gray);
                    getTopBarView().setRightExtendButtonRes(R.drawable.ic_icon_24px_pause_download_gray);
                    getTopBarView().getRightImg().setClickable(false);
                    getTopBarView().getRightExtendImage().setClickable(false);
                    mRecyclerView.setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);

                    if (mDownloadBinder != null) {
                        mDownloadBinder = null;
                        DownloadService.unbindAction(DownloadTaskActivity.this, mServiceConnection);
                    }
                    return;
                } else {
                    // While the user is selecting, updates are ignored entirely, so neither the
                    // list nor the checked rows are replaced mid-selection.
                    if (mDownloadTaskViewModel.isInEditMode()) {
                        return;
                    }
                    // The pause state follows only the first task. If that task's status is 2, the
                    // value the retry handler pairs with the paused label, the whole page counts
                    // as paused and shows the start icon.
                    mIsPause = downloadTasks.get(0).getDownloadStatus() == 2;
                    DownloadTaskWrap.INSTANCE.setAllPause(mIsPause);
                    // Locale.ROOT keeps the count in ASCII digits; for example, three tasks put 3
                    // in the title.
                    getTopBarView().setTitle(String.format(Locale.ROOT, getString(R.string.download_task_count), size));
                    getTopBarView().setRightButtonRes(R.drawable.ic_icon_24px_video_icon_duoxuan_black);
                    if (mIsPause) {
                        getTopBarView().setRightExtendButtonRes(R.drawable.ic_icon_24px_start_download);
                    } else {
                        getTopBarView().setRightExtendButtonRes(R.drawable.ic_icon_24px_pause_download_black);
                    }
                    getTopBarView().getRightImg().setClickable(true);
                    getTopBarView().getRightExtendImage().setClickable(true);
                    mEmptyView.setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }

                mAdapter.setNewInstance(downloadTasks);
            }
        });

        // A delete request posted from a row opens a confirmation dialog for that task.
        LiveEventBus.get("play_back_delete_download_task", DownloadTask.class).observe(this, new Observer<DownloadTask>() {
            @Override
            public void onChanged(DownloadTask downloadTask) {
                showDeleteDialog(downloadTask);
            }
        });

        LiveEventBus.get("play_back_retry_download", DownloadTask.class).observe(this, new Observer<DownloadTask>() {
            @Override
            public void onChanged(DownloadTask downloadTask) {
                // A retried task is reset to the paused state when the page is paused and to ready
                // otherwise; it is then saved before the service is started.
                if (mIsPause) {
                    downloadTask.setDownloadStatus(2);
                    downloadTask.setDownloadStatusStr(ResUtils.getString(R.string.pause_download));
                } else {
                    downloadTask.setDownloadStatus(0);
                    downloadTask.setDownloadStatusStr(ResUtils.getString(R.string.ready_to_download));
                }
                DownloadTaskWrap.INSTANCE.update(downloadTask);
                DownloadService.startAction(mActivity);
            }
        });

        LiveEventBus.get("download_task_to_delete_count", Integer.class).observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer integer) {
                // The posted integer is ignored and the count is read from the wrap. Select-all
                // shows checked exactly when the selected count equals the total task count.
                mTvToDelete.setText(String.format(ResUtils.getString(R.string.delete_with_amt), DownloadTaskWrap.INSTANCE.getToDeleteTaskCount()));
                Drawable drawableTop;
                if (DownloadTaskWrap.INSTANCE.getToDeleteTaskCount() == DownloadTaskWrap.INSTANCE.getAllTaskCount()) {
                    mDownloadTaskViewModel.setCheckAll(true);
                    drawableTop = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_active, getTheme());
                } else {
                    mDownloadTaskViewModel.setCheckAll(false);
                    drawableTop = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_normal, getTheme());
                }
                mTvSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableTop, null, null, null);
                mTvToDelete.setEnabled(DownloadTaskWrap.INSTANCE.getToDeleteTaskCount() == 0 ? false : true);
            }
        });

        mTvToDelete.setOnClickListener(new DownloadTaskActivity$DeleteClickListener(this));
    }

    /**
     * Opens this page with a plain explicit intent that carries no extras.
     */
    public static void startAction(Context context) {
        Intent intent = new Intent(context, DownloadTaskActivity.class);
        context.startActivity(intent);
    }

    /**
     * Does nothing outside edit mode. Otherwise it clears all selections, resets the delete label
     * to 0 and disables it, and unchecks select-all before redrawing the rows. It then restores
     * the top bar with the multi-select and pause icons visible and Cancel hidden, and hides the
     * bottom bar.
     */
    final void exitEditMode() {
        if (!mDownloadTaskViewModel.isInEditMode()) {
            return;
        }
        DownloadTaskWrap.INSTANCE.clearToDeleteTasks();
        // The count is written as 0 directly because the selections were cleared on the line
        // before.
        mTvToDelete.setText(String.format(ResUtils.getString(R.string.delete_with_amt), 0));
        mTvToDelete.setEnabled(DownloadTaskWrap.INSTANCE.getToDeleteTaskCount() == 0 ? false : true);
        Drawable drawableTop = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_checkbox_normal, getTheme());
        mTvSelectAll.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableTop, null, null, null);
        mDownloadTaskViewModel.setInEditMode(false);
        mAdapter.notifyDataSetChanged();

        getTopBarView().getRightText().setVisibility(View.GONE);
        getTopBarView().getRightImg().setVisibility(View.VISIBLE);
        getTopBarView().getRightExtendImage().setVisibility(View.VISIBLE);
        mLlBottom.setVisibility(View.GONE);
    }

    /**
     * Confirmation for deleting every selected task, with the positive button shown in red.
     */
    final void showDeleteAllTaskDialog() {
        final TipDialog floatDialog = new TipDialog(this);
        floatDialog.setMessage(ResUtils.getString(R.string.delete_all_selected_download_task)).setSingle(false)
                .setNegative(ResUtils.getString(R.string.cancel))
                .setPositive(ResUtils.getString(R.string.delete))
                .setPositiveResId(ResUtils.getColor(R.color.red_1))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Without a binder, the delete is deferred to the connection callback
                        // after binding. The dialog closes at once either way, so the deletion may
                        // finish after the dialog is gone.
                        if (mDownloadBinder == null) {
                            mTaskAfterConnected = () -> deleteAllSelectedTask();
                            DownloadService.bindAction(mActivity, mServiceConnection);
                        } else {
                            deleteAllSelectedTask();
                        }
                        floatDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        floatDialog.dismiss();
                    }
                });
        floatDialog.show();
    }

    /**
     * Uses the same deferred-or-immediate pattern as the delete-all dialog, but for one task; the
     * lambda captures the task from the event that opened the dialog.
     */
    private void showDeleteDialog(DownloadTask task) {
        final TipDialog floatDialog = new TipDialog(this);
        floatDialog.setMessage(ResUtils.getString(R.string.delete_download_task)).setSingle(false)
                .setNegative(ResUtils.getString(R.string.cancel))
                .setPositive(ResUtils.getString(R.string.delete))
                .setPositiveResId(ResUtils.getColor(R.color.red_1))
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        if (mDownloadBinder == null) {
                            mTaskAfterConnected = () -> {
                                mDownloadBinder.deleteTask(task, mIsPause);
                                exitEditMode();
                            };
                            DownloadService.bindAction(mActivity, mServiceConnection);
                        } else {
                            mDownloadBinder.deleteTask(task, mIsPause);
                            exitEditMode();
                        }
                        floatDialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick() {
                        floatDialog.dismiss();
                    }
                });
        floatDialog.show();
    }

    /**
     * Needs mDownloadBinder to be set, and is called only after that check or from
     * onServiceConnected. It sends the page's pause flag along with the selected tasks, then
     * leaves edit mode.
     */
    private void deleteAllSelectedTask() {
        DownloadTask[] selectedTask = DownloadTaskWrap.INSTANCE.getAllSelectedTask();
        mDownloadBinder.deleteMultiTask(selectedTask, mIsPause);
        exitEditMode();
    }

    /**
     * Stores the binder and runs any deferred action once. The field is cleared before the action
     * runs, so a later connection cannot run it a second time.
     */
    final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mDownloadBinder = (DownloadService.DownloadBinder) service;
            if (mTaskAfterConnected != null) {
                Runnable task = mTaskAfterConnected;
                mTaskAfterConnected = null;
                task.run();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
}
