/*
 * Shows the app version and links to agreement pages, and checks a server for a newer release when
 * the page opens. onCreate requests the latest version. A success reply is kept in updateBean, and
 * if its version value is above the installed version code, the version row is marked and
 * haveNewVersion is set. Tapping that row then opens an update dialog. Its confirm button requests
 * a download URL for the release file, deletes any old copy in the public Downloads folder, and
 * downloads the file while a progress dialog tracks the transfer.
 */
package com.huawei.holosens.main.fragment.my.about;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobase.bean.AppVersionBean;
import com.huawei.holobase.bean.DownloadPathBean;
import com.huawei.holobasic.utils.APKVersionCodeUtils;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.commons.WebViewActivity;
import com.huawei.holosens.utils.DownloadHelper;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.view.OptionItemView;
import com.huawei.holosens.view.ProgressDialog;
import com.huawei.holosens.view.UpdateDialog;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.File;
import java.util.LinkedHashMap;

import rx.functions.Action1;

public class AboutActivity extends BaseActivity {

    private OptionItemView mOivNewVersion;
    private UpdateDialog mDialog;
    private AppVersionBean updateBean;
    /**
     * Stays false until checkUpdate sees a higher server version. While it is false, tapping the
     * version row does nothing.
     */
    boolean haveNewVersion = false;
    private ProgressDialog mProgress;
    /**
     * Log tag used by every download listener callback.
     */
    private String mDownloadTag = "downloadtag";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        initTopBarView();
        // initView runs before getAppVersion so that mOivNewVersion exists when the reply handler
        // updates it.
        initView();
        getAppVersion();
    }

    private void initTopBarView() {
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.activity_about, AboutActivity.this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));
    }

    private void initView() {
        TextView versionName = findViewById(R.id.version_name);
        versionName.setText(getResources().getString(R.string.version_code) + (APKVersionCodeUtils.getVersionName(this)));
        mOivNewVersion = $(R.id.version_check);
        // Starts in the up-to-date state, and only checkUpdate changes it.
        mOivNewVersion.displayNewVersion(false);
        mOivNewVersion.setContent(R.string.current_is_new_version);
        // The activity handles all of these clicks, plus the top bar back button, which arrives as
        // left_btn because setTopBar was given this activity.
        findViewById(R.id.version_check).setOnClickListener(this);
        findViewById(R.id.disclaimer).setOnClickListener(this);
        findViewById(R.id.user_agreement).setOnClickListener(this);
        findViewById(R.id.privacy_statement).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.version_check:
                if (haveNewVersion) {
                    showDialog(updateBean);
                }
                break;
            case R.id.disclaimer:
            // Both ids fall through to the same agreement page.
            case R.id.user_agreement:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("url", "http://download.app.example/agree.html");
                // web_name carries a string resource id, not text.
                intent.putExtra("web_name", R.string.user_agreement);
                startActivity(intent);
                break;
            case R.id.privacy_statement:
                Intent intent1 = new Intent(this, WebViewActivity.class);
                intent1.putExtra("url", "http://download.app.example/secret.html");
                intent1.putExtra("web_name", R.string.privacy_statement);
                startActivity(intent1);
                break;
        }
    }
    private void getAppVersion() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // The request sends a fixed app_key, with the stored token placed in the headers.
        map.put("app_key", "android-enterprise");
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getAppVersion(param).subscribe(new Action1<ResponseData<AppVersionBean>>() {
            @Override
            public void call(ResponseData<AppVersionBean> AppVersionBean) {
                int responseCode = AppVersionBean.getCode();
                // Only code 1000 is acted on. Any other code is ignored, and the row keeps its
                // up-to-date state.
                if (responseCode == 1000) {
                    updateBean = AppVersionBean.getData();
                    checkUpdate(AppVersionBean.getData());
                }
            }
        });
    }
    private void getDownLoadPath(final String name, final String fileSHA) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("file_name", name);
        // The server file name and an expiration_time of 60 are sent, and a download URL comes
        // back. The checksum is passed to DownloadHelper together with that URL.
        map.put("expiration_time", 60);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getDownloadPath(param).subscribe(new Action1<ResponseData<DownloadPathBean>>() {
            @Override
            public void call(ResponseData<DownloadPathBean> DownloadPathBean) {
                int responseCode = DownloadPathBean.getCode();
                if (responseCode == 1000 && (DownloadPathBean.getData() != null)) {
                    // The old copy is removed and mProgress is created before DownloadHelper
                    // starts, because the listener callbacks below use mProgress.
                    removeOldFile(name);
                    showProgress();
                    new DownloadHelper(mActivity, fileSHA, DownloadPathBean.getData().getUrl(), new DownloadHelper.DownloadListener() {
                        @Override
                        public void onStart() {
                            Log.d(mDownloadTag, "onStart");
                        }

                        @Override
                        public void onProgress(long current, long contentLength) {
                            // The percentage is computed in long arithmetic before it becomes a
                            // float, so it truncates: 512 of 1024 bytes gives 50, and 1023 of 1024
                            // gives 99.
                            float progress = (current * 100) / contentLength;
                            Log.d(mDownloadTag, "progress >>>>" + progress);
                            mProgress.updateProgress((int) progress);
                        }

                        @Override
                        public void onFinish(String path, long length) {
                            // Finishing and failing both close the progress dialog. The downloaded
                            // path is only logged here.
                            mProgress.dismiss();
                            Log.d(mDownloadTag, "onFinish >>>>" + path);
                        }

                        @Override
                        public void onFailed() {
                            mProgress.dismiss();
                            Log.e(mDownloadTag, "onFailed");
                        }
                    }).startDownload();
                }
            }
        });
    }
    // 检查是否需要升级并展示
    private void checkUpdate(AppVersionBean AppVersionBean) {
        if (AppVersionBean == null) {
            return;
        }
        // Compares the installed version code with the server's version_value. An equal or lower
        // server value leaves the row as initView set it.
        if (APKVersionCodeUtils.getVersionCode(mActivity) < AppVersionBean.getVersion_value()) {
            haveNewVersion = true;
            if (haveNewVersion) {
                mOivNewVersion.displayNewVersion(true);
                mOivNewVersion.setContent(getString(R.string.update_new_version, AppVersionBean.getVersion_name()));
            } else {
                mOivNewVersion.displayNewVersion(false);
                mOivNewVersion.setContent(R.string.current_is_new_version);
            }
        }
    }
    private void showDialog(final AppVersionBean bean) {
        mDialog = new UpdateDialog(mActivity);
        String version = getResources().getString(R.string.update_version) + bean.getVersion_name();
        // file_size is treated as bytes and shown in megabytes with two decimals, formatted in the
        // default locale. For example, 5242880 becomes 5.00MB.
        String size = getResources().getString(R.string.update_size) + String.format("%.2f", bean.getFile_size() / 1024.0f / 1024.0f) + "MB";
        // Any non-zero force_update makes the dialog show a single button.
        mDialog.setVersion(version).setMessage(bean.getContent()).setSize(size).setShowContent(true).setSingle(bean.getForce_update()==0?false:true)
                .setOnClickBottomListener(new UpdateDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        mDialog.dismiss();
                        // The offered release's file name and checksum become the inputs of the
                        // download request.
                        getDownLoadPath(bean.getFile_name(), bean.getChecksum());
                    }

                    @Override
                    public void onNegtiveClick() {
                        mDialog.dismiss();
                    }
                }).show();
        // Only a value of 1 also makes the dialog non-cancelable. This is applied after show.
        if (bean.getForce_update() == 1) {
            mDialog.setCancelable(false);
        }
    }

    /**
     * 删除原有的下载的老文件
     *
     */
    private void removeOldFile(String mFileName) {
        // The path is the public Downloads directory plus the server file name. Nothing is deleted
        // if the path is missing or is a directory.
        String fileDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath() + File.separator + mFileName;
        File file = new File(fileDir);
        if (file.isFile() && file.exists()) {
            file.delete();
        }
    }

    private void showProgress() {
        // A new dialog is created for each download and stored in mProgress, where the listener
        // reads it.
        mProgress = new ProgressDialog(mActivity);
        mProgress.show();
    }
}
