/*
 * Binds an organization group row (view type 1). The row shows the group name and counts, an
 * online/total camera ratio, a checkbox image for none, part or all selected, and swipe edit and
 * delete buttons that report to the adapter's AssignListener. Each bind also writes the group's
 * user role to shared preferences. Later steps override earlier ones, so isShowDevicNum,
 * isDeleteEnable and isShowAdded decide the final title, ratio visibility and button visibility.
 */
package com.huawei.holosens.main.fragment.device.assigntree.provider;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.assigntree.AssignTreeAdapter;
import com.huawei.holosens.utils.SpanStringUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

//一级节点提供者
public class AssignDevOrgProvider extends BaseItemProvider<DevMultiEntity> {

    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_assign_devs_tree_group;
    }

    @Override
    public void convert(BaseViewHolder helper, DevMultiEntity item) {
        AssignTreeAdapter adapter = (AssignTreeAdapter) getAdapter();
        // The cast relies on view-type routing: only items that report type 1 reach this provider.
        DevOrgBean treeNode = (DevOrgBean) item;

        // The count label shows only for a positive channel count, for example 3 gives the device
        // groups (3 in total) text; zero hides it.
        if (treeNode.getChannel_count() > 0) {
            helper.setText(R.id.tv_org_count, "设备组（共" + treeNode.getChannel_count() + "个）").setGone(R.id.tv_org_count, false);
        } else {
            helper.setGone(R.id.tv_org_count, true);
        }

        // Written on every bind under a key built from the group id, so binding the same row again
        // rewrites the same key.
        MySharedPreference.putInt("group_user_role" + treeNode.getDevice_org_id(), treeNode.getUser_role());

        SwipeMenuLayout swipeMenuLayout = helper.findView(R.id.swipeMenu);

        //默认文字
        String title = treeNode.getDevice_org_name() + "（" + treeNode.getCamera_count() + "）";
        // With deletion disabled, the title includes the camera count, for example name Lobby with
        // 5 cameras gives Lobby（5）; otherwise it is just the name. The isShowDevicNum check below
        // can still reset it to the plain name.
        if (!adapter.isDeleteEnable()) {
            helper.setText(R.id.tv_group_name, title);
        } else {
            helper.setText(R.id.tv_group_name, treeNode.getDevice_org_name());
        }

        // Shows online over total, for example 3/5, and passes the online count to
        // SpanStringUtil.highStr as the part to mark in the main colour.
        String lineNum = treeNode.getCamera_online_count() + "/" + treeNode.getCamera_count();
        helper.setText(R.id.tv_device_num, SpanStringUtil.highStr(getContext(), lineNum, String.valueOf(treeNode.getCamera_online_count()),
                R.color.main));
        helper.setGone(R.id.tv_device_num, false);

        helper.setGone(R.id.btn_edit, adapter.isEdit())
                .setGone(R.id.btn_delete, adapter.isEdit());

        CheckBox checkBox = helper.getView(R.id.check);

        // The enable flag drives the row container, its background and the checkbox. A disabled
        // group gets no checkbox handler and no row tap handler.
        helper.getView(R.id.layout_group_item).setEnabled(treeNode.isEnable());
        helper.getView(R.id.layout_group_bk).setEnabled(treeNode.isEnable());
        checkBox.setEnabled(treeNode.isEnable());

        if (checkBox.isEnabled()) {
            checkBox.setChecked(treeNode.isChecked());
            helper.getView(R.id.check).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Checkbox taps change the item only in edit mode; otherwise the item's
                    // checked flag is left unchanged.
                    if (adapter.isEdit()) {
                        treeNode.setChecked(!treeNode.isChecked());
                        adapter.notifyItemChanged(helper.getLayoutPosition());
                        if (adapter.getListener() != null) {
                            adapter.getListener().onItemCheckedChanged(helper.getLayoutPosition() - adapter.getHeaderLayoutCount(),
                                    treeNode.isChecked());
                        }
                    }
                }
            });
        }

        // For an enabled group, selected status 2 shows the full image, 1 the half image, and any
        // other value the empty one. A disabled group always shows the full image, whatever its
        // status.
        if (treeNode.isEnable()) {
            if (treeNode.getSelectedStatus() == 2) {
                checkBox.setButtonDrawable(R.mipmap.ic_node_checkbox_pressed);
            } else if (treeNode.getSelectedStatus() == 1) {
                checkBox.setButtonDrawable(R.mipmap.ic_node_checkbox_half_pressed);
            } else {
                checkBox.setButtonDrawable(R.mipmap.ic_node_checkbox_normal);
            }
        } else {
            checkBox.setEnabled(false);
            checkBox.setButtonDrawable(R.mipmap.ic_node_checkbox_pressed);
        }

        // Row taps always report a plain item click, in edit mode too; only the checkbox toggles
        // selection.
        if (helper.getView(R.id.layout_group_item).isEnabled()) {
            helper.getView(R.id.layout_group_item).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adapter.getListener() != null) {
                        adapter.getListener().onItemClick(helper.getLayoutPosition() - adapter.getHeaderLayoutCount());
                    }
                }
            });
        }

        helper.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeMenuLayout.quickClose();
                if (adapter.getListener() != null) {
                    adapter.getListener().onItemEdit(helper.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });
        helper.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                swipeMenuLayout.quickClose();
                if (adapter.getListener() != null) {
                    adapter.getListener().onItemDelete(helper.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });

        // The ratio made visible above is hidden again unless isShowDevicNum is set, and when it
        // is set the title drops the camera count.
        helper.setGone(R.id.tv_device_num, !adapter.isShowDevicNum());

        if (adapter.isShowDevicNum()) {
            helper.setText(R.id.tv_group_name, treeNode.getDevice_org_name());
        }

        helper.setGone(R.id.btn_edit, !adapter.isDeleteEnable())
                .setGone(R.id.btn_delete, !adapter.isDeleteEnable());

        // With isShowAdded, a disabled group shows the added state label instead of the ratio, and
        // an enabled group shows the ratio. This overrides the isShowDevicNum visibility set
        // above.
        if (adapter.isShowAdded()) {
            if (!treeNode.isEnable()) {
                helper.setText(R.id.tv_org_state, "已添加");
                helper.setGone(R.id.tv_org_state, false);
                helper.setGone(R.id.tv_device_num, true);
            } else {
                helper.setGone(R.id.tv_org_state, true);
                helper.setGone(R.id.tv_device_num, false);
            }
        }
    }
}
