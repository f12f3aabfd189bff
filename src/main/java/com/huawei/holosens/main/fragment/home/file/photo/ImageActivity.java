/*
 * Shows the image paths or URLs from the "urls" extra in a full-screen ViewPager, starting at the
 * "position" extra. onCreate plays a 150 ms scale-in of the pager container, and initData builds
 * one zoomable PhotoView per entry and attaches the adapter only when that animation ends. Page
 * changes update an "n/total" counter and a title holding the file name. The right button switches
 * to landscape, and back returns to portrait before the screen closes.
 */
package com.huawei.holosens.main.fragment.home.file.photo;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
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

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.huawei.holosens.R;
import com.huawei.holosens.view.TopBarLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageActivity extends Activity implements View.OnClickListener {

  /**
   * Start index from the intent; read in onCreate, before initData uses it.
   */
  private int position;
  private TopBarLayout mTopBar;
  private FrameLayout vp_ll;
  private TextView vp_text;
  private ViewPager vp;
  /**
   * One view per entry of urls at the same index; the pager adapter serves these prebuilt views.
   */
  private final List<ImageView> imageViews = new ArrayList<>();
  private final MyViewPagerAdapter adapter = new MyViewPagerAdapter();
  private Context mContext;
  private float pivotX;
  private float pivotY;
  /**
   * Starts empty and is replaced by the intent list in initData; onPageSelected reads it.
   */
  private List<String> urls = new ArrayList<String>();
  /**
   * When non-empty, every page shows this Base64-decoded image instead of loading its URL.
   */
  private String jpgData = "";
  private int defaultImageId;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(R.layout.activity_image);
    mContext = this;

    initView();
    position = getIntent().getIntExtra("position", 0);

    pivotX = 550;
    pivotY = 880;
    // The float-pivot constructor uses absolute pixel coordinates; the container grows from zero
    // to full size around that point.
    ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1.0f, 0, 1.0f, pivotX, pivotY);
    scaleAnimation.setDuration(150);
    // Keeps the container at full scale after the animation ends.
    scaleAnimation.setFillAfter(true);
    vp_ll.startAnimation(scaleAnimation);
    scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {
      }

      @Override
      public void onAnimationEnd(Animation animation) {
        // Pages are created only after the scale-in, so the pager is empty while it runs.
        initData();
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }
    });

    vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageSelected(int position) {
        // For index 2 of 5 entries the counter reads "3/5"; the title is the text after the last
        // '/', so "/a/b/c.jpg" gives "c.jpg".
        vp_text.setText((position + 1) + "/" + urls.size());
        mTopBar.setTitle(urls.get(position).substring(urls.get(position).lastIndexOf("/") + 1));
      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageScrollStateChanged(int state) {

      }
    });
  }

  private void initView() {
    mTopBar = findViewById(R.id.topbar);
    mTopBar.setBackgoundColor(Color.TRANSPARENT);
    mTopBar.setTopBar(R.mipmap.ic_play_land_back, R.mipmap.ic_fullscreen_white, -1, this);
    mTopBar.setTitleColor(Color.WHITE);
    vp = findViewById(R.id.vp);
    vp_ll = findViewById(R.id.vp_ll);
    vp_text = findViewById(R.id.vp_text);
  }

  private void initData() {
    urls = getIntent().getStringArrayListExtra("urls");
    jpgData = getIntent().getStringExtra("jpgData");
    defaultImageId = getIntent().getIntExtra("defaultImageId", -1);
    // -1 means the extra was absent; the bundled placeholder image is used for loading and errors.
    if (defaultImageId == -1) {
      defaultImageId = R.mipmap.friends_sends_pictures_no;
    }
    for (int i = 0; i < urls.size(); i++) {
      PhotoView photoView = new PhotoView(mContext);
      photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
        @Override
        public void onPhotoTap(View view, float x, float y) {
        }
      });

      if (!TextUtils.isEmpty(jpgData)) {
        byte[] bytes = Base64.decode(jpgData, Base64.DEFAULT);
        for (int j = 0; j < bytes.length; j++) {
          if (bytes[j] < 0) {
            bytes[j] += 256;
          }
        }
        photoView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
      } else {
        // Entries starting with "http" load as remote URLs; anything else is treated as a local
        // file path and wrapped in a file Uri.
        if (urls.get(i).startsWith("http")) {
          Glide.with(this)
              .load(urls.get(i))
              .placeholder(defaultImageId)
              .error(defaultImageId)
              .fitCenter()
              .into(photoView);
        } else {
          Glide.with(this)
              .load(Uri.fromFile(new File(urls.get(i))))
              .placeholder(defaultImageId)
              .error(defaultImageId)
              .fitCenter()
              .into(photoView);
        }
      }
      imageViews.add(photoView);
    }

    // The adapter must be attached before setCurrentItem, or the start index would be out of
    // range.
    vp.setAdapter(adapter);
    vp.setCurrentItem(position, true);
    vp_text.setText((position + 1) + "/" + urls.size());
    // The counter is hidden when there is only one image.
    if (urls.size() > 1) {
      vp_text.setVisibility(View.VISIBLE);
    } else {
      vp_text.setVisibility(View.GONE);
    }

    // Skipped for an empty list, where get(current) would throw.
    if (urls.size() > 0) {
      // Uses the entry of the page currently shown. onPageSelected updates it on the
      // next page change.
      int current = vp.getCurrentItem();
      mTopBar.setTitle(urls.get(current).substring(urls.get(current).lastIndexOf("/") + 1));
    }
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.left_btn:
        onBackPressed();
        break;
      case R.id.right_btn:
        int orientation = getResources().getConfiguration().orientation;
        // Already landscape does nothing; otherwise the fullscreen button is hidden until back
        // restores it.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
          mTopBar.setRightButtonRes(-1);
          setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    int currentOrientation = getResources().getConfiguration().orientation;
    // In landscape, back returns to portrait and restores the fullscreen button instead of
    // leaving.
    if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      mTopBar.setRightButtonRes(R.mipmap.ic_fullscreen_white);
    } else {
      super.onBackPressed();
    }
  }

  @Override
  public void finish() {
    // Drops full-screen mode before the screen closes, and overridePendingTransition(0, 0) turns
    // off the exit animation.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
    super.finish();
    overridePendingTransition(0, 0);
  }

  /**
   * Pages are the prebuilt imageViews: instantiateItem adds one to the container and returns it,
   * and destroyItem removes it. Because the page object is the view itself, isViewFromObject is an
   * identity check.
   */
  private class MyViewPagerAdapter extends PagerAdapter {

    @Override
    public int getCount() {
      return imageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      View pv = imageViews.get(position);
      container.addView(pv);
      return pv;
    }
  }
}
