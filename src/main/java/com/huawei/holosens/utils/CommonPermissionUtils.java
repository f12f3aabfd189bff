package com.huawei.holosens.utils;

import android.content.Context;

import com.huawei.holosens.common.PermissionType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Display names of runtime permissions (PermissionType), for the permission request texts.
 */
public class CommonPermissionUtils {
    private static final CommonPermissionUtils INSTANCE = new CommonPermissionUtils();

    /**
     * Joins the names, the Chinese enumeration comma between them.
     */
    private static final String SEPARATOR = "\u3001";

    private CommonPermissionUtils() {
    }

    public static CommonPermissionUtils getInstance() {
        return INSTANCE;
    }

    /**
     * The name of one permission; the permission string itself when it has no PermissionType.
     */
    public String getNameByPermissionTag(Context context, String permission) {
        PermissionType type = PermissionType.convertPermissionType2Enum(permission);
        return type == null ? permission : context.getString(type.getPermissionName());
    }

    /**
     * The names of the permissions, each once, joined.
     */
    public String getNameByPermissionArray(Context context, String... permissions) {
        return getNameByPermissionArray(context, permissions == null ? null : Arrays.asList(permissions));
    }

    public String getNameByPermissionArray(Context context, List<String> permissions) {
        List<String> names = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                String name = getNameByPermissionTag(context, permission);
                if (!names.contains(name)) {
                    names.add(name);
                }
            }
        }
        return String.join(SEPARATOR, names);
    }

    public String getPermissionNames(Context context, String... permissions) {
        return getNameByPermissionArray(context, permissions);
    }

    public String getPermissionNames(Context context, List<String> permissions) {
        return getNameByPermissionArray(context, permissions);
    }
}
