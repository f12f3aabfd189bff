/*
 * Shows the about screen with the installed version name, links to version info, the user
 * agreement and the privacy statement, and a manual update check. Tapping the version-check row
 * asks AboutViewModel for the latest version. That LiveData result is compared with the installed
 * version code and, if the server's is newer, an UpdateDialog appears. Confirming the dialog
 * requests a download URL through the same ViewModel. The second LiveData result then clears any
 * earlier file of that name and starts a DownloadHelper, while a ProgressDialog shows the
 * percentage. The updateBean field carries the chosen version from the first result into the
 * second.
 */
package com.huawei.holosens.ui.mine.settings.about;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.mine.settings.about.data.model.AppVersionBean;
import com.huawei.holosens.ui.mine.settings.versioninfo.VersionInfoActivity;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.ui.widget.UpdateDialog;
import com.huawei.holosens.utils.APKVersionCodeUtils;
import com.huawei.holosens.utils.DownloadHelper;
import com.huawei.holosens.utils.ProgressDialog;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.File;
import java.util.Locale;

import timber.log.Timber;

public class AboutActivity extends BaseActivity {
    private AboutViewModel aboutViewModel;
    /**
     * Set from each successful version response; the download observer reads its file name and
     * checksum, so a download starts only after this holds a version.
     */
    AppVersionBean updateBean;
    private UpdateDialog mDialog;
    /**
     * A new dialog is created in showProgress before each download; it is dismissed when the
     * download finishes or fails, or when the activity is destroyed.
     */
    ProgressDialog mProgress;
    private OptionItemView mOivNewVersion;

    @PageTrackPoint
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aboutViewModel = new ViewModelProvider(this, new AboutViewModelFactory()).get(AboutViewModel.class);
        // The ViewModel can outlive the activity, so its LiveData may already hold a response from
        // before recreation. These snapshots let the observers below skip that replayed value by
        // identity and react only to responses posted after this point.
        final Object staleVersion = aboutViewModel.appVersionResult().getValue();
        final Object staleDownload = aboutViewModel.downloadPathResult().getValue();
        aboutViewModel.appVersionResult().observe(this, appVersionResponse -> {
            // Only a fresh response whose code is 1000 is handled; any other response is ignored
            // by this observer.
            if (appVersionResponse != staleVersion && appVersionResponse.getCode() == 1000) {
                updateBean = appVersionResponse.getData();
                // The dialog appears only when the server's version value is strictly greater than
                // the installed version code; an equal or lower value, or a response without data,
                // shows the up-to-date toast instead.
                if (updateBean != null && APKVersionCodeUtils.getVersionCode(mActivity) < updateBean.getVersionValue()) {
                    showDialog(updateBean);
                } else {
                    ToastUtils.show(mActivity, R.string.current_is_new_version);
                }
            }
        });

        aboutViewModel.downloadPathResult().observe(this, downLoadPathResponse -> {
            // A path response is acted on only after a version was chosen earlier, because the
            // checksum and file name come from updateBean.
            if (downLoadPathResponse != staleDownload && updateBean != null
                    && downLoadPathResponse.getCode() == 1000 && downLoadPathResponse.getData() != null) {
                // Clears any earlier file with this name from the download directory before the
                // new download begins.
                removeOldFile(updateBean.getFileName());
                showProgress();
                new DownloadHelper(mActivity, updateBean.getChecksum(), downLoadPathResponse.getData().getUrl(), new DownloadHelper.DownloadListener() {
                    @Override
                    public void onStart() {
                        Timber.d("onStart");
                    }

                    @Override
                    public void onProgress(long progress, long total) {
                        // Integer percentage, computed before the cast: 512 of 2048 bytes gives
                        // 51200 / 2048 = 25.
                        long p = progress * 100 / total;
                        Timber.d("progress >>>>%s", p);
                        mProgress.updateProgress((int) (p));
                    }

                    @Override
                    public void onFinish(String filePath, long total) {
                        mProgress.dismiss();
                        Timber.d("onFinish >>>>%s", filePath);
                    }

                    @Override
                    public void onFailed() {
                        mProgress.dismiss();
                        Timber.e("onFailed");
                    }
                }).startDownload();
            }
        });
        // The observers are registered before the layout is set. No request is made here; the
        // first one starts when the version-check row is tapped.
        setContentView(R.layout.activity_about);
        initTopBarView();
        initView();
        registerErrorToast();
    }

    private void getAppVersion() {
        aboutViewModel.getAppVersion();
    }

    private void getDownLoadPath(String fileName) {
        // Passes 60 as the expire time for the requested download path; the result arrives through
        // the downloadPathResult observer.
        aboutViewModel.getDownloadPath(fileName, 60);
    }

    private void initTopBarView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.activity_about, this);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        TextView versionName = findViewById(R.id.version_name);
        // The label is the localized prefix, then the installed version name, then a fixed suffix.
        versionName.setText(getResources().getString(R.string.version_code) + APKVersionCodeUtils.getVersionName(this) +
                ".20220701");
        mOivNewVersion = (OptionItemView) $(R.id.version_check);
        findViewById(R.id.version_check).setOnClickListener(this);
        findViewById(R.id.version_info).setOnClickListener(this);
        findViewById(R.id.disclaimer).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_statement).setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        Intent intent;
        // initTopBarView passes this activity as a listener, so the event_track_fl_left id is also
        // handled here and closes the screen.
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.version_info:
                Intent versionInfoIntent = new Intent(this, VersionInfoActivity.class);
                startActivity(versionInfoIntent);
                break;
            // The user agreement row and the disclaimer row both open Url.AGREE under the user
            // agreement title.
            case R.id.user_agreement:
            case R.id.disclaimer:
                intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("url", Url.AGREE);
                intent.putExtra("web_name", getString(R.string.user_agreement));
                startActivity(intent);
                break;
            case R.id.privacy_statement:
                intent = new Intent(AboutActivity.this, WebViewActivity.class);
                intent.putExtra("url", Url.SECRET);
                intent.putExtra("web_name", getString(R.string.privacy_statement));
                startActivity(intent);
                break;
            case R.id.version_check:
                // Only starts the request; the outcome is handled by the appVersionResult observer
                // set up in onCreate.
                getAppVersion();
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * Builds the path inside AppConsts.DOWNLOAD and deletes the entry only if it is a regular
     * file; the result of delete is not checked.
     */
    final void removeOldFile(String fileName) {
        File downloadDir = new File(AppConsts.DOWNLOAD);
        String path = downloadDir.getPath() + File.separator + fileName;
        File file = new File(path);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    private void showDialog(AppVersionBean bean) {
        mDialog = new UpdateDialog(mActivity);
        String version = getResources().getString(R.string.update_version) + bean.getVersionName();
        float sSize = bean.getFileSize();
        // Converts the byte size to megabytes with two decimals. Locale.ROOT keeps the decimal
        // point fixed: 3145728 bytes gives 3145728 / 1048576 = 3.00MB.
        String size = getResources().getString(R.string.update_size) + String.format(Locale.ROOT, "%.2f", sSize / (1024f * 1024f)) + "MB";
        // Any non-zero forceUpdate makes the dialog single-button. The positive action requests
        // the download path, whose response the downloadPathResult observer turns into a download.
        mDialog.setVersion(version).setMessage(bean.getContent()).setSize(size).setShowContent(true).setSingle(bean.getForceUpdate() != 0).setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                mDialog.dismiss();
                getDownLoadPath(bean.getFileName());
            }

            @Override
            public void onNegtiveClick() {
                mDialog.dismiss();
            }
        }).show();
        // Back and outside taps still dismiss the dialog unless forceUpdate is exactly 1.
        if (bean.getForceUpdate() == 1) {
            mDialog.setCancelable(false);
        }
    }

    final void showProgress() {
        mProgress = new ProgressDialog(mActivity);
        mProgress.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps an open progress dialog from outliving the activity's window.
        if (mProgress != null) {
            mProgress.dismiss();
        }
        super.onDestroy();
    }
}
