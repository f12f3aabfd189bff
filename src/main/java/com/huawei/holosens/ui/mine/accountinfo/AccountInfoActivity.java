/*
 * Screen showing the account's nickname and avatar, read from the JSON cached under
 * "account_info", and letting the user change either. Tapping the nickname row opens
 * ModifyUsernameActivity and reloads the nickname from the cache when it returns OK. Tapping the
 * avatar opens a camera-or-album dialog, checks the matching permission, then launches the picker.
 * onActivityResult compresses the picture to Base64 in photoStatus, previews it and uploads it
 * through ModifyUserInfoViewModel. HeadImageResultObserver then writes that Base64 into the cached
 * account info as the head URL. PHOTO and ALBUM serve as both permission and activity request
 * codes, so a granted permission resumes the same action.
 */
package com.huawei.holosens.ui.mine.accountinfo;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.data.model.AccountInfoBean;
import com.huawei.holosens.ui.mine.accountinfo.username.ModifyUsernameActivity;
import com.huawei.holosens.ui.widget.SelectPhotoDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.PhotoUtil;
import com.huawei.holosens.utils.ProviderUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import timber.log.Timber;

public class AccountInfoActivity extends BaseActivity {
    /**
     * Shared by the camera permission request and the capture result, so onPermissionsGranted and
     * onActivityResult can both route on it.
     */
    private static final int PHOTO = 100;
    private static final int ALBUM = 101;
    private static final int NICKNAME = 102;
    /**
     * HeadImageResultObserver reads outpath from here after a successful upload and stores it as the
     * head URL.
     */
    final PhotoStatus photoStatus = new PhotoStatus();
    private final String[] readExternalPermissions = new String[] {Manifest.permission.READ_EXTERNAL_STORAGE};
    private final String[] cameraPermissions = new String[] {Manifest.permission.CAMERA};
    private ModifyUserInfoViewModel mModifyUsernameViewModel;
    private ImageView mHead;
    private TextView mNickname;
    private SelectPhotoDialog mSelectDialog;

    /**
     *  检测动态权限
     */
    private void checkCameraPermission() {
        // When permission is missing, the flow resumes in onPermissionsGranted with the same PHOTO
        // code instead of here.
        if (!hasPermissions(cameraPermissions)) {
            requestPermissions(PHOTO, cameraPermissions);
        } else {
            takePhoto();
        }
    }

    private void checkPhotoPermission() {
        if (!hasPermissions(readExternalPermissions)) {
            requestPermissions(ALBUM, readExternalPermissions);
        } else {
            choosePhoto();
        }
    }

    private void choosePhoto() {
        // ACTION_PICK on the external images store, limited to image MIME types, so the result
        // carries a content uri in getData().
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ALBUM);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info);
        // The activity is the click listener for the top bar and both rows; onClick tells them
        // apart by view id.
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.account_info, this);
        findViewById(R.id.ll_nickname).setOnClickListener(this);
        findViewById(R.id.ll_head).setOnClickListener(this);
        Gson gson = new Gson();
        AccountInfoBean baseInfo = gson.fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
        mHead = findViewById(R.id.iv_head);
        mNickname = findViewById(R.id.tv_nickname);
        mModifyUsernameViewModel =
            new ViewModelProvider(this, new ModifyUserInfoViewModelFactory()).get(ModifyUserInfoViewModel.class);
        // Registered before the early return below, so upload responses are handled even when no
        // account info is cached.
        mModifyUsernameViewModel.getModifyUserHeadImageResult().observe(this, new HeadImageResultObserver(this));
        // Returning here leaves the nickname and avatar unset; the avatar can still be uploaded.
        if (baseInfo == null) {
            return;
        }
        mNickname.setText(baseInfo.getNickname());
        // The placeholder icon stays when the cached head URL is missing or fails to load;
        // CircleCrop makes the avatar round.
        Glide.with(mActivity).load(baseInfo.getHeadUrl()).placeholder(R.mipmap.icon_head).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mHead);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (id == R.id.ll_nickname) {
            Intent intent = new Intent(mActivity, ModifyUsernameActivity.class);
            // A RESULT_OK return with NICKNAME makes onActivityResult re-read the nickname from
            // the cache.
            startActivityForResult(intent, NICKNAME);
        } else if (id == R.id.ll_head) {
            showSelectDialog();
        } else {
            Timber.d("unknown condition");
        }
    }

    private void showSelectDialog() {
        // The dialog is built once and reused, so its listener is attached only on first creation.
        if (mSelectDialog == null) {
            mSelectDialog = new SelectPhotoDialog(this);
            mSelectDialog.setOnClickBottomListener(new SelectPhotoDialog.OnClickBottomListener() {

                @Override
                public void onAlbumClick() {
                    // The permission check runs before dismissing; either the picker starts at
                    // once or the permission request is shown.
                    checkPhotoPermission();
                    mSelectDialog.dismiss();
                }

                @Override
                public void onCaptureClick() {
                    checkCameraPermission();
                    mSelectDialog.dismiss();
                }
            });
        }
        mSelectDialog.show();
    }

    // 跳转接口
    public static void startAction(Context context) {
        Intent intent = new Intent(context, AccountInfoActivity.class);
        context.startActivity(intent);
    }

    private void takePhoto() {
        File filePath = new File(AppConsts.HEAD_PATH);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        // Always the same file name, so each capture overwrites the previous head.jpeg.
        File file = new File(filePath, "head.jpeg");
        try {
            // The path is remembered before launching, because the capture result is read back
            // from this file in onActivityResult. If getCanonicalPath fails, the previous path is
            // kept.
            photoStatus.setPath(file.getCanonicalPath());
        } catch (IOException e) {
            Timber.e("getCanonicalPath error");
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Several camera apps' extras asking for the front camera; an app that ignores them opens
        // its default camera.
        intent.putExtra("com.google.assistant.extra.USE_FRONT_CAMERA", true);
        intent.putExtra("android.intent.extra.USE_FRONT_CAMERA", true);
        intent.putExtra("android.intent.extras.LENS_FACING_FRONT", 1);
        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        intent.putExtra("camerafacing", "front");
        intent.putExtra("previous_mode", "front");
        intent.putExtra("default_camera", "1");
        intent.putExtra("default_mode", "com.huawei.camera2.mode.photo.PhotoMode");
        // A FileProvider content uri lets the camera app write into this app's file; the authority
        // comes from ProviderUtil.
        intent.putExtra(MediaStore.EXTRA_OUTPUT,
            FileProvider.getUriForFile(AccountInfoActivity.this, ProviderUtil.getProviderPath(), file));
        startActivityForResult(intent, PHOTO);
    }

    //用于获取相机或者相册中的图片
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving the current avatar and cache unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ALBUM) {
                // The loading state begun here is ended by dismissLoading in
                // HeadImageResultObserver when the upload response arrives.
                loading(false);
                // The picture is read through its uri, so it is uploaded even when its file path
                // cannot be resolved; only the path is then left as it was.
                Uri uri = data.getData();
                String path = FileUtil.getFilePathByUri(this, uri);
                if (!TextUtils.isEmpty(path)) {
                    photoStatus.setPath(path);
                }
                // outpath holds the compressed image as Base64; this string is both the upload
                // payload and, on success, the cached head URL.
                photoStatus.setOutpath(PhotoUtil.compressBitmapToBase64(this, uri));
                Glide.with(this).load(uri).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(mHead);
                mModifyUsernameViewModel.modifyHeadImage(this, photoStatus.getOutpath());
            }
            if (requestCode == PHOTO) {
                loading(false);
                // Reads the file whose path takePhoto stored before launching the camera.
                photoStatus.setOutpath(PhotoUtil.compressBitmapToBase64(photoStatus.getPath()));
                // Memory and disk caching are skipped because head.jpeg is reused; a cached copy
                // would show the previous capture.
                Glide.with(this)
                    .load(photoStatus.getPath())
                    .skipMemoryCache(true)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(mHead);
                mModifyUsernameViewModel.modifyHeadImage(this, photoStatus.getOutpath());
            }
            if (requestCode == NICKNAME) {
                Gson gson = new Gson();
                // Re-reads the cache rather than a result extra, relying on the nickname update
                // having written "account_info".
                AccountInfoBean baseInfo = gson.fromJson(LocalStore.INSTANCE.getString("account_info"), AccountInfoBean.class);
                mNickname.setText(baseInfo.getNickname());
            }
        }
    }

    //权限申请成功回调
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Resumes the action whose request was pending, matched by the same code passed to
        // requestPermissions.
        if (requestCode == PHOTO) {
            takePhoto();
        } else if (requestCode == ALBUM) {
            choosePhoto();
        }
    }

    /**
     * Non-static inner class holding the state of the current avatar change across the launch and
     * result callbacks.
     */
    public class PhotoStatus {
        private boolean isEmpty;
        /**
         * Local file path of the chosen or captured picture.
         */
        private String path;
        private int index;
        /**
         * Base64 of the compressed picture, set in onActivityResult and read by
         * HeadImageResultObserver.
         */
        private String outpath;

        public int getIndex() {
            return index;
        }

        public String getOutpath() {
            return outpath;
        }

        public String getPath() {
            return path;
        }

        public boolean isEmpty() {
            return isEmpty;
        }

        public void setEmpty(boolean b) {
            isEmpty = b;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public void setOutpath(String outpath) {
            this.outpath = outpath;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

    /**
     * Static nested class, so it reaches the activity only through the instance passed in.
     */
    static class HeadImageResultObserver implements Observer<ResponseData> {
        /** 外部类实例 */
        public final AccountInfoActivity activity;

        /**
         * 构造函数，用于注入Activity实例
         */
        public HeadImageResultObserver(AccountInfoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(ResponseData responseData) {
            // The loading state ends for success and failure alike.
            this.activity.dismissLoading();
            // 1000 is treated as success; any other code goes to the error lookup.
            if (responseData.getCode() == 1000) {
                Gson gson = new Gson();
                LocalStore localStore = LocalStore.INSTANCE;
                AccountInfoBean accountInfoBean = gson.fromJson(localStore.getString("account_info"), AccountInfoBean.class);
                // With no cached account info there is nothing to update; the upload still succeeded.
                if (accountInfoBean != null) {
                    // The next onCreate loads this stored value as the avatar.
                    accountInfoBean.setHeadUrl(this.activity.photoStatus.getOutpath());
                    localStore.putString("account_info", new Gson().toJson(accountInfoBean));
                }
                ToastUtils.show(this.activity.mActivity, R.string.upload_img_success);
            }
            else {
                ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                // Only codes known to ErrorUtil produce a toast; other failures are silent.
                if (errorUtil.checkError(responseData.getCode())) {
                    ToastUtils.show(this.activity.mActivity, errorUtil.getErrorMsg(responseData.getCode()));
                }
            }
        }
    }
}
