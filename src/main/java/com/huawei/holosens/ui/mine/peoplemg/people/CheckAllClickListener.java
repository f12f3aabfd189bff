/*
 * Handles the select-all checkbox of FaceImageActivity's edit mode: it copies the checkbox state
 * onto every loaded Target, redraws the grid, and updates the checkbox label, the delete button
 * and the highlighted selected count.
 */
package com.huawei.holosens.ui.mine.peoplemg.people;

import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;

class CheckAllClickListener implements View.OnClickListener {
    public final FaceImageActivity activity;

    public CheckAllClickListener(FaceImageActivity activity) {
        this.activity = activity;
    }

    @IgnoreClick
    @Override
    public void onClick(View v) {
        // Stays 0 when unchecking, so the count shown is either every loaded item or none; e.g. 40
        // loaded items with the box checked shows 40.
        int size = 0;
        for (Target target : activity.mAdapter.getData()) {
            target.setChecked(activity.mCbAll.isChecked());
        }
        activity.mAdapter.notifyDataSetChanged();
        if (activity.mCbAll.isChecked()) {
            activity.mCbAll.setText(R.string.check_all_cancel);
            size = activity.mAdapter.getData().size();
            activity.mBtnDelete.setEnabled(true);
        } else {
            activity.mCbAll.setText(R.string.check_all);
            activity.mBtnDelete.setEnabled(false);
        }
        activity.mTvSelectCount.setText(SpanStringUtil.highLightKeyword(String.valueOf(size), activity.getString(R.string.select_count, size), activity.getResources().getColor(R.color.blue_minor_btn)));
    }
}
