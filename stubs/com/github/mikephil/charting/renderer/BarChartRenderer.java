// Small replacement for MPAndroidChart 3.1 (not served), part of a plain bar and line chart;
// written from its callers, with the members as they call them (minified names included).
// Draws bars. Fields and members under the minified names its subclass uses: a the view port,
// b the animator, c the bar paint, h the chart, i the shadow rectangle, j the buffers, k the
// shadow paint, l the border paint; d(..) draws highlights, j(..) one data set, l(..) prepares a
// highlight rectangle, m(..) stores where a highlight is drawn.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class BarChartRenderer extends DataRenderer {

    protected final ViewPortHandler a;
    protected final ChartAnimator b;
    protected final Paint c = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final BarDataProvider h;
    protected final RectF i = new RectF();
    protected BarBuffer[] j;
    protected final Paint k = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint l = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mHighlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBarRect = new RectF();

    public BarChartRenderer(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        h = chart;
        b = animator;
        a = viewPortHandler;
        c.setStyle(Paint.Style.FILL);
        k.setStyle(Paint.Style.FILL);
        l.setStyle(Paint.Style.STROKE);
        mHighlightPaint.setStyle(Paint.Style.FILL);
    }

    protected void initBuffers() {
        BarData data = h.getBarData();
        j = new BarBuffer[data.e()];
        for (int n = 0; n < j.length; n++) {
            // Four floats per entry, with no room for stacked bars, for which MPAndroidChart makes
            // the buffer larger.
            j[n] = new BarBuffer(data.d(n).getEntryCount() * 4);
        }
    }

    @Override
    public void drawData(Canvas canvas) {
        BarData data = h.getBarData();
        if (data == null) {
            return;
        }
        // Buffers are rebuilt on every draw here, while MPAndroidChart builds them when the
        // chart's data changes.
        initBuffers();
        for (int n = 0; n < data.e(); n++) {
            IBarDataSet set = data.d(n);
            // Checks the entry count only; MPAndroidChart skips sets that are not visible instead.
            if (set.getEntryCount() > 0) {
                j(canvas, set, n);
            }
        }
    }

    public void j(Canvas canvas, IBarDataSet dataSet, int index) {
        Transformer trans = h.d(dataSet.i0());
        BarBuffer buffer = j[index];
        buffer.b(b.a(), b.b());
        buffer.g(index);
        buffer.h(h.e(dataSet.i0()));
        buffer.f(h.getBarData().t());
        buffer.e(dataSet);
        trans.k(buffer.b);
        l.setStrokeWidth(Utils.e(dataSet.D()));
        l.setColor(dataSet.X());
        // No bar shadows are ever drawn and the provider's shadow flag is never read, unlike
        // MPAndroidChart, which draws shadows first when they are enabled.
        for (int n = 0; n < buffer.c(); n += 4) {
            if (!a.A(buffer.b[n + 2])) {
                continue;
            }
            if (!a.B(buffer.b[n])) {
                break;
            }
            c.setColor(dataSet.z0(n / 4));
            canvas.drawRect(buffer.b[n], buffer.b[n + 1], buffer.b[n + 2], buffer.b[n + 3], c);
            if (dataSet.D() > 0f) {
                canvas.drawRect(buffer.b[n], buffer.b[n + 1], buffer.b[n + 2], buffer.b[n + 3], l);
            }
        }
        // Values are drawn here, just after each set's bars, while MPAndroidChart draws them in a
        // separate pass after all sets.
        if (dataSet.isDrawValuesEnabled()) {
            mValuePaint.setColor(dataSet.getValueTextColor());
            mValuePaint.setTextSize(Utils.e(dataSet.getValueTextSize()));
            mValuePaint.setTextAlign(Paint.Align.CENTER);
            for (int n = 0; n < buffer.c(); n += 4) {
                float value = dataSet.h(n / 4).getY();
                String text = dataSet.getValueFormatter() != null
                        ? dataSet.getValueFormatter().getFormattedValue(value)
                        : String.valueOf((int) value);
                canvas.drawText(text, (buffer.b[n] + buffer.b[n + 2]) / 2f, buffer.b[n + 1] - Utils.e(2f), mValuePaint);
            }
        }
    }

    @Override
    public void drawHighlighted(Canvas canvas, Highlight[] indices) {
        d(canvas, indices);
    }

    public void d(Canvas canvas, Highlight[] indices) {
        BarData data = h.getBarData();
        for (Highlight high : indices) {
            IBarDataSet set = data.d(high.getDataSetIndex());
            // A set whose highlighting is off is still highlighted here; MPAndroidChart skips it.
            if (set == null) {
                continue;
            }
            BarEntry e = set.o0(high.getX(), high.getY());
            if (e == null) {
                continue;
            }
            Transformer trans = h.d(set.i0());
            mHighlightPaint.setColor(set.getHighLightColor());
            mHighlightPaint.setAlpha(set.getHighLightAlpha());
            float half = data.t() / 2f;
            l(e.getX() - half, Math.max(e.getY(), 0f), e.getX() + half, Math.min(e.getY(), 0f), trans);
            m(high, mBarRect);
            canvas.drawRect(mBarRect, mHighlightPaint);
        }
    }

    @Override
    public void placeHighlights(Highlight[] indices) {
        BarData data = h.getBarData();
        for (Highlight high : indices) {
            IBarDataSet set = data.d(high.getDataSetIndex());
            BarEntry e = set == null ? null : set.o0(high.getX(), high.getY());
            if (e != null) {
                float half = data.t() / 2f;
                l(e.getX() - half, Math.max(e.getY(), 0f), e.getX() + half, Math.min(e.getY(), 0f), h.d(set.i0()));
                m(high, mBarRect);
            }
        }
    }

    /** Fills the highlight rectangle with the pixels of a bar given in chart values. */
    public void l(float left, float top, float right, float bottom, Transformer trans) {
        mBarRect.set(left, top, right, bottom);
        trans.p(mBarRect);
    }

    public void m(Highlight highlight, RectF rect) {
        highlight.setDraw(rect.centerX(), rect.top);
    }

    protected static int defaultColor() {
        return Color.GRAY;
    }
}
