/*
 * Plays a 500 ms burst for a badge view: the constructor cuts a bitmap into a grid of coloured
 * fragments centred on a point, and the animator runs a value from 0 to 1. Each frame invalidates
 * the view while it is alive and shown, and otherwise cancels; when the run ends, the view's o
 * method is called. Drawing through b passes the current value to every fragment, which jitters
 * its position and draws a circle that shrinks to nothing.
 */
package q.rorbin.badgeview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.util.Random;

public class BadgeAnimator extends ValueAnimator {
    // weak reference to the animated badge view
    public WeakReference<QBadgeView> b;
    // bitmap fragments, indexed by row and column
    public BitmapFragment[][] a;

    public BadgeAnimator(Bitmap bitmap, PointF pointF, QBadgeView badgeView) {
        this.b = new WeakReference<>(badgeView);
        setFloatValues(0, 1);
        setDuration(500);
        // c recycles the bitmap, so the caller must not use it after constructing the animator.
        this.a = c(bitmap, pointF);
        addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animator) {
                QBadgeView view = b.get();
                // On Android, cancelling also delivers onAnimationEnd, so the end listener below
                // still runs.
                if (view == null || !view.isShown()) {
                    BadgeAnimator.this.cancel();
                } else {
                    view.invalidate();
                }
            }
        });
        addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animator) {
                QBadgeView view = b.get();
                if (view != null) {
                    view.o();
                }
            }
        });
    }

    // draws every fragment at the current animation progress
    public void b(Canvas canvas) {
        for (int i = 0; i < this.a.length; i++) {
            int j = 0;
            while (j < this.a[i].length) {
                // The animated value is the Float from setFloatValues, parsed back from its string
                // for each fragment.
                this.a[i][j].a(Float.parseFloat(getAnimatedValue().toString()), canvas);
                j++;
            }
        }
    }

    // splits the bitmap into square fragments centred on the given point, then recycles it
    public final BitmapFragment[][] c(Bitmap bitmap, PointF pointF) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Example: a 60x30 bitmap gives size 5, a grid of 6 rows by 12 columns, and a top-left
        // corner at pointF minus (30, 15), so the grid is centred on the point.
        float size = ((float) Math.min(width, height)) / 6.0f;
        float x = pointF.x - (((float) bitmap.getWidth()) / 2.0f);
        float y = pointF.y - (((float) bitmap.getHeight()) / 2.0f);
        BitmapFragment[][] fragments = (BitmapFragment[][]) Array.newInstance(BitmapFragment.class, new int[]{(int) (((float) height) / size), (int) (((float) width) / size)});
        for (int row = 0; row < fragments.length; row++) {
            for (int col = 0; col < fragments[row].length; col++) {
                BitmapFragment fragment = new BitmapFragment();
                float left = ((float) col) * size;
                float top = ((float) row) * size;
                // Each fragment takes the colour of the pixel at the top-left corner of its cell.
                fragment.e = bitmap.getPixel((int) left, (int) top);
                fragment.b = left + x;
                fragment.c = top + y;
                fragment.d = size;
                // This bounds the jitter in a; for the example bitmap it is 60.
                fragment.f = Math.max(width, height);
                fragments[row][col] = fragment;
            }
        }
        bitmap.recycle();
        return fragments;
    }

    public class BitmapFragment {
        // color
        public int e;
        // maximum random offset range
        public int f;
        // paint
        public Paint g = new Paint();
        // random source for jitter
        public Random a;
        // size
        public float d;
        // x position
        public float b;
        // y position
        public float c;

        public BitmapFragment() {
            this.g.setAntiAlias(true);
            this.g.setStyle(Paint.Style.FILL);
            this.a = new Random();
        }

        // jitters the fragment and draws it as a circle that shrinks with progress
        public void a(float progress, Canvas canvas) {
            this.g.setColor(this.e);
            // Positions drift cumulatively: with f at 60, nextInt(f) * 0.1 is at most 5.9, and the
            // factor in [-0.5, 0.5) keeps each step under 3 pixels per axis. nextInt requires f
            // above zero.
            this.b += (((float) this.a.nextInt(this.f)) * 0.1f) * (this.a.nextFloat() - 0.5f);
            this.c += (((float) this.a.nextInt(this.f)) * 0.1f) * (this.a.nextFloat() - 0.5f);
            // The radius is d * (1 - progress), so a size-5 fragment is drawn with radius 2.5 at
            // progress 0.5 and disappears at 1.
            canvas.drawCircle(this.b, this.c, this.d - (this.d * progress), this.g);
        }
    }
}
