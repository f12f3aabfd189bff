/*
 * Adapter for a mixed list of organization units and users. Each entity's own view type picks
 * which of the two registered providers binds its row. The adapter holds display flags (edit mode,
 * manager rights, delete allowed) and the click listener, and providers read these on every bind,
 * so the adapter is the shared state between the list owner and the row binders.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.holobase.bean.OrgMultiEntity;

import java.util.List;

public class OrganizationTreeAdapter extends BaseProviderMultiAdapter<OrgMultiEntity> {

    private boolean mEdit; // 是否是编辑模式
    private boolean mIsManager; // 当前登录用户是否是公司管理员
    private boolean mDeleteEnable = true; // 是否可以删除
    private OnOrganizationListener mOnOrganizationListener;

    public OrganizationTreeAdapter() {
        addItemProvider(new OrgProvider()); // 单位
        addItemProvider(new UserProvider()); // 用户
    }

    /**
     * Returns the entity's view type, which must equal a registered provider's getItemViewType;
     * for example, 2 routes the row to UserProvider.
     */
    @Override
    protected int getItemType(List<? extends OrgMultiEntity> data, int position) {
        return data.get(position).getItemViewType();
    }

    /**
     * Rebinds every row because providers read the edit flag inside convert to show check boxes
     * and block swiping.
     */
    public void setEdit(boolean edit) {
        this.mEdit = edit;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return mEdit;
    }

    public void setIsManager(boolean isManager) {
        this.mIsManager = isManager;
        notifyDataSetChanged();
    }

    public boolean isManager() {
        return mIsManager;
    }

    public boolean isDeleteEnable() {
        return mDeleteEnable;
    }

    /**
     * Unlike the other setters this does not notify, so rows already bound keep their swipe state
     * until they are rebound.
     */
    public void setDeleteEnable(boolean deleteEnable) {
        this.mDeleteEnable = deleteEnable;
    }

    public void setOnOrganizationListener(OnOrganizationListener onOrganizationListener) {
        this.mOnOrganizationListener = onOrganizationListener;
    }

    public OnOrganizationListener getOnOrganizationListener() {
        return mOnOrganizationListener;
    }

    public interface OnOrganizationListener {
        /*
        单位点击事件
        */
        void onItemClick(int position);

        /*
        选中状态改变事件
         */
        void onItemCheckedChanged(int position, boolean checked);

        /*
        删除单位事件
         */
        void onItemDelete(int position);

        /*
        编辑单位事见
         */
        void onItemEdit(int position);

        void onInviteAgain(int position);
    }

}
