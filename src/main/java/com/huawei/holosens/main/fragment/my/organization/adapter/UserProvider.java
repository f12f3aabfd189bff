/*
 * Binds one user row of the organization tree: name, activation state, manager badge, member
 * count, check box and swipe menu. Each of these is decided from the bound UserItemBean plus the
 * flags of the owning OrganizationTreeAdapter. Listeners are attached anew on every bind so they
 * capture the current item and holder. Each listener reports to the adapter's
 * OnOrganizationListener using the layout position minus the header count, which is the index in
 * the adapter's data list.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.OrgMultiEntity;
import com.huawei.holobase.bean.UserItemBean;
import com.huawei.holosens.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class UserProvider extends BaseItemProvider<OrgMultiEntity> {
    @Override
    public int getItemViewType() {
        // Must match the view type that user entities report, so that the adapter routes them to
        // this provider.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_organization_tree_user;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, OrgMultiEntity multiEntity) {
        // The cast requires this provider to be registered on an OrganizationTreeAdapter, whose
        // edit, manager and delete flags drive the visibility below.
        OrganizationTreeAdapter adapter = (OrganizationTreeAdapter) getAdapter();
        UserItemBean item = (UserItemBean) multiEntity;
        baseViewHolder.setText(R.id.tv_user_name, item.getNickname());
        // 用户状态，0：未激活，1：已激活，2：已拒绝
        final SwipeMenuLayout swipeMenu = baseViewHolder.findView(R.id.swipeMenu);
        // Not active: managers see the invite-again button and others see the state icon instead;
        // setGone(id, true) hides a view.
        if (item.getUser_status() == 0) {
            baseViewHolder.setText(R.id.tv_user_state, R.string.no_active)
                    .setTextColorRes(R.id.tv_user_state, R.color.org_user_state)
                    .setGone(R.id.btn_user_state, !adapter.isManager())
                    .setGone(R.id.iv_user_state, adapter.isManager());
            baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.icon_head_disable);
        } else if (item.getUser_status() == 1) {
            baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.icon_head);
            baseViewHolder.setText(R.id.tv_user_state, R.string.activated)
                    .setTextColorRes(R.id.tv_user_state, R.color.main)
                    .setGone(R.id.btn_user_state, true)
                    .setGone(R.id.iv_user_state, false);
        } else if (item.getUser_status() == 2) {
            // Rejected users get the same manager-only invite button as inactive ones, but their
            // state text uses the delete colour.
            baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.icon_head_disable);
            baseViewHolder.setText(R.id.tv_user_state, R.string.refuse_already)
                    .setTextColorRes(R.id.tv_user_state, R.color.delete_color)
                    .setGone(R.id.btn_user_state, !adapter.isManager())
                    .setGone(R.id.iv_user_state, adapter.isManager());
        } else {
            // Any status other than 0, 1 or 2 is shown the same way as not active.
            baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.icon_head_disable);
            baseViewHolder.setText(R.id.tv_user_state, R.string.no_active)
                    .setTextColorRes(R.id.tv_user_state, R.color.org_user_state)
                    .setGone(R.id.btn_user_state, !adapter.isManager())
                    .setGone(R.id.iv_user_state, adapter.isManager());
        }
        // 用户角色，1：公司管理员
        if (item.getUser_role() == 1) {
            baseViewHolder.setGone(R.id.iv_manager, false);
        } else {
            baseViewHolder.setGone(R.id.iv_manager, true);
        }
        // 用户数量
        if (item.getUser_count() > 0) {
            // For example, a count of 5 shows 成员(共5人); a count of zero or below hides the label.
            baseViewHolder.setText(R.id.tv_user_count, "成员(共" + item.getUser_count() + "人)")
                    .setGone(R.id.tv_user_count, false);
        } else {
            baseViewHolder.setGone(R.id.tv_user_count, true);
        }
        // 是否允许侧滑
        swipeMenu.setSwipeEnable(adapter.isDeleteEnable() && !adapter.isEdit());
        // 设置选中状态
        CheckBox checkBox = (CheckBox) baseViewHolder.getView(R.id.check);

        // The checked state is restored from the item on each bind because recycled rows keep
        // whatever the previous item left, and the box itself is visible only in edit mode.
        checkBox.setChecked(item.isChecked());
        baseViewHolder.setGone(R.id.check, !adapter.isEdit());
        // Toggles the item's own checked flag and rebinds just this row so the box reflects it. It
        // then reports the data index and the new state; with one header, layout position 3 gives
        // index 2. Clicks outside edit mode do nothing.
        baseViewHolder.getView(R.id.check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isEdit()) {
                    item.setChecked(!item.isChecked());
                    adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
                    if (adapter.getOnOrganizationListener() != null) {
                        adapter.getOnOrganizationListener().onItemCheckedChanged(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount(), item.isChecked());
                    }
                }
            }
        });

        // In edit mode a tap anywhere on the row toggles selection exactly like the check box;
        // otherwise it is reported as a plain item click.
        baseViewHolder.getView(R.id.layout_user_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (adapter.isEdit()) {
                    item.setChecked(!item.isChecked());
                    adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
                    if (adapter.getOnOrganizationListener() != null) {
                        adapter.getOnOrganizationListener().onItemCheckedChanged(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount(), item.isChecked());
                    }
                } else {
                    if (adapter.getOnOrganizationListener() != null) {
                        adapter.getOnOrganizationListener().onItemClick(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                    }
                }
            }
        });
        // 编辑事件
        baseViewHolder.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the swipe menu before notifying, so the row does not stay slid open after
                // the edit or delete is handled.
                swipeMenu.quickClose();
                if (adapter.getOnOrganizationListener() != null) {
                    adapter.getOnOrganizationListener().onItemEdit(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });
        // 删除事件
        baseViewHolder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                swipeMenu.quickClose();
                if (adapter.getOnOrganizationListener() != null) {
                    adapter.getOnOrganizationListener().onItemDelete(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });
        // 再次邀请事件
        baseViewHolder.getView(R.id.btn_user_state).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only reachable when the invite button is visible, that is, for managers viewing
                // an inactive, rejected or unknown-status user.
                if (adapter.getOnOrganizationListener() != null) {
                    adapter.getOnOrganizationListener().onInviteAgain(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
                }
            }
        });
    }
}
