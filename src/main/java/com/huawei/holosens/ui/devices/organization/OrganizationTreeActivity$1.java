package com.huawei.holosens.ui.devices.organization;

import androidx.lifecycle.Observer;

import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;

import java.util.List;

import timber.log.Timber;

/**
 * One-shot observer for non-manager users. It builds the pager only after the locally built head
 * list has been pushed.
 */
class OrganizationTreeActivity$1 implements Observer<List<DevOrgBean>> {
    public final OrganizationTreeActivity activity;

    public OrganizationTreeActivity$1(OrganizationTreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(List<DevOrgBean> devOrgBeans) {
        if (devOrgBeans != null) {
            Timber.i("head list change.");

            //只有第一次初始化界面时才为true，目的是防止isHeadMinus
            activity.isFirstTimeSetHead = true;
            activity.viewModel.setHeadList(activity.headList);

            //防止不管理员角色观察两次头部列表
            activity.initView();
            activity.observeData();
            // observeData registers its own head list observer, so this one removes itself to
            // avoid handling each change twice.
            activity.viewModel.getHeadList().removeObserver(this);
        }
    }
}
