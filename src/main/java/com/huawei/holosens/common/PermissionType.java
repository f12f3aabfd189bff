/*
 * Maps Android runtime permission strings to a display name and to description string resources,
 * and builds localized request and go-to-settings texts from them. Each constant covers one
 * permission, and the description chosen depends on whether the app runs as the personal or the
 * enterprise edition. A static lookup map turns a permission string back into its constant.
 */
package com.huawei.holosens.common;

import android.Manifest;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.AppUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public enum PermissionType {
    WRITE_EXTERNAL_STORAGE( Manifest.permission.WRITE_EXTERNAL_STORAGE,
            R.string.permission_storage,
            R.string.permission_storage_description ),
    READ_EXTERNAL_STORAGE( Manifest.permission.READ_EXTERNAL_STORAGE,
            R.string.permission_storage,
            R.string.permission_storage_description ),
    READ_PHONE_STATE( Manifest.permission.READ_PHONE_STATE,
            R.string.permission_contacts,
            R.string.permission_phone_number_description ),
    READ_PHONE_NUMBERS( Manifest.permission.READ_PHONE_NUMBERS,
            R.string.permission_contacts,
            R.string.permission_phone_number_description ),
    ACCESS_COARSE_LOCATION( Manifest.permission.ACCESS_COARSE_LOCATION,
            R.string.permission_location,
            R.string.permission_location_description ),
    ACCESS_FINE_LOCATION( Manifest.permission.ACCESS_FINE_LOCATION,
            R.string.permission_location,
            R.string.permission_location_description ),
    CAMERA( Manifest.permission.CAMERA,
            R.string.permission_camera,
            R.string.permission_camera_description ),
    READ_CONTACTS( Manifest.permission.READ_CONTACTS,
            R.string.permission_contact,
            R.string.permission_contact_description_personal,
            R.string.permission_contact_description_enterprise ),
    RECORD_AUDIO( Manifest.permission.RECORD_AUDIO,
            R.string.permission_record_audio,
            R.string.permission_record_audio_description );


    /**
     * Three-argument form uses the same description for both editions.
     */
    PermissionType(String permission, int permissionName, int permissionPersonalDesc) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionPersonalDesc = permissionPersonalDesc;
        this.permissionEnterpriseDesc = permissionPersonalDesc;
    }

    /**
     * Only READ_CONTACTS gives a separate enterprise description.
     */
    PermissionType(String permission, int permissionName, int permissionPersonalDesc, int permissionEnterpriseDesc) {
        this.permission = permission;
        this.permissionName = permissionName;
        this.permissionPersonalDesc = permissionPersonalDesc;
        this.permissionEnterpriseDesc = permissionEnterpriseDesc;
    }

    /**
     * Enum constants are created before this static block runs, so values() already returns all of
     * them here.
     */
    private static final Map<String, PermissionType> VALUE_MAP;

    static {
        // Keys are the permission strings, and every constant has a distinct one, so no entry is
        // overwritten.
        Map<String, PermissionType> valueMap = new HashMap<String, PermissionType>() {
            {
                for (final PermissionType value : values()) {
                    put(value.permission, value);
                }
            }
        };
        // Wrapped as unmodifiable so the shared lookup cannot be changed by callers.
        VALUE_MAP = Collections.unmodifiableMap(valueMap);
    }


    private final String permission;

    private final int permissionName;

    private final int permissionPersonalDesc;
    private final int permissionEnterpriseDesc;

    /**
     * Returns null for any permission string that no constant lists.
     */
    public static PermissionType convertPermissionType2Enum(String permission) {
        return VALUE_MAP.get(permission);
    }

    private String getDescString() {
        // true 表示个人版  false表示企业版
        int resId = AppUtils.isPersonalEdition() ? permissionPersonalDesc : permissionEnterpriseDesc;
        return AppUtils.getString(resId);
    }

    public String getPermission() {
        return permission;
    }

    public String getPermissionDescription() {
        // Puts the edition-specific description into the we_need_your_permission template.
        return AppUtils.formatString(R.string.we_need_your_permission, getDescString());
    }

    public String getPermissionGoSettingDescription() {
        // The template receives three arguments in order: app name, permission display name, then
        // the edition-specific description.
        return AppUtils.formatString(R.string.permission_go_setting_description, AppUtils.getString(R.string.app_name), AppUtils.getString(permissionName), getDescString());
    }

    public String getPermissionGoSettingTitle() {
        // The title uses the app name and the permission display name, without the description.
        return AppUtils.formatString(R.string.holo_need_request, AppUtils.getString(R.string.app_name), AppUtils.getString(permissionName));
    }

    public int getPermissionName() {
        return permissionName;
    }
}
