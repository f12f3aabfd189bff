package com.huawei.holosens.ui.mine.settings.permission

import androidx.annotation.StringRes

import com.huawei.holosens.utils.ResUtils

/**
 * One row of the permission settings: the permissions it stands for (or a pseudo-permission such
 * as "NOTIFICATION"), its name and description, and the status the provider last set.
 */
class PermissionBean(val permissions: Array<String>, @StringRes nameRes: Int, @StringRes descRes: Int) {
    val name: String = ResUtils.getString(nameRes)
    val desc: String = ResUtils.getString(descRes)
    var status: String = ""
}
