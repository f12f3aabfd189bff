/*
 * Forwards a click on a row's action button to the owning adapter's listener as onCancelShare,
 * passing the user that was bound to that row.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.view.View;

import com.huawei.holosens.ui.devices.list.data.model.DevInfoBean;
import com.huawei.holosens.utils.aop.IgnoreClick;

class AssignCancelClickListener implements View.OnClickListener {
    public final UserManagementAdapter adapter;
    public final DevInfoBean.DevInfoUser user;

    public AssignCancelClickListener(UserManagementAdapter adapter, DevInfoBean.DevInfoUser user) {
        this.adapter = adapter;
        this.user = user;
    }

    @IgnoreClick
    @Override
    public void onClick(View v) {
        // The adapter's listener is looked up when the click happens, so it must be set before the
        // user can click.
        UserManagementAdapter.getEditClickListener(adapter).onCancelShare(user);
    }
}
