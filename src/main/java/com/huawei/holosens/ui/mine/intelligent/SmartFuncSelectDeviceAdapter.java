/*
 * Tree adapter for the single-select device page. It hides node icons and, in device mode, the
 * checkboxes. It binds rows through the base adapter and then shows an expand arrow only on
 * organization rows in device mode. Checked non-root rows get a blue background and a selected
 * mark.
 */
package com.huawei.holosens.ui.mine.intelligent;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.mine.enterprise.EnterpriseDevOrgAdapter;

public class SmartFuncSelectDeviceAdapter extends EnterpriseDevOrgAdapter {
    @Application.Type
    public final int applicationType;

    /**
     * Device mode uses the same type test as the view model, so page and adapter agree on the
     * mode.
     */
    public SmartFuncSelectDeviceAdapter(Context context, @Application.Type int applicationType) {
        super(context);
        this.applicationType = applicationType;
        options.setShowIcon(false);
        if (isDeviceMode()) {  /* 选设备模式下不显示勾选框 */
            options.setShowCheckBox(false);
        }
    }

    public final boolean isDeviceMode() {
        return Application.isIvsExcludedDeviceType(applicationType)
                || Application.isDeviceType(applicationType);
    }

    @Override
    public void onBindViewHolder(Node node, RecyclerView.ViewHolder holder, int position) {
        // Holders that are not search rows are skipped entirely, including the base binding.
        if (!(holder instanceof EnterpriseSearchBaseAdapter.SearchViewHolder)) {
            return;
        }
        super.onBindViewHolder(node, holder, position);

        // 选设备模式下组织结点显示展开按钮，其余结点隐藏
        if (isDeviceMode()) {
            if (holder instanceof EnterpriseSearchBaseAdapter.OrgVH) {
                ((EnterpriseSearchBaseAdapter.OrgVH) holder).expandIcon.setVisibility(View.VISIBLE);
            } else {
                ((EnterpriseSearchBaseAdapter.SearchViewHolder) holder).expandIcon.setVisibility(View.GONE);
            }
        }

        // The root is never highlighted even when checked.
        boolean isSelected = !node.isRoot() && node.isChecked();
        EnterpriseSearchBaseAdapter.SearchViewHolder vh = (EnterpriseSearchBaseAdapter.SearchViewHolder) holder;
        // Both the highlighted and the plain state are set every time, so a recycled holder never
        // keeps another row's highlight.
        vh.setBackgroundColorRes(isSelected ? R.color.blue_8 : R.color.white);
        vh.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }
}
