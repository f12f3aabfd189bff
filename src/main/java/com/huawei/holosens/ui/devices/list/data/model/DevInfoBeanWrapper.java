/*
 * Pairs a DevInfoBean with a shared flag that is set separately through setShared. That flag
 * answers ShareStatusChecker.isShared.
 */
package com.huawei.holosens.ui.devices.list.data.model;

import com.huawei.holosens.ui.devices.ShareStatusChecker;

import unnamed.OwnTypeHelper;

public class DevInfoBeanWrapper implements ShareStatusChecker {
    private final DevInfoBean mDevInfoBean;

    private boolean mIsShared;

    public DevInfoBeanWrapper(DevInfoBean devInfoBean) {
        this.mDevInfoBean = devInfoBean;
    }

    public DevInfoBean getDevInfoBean() {
        return mDevInfoBean;
    }

    /**
     * Not stored: OwnTypeHelper derives the value from this wrapper each time it is called.
     */
    public int getOwnType() {
        return OwnTypeHelper.getOwnType(this);
    }

    @Override
    public boolean isShared() {
        return mIsShared;
    }

    public void setShared(boolean isShared) {
        this.mIsShared = isShared;
    }
}
