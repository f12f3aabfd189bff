/*
 * Lists device groups as single-choice rows. selectIndex holds the one marked row, with -1 for
 * none, and convert checks a row only when its layout position equals that index.
 */
package com.huawei.holosens.main.fragment.device;

import android.widget.CheckedTextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevGroupBean;

import java.util.List;

/**
 * The groups a device can be moved to; one row at a time is marked as the target.
 */
public class GroupMoveAdapter extends BaseQuickAdapter<DevGroupBean, BaseViewHolder> {
    private int selectIndex = -1;

    public GroupMoveAdapter(List<DevGroupBean> data) {
        super(android.R.layout.simple_list_item_single_choice, data);
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        // Rebinds every row so the old mark clears and the new one shows; an index past the end of
        // the list marks no row.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, DevGroupBean item) {
        CheckedTextView text = helper.getView(android.R.id.text1);
        text.setText(item.getGroup_name());
        text.setChecked(helper.getLayoutPosition() == selectIndex);
    }
}
