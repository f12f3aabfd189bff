/*
 * Binds face groups to list rows and owns one bubble popup, with rename and delete entries, shared
 * by all rows. Three flags decide how a row behaves. In select mode the row shows a radio or check
 * box image based on the item's checked state. Otherwise a long press on a fixed group opens the
 * bubble, unless move mode is on. The long press points the bubble entries at that row's group,
 * and their listeners dismiss the popup and report "rename" or "delete" through the callback. The
 * flag setters don't refresh rows, so a change shows only on the next bind.
 */
package com.huawei.holosens.ui.mine.peoplemg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.ui.widget.MyBubblePopupWindow;

import rx.functions.Action2;

/**
 * 人员分组 adapter
 */
public class PeopleGroupAdapter extends BaseQuickAdapter<FaceGroup, BaseViewHolder> {
    /**
     * Package visible so the rename and delete listeners can call it, passing the action name and
     * the group.
     */
    Action2<String, FaceGroup> mBubbleCallback;
    /**
     * One popup reused for every row, built in the constructor and read directly by the rename and
     * delete listeners.
     */
    MyBubblePopupWindow mBubblePopupWindow;
    private boolean mIsSelectMode; // true 选择模式，false 普通模式
    private boolean mIsSingleSelect; // true 单选模式，false 多选模式
    private Context mContext;
    private BubbleLinearLayout mBubbleLinearLayout;
    private boolean mIsMoveMode; // true 归档/保存到人员组，无重命名/删除
    private OnFaceItemClickListener mOnFaceItemClickListener;

    /**
     * A tap on a group row.
     */
    public interface OnFaceItemClickListener {
        void onItemClick(int position, FaceGroup item);
    }

    public PeopleGroupAdapter(Context ctx) {
        super(R.layout.item_people_group);
        mContext = ctx;
        bubbleInit(ctx);
    }

    /**
     * Replaces the listeners on the shared bubble entries, so they act on the group that was long
     * pressed most recently.
     */
    private void setBubbleOnClickListener(FaceGroup item) {
        TextView renameView = mBubbleLinearLayout.findViewById(R.id.bubble_rename);
        renameView.setOnClickListener(new RenameClickListener(this, item));
        TextView deleteView = mBubbleLinearLayout.findViewById(R.id.bubble_delete);
        deleteView.setOnClickListener(new DeleteClickListener(this, item));
    }

    public void bubbleInit(Context ctx) {
        // Inflated without a parent. The popup closes on an outside touch and has clipping turned
        // off.
        View bubbleView = LayoutInflater.from(ctx).inflate(R.layout.bubble_target_group, null);
        mBubbleLinearLayout = bubbleView.findViewById(R.id.layout_bubble_alarm_voice);
        mBubblePopupWindow = new MyBubblePopupWindow(bubbleView, mBubbleLinearLayout);
        mBubblePopupWindow.setCancelOnTouchOutside(true);
        mBubblePopupWindow.setClippingEnabled(false);
    }

    public boolean isSelectMode() {
        return mIsSelectMode;
    }

    public boolean isSingleSelect() {
        return mIsSingleSelect;
    }

    public void setBubbleCallback(Action2<String, FaceGroup> callback) {
        this.mBubbleCallback = callback;
    }

    public void setSelectMode(boolean selectMode) {
        this.mIsSelectMode = selectMode;
    }

    public void setSingleSelect(boolean singleSelect) {
        this.mIsSingleSelect = singleSelect;
    }

    @Override
    public void convert(BaseViewHolder holder, FaceGroup item) {
        holder.setText(R.id.name, item.getName());
        // Black and white list groups are recognized by comparing the name with localized strings;
        // every other group gets the general icon.
        if (item.getName().equals(holder.itemView.getContext().getString(R.string.black_list))) {
            holder.setImageResource(R.id.dev_type, R.mipmap.ic_people_group_black);
        } else if (item.getName().equals(holder.itemView.getContext().getString(R.string.white_list))) {
            holder.setImageResource(R.id.dev_type, R.mipmap.ic_people_group_white);
        } else {
            holder.setImageResource(R.id.dev_type, R.mipmap.ic_people_group);
        }
        if (mIsSelectMode) { // 选择模式
            holder.setGone(R.id.btn_choose, false);
            // The long press is cleared in select mode so that a recycled row can't keep a bubble
            // listener from normal mode.
            holder.itemView.setOnLongClickListener(null);
            if (mIsSingleSelect) {
                holder.setImageResource(R.id.btn_choose, item.isChecked() ? R.mipmap.ic_radio_checked : R.mipmap.ic_radio_normal);
            } else {
                holder.setImageResource(R.id.btn_choose, item.isChecked() ? R.mipmap.ic_checkbox_checked : R.mipmap.ic_checkbox_normal);
            }
        } else { // 普通模式
            holder.setGone(R.id.btn_choose, true);
            // Only fixed groups get the rename and delete bubble, and never in move mode; other
            // rows clear the listener for the same recycling reason.
            if (item.isFixed() && !mIsMoveMode) {
                holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setBubbleOnClickListener(item);
                        mBubblePopupWindow.showArrowAutoUpDown(holder.itemView);
                        return true;
                    }
                });
            } else {
                holder.itemView.setOnLongClickListener(null);
            }
        }
        if (mOnFaceItemClickListener != null) {
            // The position is looked up at tap time, not at bind time.
            holder.itemView.setOnClickListener(v -> mOnFaceItemClickListener.onItemClick(getItemPosition(item), item));
        }
        // The divider is hidden only under the last row; for example, with 5 groups that is the
        // row at position 4.
        holder.setGone(R.id.divider, getItemPosition(item) == getItemCount() - 1);
    }

    public void setMoveMode(boolean moveMode) {
        this.mIsMoveMode = moveMode;
    }

    public void setOnFaceItemClickListener(OnFaceItemClickListener listener) {
        this.mOnFaceItemClickListener = listener;
    }
}
