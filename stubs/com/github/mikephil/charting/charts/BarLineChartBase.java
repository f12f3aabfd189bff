// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// A chart with an X axis and two Y axes: draws grid lines, axis lines, labels and limit lines,
// then its data through its renderer, the highlights and the marker. A tap highlights the
// nearest entry; a drag scrolls when the visible X range is narrower than the data.
// a(axis) is the transformer of a Y axis, B() and S(..) go back to the start of the range.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

/**
 * Lays out and paints the X axis, both Y axes, the grid, the limit lines and the renderer's data
 * by hand on each draw, then turns a tap into a highlight and a sideways drag into a scroll of the
 * visible X window. Unlike MPAndroidChart, which keeps a zoom and translation matrix in its view
 * port and lets pinch, double-tap and fling gestures change it, this stub has no zoom and no
 * fling. Its only view state is mXStart, the left edge of the visible X window. onDraw clamps
 * mXStart and rebuilds both transformers from it and from the visible range.
 */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {

    protected final YAxis mAxisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis mAxisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected final Transformer mLeftAxisTransformer = new Transformer(mViewPortHandler);
    protected final Transformer mRightAxisTransformer = new Transformer(mViewPortHandler);
    protected boolean mDrawGridBackground;
    protected boolean mDrawBorders;
    /**
     * The pinch, double-tap and scale flags are stored by their setters but never read in this
     * stub, so those setters change nothing, unlike MPAndroidChart, where they switch the zoom
     * gestures on or off.
     */
    protected boolean mPinchZoom;
    protected boolean mDoubleTapToZoom = true;
    protected boolean mScaleXEnabled = true;
    protected boolean mScaleYEnabled = true;
    protected boolean mDragEnabled = true;
    protected float mVisibleXRangeMaximum = Float.MAX_VALUE;
    protected float mVisibleXRangeMinimum;
    protected float mXStart = Float.NaN;
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mGridBackgroundPaint = new Paint();
    private float mDownX;
    private float mDownY;
    private float mDownXStart;
    private boolean mDragging;

    public BarLineChartBase(Context context) {
        super(context);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
        mXAxis.setPosition(XAxis.XAxisPosition.TOP);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGridBackgroundPaint.setColor(Color.rgb(240, 240, 240));
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Transformer a(YAxis.AxisDependency axis) {
        return axis == YAxis.AxisDependency.RIGHT ? mRightAxisTransformer : mLeftAxisTransformer;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        mDoubleTapToZoom = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleXEnabled = enabled;
        mScaleYEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        mScaleYEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMaximum = range;
        invalidate();
    }

    public void setVisibleXRangeMinimum(float range) {
        mVisibleXRangeMinimum = range;
        invalidate();
    }

    /** fitScreen: back to the start of the X range. */
    public void B() {
        mXStart = Float.NaN;
        invalidate();
    }

    /** Zoom to the given scale: this chart does not zoom, it goes back to the start of the range. */
    public void S(float scaleX, float scaleY) {
        B();
    }

    /** Extra room on both sides of the data's X range (half a bar for bar charts). */
    protected float getXRangePadding() {
        return 0f;
    }

    protected float fullXMin() {
        return mXAxis.isCustomAxisMin() ? mXAxis.o() : mData.getXMin() - getXRangePadding();
    }

    protected float fullXMax() {
        float max = mXAxis.isCustomAxisMax() ? mXAxis.getAxisMaximum() : mData.getXMax() + getXRangePadding();
        return max <= fullXMin() ? fullXMin() + 1f : max;
    }

    protected float visibleXRange() {
        float full = fullXMax() - fullXMin();
        float range = Math.min(full, mVisibleXRangeMaximum);
        return Math.max(range, Math.min(full, mVisibleXRangeMinimum));
    }

    private float clampXStart(float start) {
        float min = fullXMin();
        float max = fullXMax() - visibleXRange();
        if (Float.isNaN(start) || start < min) {
            return min;
        }
        return Math.min(start, Math.max(min, max));
    }

    /**
     * Each axis here takes the bounds of all the data and is never lower than zero at the bottom,
     * with 10% added only above. MPAndroidChart instead bounds each axis by the data sets bound to
     * that axis and pads the bottom as well, by the axis's space settings.
     */
    private float[] yRange(YAxis axis) {
        float min = axis.isCustomAxisMin() ? axis.o() : Math.min(0f, mData.getYMin());
        float max = axis.isCustomAxisMax() ? axis.getAxisMaximum() : mData.getYMax();
        for (LimitLine line : axis.getLimitLines()) {
            max = Math.max(max, line.getLimit());
        }
        if (!axis.isCustomAxisMax()) {
            max += (max - min) * 0.1f;
        }
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    private static float niceStep(float raw, float granularity) {
        if (raw <= 0f || Float.isNaN(raw) || Float.isInfinite(raw)) {
            return granularity > 0f ? granularity : 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double residual = raw / magnitude;
        double step = residual > 5 ? 10 * magnitude : residual > 2 ? 5 * magnitude : residual > 1 ? 2 * magnitude : magnitude;
        if (granularity > 0f && step < granularity) {
            step = granularity;
        }
        return (float) step;
    }

    private String label(AxisBase axis, float value) {
        try {
            return axis.getFormattedLabel(value);
        } catch (RuntimeException e) {
            // A formatter that has no label for this value (e.g. an index past its array).
            return "";
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            return;
        }
        float xStart = mXStart = clampXStart(mXStart);
        float xRange = visibleXRange();
        float[] left = yRange(mAxisLeft);
        float[] right = yRange(mAxisRight);

        mLabelPaint.setTextSize(Utils.e(mAxisLeft.getTextSize()));
        float leftOffset = Utils.e(mExtraLeftOffset) + Utils.e(8f);
        if (mAxisLeft.isEnabled()) {
            leftOffset += Math.max(mLabelPaint.measureText(label(mAxisLeft, left[1])),
                    mLabelPaint.measureText(label(mAxisLeft, left[0])));
        }
        float rightOffset = Utils.e(mExtraRightOffset) + Utils.e(8f);
        if (mAxisRight.isEnabled()) {
            rightOffset += mLabelPaint.measureText(label(mAxisRight, right[1]));
        }
        mLabelPaint.setTextSize(Utils.e(mXAxis.getTextSize()));
        float xLabelHeight = mXAxis.isEnabled() ? mLabelPaint.getTextSize() + Utils.e(6f) : 0f;
        boolean xOnTop = mXAxis.getPosition() == XAxis.XAxisPosition.TOP;
        float top = Utils.e(mExtraTopOffset) + Utils.e(8f) + (xOnTop ? xLabelHeight : 0f);
        float bottom = getHeight() - Utils.e(mExtraBottomOffset) - Utils.e(4f) - (xOnTop ? 0f : xLabelHeight);
        mViewPortHandler.setContentRect(leftOffset, top, getWidth() - rightOffset, Math.max(top + 1f, bottom));
        RectF content = mViewPortHandler.getContentRect();
        mLeftAxisTransformer.prepareMatrix(xStart, xRange, left[0], left[1] - left[0]);
        mRightAxisTransformer.prepareMatrix(xStart, xRange, right[0], right[1] - right[0]);

        if (mDrawGridBackground) {
            canvas.drawRect(content, mGridBackgroundPaint);
        }
        drawYAxis(canvas, mAxisLeft, mLeftAxisTransformer, left, content.left);
        drawYAxis(canvas, mAxisRight, mRightAxisTransformer, right, content.right);
        drawXAxis(canvas, xStart, xRange, xOnTop);
        drawLimitLines(canvas, true);
        if (mRenderer != null) {
            if (mIndicesToHighlight != null) {
                mRenderer.placeHighlights(mIndicesToHighlight);
            }
            mRenderer.drawData(canvas);
            if (mIndicesToHighlight != null) {
                mRenderer.drawHighlighted(canvas, mIndicesToHighlight);
            }
            mRenderer.drawExtras(canvas);
        }
        drawLimitLines(canvas, false);
        if (mDrawBorders) {
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(Color.BLACK);
            mLinePaint.setStrokeWidth(Utils.e(1f));
            canvas.drawRect(content, mLinePaint);
        }
        drawMarkers(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, Transformer trans, float[] range, float axisX) {
        if (!axis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        float step = niceStep((range[1] - range[0]) / 5f, axis.getGranularity());
        mLabelPaint.setColor(axis.getTextColor());
        mLabelPaint.setTextSize(Utils.e(axis.getTextSize()));
        boolean leftSide = axis.getAxisDependency() == YAxis.AxisDependency.LEFT;
        mLabelPaint.setTextAlign(leftSide ? Paint.Align.RIGHT : Paint.Align.LEFT);
        mLinePaint.setStyle(Paint.Style.STROKE);
        for (float v = (float) Math.ceil(range[0] / step) * step; v <= range[1] + step * 1e-3f; v += step) {
            float[] point = {0f, v};
            trans.k(point);
            if (axis.isDrawGridLines()) {
                mLinePaint.setColor(axis.getGridColor());
                mLinePaint.setStrokeWidth(Utils.e(axis.getGridLineWidth()));
                canvas.drawLine(content.left, point[1], content.right, point[1], mLinePaint);
            }
            float textX = leftSide ? axisX - Utils.e(4f) : axisX + Utils.e(4f);
            canvas.drawText(label(axis, v), textX, point[1] + mLabelPaint.getTextSize() / 3f, mLabelPaint);
        }
        if (axis.isDrawAxisLine()) {
            mLinePaint.setColor(axis.getAxisLineColor());
            mLinePaint.setStrokeWidth(Utils.e(axis.getAxisLineWidth()));
            canvas.drawLine(axisX, content.top, axisX, content.bottom, mLinePaint);
        }
    }

    private void drawXAxis(Canvas canvas, float xStart, float xRange, boolean onTop) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        RectF content = mViewPortHandler.getContentRect();
        float granularity = mXAxis.getGranularity();
        float step = niceStep(xRange / 6f, granularity);
        if (granularity > 0f) {
            step = (float) Math.ceil(step / granularity) * granularity;
        }
        float first = (float) Math.ceil(xStart / step) * step;
        float offset = mXAxis.isCenterAxisLabels() ? step / 2f : 0f;
        mLabelPaint.setColor(mXAxis.getTextColor());
        mLabelPaint.setTextSize(Utils.e(mXAxis.getTextSize()));
        mLabelPaint.setTextAlign(Paint.Align.CENTER);
        float labelY = onTop ? content.top - Utils.e(4f) : content.bottom + mLabelPaint.getTextSize() + Utils.e(2f);
        mLinePaint.setStyle(Paint.Style.STROKE);
        for (float v = first + offset; v <= xStart + xRange + step * 1e-3f; v += step) {
            if (v < xStart) {
                continue;
            }
            float[] point = {v, 0f};
            mLeftAxisTransformer.k(point);
            if (mXAxis.isDrawGridLines()) {
                mLinePaint.setColor(mXAxis.getGridColor());
                mLinePaint.setStrokeWidth(Utils.e(mXAxis.getGridLineWidth()));
                canvas.drawLine(point[0], content.top, point[0], content.bottom, mLinePaint);
            }
            canvas.drawText(label(mXAxis, v), point[0], labelY, mLabelPaint);
        }
        if (mXAxis.isDrawAxisLine()) {
            mLinePaint.setColor(mXAxis.getAxisLineColor());
            mLinePaint.setStrokeWidth(Utils.e(mXAxis.getAxisLineWidth()));
            float y = onTop ? content.top : content.bottom;
            canvas.drawLine(content.left, y, content.right, y, mLinePaint);
        }
    }

    private void drawLimitLines(Canvas canvas, boolean behindData) {
        RectF content = mViewPortHandler.getContentRect();
        YAxis[] axes = {mAxisLeft, mAxisRight};
        for (YAxis axis : axes) {
            if (axis.isDrawLimitLinesBehindData() != behindData) {
                continue;
            }
            Transformer trans = a(axis.getAxisDependency());
            for (LimitLine line : axis.getLimitLines()) {
                float[] point = {0f, line.getLimit()};
                trans.k(point);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(line.getLineColor());
                paint.setStrokeWidth(Utils.e(line.getLineWidth()));
                paint.setPathEffect(line.getDashPathEffect());
                Path path = new Path();
                path.moveTo(content.left, point[1]);
                path.lineTo(content.right, point[1]);
                canvas.drawPath(path, paint);
            }
        }
    }

    /** The entry nearest to a touch, as a highlight, or null. */
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData == null || mData.getEntryCount() == 0) {
            return null;
        }
        float xValue = mLeftAxisTransformer.toValueX(x);
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int n = 0; n < mData.e(); n++) {
            IDataSet<? extends Entry> set = mData.d(n);
            Entry e = set.getEntryCount() == 0 ? null : set.o0(xValue, 0f);
            if (e == null) {
                continue;
            }
            float[] point = {e.getX(), e.getY()};
            a(set.i0()).k(point);
            float distance = Math.abs(point[0] - x) + Math.abs(point[1] - y) / 4f;
            // No distance limit applies here, so a tap anywhere in the chart picks some entry,
            // unlike MPAndroidChart, which drops a touch farther than the chart's maximum
            // highlight distance from every entry.
            if (distance < bestDistance) {
                bestDistance = distance;
                best = new Highlight(e.getX(), e.getY(), n);
            }
        }
        return best;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = event.getX();
                mDownY = event.getY();
                mDownXStart = Float.isNaN(mXStart) ? 0f : mXStart;
                mDragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > Utils.e(8f)) {
                    mDragging = true;
                }
                if (mDragging && mDragEnabled && mViewPortHandler.getContentRect().width() > 0) {
                    mXStart = clampXStart(mDownXStart - dx / mViewPortHandler.getContentRect().width() * visibleXRange());
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    Highlight high = getHighlightByTouchPoint(mDownX, mDownY);
                    Highlight[] current = mIndicesToHighlight;
                    boolean same = high != null && current != null && current.length == 1
                            && current[0].getX() == high.getX() && current[0].getDataSetIndex() == high.getDataSetIndex();
                    highlightValue(same ? null : high, true);
                    performClick();
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
