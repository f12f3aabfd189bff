// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// Draws lines: a polyline through the entries of each set, its filled area, its circles and a
// vertical line at each highlight.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartRenderer extends DataRenderer {

    protected final LineDataProvider mChart;
    protected final ChartAnimator mAnimator;
    protected final ViewPortHandler mViewPortHandler;
    protected final Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LineChart mLineChart;

    public LineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        mChart = chart;
        mLineChart = chart;
        mAnimator = animator;
        mViewPortHandler = viewPortHandler;
        mHighlightPaint.setStyle(Paint.Style.STROKE);
    }

    /** Whether the entry lies in the visible X window. */
    protected boolean isInBoundsX(Entry e, ILineDataSet set) {
        float[] point = {e.getX(), 0f};
        mLineChart.a(set.H0()).k(point);
        return mViewPortHandler.A(point[0]) && mViewPortHandler.B(point[0]);
    }

    @Override
    public void drawData(Canvas c) {
        LineData data = mChart.getLineData();
        if (data == null) {
            return;
        }
        for (ILineDataSet set : data.f()) {
            if (set.getEntryCount() > 0) {
                drawDataSet(c, set);
            }
        }
    }

    protected void drawDataSet(Canvas c, ILineDataSet set) {
        Transformer trans = mLineChart.a(set.H0());
        int count = set.getEntryCount();
        float[] points = new float[count * 2];
        for (int n = 0; n < count; n++) {
            points[2 * n] = set.h(n).getX();
            points[2 * n + 1] = set.h(n).getY() * mAnimator.b();
        }
        trans.k(points);
        // Always straight segments, since getMode() is never read; MPAndroidChart draws stepped
        // and bezier modes differently.
        Path line = new Path();
        line.moveTo(points[0], points[1]);
        for (int n = 1; n < count; n++) {
            line.lineTo(points[2 * n], points[2 * n + 1]);
        }
        RectF content = mViewPortHandler.getContentRect();
        c.save();
        c.clipRect(content);
        if (set.isDrawFilledEnabled()) {
            float fillY = set.getFillFormatter() == null ? 0f : set.getFillFormatter().a(set, mChart);
            float[] base = {0f, fillY};
            trans.k(base);
            Path fill = new Path(line);
            fill.lineTo(points[2 * count - 2], base[1]);
            fill.lineTo(points[0], base[1]);
            fill.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                c.save();
                c.clipPath(fill);
                drawable.setBounds(new Rect((int) content.left, (int) content.top, (int) content.right, (int) content.bottom));
                drawable.draw(c);
                c.restore();
            } else {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(set.getColor());
                // Fixed alpha 85 on the line colour; MPAndroidChart uses the set's own fill colour
                // and fill alpha, whose default is 85.
                mRenderPaint.setAlpha(85);
                c.drawPath(fill, mRenderPaint);
                mRenderPaint.setAlpha(255);
            }
        }
        mRenderPaint.setStyle(Paint.Style.STROKE);
        mRenderPaint.setStrokeWidth(Utils.e(set.getLineWidth()));
        mRenderPaint.setColor(set.getColor());
        c.drawPath(line, mRenderPaint);
        // Circles are drawn here with each set; MPAndroidChart draws them in drawExtras, after all
        // lines.
        if (set.isDrawCirclesEnabled()) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            float radius = Utils.e(set.Q());
            for (int n = 0; n < count; n++) {
                mRenderPaint.setColor(set.z0(n));
                c.drawCircle(points[2 * n], points[2 * n + 1], radius, mRenderPaint);
                if (set.isDrawCircleHoleEnabled()) {
                    mRenderPaint.setColor(Color.WHITE);
                    // The hole is always white and half the circle's radius; MPAndroidChart takes
                    // the set's hole colour and hole radius.
                    c.drawCircle(points[2 * n], points[2 * n + 1], radius / 2f, mRenderPaint);
                }
            }
        }
        c.restore();
    }

    @Override
    public void drawHighlighted(Canvas c, Highlight[] indices) {
        LineData data = mChart.getLineData();
        for (Highlight high : indices) {
            ILineDataSet set = data.d(high.getDataSetIndex());
            if (set == null) {
                continue;
            }
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setStrokeWidth(Utils.e(set.getHighlightLineWidth()));
            // Only a solid vertical line; MPAndroidChart can also draw a horizontal line or a
            // dashed one, and skips sets with highlighting off.
            c.drawLine(high.getDrawX(), mViewPortHandler.j(), high.getDrawX(), mViewPortHandler.f(), mHighlightPaint);
        }
    }

    @Override
    public void placeHighlights(Highlight[] indices) {
        LineData data = mChart.getLineData();
        for (Highlight high : indices) {
            ILineDataSet set = data.d(high.getDataSetIndex());
            Entry e = set == null ? null : set.u(high.getX(), high.getY());
            if (e != null) {
                float[] point = {e.getX(), e.getY() * mAnimator.b()};
                mLineChart.a(set.H0()).k(point);
                high.setDraw(point[0], point[1]);
            }
        }
    }
}
