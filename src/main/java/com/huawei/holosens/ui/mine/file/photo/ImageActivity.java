/*
 * Shows one or more images full screen in a swipeable pager and lets the user save the current one
 * to the album. Each image comes from one of three sources: a Base64 JPEG passed in the intent or
 * via LocalStore, an http URL loaded by Glide, or a local file path. onCreate starts a zoom-in
 * animation, and only when it ends does initData build one PhotoView per URL and attach the
 * adapter, so the pager is empty until then. Saving goes through SaveImageDialog and a storage
 * permission check; if the permission must be requested, the save resumes in onPermissionsGranted
 * using mBitmap and the current pager page.
 */
package com.huawei.holosens.ui.mine.file.photo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.huawei.holosens.R;
import com.huawei.holosens.common.AppConsts;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.widget.SaveImageDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.BitmapUtil;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.StatusBarUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Also acts as the top bar click listener and the EasyPermissions callback receiver, so the save
 * flow can continue after the system permission prompt returns.
 */
public class ImageActivity extends Activity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private static final int REQUEST_WRITE_EXTERNAL_STORAGE = 123;
    /**
     * Prebuilt page views, one per entry in urls in the same order; the adapter hands these exact
     * instances to the pager instead of inflating new ones.
     */
    private final List<ImageView> imageViews = new ArrayList<>();
    private final MyViewPagerAdapter adapter = new MyViewPagerAdapter();
    /**
     * Absolute pixel pivot for the entry ScaleAnimation, set in onCreate.
     */
    private float pivotX;
    private float pivotY;
    /**
     * Placeholder and error drawable for Glide loads; falls back to a default mipmap when the
     * intent sends no id.
     */
    private int defaultImageId;
    /**
     * Index of the page to open first, read from the "position" extra (0 if absent).
     */
    private int position;
    private ViewPager vp;
    private FrameLayout frameLayout;
    private TextView textView;
    Context mContext;
    /**
     * Starts empty so onClick returns early if the right button is tapped before initData has
     * replaced it with the intent list.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Bitmap kept for a save that has to wait for the permission result; set by a long press on a
     * Base64 page or by the right button.
     */
    private Bitmap mBitmap;
    private TopBarLayout mTopBar;
    /**
     * Either the Base64 JPEG itself or, after initData, the text read back from LocalStore when
     * the intent only carried the key.
     */
    private String jpgData = "";

    /**
     * Builds one PhotoView per URL, picking the loader per entry, then attaches the adapter and
     * sets the page counter; runs from onAnimationEnd.
     */
    private void initData() {
        urls = getIntent().getStringArrayListExtra("urls");
        jpgData = getIntent().getStringExtra("jpgData");
        if (!TextUtils.isEmpty(jpgData) && TextUtils.equals(jpgData, "face_bean_jpg")) {
            // Large image data was handed over through LocalStore. It is cleared only when this
            // screen finishes, so an activity created again from the same intent reads it again.
            jpgData = LocalStore.INSTANCE.getString("face_bean_jpg");
        }
        // -1 means the caller passed no placeholder id.
        defaultImageId = getIntent().getIntExtra("defaultImageId", -1);
        if (defaultImageId == -1) {
            defaultImageId = R.mipmap.friends_sends_pictures_no;
        }

        // When jpgData is set, every page shows the same decoded bitmap whatever its url says;
        // startAction sends a one-element list, so that is one page.
        for (int i = 0; i < urls.size(); i++) {
            String url = urls.get(i);
            PhotoView photoView = new PhotoView(mContext);
            photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
                @Override
                public void onPhotoTap(View view, float x, float y) {

                }
            });
            // Base64 data takes priority over the URL; with an empty jpgData, a url starting with
            // "http" is fetched remotely and anything else is treated as a file path.
            if (!TextUtils.isEmpty(jpgData)) {
                byte[] bitmapArray = Base64.decode(jpgData, Base64.DEFAULT);
                for (int j = 0; j < bitmapArray.length; j++) {
                    if (bitmapArray[j] < 0) {
                        bitmapArray[j] += 256;
                    }

                }

                // A bitmap decoded here is captured by the long-press listener below, so the same
                // instance is saved later.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
                photoView.setImageBitmap(bitmap);
                // Storing the bitmap in mBitmap lets onPermissionsGranted save it if the dialog
                // has to ask for storage permission first.
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        mBitmap = bitmap;
                        showSaveImageDialog(bitmap, "");
                        return true;
                    }
                });
            } else if (url.startsWith("http")) {
                // Memory and disk caching are both turned off, so each page is loaded fresh each
                // time.
                Glide.with(ImageActivity.this)
                        .load(url)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(defaultImageId)
                        .error(defaultImageId)
                        .fitCenter()
                        .into(photoView);

            } else {
                // Local file
                Glide.with(ImageActivity.this).load(Uri.fromFile(new File(url)))
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(defaultImageId)
                        .error(defaultImageId)
                        .fitCenter()
                        .into(photoView);
                // Remote http pages get no long-press save; only local files and Base64 images do.
                photoView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // Users for whom isEnterpriseCommonUser is true get no save dialog; the
                        // long press is still consumed.
                        if (isEnterpriseCommonUser()) {
                            return true;
                        }
                        showSaveImageDialog(null, url);
                        return true;
                    }
                });
            }
            // Insertion order matches urls, so a pager index also indexes urls.
            imageViews.add(photoView);
        }
        vp.setAdapter(adapter);
        // Example: position 2 with three urls selects the third page and the counter below reads
        // "3/3".
        vp.setCurrentItem(position, true);
        textView.setText((position + 1) + "/" + urls.size());
        // The counter is shown only when there is more than one image.
        if (urls.size() > 1) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before initData and the page listener, which use vp, frameLayout and textView.
     */
    private void initView() {
        mTopBar = findViewById(R.id.topbar);
        mTopBar.setBackgroundColor(Color.BLACK);
        mTopBar.setTopBar(R.mipmap.ic_white_close, -1, -1, this);
        mTopBar.setTitleColor(Color.WHITE);
        // The right menu button, which opens the save dialog, is left off for users who may not
        // save.
        if (!isEnterpriseCommonUser()) {
            mTopBar.setRightButtonRes(R.mipmap.right_menu);
        }
        vp = findViewById(R.id.vp);
        frameLayout = findViewById(R.id.vp_ll);
        textView = findViewById(R.id.vp_text);
    }

    /**
     * True when the stored user_type is 1 and the enterprise_role_manager flag is false (false
     * when unset).
     */
    private boolean isEnterpriseCommonUser() {
        LocalStore localStore = LocalStore.INSTANCE;
        return localStore.getInt("user_type") == 1 && !localStore.getBoolean("enterprise_role_manager", false);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (view.getId() == R.id.event_track_fl_right) {
            // Empty until initData has run, so taps during the entry animation do nothing.
            if (urls.isEmpty()) {
                return;
            }
            // Cleared first so that, with no Base64 data, the dialog falls back to copying the
            // current file by path.
            mBitmap = null;
            if (!TextUtils.isEmpty(jpgData)) {
                byte[] bitmapArray = Base64.decode(jpgData, Base64.DEFAULT);
                for (int j = 0; j < bitmapArray.length; j++) {
                    if (bitmapArray[j] < 0) {
                        bitmapArray[j] += 256;
                    }

                }
                mBitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            }
            // The current pager index picks the matching url; with Base64 data, the non-null
            // bitmap takes precedence in saveImg.
            showSaveImageDialog(mBitmap, urls.get(vp.getCurrentItem()));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setBlackDefaultStatusBar(this);
        setContentView(R.layout.activity_image);
        mContext = this;

        // Views must be bound before the animation and page listener reference them.
        initView();

        position = getIntent().getIntExtra("position", 0);
        // Zoom-in entry animation; the pages are built once it ends
        pivotX = 550f;
        pivotY = 880f;
        // From scale 0 to 1 on both axes around the absolute pivot; setFillAfter keeps the full
        // size after the 150 ms run.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, pivotX, pivotY);
        scaleAnimation.setDuration(150);
        scaleAnimation.setFillAfter(true);
        frameLayout.startAnimation(scaleAnimation);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The pages are created only here, so the pager stays empty if the animation never
                // ends.
                initData();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Keeps the "n/total" counter in step with swipes; the parameter shadows the field and is
        // the newly selected index.
        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onPageSelected(int position) {
                textView.setText((position + 1) + "/" + urls.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves the prebuilt views from imageViews; the view itself is the page key, so
     * isViewFromObject is an identity check.
     */
    public class MyViewPagerAdapter extends PagerAdapter {
        private MyViewPagerAdapter() {
        }

        @Override
        public int getCount() {
            return imageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the stored instance; destroyItem must have removed it from the container before
            // the pager asks for the same index again.
            ImageView imageView = imageViews.get(position);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * Opens the viewer for a single Base64 JPEG, which also serves as the only entry in urls.
     */
    public static void startAction(Context context, String strFirstJpg) {
        List<String> list = new ArrayList<>();
        list.add(strFirstJpg);
        final Intent intent = new Intent(context, ImageActivity.class);
        // The threshold counts two bytes per Java char: a 300,000-char string gives 600,000 >
        // 512,000, so it goes into LocalStore and the intent carries only the key "face_bean_jpg";
        // 200,000 chars (400,000) travel in the intent directly.
        intent.putStringArrayListExtra("urls", (ArrayList<String>) list);
        // Data too large for the intent is passed through LocalStore instead
        if (!TextUtils.isEmpty(strFirstJpg) && strFirstJpg.length() * 2 > 512000) {
            LocalStore.INSTANCE.putString("face_bean_jpg", strFirstJpg);
            intent.putExtra("jpgData", "face_bean_jpg");
        } else {
            intent.putExtra("jpgData", strFirstJpg);
        }
        intent.putExtra("saveJpg", true);
        context.startActivity(intent);
    }

    /**
     * With a bitmap, writes a new JPEG named by the current millisecond time; otherwise copies the
     * file at oldPathName into the album folder under its own name. Either way a successful write
     * is followed by a media scan broadcast and a success toast.
     */
    void saveImg(Bitmap bitmap, String oldPathName) {
        if (bitmap != null) {
            String fildUrl = AppConsts.CAPTURE_ALBUM_PATH + System.currentTimeMillis() + ".jpg";
            boolean result = BitmapUtil.saveBitmap(bitmap, fildUrl);
            if (result) {
                // The scan broadcast makes the new file show up in the device gallery.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileUri = Uri.fromFile(new File(fildUrl));
                intent.setData(fileUri);
                sendBroadcast(intent);
                ToastUtils.show(this, R.string.file_save_to_album);
            } else {
                ToastUtils.show(this, R.string.save_error);
            }
        } else {
            File srcFileName = new File(oldPathName);
            String fileDir = AppConsts.CAPTURE_ALBUM_PATH;
            FileUtil.createDirectory(fileDir);
            // The copy keeps the source file name, so saving the same file twice targets the same
            // destination.
            String newFileFullName = fileDir + srcFileName.getName();
            boolean result = false;
            try {
                // On API 29 and above the copy runs directly; below that an empty target is
                // created first, and createNewFile returns false if the file already exists, which
                // ends the save with an error toast.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || new File(newFileFullName).createNewFile()) {
                    result = FileUtil.copyFile(this, oldPathName, newFileFullName, true);
                } else {
                    Timber.e("createNewFile failed");
                    ToastUtils.show(this, R.string.save_error);
                    return;
                }
            } catch (IOException e) {
                Timber.d(e);
                ToastUtils.show(this, R.string.save_error);
                return;
            }
            if (result) {
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri fileUri = Uri.fromFile(new File(newFileFullName));
                intent.setData(fileUri);
                sendBroadcast(intent);
                ToastUtils.show(this, R.string.file_save_to_album);
            } else {
                ToastUtils.show(this, R.string.save_error);
            }
        }
    }

    /**
     * Only the save button triggers work. Without storage permission it requests it and returns,
     * and the save then runs in onPermissionsGranted rather than with the bitmap and path passed
     * here.
     */
    private void showSaveImageDialog(Bitmap bitmap, String oldPathName) {
        SaveImageDialog saveImageDialog = new SaveImageDialog(this, new SaveImageDialog.onViewClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.btn_save) {
                    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    if (!EasyPermissions.hasPermissions(mContext, perms)) {
                        String name = CommonPermissionUtils.getInstance().getNameByPermissionArray(mContext, perms);
                        EasyPermissions.requestPermissions((Activity) mContext, getString(R.string.permission_request, name), REQUEST_WRITE_EXTERNAL_STORAGE, perms);
                        return;
                    }
                    // Permission already held, so the captured arguments are saved right away.
                    saveImg(bitmap, oldPathName);
                }
            }
        });
        saveImageDialog.show();
    }


    @Override
    public void finish() {
        // The flag is applied before finishing; overridePendingTransition(0, 0) after
        // super.finish() drops the exit animation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only permanent denial gets a dialog; a plain denial does nothing, and the next save tap
        // asks again.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            StringBuffer buffer = new StringBuffer();
            // Joins the readable permission names with the ideographic comma, e.g. two permissions
            // give "A、B".
            for (int i = 0; i < perms.size(); i++) {
                if (i > 0) {
                    buffer.append("\u3001");
                }
                buffer.append(CommonPermissionUtils.getInstance().getNameByPermissionTag(this, perms.get(i)));
            }
            TipDialog dialog = new TipDialog(mContext);
            dialog.setTitle(getResources().getString(R.string.tips)).
                    setMessage(getString(R.string.permission_request, buffer)).
                    setSingle(false).
                    setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            dialog.dismiss();
                            Intent intent = new Intent();
                            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            // Opens this app's system details page, where the user can grant the
                            // permission by hand.
                            intent.setData(Uri.fromParts("package", getPackageName(), null));
                            startActivity(intent);
                        }

                        @Override
                        public void onNegativeClick() {
                            dialog.dismiss();
                        }
                    }).show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull @NotNull List<String> perms) {
        if (requestCode == REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Resumes the interrupted save with mBitmap and the current page; a null mBitmap makes
            // saveImg copy the file by path.
            saveImg(mBitmap, urls.get(vp.getCurrentItem()));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the LocalStore hand-off only when the screen is really leaving, not when it is
        // rebuilt after a configuration change.
        if (isFinishing()) {
            LocalStore.INSTANCE.putString("face_bean_jpg", "");
        }
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first switches to portrait and sets the right button icon instead of
        // closing.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            mTopBar.setRightButtonRes(R.mipmap.ic_fullscreen_white);
        } else {
            super.onBackPressed();
        }
    }
}
