/*
 * Stores the set of permanently denied permissions as one comma-separated string under the
 * permanently_denied key, and builds the permission dialogs. The two varargs dialog helpers take
 * their text from the first permission only, through PermissionType. createPermissionDialog shows
 * its dialog before returning it, so callers keep it only to dismiss it later.
 */
package com.huawei.holosens.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import com.huawei.holosens.R;
import com.huawei.holosens.common.PermissionType;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.widget.TipDialog;

import java.util.Arrays;
import java.util.HashSet;

public class PermissionHelper {
    @NonNull
    public static HashSet<String> getPermanentlyDeniedPermissions() {
        String permanentlyDeniedPermission = LocalStore.INSTANCE.getString("permanently_denied");
        // No stored value gives an empty set that the caller may modify.
        if (StringUtils.isEmpty(permanentlyDeniedPermission)) {
            return new HashSet<>(0);
        }

        // Splitting on commas reverses the format savePermanentlyDeniedPermissions writes; each
        // element becomes one set entry and duplicates collapse.
        return new HashSet<>(Arrays.asList(permanentlyDeniedPermission.split(",")));
    }

    public static void savePermanentlyDeniedPermissions(HashSet<String> permissions) {
        // Builds the stored text from the set's toString: a set holding a and b prints as [a, b],
        // the brackets are cut and spaces removed, giving a,b. An empty set stores the empty
        // string, which the reader turns back into an empty set. Removing spaces assumes no entry
        // contains one.
        LocalStore.INSTANCE.putString("permanently_denied", !permissions.isEmpty() ? permissions.toString().substring(1, permissions.toString().length() - 1).replace(" ", "") : "");
    }


    /**
     * The view is inflated without a parent, and the window is made full width, content height and
     * pinned to the top. Its background is a BitmapDrawable over a null bitmap, so only the layout
     * draws.
     */
    public static Dialog createPermissionDialog(Context context, String title, String content) {
        View view = View.inflate(context, R.layout.permission_tip, null);
        final Dialog permissionDialog = new Dialog(context, R.style.theme_alertdialog_transparent);
        final TextView mTvAlertTitle = view.findViewById(R.id.tvAlertTitle);
        mTvAlertTitle.setText(title);
        final TextView mTvAlertMessage = view.findViewById(R.id.tvAlertMessage);
        mTvAlertMessage.setText(content);
        final Window window = permissionDialog.getWindow();
        // Clearing the decor padding lets the layout reach the screen edges.
        window.getDecorView().setPadding(0, 0, 0, 0);

        final WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.TOP;
        window.setAttributes(lp);
        permissionDialog.getWindow().setBackgroundDrawable(new BitmapDrawable(context.getResources(), (Bitmap) null));
        permissionDialog.setContentView(view);
        permissionDialog.show();

        return permissionDialog;
    }

    /**
     * Only permissions[0] chooses the title and message. The confirm button dismisses the dialog
     * and opens this app's details page in system settings, where the user can grant the
     * permission by hand.
     */
    public static void showGoSettingDialog(Context context, @NonNull @Size(min = 1) String... permissions) {
        TipDialog dialog = new TipDialog(context);
        PermissionType permissionType = PermissionType.convertPermissionType2Enum(permissions[0]);
        dialog.setTitleText(permissionType.getPermissionGoSettingTitle())
                .setPositiveText(context.getString(R.string.go_setting))
                .setTitleTypeface(Typeface.DEFAULT_BOLD)
                .setMessage(permissionType.getPermissionGoSettingDescription())
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package-scheme URI names this app, so the settings page opens on
                        // this app's own entry.
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        intent.setData(uri);
                        context.startActivity(intent);
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Uses the same first-permission rule; the returned dialog is already showing.
     */
    public static Dialog createPermissionDescriptionDialog(Context context, @NonNull @Size(min = 1) String... permissions) {
        PermissionType permissionType = PermissionType.convertPermissionType2Enum(permissions[0]);
        return createPermissionDialog(context, context.getString(R.string.permission_description), permissionType.getPermissionDescription());
    }
}
