/*
 * Shows permission rows from a provider that the subclass chooses, and opens the matching system
 * screen when a row is tapped. onCreate builds the RecyclerView. The list is refilled from a new
 * provider on every onResume and after a grant with request code 2057, so labels follow changes
 * made in system settings. A tap branches on the row's first permission: special-access screens
 * for install, overlay and battery, app details for notifications and for rows already permitted,
 * and a runtime request otherwise. The companion picks the subclass to open through a class-name
 * lookup.
 */
package com.huawei.holosens.ui.mine.settings.permission

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.huawei.holosens.R
import com.huawei.holosens.ui.base.BaseActivity
import com.huawei.holosens.ui.main.MainActivity
import com.huawei.holosens.ui.mine.setting.permission.EnterprisePermissionSettingActivity
import com.huawei.holosens.ui.widget.HoloDividerDecoration
import com.huawei.holosens.utils.AppUtils
import com.huawei.holosens.utils.ResUtils

import timber.log.Timber

abstract class BasePermissionSettingActivity : BaseActivity() {
    private lateinit var permissionRecyclerView: RecyclerView
    private lateinit var permissionAdapter: PermissionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When recreated from saved state, the screen goes back to the main screen and returns
        // before any layout or list setup.
        if (savedInstanceState != null) {
            MainActivity.backToMain(this)
            return
        }
        setContentView(R.layout.activity_system_permission_setting)
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.system_permission_setting, this)
        initRecyclerView()
    }

    override fun onResume() {
        super.onResume()
        // Refreshing here picks up changes the user made in a system settings screen while away.
        refreshPermissionList()
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        super.onPermissionsGranted(requestCode, perms)
        // Only the runtime request started by tapping a row uses 2057, so only that grant
        // refreshes here; other results wait for onResume.
        if (requestCode == 2057) {
            refreshPermissionList()
        }
    }

    private fun initRecyclerView() {
        permissionRecyclerView = findViewById<RecyclerView>(R.id.rv_permissions)!!
        permissionRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        permissionRecyclerView.addItemDecoration(
            HoloDividerDecoration(
                this,
                mapOf(
                    "left" to ResUtils.getDimen(R.dimen.dp_16)
                )
            )
        )
        permissionAdapter = PermissionAdapter(R.layout.view_system_permission_setting, ArrayList())
        // The clicked view carries its PermissionBean as a tag, set in PermissionAdapter.convert.
        // Only the bean's first permission selects the branch.
        permissionAdapter.setOnItemClickListener { _, view, _ ->
            val tag = view.tag
            val permissionBean = tag as PermissionBean
            // Below O a tap on the install row does nothing, which matches the provider reporting
            // it as allowed there.
            if (Manifest.permission.INSTALL_PACKAGES == permissionBean.permissions[0]) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val packageURI = Uri.parse("package:$packageName")
                    val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI)
                    startActivityForResult(intent, 2055)
                }
            } else if (Manifest.permission.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS == permissionBean.permissions[0]) {
                // Compares against the same permitted label the provider writes. A permitted row
                // opens the general battery-optimization list, and any other row asks for this
                // package directly. If either start fails, a device-maker page is tried instead.
                if (permissionBean.status == getString(R.string.permission__permit)) {
                    try {
                        val intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
                        startActivity(intent)
                    } catch (e: Exception) {
                        openVendorPermissionPage()
                    }
                } else {
                    try {
                        val uri = Uri.parse("package:$packageName")
                        val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS)
                        intent.data = uri
                        startActivity(intent)
                    } catch (e: Exception) {
                        openVendorPermissionPage()
                    }
                }
            } else if (Manifest.permission.SYSTEM_ALERT_WINDOW == permissionBean.permissions[0]) {
                val packageURI = Uri.parse("package:$packageName")
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, packageURI)
                startActivityForResult(intent, 2056)
            } else if ("NOTIFICATION" == permissionBean.permissions[0]) {
                try {
                    val packageURI = Uri.parse("package:$packageName")
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    startActivityForResult(intent, 2059)
                } catch (e: Exception) {
                    val packageURI = Uri.parse("package:$packageName")
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    startActivityForResult(intent, 2059)
                }
            } else {
                // Permitted rows open app details, where the grant can be changed. Other rows
                // request their whole permission array, for example both storage permissions at
                // once, under 2057.
                if (permissionBean.status == getString(R.string.permission__permit)) {
                    val packageURI = Uri.parse("package:$packageName")
                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI)
                    startActivityForResult(intent, 2058)
                } else {
                    Timber.d("正在请求权限： ${permissionBean.name}")
                    requestPermissions(2057, permissionBean.permissions)
                }
            }
        }
        permissionRecyclerView.adapter = permissionAdapter
    }

    private fun refreshPermissionList() {
        // A new provider is made on each refresh, and its list is copied into a mutable list for
        // the adapter.
        val permissionProvider = createPermissionDataProvider()
        val permissions = permissionProvider.refreshPermissions(this)
        permissionAdapter.setNewInstance(permissions.toMutableList())
    }

    /**
     * Tries a device-maker screen chosen by the AppUtils brand checks. Brands matched by no check
     * get nothing.
     */
    private fun openVendorPermissionPage() {
        if (AppUtils.isVivo()) {
            this.launchAppByPackage("com.iqoo.secure")
        } else if (AppUtils.isXiaomi()) {
            this.startComponent(
                "com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity"
            )
        } else if (AppUtils.isHuawei()) {
            try {
                this.startComponent(
                    "com.android.settings",
                    "com.android.settings.Settings\$HighPowerApplicationsActivity"
                )
            } catch (e: Exception) {
                Timber.d("no specific platform setting page")
            }
        }
    }

    /**
     * A failure to start the named component is logged and swallowed, so callers get no sign that
     * nothing opened.
     */
    private fun startComponent(packageName: String, className: String) {
        try {
            val intent = Intent()
            intent.component = ComponentName(packageName, className)
            startActivity(intent)
        } catch (e: Exception) {
            Timber.d("未找到该类")
        }
    }

    private fun launchAppByPackage(packageName: String) {
        val intent = packageManager.getLaunchIntentForPackage(packageName)
        startActivity(intent)
    }

    protected abstract fun createPermissionDataProvider(): PermissionDataProvider

    /**
     * Binds name, description and status text, and tags the item view with the bean that the click
     * listener reads back.
     */
    class PermissionAdapter(layoutResId: Int, permissionBeans: MutableList<PermissionBean>)
        : BaseQuickAdapter<PermissionBean, BaseViewHolder>(layoutResId, permissionBeans) {
        override fun convert(holder: BaseViewHolder, item: PermissionBean) {
            val tvName = holder.getView<TextView>(R.id.tv_permission_name)
            tvName.text = item.name
            val tvDesc = holder.getView<TextView>(R.id.tv_permission_desc)
            tvDesc.text = item.desc
            val tvStatus = holder.getView<TextView>(R.id.tv_status)
            tvStatus.text = item.status
            holder.itemView.tag = item
        }
    }

    companion object {
        /**
         * Looks up the screen class by name at runtime. If the lookup throws
         * ClassNotFoundException, the enterprise screen opens instead. Other exceptions are not
         * caught.
         */
        fun openPermissionSettings(context: Context) {
            try {
                val permissionSettingActivity = Class.forName(
                    "com.huawei.holosens.ui.mine.setting.permission.PersonPermissionSettingActivity"
                )
                context.startActivity(Intent(context, permissionSettingActivity))
            } catch (e: ClassNotFoundException) {
                // 找不到个人版页面时使用企业版页面
                context.startActivity(Intent(context, EnterprisePermissionSettingActivity::class.java))
            }
        }
    }
}
