/*
 * Lets users reorder a RecyclerView by long-press dragging items up or down. Each move
 * ItemTouchHelper detects is reported to the drag listener, and this class never changes the
 * adapter's data itself. While an item is selected it is raised by 20 in translationZ, and
 * clearView lowers it by 20 again. The first and last positions are drawn without vertical offset
 * while dragged.
 */
package com.huawei.holosens.ui.home.add.group;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class ItemDragListener extends ItemTouchHelper.Callback {
    /**
     * Used only for its item count in onChildDraw; while it is null, only the first-position check
     * applies.
     */
    public RecyclerView.Adapter<?> adapter;

    public onDragStatusListener dragStatusListener;

    public ItemDragListener() {
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        this.adapter = adapter;
    }

    public void setDragStatusListener(onDragStatusListener dragStatusListener) {
        this.dragStatusListener = dragStatusListener;
    }

    /**
     * 停止拖动 设置拖动放大消失
     */
    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // viewHolder动画完成后放大还原
        View itemView = viewHolder.itemView;
        // Takes back the 20 added in onSelectedChanged. The int cast drops any fraction first, so
        // 20.5 becomes 20 and then 0.
        itemView.setTranslationZ((int) itemView.getTranslationZ() - 20);
    }

    /**
     * 获取滑动的方式(拖动,滑动)
     */
    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // 滑动方向向上和向下的联合
        int dragFlags = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        // Swipe flags are 0, so swiping is disabled and onSwiped is never reached.
        return dragFlags;
    }

    /**
     * 是否支持长按拖动
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public void onChildDraw(
        @NonNull Canvas c,
        @NonNull RecyclerView recyclerView,
        @NonNull RecyclerView.ViewHolder viewHolder,
        float dX,
        float dY,
        int actionState,
        boolean isCurrentlyActive
    ) {
        // With 5 items, dragging position 0 or 4 is drawn with dY forced to 0, so those rows do
        // not follow the finger vertically. A position of -1 (RecyclerView.NO_POSITION) is also
        // caught by the <= 0 test.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG &&
            (viewHolder.getBindingAdapterPosition() <= 0 || (adapter != null &&
                viewHolder.getBindingAdapterPosition() >= adapter.getItemCount() - 1))) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, 0, actionState, isCurrentlyActive);
        } else {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    /**
     * 当Item被拖动的时候 回调
     */
    @Override
    public boolean onMove(
        @NonNull RecyclerView recyclerView,
        @NonNull RecyclerView.ViewHolder viewHolder,
        RecyclerView.ViewHolder viewHolder1
    ) {
        // Returning true tells ItemTouchHelper the move was accepted whether or not a listener is
        // set; moving the data and notifying the adapter is left to the listener.
        int fromPosition = viewHolder.getBindingAdapterPosition();
        int toPosition = viewHolder1.getBindingAdapterPosition();
        onDragStatusListener listener = this.dragStatusListener;
        if (listener != null) {
            listener.onItemMoved(fromPosition, toPosition);
        }
        return true;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // When a drag ends, ItemTouchHelper calls this with ACTION_STATE_IDLE and a null
        // viewHolder, so the check also keeps that call away from itemView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            // 拖动的时候直接放大
            View itemView = viewHolder.itemView;
            itemView.setTranslationZ((int) itemView.getTranslationZ() + 20);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 滑动时的回调
     */
    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * 拖动的回调
     */
    public interface onDragStatusListener {
        /**
         * 当Item拖动的时候回调
         *
         * @param fromPosition 起始位置
         * @param toPosition 结束位置
         */
        void onItemMoved(int fromPosition, int toPosition);
    }
}
