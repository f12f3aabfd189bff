/*
 * Shows the image whose Uri arrives as the intent data in a PhotoView under a fixed crop border,
 * and on confirm returns the bordered area as a 150x150 bitmap. Views are looked up before the
 * image is loaded, because the load callback limits dragging to the border's edges. The finish
 * button copies the PhotoView's drawing cache, cuts out the border rectangle, scales it and hands
 * it back under the "data" extra with RESULT_OK, while cancel simply goes back.
 */
package com.huawei.holosens.ui.mine.peoplemg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.ClipImageBorderView;
import com.huawei.holosens.ui.widget.PhotoView;

import timber.log.Timber;

public class ImageCropActivity extends Activity implements View.OnClickListener {
    private Uri mImageUri;
    private PhotoView mPhotoView;
    private ClipImageBorderView mImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_image_crop);
        // initView must run first: the listener in initData reads mPhotoView and mImageView, which
        // stay null until findViewById assigns them.
        initView();
        initData();
    }

    private void initData() {
        mImageUri = getIntent().getData();
        // Both caches are skipped, so each opening decodes the Uri afresh instead of reusing a
        // copy kept under the same Uri.
        Glide.with(this)
            .load(mImageUri)
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .listener(new RequestListener<Drawable>() {

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Limits dragging to the crop border's rectangle; returning false lets Glide
                    // still put the drawable into the PhotoView.
                    mPhotoView.setCanDragRect(mImageView.getBorderLeft(), mImageView.getBorderTop(),
                        mImageView.getBorderRight(), mImageView.getBorderBottom());
                    return false;
                }

                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning false leaves failure handling to Glide; no drag bounds are set in
                    // that case.
                    return false;
                }
            })
            .into(mPhotoView);
    }

    private void initView() {
        mPhotoView = findViewById(R.id.photo_view);
        mPhotoView.setBackgroundColor(getResources().getColor(R.color.black_40));
        findViewById(R.id.btn_finish).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        mImageView = findViewById(R.id.iv_crop);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                onBackPressed();
                break;
            case R.id.btn_finish:
                mPhotoView.setDrawingCacheEnabled(true);
                Bitmap drawingCache = mPhotoView.getDrawingCache();
                // The border rectangle is cut from the cache at the same coordinates, e.g. left
                // 100, top 200, width 300, height 300 gives a 300x300 bitmap starting at
                // (100,200), which is then scaled to 150x150 whatever its size.
                Bitmap bitmap = Bitmap.createBitmap(drawingCache, mImageView.getBorderLeft(),
                    mImageView.getBorderTop(), mImageView.getBorderWidth(), mImageView.getBorderHeight());
                Bitmap scaleBitmap = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                // Caching is switched off only after both bitmaps have been made from it.
                mPhotoView.setDrawingCacheEnabled(false);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The caller reads the cropped image from this "data" Parcelable extra.
                bundle.putParcelable("data", scaleBitmap);
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            default:
                Timber.e("unknown view id");
        }
    }

}
