/*
 * Lays out channels as 16:9 tiles in a RecyclerView, either as one full-width column or as a
 * two-column grid, and lets the user long-press and drag tiles to reorder them. Sizes and spacing
 * are computed once in onAttachedToRecyclerView and then read by convert, by the item decoration
 * and by the drag clamps, so the adapter must be attached before items bind. TouchCallback
 * rewrites the data list on each move and reports the change to the ItemExchangeListener.
 * CustomItemDecoration gives each cell offsets that add up to the screen width the tile size was
 * derived from.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.List;

public class MultiVideoOrderEditAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {

    /**
     * True gives a single full-width column and false a two-column grid; it selects the tile
     * width, drag directions and clamps, text size, drag scale and offsets.
     */
    public final boolean fullWidth;

    public int sideMargin;

    public int itemSpacing;

    public int topPadding;

    public int bottomPadding;

    /**
     * Scale applied while a tile is dragged: 1.05 for full-width tiles and 1.1 for the smaller
     * grid tiles.
     */
    public final float dragScale;

    public int itemWidth;

    public int itemHeight;

    /**
     * Horizontal distance between the two grid cells, which is one tile plus the two spacings
     * between them; it caps how far a grid tile can be dragged sideways.
     */
    public int slotWidth;

    /**
     * Notified after every step of a drag reorder; may be null.
     */
    public MultiVideoOrderEditAdapter.ItemExchangeListener itemExchangeListener;

    public interface ItemExchangeListener {

        void onItemExchanged(int fromPosition, int toPosition);
    }

    public MultiVideoOrderEditAdapter(boolean fullWidth) {
        super(R.layout.item_multi_video_order_edit);
        this.fullWidth = fullWidth;
        dragScale = fullWidth ? 1.05f : 1.1f;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, Channel channel) {
        holder.setText(R.id.tv_channel_name, channel.getChannelName());
        ImageView ivPreview = holder.getView(R.id.iv_scene);
        AppUtils.loadChannelThumbnail(channel.getParentDeviceId(), channel.getChannelId(), ivPreview,
                channel.getThumbnailUrl(), false, Glide.with(ivPreview));
        // Width and height come from onAttachedToRecyclerView and are still 0 if binding happens
        // before the adapter is attached.
        View view = holder.getView(R.id.item_multi_video_order_edit);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemHeight;
        view.setLayoutParams(layoutParams);
        TextView tvChannelName = holder.getView(R.id.tv_channel_name);
        Resources resources = getContext().getResources();
        // getDimensionPixelSize already returns pixels, so the size is set in PX units to avoid
        // scaling it twice; 14 is used for full width and 10 for the grid.
        tvChannelName.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(
                fullWidth ? R.dimen.sp_14 : R.dimen.sp_10));
    }

    public void setItemExchangeListener(MultiVideoOrderEditAdapter.ItemExchangeListener itemExchangeListener) {
        this.itemExchangeListener = itemExchangeListener;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        sideMargin = ResUtils.getDimensionPixelSize(R.dimen.dp_22);
        itemSpacing = ResUtils.getDimensionPixelSize(R.dimen.dp_6);
        topPadding = ResUtils.getDimensionPixelSize(R.dimen.dp_16);
        bottomPadding = ResUtils.getDimensionPixelSize(R.dimen.dp_65);
        recyclerView.addItemDecoration(new MultiVideoOrderEditAdapter.CustomItemDecoration());
        // Tile width is derived from the whole screen width rather than the RecyclerView width.
        // Two-column example: a 1080 px screen with a 66 px side margin and 18 px spacing gives
        // (1080 - 132 - 36) / 2 = 456.
        int totalWidth = ScreenUtils.getScreenWidth();
        if (fullWidth) {
            itemWidth = totalWidth - 2 * sideMargin;
        } else {
            itemWidth = (totalWidth - 2 * sideMargin - 2 * itemSpacing) / 2;
        }
        // 16:9 aspect ratio
        itemHeight = (int) (itemWidth / (double) (16f / 9f));
        // Continuing the example: 456 + 2 * 18 = 492.
        slotWidth = itemWidth + 2 * itemSpacing;
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new MultiVideoOrderEditAdapter.TouchCallback());
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public class TouchCallback extends ItemTouchHelper.Callback {

        private TouchCallback() {
        }

        @Override
        public int getMovementFlags(@NonNull RecyclerView recyclerView,
                                    @NonNull RecyclerView.ViewHolder viewHolder) {
            // The full-width list moves only vertically, while the grid moves in all four
            // directions. Swipe flags are 0, so onSwiped is never triggered.
            int dragFlags = fullWidth ? ItemTouchHelper.UP | ItemTouchHelper.DOWN :
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(dragFlags, 0);
        }

        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView,
                              @NonNull RecyclerView.ViewHolder source,
                              @NonNull RecyclerView.ViewHolder target) {
            int fromPosition = recyclerView.getChildAdapterPosition(source.itemView);
            int toPosition = recyclerView.getChildAdapterPosition(target.itemView);

            List<Channel> data = getData();
            // Shifting every item between the two positions by one slot gives the same result as a
            // remove followed by an insert. Example: [A,B,C,D] moving from 1 to 3 saves B, moves C
            // and D to 1 and 2, and puts B at 3, giving [A,C,D,B].
            Channel channel = data.get(fromPosition);
            // shift the items in between and put the dragged channel at the target position
            if (fromPosition > toPosition) {
                for (int i = fromPosition - 1; i >= toPosition; i--) {
                    data.set(i + 1, data.get(i));
                }
                data.set(toPosition, channel);
            } else {
                for (int i = fromPosition + 1; i <= toPosition; i++) {
                    data.set(i - 1, data.get(i));
                }
                data.set(toPosition, channel);
            }
            // notifyItemMoved animates the move without rebinding; the listener then receives the
            // same two positions after the list is already reordered.
            notifyItemMoved(fromPosition, toPosition);

            if (itemExchangeListener != null) {
                itemExchangeListener.onItemExchanged(fromPosition, toPosition);
            }
            return true;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public float getMoveThreshold(@NonNull RecyclerView.ViewHolder viewHolder) {
            // The dragged tile must cover 20% of a neighbour before onMove swaps them.
            return 0.2f;
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Dragging starts with a long press anywhere on the tile.
            return true;
        }

        @Override
        public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // ItemTouchHelper passes null when a drag ends; clearView does the restoring.
            if (viewHolder == null) {
                return;
            }
            View dragIcon = viewHolder.itemView.findViewById(R.id.iv_drag_sort);
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                viewHolder.itemView.setScaleX(dragScale);
                viewHolder.itemView.setScaleY(dragScale);
                viewHolder.itemView.setAlpha(0.8f);
                dragIcon.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView,
                                @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                                boolean isCurrentlyActive) {
            int itemCount = getItemCount();
            // Only drag frames are clamped; everything else, including frames while the list is
            // empty, is drawn the default way.
            if (actionState != ItemTouchHelper.ACTION_STATE_DRAG || itemCount <= 0) {
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
                return;
            }
            int adapterPosition = viewHolder.getBindingAdapterPosition();
            if (fullWidth) {
                // In full-width mode the first tile cannot be dragged above its start and the last
                // tile cannot go below it.
                if (adapterPosition <= 0) {
                    dY = Math.max(0, dY);
                }
                if (adapterPosition >= itemCount - 1) {
                    dY = Math.min(0, dY);
                }
            } else {
                // Even positions sit in the left column, so a left tile can slide only right and a
                // right tile only left, each by at most one slot; for example, dX 600 with
                // slotWidth 492 becomes 492.
                boolean isLeft = adapterPosition % 2 == 0;
                int[] location = new int[2];
                viewHolder.itemView.getLocationOnScreen(location);
                if (isLeft) {
                    dX = Math.min(slotWidth, Math.max(0, dX));
                } else {
                    dX = Math.max(-slotWidth, Math.min(0, dX));
                }
                // Positions 0 and 1 form the top row and cannot move up.
                if (adapterPosition <= 1) {
                    dY = Math.max(0, dY);
                }
                // With an even count, position itemCount-2 is the left tile of the last row and
                // cannot move down. With an odd count, it is the right tile above the empty cell
                // beside the lone last tile, so it can drop one row, which is itemHeight plus the
                // two spacings separating rows.
                if (adapterPosition == itemCount - 2) {
                    if (isLeft) {
                        dY = Math.min(0, dY);
                    } else {
                        dY = Math.min(itemHeight + 2 * itemSpacing, dY);
                    }
                }
                if (adapterPosition == itemCount - 1) {
                    dY = Math.min(0, dY);
                }
            }
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }

        @Override
        public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
            // Undoes what onSelectedChanged set at drag start: scale, alpha and the drag icon.
            super.clearView(recyclerView, viewHolder);
            viewHolder.itemView.setScaleX(1);
            viewHolder.itemView.setScaleY(1);
            viewHolder.itemView.setAlpha(1);
            viewHolder.itemView.findViewById(R.id.iv_drag_sort).setVisibility(View.GONE);
        }
    }

    /**
     * Gives side margins to outer edges, spacing between tiles, top padding to the first row and
     * bottom padding to the last row.
     */
    public class CustomItemDecoration extends RecyclerView.ItemDecoration {

        private CustomItemDecoration() {
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
            int itemCount = state.getItemCount();
            int childAdapterPosition = parent.getChildAdapterPosition(view);
            GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
            // Without a layout manager, only the side margins are applied.
            if (layoutManager == null) {
                outRect.left = sideMargin;
                outRect.right = sideMargin;
                return;
            }
            if (fullWidth) {
                if (childAdapterPosition == 0) {
                    // A single item is both first and last, so it gets both top padding and bottom
                    // padding.
                    outRect.set(sideMargin, topPadding, sideMargin,
                            childAdapterPosition == itemCount - 1 ? bottomPadding : itemSpacing);
                } else if (childAdapterPosition == itemCount - 1) {
                    outRect.set(sideMargin, itemSpacing, sideMargin, bottomPadding);
                } else {
                    outRect.set(sideMargin, itemSpacing, sideMargin, itemSpacing);
                }
            } else {
                boolean isLeft = childAdapterPosition % 2 == 0;
                boolean isUp = childAdapterPosition <= 1;
                // Marks the last two positions.
                boolean isBottom = itemCount - childAdapterPosition <= 2;
                if (isLeft) {
                    // A left tile gets sideMargin outside and itemSpacing toward its neighbour,
                    // and right tiles are mirrored, so sideMargin + tile + 2 * spacing + tile +
                    // sideMargin equals the screen width used for itemWidth.
                    outRect.set(sideMargin, isUp ? topPadding : itemSpacing, itemSpacing,
                            isBottom ? bottomPadding : itemSpacing);
                } else if (childAdapterPosition == itemCount - 2) {
                    // With an odd count, itemCount-2 is a right tile in the second-last row, so it
                    // keeps normal bottom spacing; with an even count it is a left tile and is
                    // handled by the branch above.
                    outRect.set(itemSpacing, isUp ? topPadding : itemSpacing, sideMargin, itemSpacing);
                } else {
                    outRect.set(itemSpacing, isUp ? topPadding : itemSpacing, sideMargin,
                            isBottom ? bottomPadding : itemSpacing);
                }
            }
        }
    }
}
