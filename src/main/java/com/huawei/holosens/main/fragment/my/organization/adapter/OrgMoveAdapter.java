/*
 * Lists organizations as move targets, reusing the organization tree row layout with its arrow and
 * swipe buttons hidden, and reports row taps through OnListener.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.SelectUserOrg;
import com.huawei.holosens.R;

import java.util.ArrayList;

/**
 * 组织移动时可选的组织列表
 */
public class OrgMoveAdapter extends BaseQuickAdapter<SelectUserOrg, BaseViewHolder> {
    private OnListener onListener;

    public OrgMoveAdapter() {
        super(R.layout.item_organization_tree_org, new ArrayList<>());
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, final SelectUserOrg bean) {
        // The member total is shown in full-width parentheses after the name.
        baseViewHolder.setText(R.id.tv_org_name, bean.getUser_org_name() + "（" + bean.getUser_total() + "）");
        // The department count label is shown only when the count is positive.
        if (bean.getOrg_count() > 0) {
            baseViewHolder.setText(R.id.tv_org_count, "部门(共" + bean.getOrg_count() + "个)");
            baseViewHolder.setGone(R.id.tv_org_count, false);
        } else {
            baseViewHolder.setGone(R.id.tv_org_count, true);
        }
        // Hides the tree controls that do not apply when choosing a target.
        baseViewHolder.setGone(R.id.iv_arrow, true).setGone(R.id.btn_delete, true).setGone(R.id.btn_edit, true);
        baseViewHolder.getView(R.id.layout_org_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onListener != null) {
                    // Reports the layout position minus one. The row at layout position 3 reports
                    // 2, which matches the data index when exactly one header sits above the rows.
                    onListener.onItemClick(baseViewHolder.getLayoutPosition() - 1);
                }
            }
        });
    }

    public void setOnListener(OnListener onListener) {
        this.onListener = onListener;
    }

    public interface OnListener {
        void onItemClick(int position);
    }
}
