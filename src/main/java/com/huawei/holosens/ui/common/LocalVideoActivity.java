/*
 * Plays a single local video file in a full-screen activity and lets the user save a copy to the
 * capture album. onCreate reads the path extra, wraps it in a VideoBean for a MediaVideoFragment,
 * and wires three small listener classes back to the activity: the fragment's full-screen switch
 * requests landscape or portrait, touches on the video call showViews, and the save dialog's
 * choice leads to copyToAlbum, either directly or after the storage permission is granted.
 * Orientation is tracked in mOrientation from onConfigurationChanged, and in landscape the top bar
 * hides itself through a 3-second delayed runnable on the main-thread handler, which each touch
 * reschedules.
 */
package com.huawei.holosens.ui.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.discovery.data.model.VideoBean;
import com.huawei.holosens.ui.discovery.video.MediaVideoActivity;
import com.huawei.holosens.ui.discovery.video.MediaVideoFragment;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.NavigationBarTools;
import com.huawei.holosens.utils.StatusBarUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.File;
import java.io.IOException;
import java.util.List;
import rx.functions.Action1;

import timber.log.Timber;

public class LocalVideoActivity extends BaseActivity {
    /**
     * SaveAlbumAction asks for the permission with this code, so a granted permission starts the
     * copy.
     */
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 123;
    /**
     * Starts as portrait and changes only in onConfigurationChanged; isPortrait, hideViews,
     * showViews, the close button and back handling all read it.
     */
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * One shared runnable instance, so removeCallbacks in showViews and onPause can cancel the
     * exact hide that postDelayed queued.
     */
    private final Runnable mHideViewsRunnable = new Runnable() {
        @Override
        public void run() {
            hideViews();
        }
    };
    /**
     * Read again by SaveAlbumAction and onPermissionsGranted as the source path of the album copy.
     */
    String localVideoPath;
    /**
     * Created only when a path is present, which is why onResume and onPause check it for null.
     */
    private Handler mHandler;
    private RelativeLayout rlTopControl;
    /**
     * rlTopControl's width is resized on rotation, while this parent is the view that gets hidden
     * and shown.
     */
    private RelativeLayout rlTopControlParent;

    /**
     * 横屏时隐藏顶部控制栏
     */
    private void hideViews() {
        // In portrait the bar stays visible, so a hide that was queued before rotating back to
        // portrait does nothing.
        if (isPortrait()) {
            return;
        }
        rlTopControlParent.setVisibility(View.INVISIBLE);
    }

    /**
     * 是否是竖屏
     */
    private boolean isPortrait() {
        return mOrientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * The extra key must match the one onCreate reads.
     */
    public static Intent newIntent(Context packageContext, String localVideoPath) {
        Intent intent = new Intent(packageContext, LocalVideoActivity.class);
        intent.putExtra("local_video_path", localVideoPath);
        return intent;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // In landscape the close button only rotates back to portrait; a second tap, now in
        // portrait, finishes the activity.
        if (id == R.id.iv_close) {
            if (isPortrait()) {
                finish();
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else if (id == R.id.iv_more) {
            Bundle bundle = new Bundle();
            // The dialog picks its layout, slide animation and gravity from this flag.
            bundle.putBoolean("is_land", !isPortrait());
            SaveAlbumDialog saveAlbumDialog = SaveAlbumDialog.newInstance(bundle);
            // The callback keeps the dialog so that a cancel choice can dismiss it.
            saveAlbumDialog.setCallback(new SaveAlbumAction(this, saveAlbumDialog));
            saveAlbumDialog.show(getSupportFragmentManager(), "");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setBlackDefaultStatusBar(this);
        setContentView(R.layout.activity_local_video);
        getTopBarView().setVisibility(View.GONE);
        // If the extra is missing, onCreate stops here before the handler, fragment, click
        // listeners and bar views are set up.
        localVideoPath = getIntent().getExtras().getString("local_video_path");
        if (localVideoPath == null) {
            return;
        }
        mHandler = new Handler(getMainLooper());
        VideoBean videoBean = new VideoBean();
        videoBean.setPlayUrl(localVideoPath);
        videoBean.setVideoType(3);
        MediaVideoFragment mediaVideoFragment = MediaVideoFragment.newInstance(videoBean);
        mediaVideoFragment.setOnSwitchListener(new FullScreenSwitchAction(this));
        mediaVideoFragment.setOnTouchListener(new VideoTouchListener(this));
        getSupportFragmentManager().beginTransaction().add(R.id.fl_fragment_container, mediaVideoFragment).commit();
        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.iv_more).setOnClickListener(this);
        rlTopControl = findViewById(R.id.rl_top_control);
        rlTopControlParent = findViewById(R.id.rl_top_control_parent);
        // Static flag shared with MediaVideoActivity: cleared on a fresh start here and set in
        // onRestart when the activity returns from being stopped.
        MediaVideoActivity.isActivityBackToForeground = false;
    }

    /**
     * 切换全屏
     *
     * @param b 是否显示全屏
     */
    private void switchToFullScreen(boolean b) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Entering full screen also lets content extend into a display cutout on the short edges
        // (API 28 and up) and hides the navigation bar when the device has one; the else branch
        // undoes each of these steps.
        if (b) {
            // 添加Flag把状态栏设为隐藏并且加载全屏的flag
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (NavigationBarTools.hasNavBar(this)) {
                NavigationBarTools.setNavBarVisibility(this, false);
            }
        } else {
            // 清除当前Activity所在Window的状态
            params.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                params.layoutInDisplayCutoutMode &= ~WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }
            getWindow().setAttributes(params);
            // 清除Flag和之前的设置一样
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            if (NavigationBarTools.hasNavBar(this)) {
                NavigationBarTools.setNavBarVisibility(this, true);
            }
        }
    }

    /**
     * Delegates to FileUtil with this activity as context and returns whether the copy succeeded.
     */
    public boolean copyFile(String oldPath, String newPath) {
        return FileUtil.copyFile(this, oldPath, newPath, false);
    }

    public void copyToAlbum(String path) {
        File file = new File(path);
        // The file name is appended straight onto this directory string with no separator added.
        String destPath = AppConsts.CAPTURE_ALBUM_PATH;
        FileUtil.createDirectory(destPath);
        destPath = destPath + file.getName();
        try {
            // Below Android 10 an empty destination file is created first; createNewFile returns
            // false when that name already exists, so saving the same video twice shows the save
            // error instead of copying.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && !new File(destPath).createNewFile()) {
                Timber.e("createNewFile failed");
                ToastUtils.show(mActivity, R.string.save_error);
                return;
            }
        } catch (IOException e) {
            Timber.d(e);
            ToastUtils.show(mActivity, R.string.save_error);
            return;
        }
        boolean success = copyFile(path, destPath);
        if (success) {
            // A media scanner broadcast for the new file URI lets gallery apps index the saved
            // video.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(destPath));
            intent.setData(uri);
            sendBroadcast(intent);

            ToastUtils.show(mActivity, R.string.file_save_to_album);
        } else {
            ToastUtils.show(mActivity, R.string.save_error);
        }
    }

    @Override
    public void onBackPressed() {
        // Back in landscape rotates to portrait instead of leaving, matching the close button.
        if (isPortrait()) {
            super.onBackPressed();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stored first because isPortrait and the later showViews call both read it.
        mOrientation = newConfig.orientation;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlTopControl.getLayoutParams();
        if (isPortrait()) {
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            switchToFullScreen(false);
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            // The bar width becomes a 16:9 span of the screen height in integer math, e.g.
            // heightPixels 1080 gives 1080 * 16 / 9 = 1920 pixels.
            layoutParams.width = displayMetrics.heightPixels * 16 / 9;
            switchToFullScreen(true);
        }
        showViews();
    }

    @Override
    public void onPause() {
        super.onPause();

        //与onResume中的handler.postDelayed对应
        if (mHandler != null) {
            // Keeps a pending hide from firing while the activity is paused.
            mHandler.removeCallbacks(mHideViewsRunnable);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        super.onPermissionsGranted(requestCode, perms);
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            copyToAlbum(localVideoPath);
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        MediaVideoActivity.isActivityBackToForeground = true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mHandler != null) {
            // In portrait this post is harmless, since hideViews returns early.
            mHandler.postDelayed(mHideViewsRunnable, 3000);
        }
    }

    public void showViews() {
        //重新设置显示时间
        mHandler.removeCallbacks(mHideViewsRunnable);

        // Landscape with the bar already visible only restarts the 3-second timer; otherwise the
        // bar is made visible and the timer is started only in landscape, so in portrait the bar
        // stays up.
        if (!isPortrait() && rlTopControlParent.getVisibility() == View.VISIBLE) {
            //横屏时可以隐藏
            mHandler.postDelayed(mHideViewsRunnable, 3000);
        } else {
            rlTopControlParent.setVisibility(View.VISIBLE);
            if (!isPortrait()) {
                mHandler.postDelayed(mHideViewsRunnable, 3000);
            }
        }
    }

    /**
     * Maps the fragment's full-screen flag to a requested orientation; the window flags and bar
     * width are applied later in onConfigurationChanged.
     */
    static class FullScreenSwitchAction implements Action1<Boolean> {
        public final LocalVideoActivity activity;

        public FullScreenSwitchAction(LocalVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void call(Boolean isFullScreen) {
            if (isFullScreen) {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

        }
    }

    /**
     * Every touch event the fragment forwards, not only taps, calls showViews and so restarts the
     * auto-hide timer.
     */
    static class VideoTouchListener implements MediaVideoFragment.OnTouchListener {
        public final LocalVideoActivity activity;

        public VideoTouchListener(LocalVideoActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onTouch(View v, MotionEvent event) {
            this.activity.showViews();
        }
    }

    static class SaveAlbumAction implements Action1<Integer> {
        public final LocalVideoActivity activity;
        public final SaveAlbumDialog dialog;

        public SaveAlbumAction(LocalVideoActivity activity, SaveAlbumDialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }

        @Override
        public void call(Integer choice) {
            // Cancel only dismisses here; the dialog's own onClick also dismisses after either
            // choice.
            if (choice == SaveAlbumDialog.SAVE) {
                String[] perms = {"android.permission.WRITE_EXTERNAL_STORAGE"};
                // With the permission already held the copy runs at once.
                if (this.activity.hasPermissions(perms)) {
                    this.activity.copyToAlbum(this.activity.localVideoPath);
                } else {
                    // onPermissionsGranted runs the copy after the grant.
                    this.activity.requestPermissions(REQUEST_WRITE_EXTERNAL_STORAGE, perms);
                }
            } else {
                this.dialog.dismiss();
            }

        }
    }
}
