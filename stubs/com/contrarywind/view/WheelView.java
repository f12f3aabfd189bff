// Small replacement for WheelView (com.contrarywind.view.WheelView, not served): a vertical list
// of items drawn as a wheel with the current item in the middle; dragging moves it by whole
// items. Minified members as the callers call them: i(..) whether the label shows only at the
// centre, o() tells the listener the current item.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * Draws the adapter's items as a wheel: the current item sits between two divider lines, and
 * neighbours appear above and below it, wrapping round when cyclic. In this stub a drag snaps
 * straight to whole items, with no smooth scrolling and no fling. The library's WheelView instead
 * scrolls smoothly and keeps moving after a fling.
 */
public class WheelView extends View {

    private static final int VISIBLE_ITEMS = 5;

    private WheelAdapter<?> adapter;
    private boolean cyclic = true;
    private int currentItem;
    private int gravity = Gravity.CENTER;
    private String label;
    private boolean centerLabel = true;
    private OnItemSelectedListener listener;
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private float downY;
    private int downItem;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        centerPaint.setColor(Color.rgb(42, 42, 42));
        centerPaint.setTextSize(18 * density);
        outerPaint.setColor(Color.rgb(168, 168, 168));
        outerPaint.setTextSize(16 * density);
        dividerPaint.setColor(Color.rgb(210, 210, 210));
    }

    public void setAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        if (currentItem >= count()) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public WheelAdapter<?> getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setCurrentItem(int index) {
        currentItem = index;
        invalidate();
    }

    /** The current item, in 0..count-1 (0 when empty). */
    public int getCurrentItem() {
        int n = count();
        if (n == 0) {
            return 0;
        }
        return cyclic ? ((currentItem % n) + n) % n : Math.max(0, Math.min(currentItem, n - 1));
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** isCenterLabel */
    public void i(boolean centerLabel) {
        this.centerLabel = centerLabel;
    }

    /** onItemSelected: tells the listener the current item. */
    public void o() {
        if (listener != null) {
            listener.onItemSelected(getCurrentItem());
        }
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private int itemHeight() {
        return (int) (centerPaint.getTextSize() * 2.2f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = resolveSize(itemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        if (n == 0) {
            return;
        }
        int itemHeight = itemHeight();
        int centerY = getHeight() / 2;
        int current = getCurrentItem();
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
        int half = getHeight() / itemHeight / 2 + 1;
        for (int offset = -half; offset <= half; offset++) {
            int index = current + offset;
            if (cyclic) {
                index = ((index % n) + n) % n;
            } else if (index < 0 || index >= n) {
                continue;
            }
            Paint paint = offset == 0 ? centerPaint : outerPaint;
            String text = String.valueOf(adapter.getItem(index));
            if (label != null && (offset == 0 || !centerLabel)) {
                text += label;
            }
            float width = paint.measureText(text);
            float x;
            int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            if (horizontal == Gravity.LEFT || horizontal == Gravity.START) {
                x = getPaddingLeft();
            } else if (horizontal == Gravity.RIGHT || horizontal == Gravity.END) {
                x = getWidth() - getPaddingRight() - width;
            } else {
                x = (getWidth() - width) / 2f;
            }
            float y = centerY + offset * itemHeight - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (count() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = getCurrentItem();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // Each item height dragged moves the selection one item at once, with no
                // animation, unlike the library's smooth scroll.
                moveTo(downItem - Math.round((event.getY() - downY) / itemHeight()));
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(event.getY() - downY) < itemHeight() / 2f) {
                    // A tap above or below the middle moves one item towards it.
                    moveTo(downItem + Math.round((event.getY() - getHeight() / 2f) / itemHeight()));
                }
                o();
                performClick();
                return true;
            default:
                return true;
        }
    }

    private void moveTo(int item) {
        int n = count();
        currentItem = cyclic ? ((item % n) + n) % n : Math.max(0, Math.min(item, n - 1));
        invalidate();
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
