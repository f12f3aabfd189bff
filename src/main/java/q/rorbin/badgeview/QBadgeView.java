/*
 * Draws a count badge on a view laid over its target. bindTarget wraps the target and this view in
 * a new FrameLayout, and onMeasure copies the target's size. onDraw places a rounded shape by
 * gravity, padding and offset, measured from the target's edges. Setters store a value and call
 * invalidate, so the next draw picks it up. While mAnimator is set and running, drawing is handed
 * to it; o() drops it and sets the count to zero.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Number badge over a target view. bindTarget puts the target and this view into one
 * FrameLayout, in the target's place; the badge is a filled circle with the number at the
 * target's top-right corner, hidden at 0 ("99+" above 99).
 */
public class QBadgeView extends View implements Badge {
    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBadgeNumber;
    private View mTarget;
    private BadgeAnimator mAnimator;
    /**
     * The default puts the badge in the top end corner; END is resolved to left or right by layout
     * direction in onDraw.
     */
    private int mGravity = Gravity.END | Gravity.TOP;
    private float mPadding;
    private float mOffsetX;
    private float mOffsetY;

    public QBadgeView(Context context) {
        super(context);
        mBackgroundPaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public Badge bindTarget(View targetView) {
        mTarget = targetView;
        // A target that is not yet in a parent is only remembered; no container is built and the
        // badge is not attached to any view.
        ViewGroup parent = (ViewGroup) targetView.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(targetView);
            ViewGroup.LayoutParams params = targetView.getLayoutParams();
            parent.removeView(targetView);
            FrameLayout container = new FrameLayout(getContext());
            // The target keeps only its width and height here; the container takes the original
            // layout params, margins included, and the target's index, so the surrounding layout
            // is unchanged.
            container.addView(targetView, new FrameLayout.LayoutParams(params.width, params.height));
            // Added after the target, so the badge is drawn on top of it and measured after it.
            container.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            parent.addView(container, index, params);
        }
        return this;
    }

    /** As large as its target, whose place it shares, so it does not stretch the target's container. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // FrameLayout measures children in the order they were added, so the target already has
        // its measured size here; when unbound, the badge measures 0 by 0.
        setMeasuredDimension(mTarget == null ? 0 : mTarget.getMeasuredWidth(), mTarget == null ? 0 : mTarget.getMeasuredHeight());
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        mBadgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return mBadgeNumber;
    }

    @Override
    public Badge setShowShadow(boolean showShadow) {
        if (showShadow) {
            // A shadow with blur radius 2 px, shifted 1 px down, in black at alpha 80 of 255.
            mBackgroundPaint.setShadowLayer(2, 0, 1, Color.argb(80, 0, 0, 0));
        } else {
            mBackgroundPaint.clearShadowLayer();
        }
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        mBackgroundPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        // With isSpValue false the size is taken as pixels, as given.
        mTextPaint.setTextSize(isSpValue ? TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()) : size);
        invalidate();
        return this;
    }

    /**
     * Text drawn for the current number: "" when hidden.
     */
    String badgeText() {
        // Zero and negative counts both hide the badge; 5 gives "5", 100 gives "99+".
        if (mBadgeNumber <= 0) {
            return "";
        }
        return mBadgeNumber > 99 ? "99+" : String.valueOf(mBadgeNumber);
    }

    /**
     * Called by BadgeAnimator when the dismiss burst ends: the badge is cleared.
     */
    void o() {
        // With the animator gone, onDraw takes the normal path, and since the count is 0,
        // badgeText is empty and nothing is drawn.
        mAnimator = null;
        mBadgeNumber = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.b(canvas);
            return;
        }
        String text = badgeText();
        if (text.isEmpty() || mTarget == null) {
            return;
        }
        // Half the text size plus padding is the half-height; e.g. a text size of 30 px and
        // padding of 6 px give 21.
        float radius = mTextPaint.getTextSize() / 2 + mPadding;
        // Wide text stretches the shape sideways: if "99+" measures 40 px, halfWidth is max(21,
        // 26) = 26, while a narrow single digit keeps it at 21 and the shape is a circle.
        float halfWidth = Math.max(radius, mTextPaint.measureText(text) / 2 + mPadding);
        // Resolving against layout direction turns START and END into LEFT or RIGHT, so the
        // default END | TOP sits at the right in left-to-right layouts and at the left otherwise.
        int horizontal = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        // Target edges are in the container's coordinates, which match this view's since it fills
        // the container from its origin. The offset pushes inward from the chosen edge, and a
        // centred badge ignores it. E.g. right 200, halfWidth 26 and offsetX 4 give cx = 170.
        float cx = horizontal == Gravity.LEFT ? mTarget.getLeft() + halfWidth + mOffsetX
                : horizontal == Gravity.CENTER_HORIZONTAL ? (mTarget.getLeft() + mTarget.getRight()) / 2f
                : mTarget.getRight() - halfWidth - mOffsetX;
        // Vertical gravity is used as given; without the BOTTOM or CENTER_VERTICAL bits the badge
        // falls to the top.
        int vertical = mGravity & Gravity.VERTICAL_GRAVITY_MASK;
        float cy = vertical == Gravity.BOTTOM ? mTarget.getBottom() - radius - mOffsetY
                : vertical == Gravity.CENTER_VERTICAL ? (mTarget.getTop() + mTarget.getBottom()) / 2f
                : mTarget.getTop() + radius + mOffsetY;
        // A corner radius equal to the half-height rounds the ends fully.
        canvas.drawRoundRect(cx - halfWidth, cy - radius, cx + halfWidth, cy + radius, radius, radius, mBackgroundPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifting the baseline by half of ascent plus descent centres the glyphs on cy; ascent is
        // negative, so the baseline ends up below cy.
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        mGravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        mPadding = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        mOffsetX = isDpValue ? dp(offsetX) : offsetX;
        mOffsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    /**
     * Converts dp to pixels with the screen density, e.g. 4 dp is 8 px at density 2.0.
     */
    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
