/*
 * Loads up to four images by URL through Glide and draws them into one group thumbnail, which it
 * hands to an Action1 callback. doInBackground starts one Glide request per URL. Each request's
 * listener fills a slot bitmap and its ready flag. A HandlerThread then polls those flags every
 * 500 ms. When every slot is ready, or after about ten seconds, the poller calls the synchronized
 * onPostExecute itself, which tiles the images or falls back to a bundled default picture and
 * calls back once.
 */
package com.huawei.holosens.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.huawei.holosens.App;
import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * Holds state for a single run: the HandlerThread is started once, and the slot fields and the
 * called-back flag are never reset.
 */
public class CombimeBitmapAsyncTask extends AsyncTask<String, Void, List<Bitmap>> {
    /**
     * Set in doInBackground and cut to the first four URLs. Its size decides how many slots the
     * poller waits for and which layout or default image is used.
     */
    private List<String> mPicUrls;
    /**
     * doInBackground returns this same list instance and the poller fills it, so whichever
     * onPostExecute call wins the lock sees the same contents. It stays empty unless every slot
     * became ready.
     */
    private List<Bitmap> mDownloadedBitmaps = new ArrayList<>();
    private final Action1<Bitmap> mCallback;
    /**
     * Built on the first failed load and then shared by every slot whose load failed.
     */
    private Bitmap mDefaultSpotBitmap = null; // 单张图片加载失败时使用的占位图
    /**
     * Null until polling starts. It stays null when there are no URLs or a request threw, which
     * onPostExecute checks before quitting the looper.
     */
    private Handler mHandler;

    /**
     * Slot bitmaps, written by the Glide listeners. Each listener sets its volatile ready flag
     * after writing the bitmap, so the poller that reads the flag as true also sees the bitmap.
     */
    private Bitmap mBitmap0;
    private Bitmap mBitmap1;
    private Bitmap mBitmap2;
    private Bitmap mBitmap3;
    /**
     * Set true on success and on failure alike, so a ready slot may hold the placeholder.
     */
    private volatile boolean mBitmap0Ready = false;
    private volatile boolean mBitmap1Ready = false;
    private volatile boolean mBitmap2Ready = false;
    private volatile boolean mBitmap3Ready = false;
    /**
     * Read and written only inside the synchronized onPostExecute, so the callback runs at most
     * once even when both the main thread and the poller call in.
     */
    private boolean mHasCalledBack = false;
    /**
     * Gate for onPostExecute. It is set only when the result is final: by the empty-URL path, the
     * exception path, the all-ready branch or the timeout.
     */
    private volatile boolean mBitmapDownloadCompleted = false;
    /**
     * Kept so the requests can be cleared after the callback.
     */
    private final List<FutureTarget<Bitmap>> mFutureTargets = new ArrayList<>();

    private final long POLLING_INTERVAL_TIME = 500L;
    /**
     * Advanced only by the poller, by 500 per run, counting time since polling started.
     */
    private long mWaitedTime = 0L;

    /**
     * Gives the polling Handler a Looper off the main thread; onPostExecute quits it.
     */
    private final HandlerThread mHandlerThread = new HandlerThread("HandlerThread");
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Incremented before the checks. The first run sees 500 and the twentieth sees 10000
            // and times out, so if images never arrive the wait lasts about ten seconds from the
            // first post.
            mWaitedTime += POLLING_INTERVAL_TIME;
            // Each branch needs every slot up to the URL count to be ready and adds them in slot
            // order, so tiles follow URL order rather than arrival order. With three URLs, for
            // example, slot 3 is never waited on.
            if (mPicUrls.size() == 1
                    && mBitmap0Ready) {
                mDownloadedBitmaps.add(mBitmap0);
                mBitmapDownloadCompleted = true;
                // Called directly on the HandlerThread rather than through AsyncTask, so the
                // callback runs on this thread.
                onPostExecute(mDownloadedBitmaps);
            } else if (mPicUrls.size() == 2
                    && mBitmap0Ready
                    && mBitmap1Ready) {
                mDownloadedBitmaps.add(mBitmap0);
                mDownloadedBitmaps.add(mBitmap1);
                mBitmapDownloadCompleted = true;
                onPostExecute(mDownloadedBitmaps);
            } else if (mPicUrls.size() == 3
                    && mBitmap0Ready
                    && mBitmap1Ready
                    && mBitmap2Ready) {
                mDownloadedBitmaps.add(mBitmap0);
                mDownloadedBitmaps.add(mBitmap1);
                mDownloadedBitmaps.add(mBitmap2);
                mBitmapDownloadCompleted = true;
                onPostExecute(mDownloadedBitmaps);
            } else if (mPicUrls.size() == 4
                    && mBitmap0Ready
                    && mBitmap1Ready
                    && mBitmap2Ready
                    && mBitmap3Ready) {
                mDownloadedBitmaps.add(mBitmap0);
                mDownloadedBitmaps.add(mBitmap1);
                mDownloadedBitmaps.add(mBitmap2);
                mDownloadedBitmaps.add(mBitmap3);
                mBitmapDownloadCompleted = true;
                onPostExecute(mDownloadedBitmaps);
            } else {
                // While still waiting, the runnable reposts itself for the next interval.
                if (mWaitedTime < 10000L) {
                    mHandler.postDelayed(this, POLLING_INTERVAL_TIME);
                } else {
                    // On timeout the list is still empty, so onPostExecute picks the default group
                    // image for the URL count.
                    Timber.i("timeout when CombimeBitmap.");
                    mBitmapDownloadCompleted = true;
                    onPostExecute(mDownloadedBitmaps);
                }
            }
        }
    };

    public CombimeBitmapAsyncTask(Action1<Bitmap> callback) {
        mCallback = callback;
    }

    /**
     * Uses the first bitmap's size as the tile size. The canvas is two tiles wide and two high
     * plus a one-pixel gap, and offsets such as 1/2f + width/2f place the second column just past
     * that gap. An empty list yields the empty-group icon.
     */
    private Bitmap combimeBitmap(List<Bitmap> bitmaps) {
        if (bitmaps.size() == 0) {
            // 没有图片，取一张空图片
            return getDefaultGroupBitmap(0);
        }

        int width = 2 * bitmaps.get(0).getWidth() + 1; // 宽高为单图的两倍，外加一像素间隔
        int height = 2 * bitmaps.get(0).getHeight() + 1;
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Gray fills the gap pixel and any cell left without an image.
        result.eraseColor(App.getContext().getColor(R.color.gray_bg));
        Canvas canvas = new Canvas(result);
        Paint paint = null;

        // Worked example with 100x60 tiles, giving a 201x121 canvas. One image sits centred at
        // (50.5, 30.5). Two sit side by side at x 0 and x 101, both at y 30.5. Three put one
        // centred on top at y 0 and two below at y 61. Four fill the 2x2 grid.
        switch (bitmaps.size()) {
            case 1:
                // 单张图显示在正中间
                canvas.drawBitmap(bitmaps.get(0), 1 / 4f + width / 4f, 1 / 4f + height / 4f, paint);
                break;
            case 2:
                canvas.drawBitmap(bitmaps.get(0), 0, 1 / 4f + height / 4f, paint);
                canvas.drawBitmap(bitmaps.get(1), 1 / 2f + width / 2f, 1 / 4f + height / 4f, paint);
                break;
            case 3:
                canvas.drawBitmap(bitmaps.get(0), 1 / 4f + width / 4f, 0, paint);
                canvas.drawBitmap(bitmaps.get(1), 0, 1 / 2f + height / 2f, paint);
                canvas.drawBitmap(bitmaps.get(2), 1 / 2f + width / 2f, 1 / 2f + height / 2f, paint);
                break;
            case 4:
                canvas.drawBitmap(bitmaps.get(0), 0, 0, paint);
                canvas.drawBitmap(bitmaps.get(1), 1 / 2f + width / 2f, 0, paint);
                canvas.drawBitmap(bitmaps.get(2), 0, 1 / 2f + height / 2f, paint);
                canvas.drawBitmap(bitmaps.get(3), 1 / 2f + width / 2f, 1 / 2f + height / 2f, paint);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }

        return result;
    }

    /**
     * Counts of 4 and above fall to the initial member4 resource. The resource is decoded anew on
     * each call.
     */
    private Bitmap getDefaultGroupBitmap(int count) { // 按图片数量取默认群组图
        int resId = R.mipmap.ic_default_group_member4;
        switch (count) {
            case 0:
                resId = R.mipmap.ic_group_member_empty;
                break;
            case 1:
                resId = R.mipmap.ic_default_group_member1;
                break;
            case 2:
                resId = R.mipmap.ic_default_group_member2;
                break;
            case 3:
                resId = R.mipmap.ic_default_group_member3;
                break;
            default:
                break;
        }
        return BitmapFactory.decodeResource(App.getContext().getResources(), resId);
    }

    /**
     * Scaled to the same 72x40 dp size requested from Glide, so a failed slot fills about the same
     * space in the layout as a loaded one.
     */
    private Bitmap getDefaultSpotBitmap() {
        if (mDefaultSpotBitmap != null) {
            return mDefaultSpotBitmap;
        }

        Bitmap originSpotBitmap = BitmapFactory.decodeResource(
                App.getContext().getResources(), R.mipmap.icon_home_fave_bg_default);
        mDefaultSpotBitmap
                = Bitmap.createScaledBitmap(originSpotBitmap, ScreenUtils.dip2px(72), ScreenUtils.dip2px(40), true);
        return mDefaultSpotBitmap;
    }

    @Override
    public List<Bitmap> doInBackground(String... picUrls) {
        // Arrays.asList gives a fixed-size view. The subList below keeps only the first four
        // entries, so extra URLs are ignored.
        mPicUrls = Arrays.asList(picUrls);
        Timber.i("CombimeBitmap picUrls size: %s", mPicUrls.size());

        // With no URLs nothing is loaded and no poller starts. AsyncTask's own onPostExecute call
        // then finds the flag set and both sizes at zero, and returns the empty-group icon.
        if (mPicUrls.size() == 0) {
            mBitmapDownloadCompleted = true;
        } else {
            if (mPicUrls.size() > 4) {
                mPicUrls = mPicUrls.subList(0, 4);
            }

            for (int i = 0; i < mPicUrls.size(); ++i) {
                String url = mPicUrls.get(i);

                try {
                    switch (i) {
                        case 0:
                            // Requests a center-cropped 72x40 dp bitmap. submit returns a
                            // FutureTarget at once, and the listener reports the outcome later.
                            mFutureTargets.add(Glide.with(App.getContext())
                                    .asBitmap()
                                    .centerCrop()
                                    .addListener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            Timber.i("bitmap0 enter onLoadFailed.");
                                            // A failed load still marks the slot ready, using the
                                            // placeholder, so one bad URL does not force the
                                            // ten-second timeout.
                                            mBitmap0 = getDefaultSpotBitmap();
                                            mBitmap0Ready = true;
                                            // Returning false leaves Glide's normal handling of
                                            // the target in place.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            Timber.i("bitmap0 enter onResourceReady.");
                                            mBitmap0 = resource;
                                            mBitmap0Ready = true;
                                            return false;
                                        }
                                    })
                                    .load(url.trim())
                                    .submit(ScreenUtils.dip2px(72), ScreenUtils.dip2px(40)));
                            break;
                        case 1:
                            mFutureTargets.add(Glide.with(App.getContext())
                                    .asBitmap()
                                    .centerCrop()
                                    .addListener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            Timber.i("bitmap1 enter onLoadFailed.");
                                            mBitmap1 = getDefaultSpotBitmap();
                                            mBitmap1Ready = true;
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            Timber.i("bitmap1 enter onResourceReady.");
                                            mBitmap1 = resource;
                                            mBitmap1Ready = true;
                                            return false;
                                        }
                                    })
                                    .load(url.trim())
                                    .submit(ScreenUtils.dip2px(72), ScreenUtils.dip2px(40)));
                            break;
                        case 2:
                            mFutureTargets.add(Glide.with(App.getContext())
                                    .asBitmap()
                                    .centerCrop()
                                    .addListener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            Timber.i("bitmap2 enter onLoadFailed.");
                                            mBitmap2 = getDefaultSpotBitmap();
                                            mBitmap2Ready = true;
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            Timber.i("bitmap2 enter onResourceReady.");
                                            mBitmap2 = resource;
                                            mBitmap2Ready = true;
                                            return false;
                                        }
                                    })
                                    .load(url.trim())
                                    .submit(ScreenUtils.dip2px(72), ScreenUtils.dip2px(40)));
                            break;
                        case 3:
                            mFutureTargets.add(Glide.with(App.getContext())
                                    .asBitmap()
                                    .centerCrop()
                                    .addListener(new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            Timber.i("bitmap3 enter onLoadFailed.");
                                            mBitmap3 = getDefaultSpotBitmap();
                                            mBitmap3Ready = true;
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            Timber.i("bitmap3 enter onResourceReady.");
                                            mBitmap3 = resource;
                                            mBitmap3Ready = true;
                                            return false;
                                        }
                                    })
                                    .load(url.trim())
                                    .submit(ScreenUtils.dip2px(72), ScreenUtils.dip2px(40)));
                            break;
                        default:
                            Timber.d("unknown condition");
                            break;
                    }
                } catch (Exception e) {
                    // Ends the run early without starting the poller. The returned list is empty,
                    // so onPostExecute falls back to the default group image and clears any
                    // requests already submitted.
                    Timber.e("Exception when download pictures. picUrl: %s", url);
                    mBitmapDownloadCompleted = true;
                    return mDownloadedBitmaps;
                }
            }
            // 轮询等待各图片加载完成，超时后结束
            mHandlerThread.start();
            // getLooper waits until the new thread has prepared its Looper, so the thread must be
            // started first.
            mHandler = new Handler(mHandlerThread.getLooper());
            mHandler.postDelayed(mRunnable, POLLING_INTERVAL_TIME);
        }
        // Usually still empty here, so the main-thread onPostExecute that AsyncTask makes with it
        // returns early at the completion check.
        return mDownloadedBitmaps;
    }

    @Override
    public synchronized void onPostExecute(List<Bitmap> downloadedBitmaps) {
        if (!mBitmapDownloadCompleted) {
            return;
        }
        if (mHasCalledBack) {
            return;
        }

        Bitmap bitmap;
        // The sizes match only when every slot became ready, or when there were no URLs. A timeout
        // or an exception leaves the list empty: two URLs with one still loading, for example,
        // give the two-member default image.
        if (downloadedBitmaps.size() == mPicUrls.size()) {
            bitmap = combimeBitmap(downloadedBitmaps);
            Timber.i("combimeBitmap success.");
        } else {
            bitmap = getDefaultGroupBitmap(mPicUrls.size());
            Timber.i("bitmap download failed, use default group bitmap.");
        }
        mCallback.call(bitmap);
        mHasCalledBack = true;
        // Runs after the callback. The combined image was drawn into a new bitmap, so it no longer
        // uses the tiles.
        for (FutureTarget<Bitmap> target : mFutureTargets) {
            Glide.with(App.getContext()).clear(target);
        }
        // Stops the polling thread's Looper so the HandlerThread can end. This is skipped when
        // polling never started.
        if (mHandler != null && mHandler.getLooper() != null) {
            mHandler.getLooper().quit();
        }
    }
}
