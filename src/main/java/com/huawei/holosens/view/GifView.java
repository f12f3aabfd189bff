/*
 * Decodes a raw resource with the platform Movie decoder and plays it once from the first draw,
 * stopping on the last frame. When the decoder returns null, the resource is set as the background
 * instead, and measuring and drawing fall back to plain View behaviour.
 */
package com.huawei.holosens.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

/**
 * Plays a GIF resource once through; a resource that is no GIF is drawn as a still picture.
 */
public class GifView extends View {
    private Movie mMovie;
    /**
     * Uptime of the first drawn frame; 0 means playback has not started, and the next draw sets
     * it.
     */
    private long mStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("deprecation")
    public void setGifResource(int resId) {
        InputStream stream = getResources().openRawResource(resId);
        try {
            mMovie = Movie.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ignored) {
                // nothing to do, the picture is already read
            }
        }
        if (mMovie == null) {
            setBackgroundResource(resId);
        }
        // Resetting makes a newly set GIF start from its first frame on the next draw.
        mStart = 0;
        requestLayout();
        invalidate();
    }

    public int getGifWidth() {
        return mMovie == null ? 0 : mMovie.width();
    }

    public int getGifHeight() {
        return mMovie == null ? 0 : mMovie.height();
    }

    /**
     * The length of one run in milliseconds; 0 for a still picture.
     */
    public int getDuration() {
        return mMovie == null ? 0 : mMovie.duration();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // The GIF's own pixel size is used, and the parent's measure specs are ignored.
            setMeasuredDimension(mMovie.width(), mMovie.height());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mMovie == null) {
            super.onDraw(canvas);
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mStart == 0) {
            mStart = now;
        }
        int duration = mMovie.duration();
        // Elapsed time is clamped to the run. With a duration of 2000, 500 ms in gives frame 500
        // and schedules another draw. At 2500 ms it gives 2000, which is not below the duration,
        // so redraws stop on the last frame. A duration of 0 draws frame 0 once.
        int time = duration > 0 ? (int) Math.min(now - mStart, duration) : 0;
        mMovie.setTime(time);
        mMovie.draw(canvas, 0, 0);
        if (time < duration) {
            invalidate();
        }
    }
}
