/*
 * Lets the user reorder the channels of a multi-video group and save that order locally. launch
 * packs four extras. onCreate hands the intent and any saved state to OrderEditViewModel, builds a
 * grid, and observes the view model's channel list, which feeds the adapter. Drag exchanges and
 * quick-sort dialog options change the order through the view model. hasChanges then drives the
 * save text colour, what saving does, and whether back asks for confirmation. Clicks on the
 * activity and on the sort dialog first pass through a single-click throttle before reaching their
 * id-based handlers.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.business.SimpleViewModelProvider;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.MultiVideoOrder;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.live.adapter.MultiVideoOrderEditAdapter;
import com.huawei.holosens.ui.mine.share.BottomDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ToastUtils;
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

public class MultiVideoOrderEditActivity extends BaseActivity {

    /**
     * Static join point for onClick(View), built once by the static initializer; each click turns
     * it into a runtime join point through Factory.makeJP.
     */
    public static JoinPoint.StaticPart onClickJoinPoint;

    /**
     * Set in onCreate and read by every other method, including the nested sort listener through
     * getViewModel.
     */
    public OrderEditViewModel viewModel;

    public TextView quickSortView;
    public RecyclerView channelListView;
    /**
     * Built on the first channel emission instead of in initViews, because its constructor needs
     * isLargeView from the already initialized view model.
     */
    public MultiVideoOrderEditAdapter adapter;

    /**
     * Both dialogs stay null until first requested, then are kept and reused for the activity's
     * lifetime.
     */
    public TipDialog exitDialog;
    public BottomDialog sortDialog;

    static {
        initJoinPoints();
    }

    /**
     * These static accessors give the nested SortOptionClickListener access to the activity's
     * fields through the activity reference it holds.
     */
    public static OrderEditViewModel getViewModel(MultiVideoOrderEditActivity editActivity) {
        return editActivity.viewModel;
    }

    public static Activity getActivityForDefaultTips(MultiVideoOrderEditActivity editActivity) {
        return editActivity.mActivity;
    }

    public static Activity getActivityForAscTips(MultiVideoOrderEditActivity editActivity) {
        return editActivity.mActivity;
    }

    public static Activity getActivityForDescTips(MultiVideoOrderEditActivity editActivity) {
        return editActivity.mActivity;
    }

    public static BottomDialog getSortDialog(MultiVideoOrderEditActivity editActivity) {
        return editActivity.sortDialog;
    }

    /**
     * The extras use the same keys that onSaveInstanceState writes. On success the caller gets
     * RESULT_OK, with a "data" extra holding the id text only when a new order was inserted.
     */
    public static void launch(Activity activity, int requestCode, boolean isLargeView,
                              String groupId, String defaultOrderIds, String channelList) {
        Intent intent = new Intent(activity, MultiVideoOrderEditActivity.class);
        intent.putExtra("is_large_view", isLargeView);
        intent.putExtra("group_id", groupId);
        intent.putExtra("default_order_ids", defaultOrderIds);
        intent.putExtra("channel_list", channelList);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MultiVideoOrderEditActivity.java", MultiVideoOrderEditActivity.class);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.MultiVideoOrderEditActivity",
                        "android.view.View", "view", "", "void"), 122);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_video_sorting);
        viewModel = SimpleViewModelProvider.get(this, OrderEditViewModel.class);
        // On failure the activity shows an error and finishes. It returns before initViews and
        // observeChannels, so no views, adapter or observer are set up.
        if (!viewModel.initFromIntent(getIntent(), savedInstanceState)) {
            ToastUtils.show(mActivity, R.string.param_error);
            finish();
            return;
        }
        initViews();
        observeChannels();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the view model's current values under the launch keys, so the saved-state bundle
        // passed to initFromIntent carries the same four fields as the intent.
        outState.putBoolean("is_large_view", viewModel.isLargeView());
        outState.putString("group_id", viewModel.getGroupId());
        outState.putString("default_order_ids", viewModel.getDefaultOrderIdsText());
        outState.putString("channel_list", viewModel.getChannelListText());
    }

    public final void observeChannels() {
        viewModel.getChannelsLiveData().observe(this, new Observer<List<Channel>>() {
            @Override
            public void onChanged(List<Channel> channels) {
                // The adapter and its exchange listener are created only once. Later emissions
                // just replace the list on the existing adapter.
                if (adapter == null) {
                    adapter = new MultiVideoOrderEditAdapter(viewModel.isLargeView());
                    adapter.setItemExchangeListener(new MultiVideoOrderEditAdapter.ItemExchangeListener() {
                        @Override
                        public void onItemExchanged(int fromPos, int toPos) {
                            // After a drag swap, the view model is told an exchange happened and
                            // the save colour is recomputed, since hasChanges may now give a
                            // different answer.
                            viewModel.resetChannelsSorted();
                            updateRightTextColor();
                        }
                    });
                    channelListView.setAdapter(adapter);
                }
                adapter.setList(channels);
                // Recomputed on every emission, because a quick sort that replaces the list can
                // change hasChanges.
                updateRightTextColor();
            }
        });
    }

    public final void initViews() {
        TopBarLayout topBar = getTopBar();
        topBar.setup(R.drawable.selector_back_icon, -1, R.string.edit_order, this);
        // Save starts in the disabled colour. Only its colour changes later; taps on it still
        // reach saveOrder, which decides what happens.
        topBar.setRightText(getString(R.string.save), R.color.btn_text_disable);
        quickSortView = findViewById(R.id.tv_quick_sort);
        channelListView = findViewById(R.id.rv_channel_list);
        quickSortView.setOnClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2, RecyclerView.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The grid has two spans. In large view every item gets 2/1 = 2 spans, so there is
                // one per row; otherwise 2/2 = 1 span, so there are two per row.
                return 2 / (viewModel.isLargeView() ? 1 : 2);
            }
        });
        channelListView.setLayoutManager(layoutManager);
    }

    public final boolean hasChanges() {
        // True when the order differs, or when a quick sort was applied while a saved order
        // exists. Saving in the second case means removing the stored order.
        return viewModel.isOrderChanged() || (viewModel.isChannelsSorted() && viewModel.isSavedOrder());
    }

    public final void saveOrder() {
        if (hasChanges()) {
            // This branch takes precedence over inserting. It deletes the record for this device,
            // user and group, and returns RESULT_OK without a "data" extra.
            if (viewModel.isChannelsSorted() && viewModel.isSavedOrder()) {
                AppDatabase.getInstance().multiVideoOrderDao().deleteOrderByDevice(
                        viewModel.getDeviceId(),
                        AppUtils.getUserId(),
                        viewModel.getGroupId());
                ToastUtils.show(mActivity, R.string.save_success);
                setResult(RESULT_OK);
                finish();
            } else {
                // Otherwise the current channel id text is stored under the same device, user and
                // group key, and the same text is returned to the caller.
                String orderIds = viewModel.getCurrentChannelIds();
                MultiVideoOrder record = new MultiVideoOrder(
                        viewModel.getDeviceId(),
                        AppUtils.getUserId(),
                        viewModel.getGroupId(),
                        orderIds);
                // A return value above zero counts as success. Zero or less keeps the activity
                // open with a retry toast.
                if (AppDatabase.getInstance().multiVideoOrderDao().insertOrder(record) > 0) {
                    ToastUtils.show(mActivity, R.string.save_success);
                    Intent intent = new Intent();
                    intent.putExtra("data", orderIds);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils.show(mActivity, R.string.save_failed_retry);
                }
            }
        } else {
            // With no changes, saving only shows a toast and the activity stays open.
            ToastUtils.show(mActivity, R.string.order_not_modified);
        }
    }

    public final void updateRightTextColor() {
        if (hasChanges()) {
            getTopBar().setRightTextColor(R.color.blue_12);
        } else {
            getTopBar().setRightTextColor(R.color.btn_text_disable);
        }
    }

    public final void showExitConfirm() {
        if (exitDialog == null) {
            exitDialog = new TipDialog(this);
            exitDialog.setTitleText(getString(R.string.exit_confirm_dialog_title))
                    .setContentText(getString(R.string.exit_confirm_dialog_content))
                    .setNegativeText(getString(R.string.cancel))
                    .setPositiveText(getString(R.string.still_exit))
                    .setNegativeTextColor(R.color.black)
                    .setPositiveTextColor(R.color.blue_12)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            exitDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            exitDialog.dismiss();
                            // Confirming exit finishes without saving, so any unsaved reordering
                            // is discarded.
                            finish();
                        }
                    });
        }
        // The isShowing guard stops repeated back presses from stacking the same dialog.
        if (!exitDialog.isShowing()) {
            exitDialog.show();
        }
    }

    public final void showQuickSortDialog() {
        if (sortDialog == null) {
            View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.quick_sort_dialog_content, null);
            sortDialog = new BottomDialog(mActivity, dialogView, true, true);

            // One listener instance serves all four options and tells them apart by view id in
            // onViewClickedBH.
            SortOptionClickListener optionClickListener = new SortOptionClickListener(this);
            dialogView.findViewById(R.id.tv_option_default_order).setOnClickListener(optionClickListener);
            dialogView.findViewById(R.id.tv_option_channel_name_asc).setOnClickListener(optionClickListener);
            dialogView.findViewById(R.id.tv_option_channel_name_desc).setOnClickListener(optionClickListener);
            dialogView.findViewById(R.id.tv_option_cancel).setOnClickListener(optionClickListener);
        }
        if (!sortDialog.isShowing()) {
            sortDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // Back, and the left top-bar button routed here, only asks for confirmation when
        // hasChanges is true.
        if (hasChanges()) {
            showExitConfirm();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The click is wrapped in a join point and passed to onClickAround, which decides whether
        // onClickBody runs.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        onClickAround(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public static final void onClickBody(MultiVideoOrderEditActivity activity, View view, JoinPoint joinPoint) {
        // Routes the quick-sort text and the right and left top-bar ids. Any other id is ignored.
        int id = view.getId();
        if (id == R.id.tv_quick_sort) {
            activity.showQuickSortDialog();
        } else if (id == R.id.event_track_fl_right) {
            activity.saveOrder();
        } else if (id == R.id.event_track_fl_left) {
            activity.onBackPressed();
        }
    }

    // Woven SingleClickAspect advice: drops a click that follows the previous one too quickly
    public static final void onClickAround(MultiVideoOrderEditActivity activity, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        View clickedView = null;
        // The first View argument is the one being throttled. If there is none, the handler body
        // never runs.
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Class<?> forwardClass = null;
        SingleClick annotation;
        long interval;
        // The interval comes from a SingleClick annotation on the method, falling back to 1000 ms.
        // The declaring class is passed on only when isForwardAllowed is set.
        if (method != null && method.isAnnotationPresent(SingleClick.class)
                && (annotation = method.getAnnotation(SingleClick.class)) != null) {
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                forwardClass = method.getDeclaringClass();
            }
        } else {
            interval = 1000L;
        }
        // A method marked IgnoreClick skips the throttle check. Otherwise, when isFastDoubleClick
        // reports a repeat within the interval, the click is only logged and dropped.
        if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(activity, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any throwable from the body is rethrown as an unchecked IllegalStateException
                // carrying the stack trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * Click handler for the quick-sort dialog's options. It holds the activity so it can reach its
     * view model, context and dialog.
     */
    static class SortOptionClickListener implements View.OnClickListener {

        public final MultiVideoOrderEditActivity activity;

        public SortOptionClickListener(MultiVideoOrderEditActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View view) {
            JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
            onViewClicked(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        public static final void onViewClickedBH(SortOptionClickListener listener, View view, JoinPoint joinPoint) {
            int id = view.getId();
            // Each option reorders through the view model and shows a matching toast. The cancel
            // id matches none of these branches.
            if (id == R.id.tv_option_default_order) {
                MultiVideoOrderEditActivity.getViewModel(listener.activity).moveDefaultOrderToTop();
                ToastUtils.show(MultiVideoOrderEditActivity.getActivityForDefaultTips(listener.activity),
                        R.string.switch_default_order_tips);
            } else if (id == R.id.tv_option_channel_name_asc) {
                MultiVideoOrderEditActivity.getViewModel(listener.activity).sortChannelsByName(true);
                ToastUtils.show(MultiVideoOrderEditActivity.getActivityForAscTips(listener.activity),
                        R.string.switch_channel_name_asc_tips);
            } else if (id == R.id.tv_option_channel_name_desc) {
                MultiVideoOrderEditActivity.getViewModel(listener.activity).sortChannelsByName(false);
                ToastUtils.show(MultiVideoOrderEditActivity.getActivityForDescTips(listener.activity),
                        R.string.switch_channel_name_desc_tips);
            }
            // Runs for every id, so cancel and the three sort options all close the dialog.
            MultiVideoOrderEditActivity.getSortDialog(listener.activity).dismiss();
        }

        // Woven SingleClickAspect advice: drops a click that follows the previous one too quickly
        public static final void onViewClicked(SortOptionClickListener listener, View view, JoinPoint joinPoint,
                SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // Uses the same throttle rules as the activity's onClickAround, with this class's own
            // join point.
            View clickedView = null;
            for (Object arg : proceedingJoinPoint.getArgs()) {
                if (arg instanceof View) {
                    clickedView = (View) arg;
                    break;
                }
            }
            if (clickedView == null) {
                return;
            }
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Class<?> forwardClass = null;
            SingleClick annotation;
            long interval;
            if (method != null && method.isAnnotationPresent(SingleClick.class)
                    && (annotation = method.getAnnotation(SingleClick.class)) != null) {
                interval = annotation.value();
                if (annotation.isForwardAllowed()) {
                    forwardClass = method.getDeclaringClass();
                }
            } else {
                interval = 1000L;
            }
            if (method != null && !method.isAnnotationPresent(IgnoreClick.class)
                    && SingleClickAspect.isFastDoubleClick(clickedView, interval, forwardClass)) {
                Timber.d("isFastDoubleClick");
            } else {
                try {
                    onViewClickedBH(listener, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            }
        }

        /**
         * A separate join point describing this class's onClick(View), set up by its own static
         * initializer.
         */
        public static JoinPoint.StaticPart onClickJoinPoint;

        static {
            initJoinPoints();
        }

        public static void initJoinPoints() {
            Factory factory = new Factory("MultiVideoOrderEditActivity.java", SortOptionClickListener.class);
            onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.live.MultiVideoOrderEditActivity$SortOptionClickListener", "android.view.View", "view", "", "void"), 214);
        }
    }
}
