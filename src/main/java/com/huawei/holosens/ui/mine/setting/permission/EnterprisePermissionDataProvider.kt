/*
 * Supplies the fixed list of permission rows for the settings screen and labels each one as
 * permitted or go-to-settings. refreshPermissions sets each bean's status in place and returns the
 * same list instance. The label comes from isGranted, which handles the pseudo-permission
 * NOTIFICATION and INSTALL_PACKAGES itself and checks the rest with ContextCompat. A
 * multi-permission row counts as granted only when all its permissions are.
 */
package com.huawei.holosens.ui.mine.setting.permission

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.huawei.holosens.R
import com.huawei.holosens.ui.mine.settings.permission.PermissionBean
import com.huawei.holosens.ui.mine.settings.permission.PermissionDataProvider
import com.huawei.holosens.utils.ResUtils

import timber.log.Timber

/**
 * @详情 企业版权限设置列表数据提供实现
 */
class EnterprisePermissionDataProvider : PermissionDataProvider {

    /**
     * Seven rows in display order. The phone row is fixed when the list is built: READ_PHONE_STATE
     * below Android O (API 26), READ_PHONE_NUMBERS from O on.
     */
    private val permissionBeans = listOf(
        PermissionBean(
            arrayOf("NOTIFICATION"),
            R.string.permission_notification,
            R.string.permission_notification_desc
        ),
        PermissionBean(
            arrayOf(Manifest.permission.READ_CONTACTS),
            R.string.permission_contact_,
            R.string.permission_contact_desc
        ),
        PermissionBean(
            arrayOf(Manifest.permission.CAMERA),
            R.string.permission_camera_,
            R.string.permission_camera_desc
        ),
        PermissionBean(
            arrayOf(Manifest.permission.RECORD_AUDIO),
            R.string.permission_record_audio_,
            R.string.permission_permission_record_audio_desc
        ),
        PermissionBean(
            arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            R.string.permission_store,
            R.string.permission_store_desc
        ),
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            PermissionBean(
                arrayOf(Manifest.permission.READ_PHONE_STATE),
                R.string.permission_phone_phone,
                R.string.permission_phone_phone_desc
            )
        } else {
            PermissionBean(
                arrayOf(Manifest.permission.READ_PHONE_NUMBERS),
                R.string.permission_phone_phone,
                R.string.permission_phone_phone_desc
            )
        },
        PermissionBean(
            arrayOf(Manifest.permission.INSTALL_PACKAGES),
            R.string.permission_install,
            R.string.permission_install_desc
        )
    )

    /**
     * Returns the same bean objects on each call, so anyone holding an earlier result from this
     * provider also sees the new statuses.
     */
    override fun refreshPermissions(context: Context): List<PermissionBean> {
        permissionBeans.forEach {
            // For example, the storage row is labelled permitted only when both the read and the
            // write storage checks pass.
            val status = if (isGranted(context, it.permissions)) {
                ResUtils.getString(R.string.permission__permit)
            } else {
                ResUtils.getString(R.string.permission_goto_set)
            }
            it.status = status
        }

        return permissionBeans
    }

    /**
     * Below O there is no per-app install-unknown-apps grant to query, so it counts as allowed;
     * from O on it asks PackageManager.canRequestPackageInstalls.
     */
    private fun isInstallPermissionAllowed(context: Context): Boolean {
        return when {
            Build.VERSION.SDK_INT < Build.VERSION_CODES.O -> true
            else -> context.packageManager.canRequestPackageInstalls()
        }
    }

    /**
     * @description 判断是否拥有对应权限
     * @param context 上下文
     * @param permissions 需要申请的权限数组
     * @return 全部获取返回true，否则返回false
     */
    private fun isGranted(context: Context, permissions: Array<String>): Boolean {
        // Single-entry arrays go through the special cases first, so INSTALL_PACKAGES and
        // NOTIFICATION never reach checkSelfPermission.
        if (permissions.size == 1) {
            if (Manifest.permission.INSTALL_PACKAGES == permissions[0]) {
                return isInstallPermissionAllowed(context)
            } else if ("NOTIFICATION" == permissions[0]) {
                return NotificationManagerCompat.from(context).areNotificationsEnabled()
            }
            // Any other single permission is granted only if checkSelfPermission returns
            // PERMISSION_GRANTED.
            return ContextCompat.checkSelfPermission(context, permissions[0]) == PackageManager.PERMISSION_GRANTED
        }
        // Multiple permissions are ANDed. The loop does not stop at a denial, so every result is
        // logged. An empty array skips both branches and returns true.
        var hasRequiredPermission = true
        for (permission in permissions) {
            val result = ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
            Timber.d("permission " + permission + " checkSelfPermission result " + result)
            hasRequiredPermission = hasRequiredPermission and result
        }
        return hasRequiredPermission
    }
}
