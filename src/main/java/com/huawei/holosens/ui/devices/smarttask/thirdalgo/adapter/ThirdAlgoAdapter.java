/*
 * Binds each Algorithm to a list row showing its name. In edit mode the row shows an arrow and
 * hides the switch; otherwise it shows a SwitchLoadingView that mirrors the running and operating
 * flags, plus an error icon. editMode is read on every bind, so call setEditMode and then refresh
 * the list for visible rows to change.
 */
package com.huawei.holosens.ui.devices.smarttask.thirdalgo.adapter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.smarttask.data.model.thirdalgo.Algorithm;
import com.huawei.holosens.ui.devices.smarttask.thirdalgo.view.SwitchLoadingView;

import timber.log.Timber;

public class ThirdAlgoAdapter extends BaseQuickAdapter<Algorithm, BaseViewHolder> {
    public boolean editMode = false;

    public ThirdAlgoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, Algorithm algorithm) {
        Timber.d(algorithm.toString());
        baseViewHolder.setText(R.id.algo_name, algorithm.getAlgoAvailableName());
        if (editMode) {
            baseViewHolder.setGone(R.id.sw_third_algo, true);
            baseViewHolder.setVisible(R.id.iv_right_arrow, true);
        } else {
            baseViewHolder.setGone(R.id.sw_third_algo, false);
            baseViewHolder.setGone(R.id.iv_right_arrow, true);
            // The error icon is hidden when getErrorCode is null or empty and shown for any other
            // code.
            baseViewHolder.setGone(R.id.iv_error, TextUtils.isEmpty(algorithm.getErrorCode()));
            SwitchLoadingView switchLoadingView = baseViewHolder.getView(R.id.sw_third_algo);
            switchLoadingView.setChecked(algorithm.isRunning());
            // The switch is disabled while an operation on the algorithm is in progress, so it
            // can't be toggled twice.
            switchLoadingView.setEnabled(!algorithm.isOperating());
        }
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }
}
