/*
 * Reacts to account errors reported by server calls. handleLoginError first asks shouldHandleError
 * whether the user is logged in, the code or message is an account error, and the screen is not
 * the splash screen. It then picks a message type and shows one non-cancelable alert whose button
 * relaunches the main screen. The two dialogs are kept in fields so repeated errors reuse one
 * dialog, and isDialogShowing reports on both. dismissDialogs must run when the host screen goes
 * away; it also clears the activity, after which no dialog is shown. logout and logoutAndOpenMain
 * clear local login state before relaunching the main screen.
 */
package com.huawei.holosens.utils;

import android.app.Activity;
import android.view.Gravity;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.EmptyActionSubscriber;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.ui.SplashActivity;
import com.huawei.holosens.ui.home.download.DownloadService;
import com.huawei.holosens.ui.home.download.DownloadTaskWrap;
import com.huawei.holosens.ui.main.MainActivity;
import com.huawei.holosens.ui.widget.NewTipDialog;
import com.huawei.holosens.ui.widget.TipDialog;

import timber.log.Timber;

/**
 * 账号异常时一系列操作
 */
public class AccountManager {
    /**
     * Host used to build dialogs and relaunch screens; dismissDialogs sets it to null, which is
     * what isActivityGone checks.
     */
    public Activity activity;

    public TipDialog errorDialog;
    public TipDialog alertDialog;

    public AccountManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true for any error that shouldHandleError accepts, even when no dialog can be shown
     * because the activity is gone. A type parsed from the message wins; errcode itself is used as
     * the dialog type only when that parse yields -1.
     */
    public boolean handleLoginError(int errcode, String msg) {
        boolean isLoginError = shouldHandleError(errcode, msg);
        if (isLoginError) {
            if (!isActivityGone()) {
                int type = ErrorUtil.INSTANCE.getErrorCodeFromMessage(msg);
                if (type != -1) {
                    showLoginErrorDialog(type);
                } else {
                    showLoginErrorDialog(errcode);
                }
            }
        }
        return isLoginError;
    }

    public boolean isDialogShowing() {
        if (alertDialog != null && alertDialog.isShowing()) {
            return true;
        }
        return errorDialog != null && errorDialog.isShowing();
    }

    public final boolean isActivityGone() {
        return activity == null;
    }

    public void goToMain() {
        MainActivity.relaunch(activity);
    }

    /**
     * Clears the stored share check flag, notifications and login data before relaunching main, so
     * the new main screen starts logged out.
     */
    public void logout() {
        LocalStore.INSTANCE.putString("check_shareable", "");
        NotificationUtils.INSTANCE.cancelAllNotifications(App.getContext());
        LocalStore.INSTANCE.clearLoginData();
        goToMain();
    }

    /**
     * Does all of logout's local clearing, and also stops the download service, clears its queued
     * tasks and sends a server logout whose result is ignored. Main is relaunched at the given tab
     * index.
     */
    public void logoutAndOpenMain(int position) {
        LocalStore localStore = LocalStore.INSTANCE;
        localStore.putString("check_shareable", "");
        DownloadService.stopAction(App.getContext());
        DownloadTaskWrap.INSTANCE.clear();
        NotificationUtils.INSTANCE.cancelAllNotifications(App.getContext());
        localStore.clearLoginData();
        Api.Imp.logout().subscribe(new EmptyActionSubscriber());
        MainActivity.relaunchAtTab(activity, position);
    }

    /**
     * Never true when the user is not logged in, so account errors in that state or on the splash
     * screen produce no dialog.
     */
    public final boolean shouldHandleError(int errcode, String msg) {
        if (!AppUtils.isLoggedIn()) {
            return false;
        }
        ErrorUtil errorUtil = ErrorUtil.INSTANCE;
        return (errorUtil.isAccountErrorMessage(msg) || errorUtil.isAccountErrorCode(errcode))
                && !(activity instanceof SplashActivity);
    }

    /**
     * Dismissed dialogs are set to null so the next show builds them again. Clearing activity
     * makes isActivityGone true.
     */
    public void dismissDialogs() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }
        if (errorDialog != null && errorDialog.isShowing()) {
            errorDialog.dismiss();
            errorDialog = null;
        }
        activity = null;
    }

    /**
     * The dialog is built once and kept until its button is pressed. The button relaunches main
     * and nulls the field, so a later call builds a fresh dialog; repeated calls while it is up
     * change nothing visible.
     */
    public void showErrorDialog() {
        if (errorDialog == null) {
            errorDialog = new NewTipDialog(activity);
            errorDialog.setTitleText("")
                    .setMessage(ResUtils.getString(R.string.error_IVM_10028010))
                    .setMessageGravity(Gravity.NO_GRAVITY)
                    .setSingleButton(true)
                    .setPositiveText(ResUtils.getString(R.string.acknowledge))
                    .setPositiveTextColor(R.color.black_0F1015)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            goToMain();
                            errorDialog.dismiss();
                            errorDialog = null;
                        }

                        @Override
                        public void onNegativeClick() {
                            //nothing to do.
                        }
                    });
        }
        errorDialog.setCancelable(false);

        if (!errorDialog.isShowing()) {
            errorDialog.show();
        }
    }

    /**
     * Does nothing while the alert is up. Only 21039, 21032 and 21031 choose a message; any other
     * type is logged and no dialog is shown. Texts and listener are set again on each call, so a
     * reused dialog shows the latest type.
     */
    public final void showLoginErrorDialog(int type) {
        if (alertDialog != null && alertDialog.isShowing()) {
            return;
        }

        if (alertDialog == null) {
            alertDialog = new TipDialog(activity);
        }

        int messageRes = R.string.quit_info;
        switch (type) {
            case 21039:
                messageRes = R.string.login_fail_frozen;
                break;
            case 21032:
                messageRes = R.string.quit_info;
                break;
            case 21031:
                messageRes = R.string.alert_info;
                break;
            default:
                Timber.e("unknown error %s ", type);
                return;
        }

        alertDialog.setMessage(ResUtils.getString(messageRes))
                .setTitleText(ResUtils.getString(R.string.alert))
                .setSingleButton(true)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Dismisses without clearing the field, so the next showLoginErrorDialog
                        // call reuses this same dialog object.
                        alertDialog.dismiss();
                        goToMain();
                    }

                    @Override
                    public void onNegativeClick() {
                        //nothing to do.
                    }
                });
        alertDialog.setCancelable(false);
        if (!alertDialog.isShowing()) {
            alertDialog.show();
        }
    }
}
