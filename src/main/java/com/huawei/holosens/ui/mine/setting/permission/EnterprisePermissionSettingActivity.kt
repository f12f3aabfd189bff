/*
 * Connects the base permission settings screen to the enterprise data provider and returns a new
 * provider each time one is requested.
 */
package com.huawei.holosens.ui.mine.setting.permission

import com.huawei.holosens.ui.mine.settings.permission.BasePermissionSettingActivity
import com.huawei.holosens.ui.mine.settings.permission.PermissionDataProvider

/**
 * @description 系统权限设置页面默认包子类，负责默认方式查看系统权限。
 */
class EnterprisePermissionSettingActivity : BasePermissionSettingActivity() {
    override fun createPermissionDataProvider(): PermissionDataProvider {
        return EnterprisePermissionDataProvider()
    }
}
