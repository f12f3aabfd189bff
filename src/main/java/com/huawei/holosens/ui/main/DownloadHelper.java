package com.huawei.holosens.ui.main;

import android.app.Activity;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.widget.UpdateDialog;
import com.huawei.holosens.utils.APKVersionCodeUtils;

import java.util.Locale;

import rx.functions.Action1;

/**
 * Offers an app update on a page other than the main screen: shows the update dialog for a
 * version and, when the user accepts, hands the version's file name to the listener, which asks
 * the server for the download path.
 */
public class DownloadHelper {
    private final Activity mActivity;
    private Action1<String> mListener;
    private UpdateDialog mDialog;

    public DownloadHelper(Activity activity) {
        mActivity = activity;
    }

    public void setListener(Action1<String> listener) {
        mListener = listener;
    }

    public void init() {
        if (mDialog == null) {
            mDialog = new UpdateDialog(mActivity);
        }
    }

    /**
     * With onlyIfNewer, the dialog shows only when the version is newer than the installed one. A
     * forced update cannot be cancelled and has no negative button.
     */
    public void showUpdate(AppVersionBean bean, boolean onlyIfNewer) {
        if (bean == null || mActivity.isFinishing()) {
            return;
        }
        if (onlyIfNewer && APKVersionCodeUtils.getVersionCode(mActivity) >= bean.getVersionValue()) {
            return;
        }
        init();
        if (mDialog.isShowing()) {
            return;
        }
        String version = mActivity.getString(R.string.update_version) + bean.getVersionName();
        String size = String.format(Locale.ROOT, "%.2f", bean.getFileSize() / 1024f / 1024f);
        String upSize = mActivity.getString(R.string.update_size) + size + "MB";
        boolean force = bean.getForceUpdate() == 1;
        mDialog.setVersion(version).setMessage(bean.getContent()).setSize(upSize).setShowContent(true).setSingle(force)
                .setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
                    @Override
                    public void onNegtiveClick() {
                        mDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        mDialog.dismiss();
                        if (mListener != null) {
                            mListener.call(bean.getFileName());
                        }
                    }
                }).show();
        mDialog.setCancelable(!force);
    }

    public void release() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
        mListener = null;
    }
}
