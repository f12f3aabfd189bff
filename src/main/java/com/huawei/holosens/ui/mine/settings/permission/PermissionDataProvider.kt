package com.huawei.holosens.ui.mine.settings.permission

import android.content.Context

/**
 * Supplies the rows of a permission settings page, with their current status.
 */
interface PermissionDataProvider {
    fun refreshPermissions(context: Context): List<PermissionBean>
}
