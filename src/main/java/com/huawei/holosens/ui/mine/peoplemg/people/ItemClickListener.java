/*
 * Reacts to taps on a face in FaceImageActivity's grid: in edit mode it toggles that item's
 * selection and recounts, otherwise it opens the detail screen for the item with a request code
 * that onActivityResult treats as an edit.
 */
package com.huawei.holosens.ui.mine.peoplemg.people;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.utils.SpanStringUtil;

import java.io.Serializable;

class ItemClickListener implements OnItemClickListener {
    public final FaceImageActivity activity;

    public ItemClickListener(FaceImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
        if (activity.mIsEdit) {
            activity.mAdapter.getItem(position).setChecked(!activity.mAdapter.getItem(position).isChecked());
            activity.mAdapter.notifyItemChanged(position);

            // The count is rebuilt from all items rather than adjusted, so it matches the flags
            // set by check-all or earlier taps.
            int size = 0;
            for (Target target : activity.mAdapter.getData()) {
                if (target.isChecked()) {
                    size++;
                }
            }
            activity.mTvSelectCount.setText(SpanStringUtil.highLightKeyword(String.valueOf(size), activity.getString(R.string.select_count, size), activity.getResources().getColor(R.color.blue_minor_btn)));
            activity.mBtnDelete.setEnabled(size != 0);

            // Check-all follows the selection: e.g. 3 of 3 checked turns it on with the cancel
            // label, 2 of 3 turns it off.
            activity.mCbAll.setChecked(size == activity.mAdapter.getData().size());
            if (activity.mCbAll.isChecked()) {
                activity.mCbAll.setText(R.string.check_all_cancel);
            } else {
                activity.mCbAll.setText(R.string.check_all);
            }
        } else {
            Intent intent = new Intent(activity, FaceImageAddOrDetailActivity.class);
            intent.putExtra("device_id", activity.mDeviceId);
            intent.putExtra("device_type", activity.mDeviceType);
            intent.putExtra("group_id", activity.mGroupId);
            String faceBeanJson = new Gson().toJson(activity.mAdapter.getItem(position));
            // Estimates bytes as two per character; e.g. 300000 characters gives 600000, above 500
            // * 1024 = 512000, so the JSON goes to LocalStore and no face_bean extra is set.
            int size = faceBeanJson.length() * 2;
            // Beans too large for an intent extra are handed over through local storage
            if (!TextUtils.isEmpty(faceBeanJson) && size > 500 * 1024) {
                LocalStore.INSTANCE.putString("face_bean", faceBeanJson);
            } else {
                intent.putExtra("face_bean", (Serializable) activity.mAdapter.getItem(position));
            }
            // 619 equals REQUEST_EDIT, so a returned face_bean updates the matching item in place.
            activity.startActivityForResult(intent, 619);
        }
    }
}
