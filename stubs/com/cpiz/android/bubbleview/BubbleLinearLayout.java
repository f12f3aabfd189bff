// Small replacement for BubbleView's BubbleLinearLayout (not served): a LinearLayout drawn as a
// rounded white bubble with a small arrow on the side it points to.
package com.cpiz.android.bubbleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * When it has no background, this layout paints itself as a white rounded box with a grey border.
 * It adds a triangle at the middle of the side named by the arrow direction and pads that side.
 */
public class BubbleLinearLayout extends LinearLayout implements BubbleStyle {

    private ArrowDirection arrowDirection = ArrowDirection.None;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float arrowSize;
    private final float radius;

    public BubbleLinearLayout(Context context) {
        this(context, null);
    }

    /**
     * The stub reads no XML attributes, so colours, radius and arrow settings cannot come from a
     * layout file, unlike the library.
     */
    public BubbleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        arrowSize = 8 * density;
        radius = 6 * density;
        fillPaint.setColor(Color.WHITE);
        borderPaint.setColor(Color.rgb(220, 220, 220));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(density);
        setWillNotDraw(false);
    }

    @Override
    public void setArrowDirection(ArrowDirection direction) {
        arrowDirection = direction == null ? ArrowDirection.None : direction;
        int a = (int) arrowSize;
        setPadding(arrowDirection == ArrowDirection.Left ? a : 0, arrowDirection == ArrowDirection.Up ? a : 0,
                arrowDirection == ArrowDirection.Right ? a : 0, arrowDirection == ArrowDirection.Down ? a : 0);
        invalidate();
    }

    @Override
    public ArrowDirection getArrowDirection() {
        return arrowDirection;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getBackground() == null) {
            RectF body = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                    getHeight() - getPaddingBottom());
            Path path = new Path();
            path.addRoundRect(body, radius, radius, Path.Direction.CW);
            float cx = getWidth() / 2f;
            float cy = getHeight() / 2f;
            Path arrow = new Path();
            switch (arrowDirection) {
                case Up:
                    arrow.moveTo(cx - arrowSize, body.top);
                    arrow.lineTo(cx, 0);
                    arrow.lineTo(cx + arrowSize, body.top);
                    break;
                case Down:
                    arrow.moveTo(cx - arrowSize, body.bottom);
                    arrow.lineTo(cx, getHeight());
                    arrow.lineTo(cx + arrowSize, body.bottom);
                    break;
                case Left:
                    arrow.moveTo(body.left, cy - arrowSize);
                    arrow.lineTo(0, cy);
                    arrow.lineTo(body.left, cy + arrowSize);
                    break;
                case Right:
                    arrow.moveTo(body.right, cy - arrowSize);
                    arrow.lineTo(getWidth(), cy);
                    arrow.lineTo(body.right, cy + arrowSize);
                    break;
                default:
                    break;
            }
            arrow.close();
            path.op(arrow, Path.Op.UNION);
            canvas.drawPath(path, fillPaint);
            canvas.drawPath(path, borderPaint);
        }
        super.onDraw(canvas);
    }
}
