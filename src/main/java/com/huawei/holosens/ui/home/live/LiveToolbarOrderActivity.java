/*
 * Lets the user reorder the live toolbar icons by long-press dragging rows, and stores the result
 * as a semicolon-separated string in local storage. onCreate builds the title bar and views first,
 * then loadToolbarOrder merges the stored order with the default list and installs the adapter. A
 * drag swaps entries in the adapter's list, the confirm button saves, and the right title text
 * resets to the default order. orderChanged drives the confirm button state and the
 * unsaved-changes dialog shown on back.
 */
package com.huawei.holosens.ui.home.live;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.live.adapter.ToolbarOrderAdapter;
import com.huawei.holosens.ui.widget.OptToolBarLiveView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

/**
 * 工具栏图标排序页面
 *
 */
public class LiveToolbarOrderActivity extends BaseActivity {
    public ToolbarOrderAdapter adapter;
    public ItemTouchHelper itemTouchHelper;
    public RecyclerView recyclerView;
    public Button confirmButton;
    public View rightView;

    /**
     * Set by any drag or reset, and cleared only after saving or choosing to give up; while it is
     * true, back shows the give-up dialog.
     */
    public boolean orderChanged;

    public static void start(@NonNull Activity context) {
        Intent intent = new Intent(context, LiveToolbarOrderActivity.class);
        context.startActivityForResult(intent, 1);
    }

    @Override
    @PageTrackPoint
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_toolbar_order);
        initTitleBar();
        initViews();
        // loadToolbarOrder needs the recycler view and title-bar views that the two init calls set
        // up, so they must run first.
        loadToolbarOrder();
    }

    public final void updateConfirmState() {
        // The guard makes this a no-op until initViews and loadToolbarOrder have set the fields.
        // The confirm button follows orderChanged, while the right-side view is enabled only when
        // the current order differs from the default.
        if (adapter != null && confirmButton != null && rightView != null) {
            confirmButton.setEnabled(orderChanged);
            setConfirmEnabled(!adapter.isDefaultOrder());
        }
    }

    /**
     * Gives the order list drag-only behaviour: a long press starts a vertical drag, and a zero
     * swipe flag turns swiping off.
     */
    public class ItemDragListener extends ItemTouchHelper.Callback {
        @Override
        public boolean isLongPressDragEnabled() {
            return true;
        }

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            final int swipeFlags = 0;
            return makeMovementFlags(dragFlags, swipeFlags);
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
            // Swaps the two entries in the adapter's backing list and reports a move, which
            // matches a one-step move between neighbours; for example, dragging row 2 onto row 3
            // turns [a, b, c, d] into [a, b, d, c].
            orderChanged = true;
            final int fromPosition = source.getBindingAdapterPosition();
            final int toPosition = target.getBindingAdapterPosition();
            Collections.swap(adapter.getOrder(), fromPosition, toPosition);
            adapter.notifyItemMoved(fromPosition, toPosition);
            updateConfirmState();
            return true;
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // While the first or last row is being dragged, it is drawn without its vertical
            // offset. With five rows this applies to positions 0 and 4, while rows 1 to 3 follow
            // the finger.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && (viewHolder.getBindingAdapterPosition() <= 0
                    || viewHolder.getBindingAdapterPosition() >= adapter.getItemCount() - 1)) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, 0, actionState, isCurrentlyActive);
            } else {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            // Raises the picked row while a drag is active; clearView restores it once the drop
            // finishes.
            if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                    && viewHolder instanceof ToolbarOrderAdapter.ToolbarOrderHolder) {
                ((ToolbarOrderAdapter.ToolbarOrderHolder) viewHolder).raiseElevation();
            }
            super.onSelectedChanged(viewHolder, actionState);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            if (viewHolder instanceof ToolbarOrderAdapter.ToolbarOrderHolder) {
                ((ToolbarOrderAdapter.ToolbarOrderHolder) viewHolder).resetElevation();
            }
        }

        /**
         * Left empty because the swipe flags are zero.
         */
        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }
    }

    public final void loadToolbarOrder() {
        String toolbarOrder = LocalStore.INSTANCE.getString("LIVE_TOOLBAR_ORDER");
        Timber.d("loadToolbarOrder = %s", toolbarOrder);
        List<String> orderList = new ArrayList<>();
        // An empty stored string gives an empty list instead of one blank entry from split.
        if (!"".equals(toolbarOrder)) {
            String[] parts = toolbarOrder.split(";");
            orderList.addAll(Arrays.asList(parts));
        }
        List<String> defaultList = OptToolBarLiveView.getDefaultOrderList();
        // Each default item not yet stored is appended after the stored ones; for example, stored
        // "a;c" with defaults a, b, c gives a, c, b. Stored items that are not in the defaults are
        // kept.
        for (String item : defaultList) {
            if (!orderList.contains(item)) {
                orderList.add(item);
            }
        }
        adapter = new ToolbarOrderAdapter(orderList);
        recyclerView.setAdapter(adapter);
        updateConfirmState();
    }

    public final void initViews() {
        recyclerView = findViewById(R.id.toolbar_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        rightView = findViewById(R.id.event_track_fl_right);
        confirmButton = findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(this);
        itemTouchHelper = new ItemTouchHelper(new ItemDragListener());
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public final void initTitleBar() {
        getTitleBar().setTitle(R.string.toolbar_order_setting);
        getTitleBar().setRightText(getString(R.string.reset));
    }

    @Override
    public void onBackPressed() {
        if (orderChanged) {
            showGiveUpDialog();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @SingleClick
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.btn_confirm) {
            // orderChanged is cleared before onBackPressed, so the give-up dialog is skipped and
            // the page closes.
            saveToolbarOrder();
            orderChanged = false;
            onBackPressed();
        } else if (id == R.id.event_track_fl_right) {
            resetOrder();
        }
    }

    public final void resetOrder() {
        // A reset counts as a change even when the order was already the default, so back still
        // asks before leaving.
        orderChanged = true;
        adapter.resetOrder();
        updateConfirmState();
    }

    public final void saveToolbarOrder() {
        List<String> order = adapter.getOrder();
        StringBuilder order_str = new StringBuilder();
        for (String item : order) {
            order_str.append(item).append(";");
        }
        // Drops the trailing separator: [a, b] builds "a;b;" and is stored as "a;b".
        order_str.deleteCharAt(order_str.length() - 1);
        LocalStore.INSTANCE.putString("LIVE_TOOLBAR_ORDER", order_str.toString());
        // orderChanged is not changed here; onClick clears it after this returns.
        adapter.commitOrder();
        updateConfirmState();
        ToastUtils.show(this, ResUtils.getString(R.string.set_success));
    }

    /**
     * Enables the right-side title view and colours its text black when enabled, or the disabled
     * colour otherwise.
     */
    public final void setConfirmEnabled(boolean enabled) {
        rightView.setEnabled(enabled);
        if (enabled) {
            getTitleBar().setRightTextColor(R.color.black);
        } else {
            getTitleBar().setRightTextColor(R.color.btn_text_disable);
        }
    }

    public final void showGiveUpDialog() {
        final TipDialog dialog = new TipDialog(this);
        dialog.setTitleText("")
                .setMessageText(getString(R.string.cancel_editing))
                .setPositiveText(getString(R.string.give_up))
                .setPositiveTextColor(R.color.red_1)
                .setNegativeText(getString(R.string.think_again))
                .setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        // Clearing orderChanged before onBackPressed makes the back call close the
                        // page by default instead of reopening this dialog.
                        dialog.dismiss();
                        orderChanged = false;
                        onBackPressed();
                    }
                })
                .show();
    }
}
