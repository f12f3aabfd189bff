/*
 * Bar chart renderer that draws bars with rounded ends. An optional first pass paints, for each
 * entry passing two position checks, a rectangle spanning its x plus or minus half the bar width
 * with both ends fully rounded. A second pass draws each bar from a buffer of four floats per bar
 * as a path with only the top corners rounded, plus an outline when one is configured.
 * createRoundedBarPath builds those paths, and l moves its bottom argument by getBarOffset before
 * delegating.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.buffer.BarBuffer;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.dataprovider.BarDataProvider;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.BarChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CustomBarChartRender extends BarChartRenderer {
    /**
     * Reused for every entry of the first pass: left and right are set before trans.p, and top and
     * bottom are overwritten afterwards, so nothing from an earlier bar reaches the drawn shape.
     */
    public final RectF mBarRect = new RectF();


    public CustomBarChartRender(BarDataProvider chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        super(chart, animator, viewPortHandler);
    }

    @Override
    public void d(Canvas canvas, Highlight[] indices) {
        super.d(canvas, indices);
    }

    @Override
    public void j(Canvas canvas, IBarDataSet dataSet, int index) {
        Transformer trans = h.d(dataSet.i0());
        l.setStrokeWidth(Utils.e(dataSet.D()));
        l.setColor(dataSet.X());
        k.setColor(dataSet.A0());
        // An outline is drawn only when dataSet.D() is positive, the same value used for the
        // outline stroke width.
        final boolean drawBorder = dataSet.D() > 0f;

        float phaseY = this.b.b();
        float phaseX = this.b.a();
        if (this.h.c()) {
            final BarData barData = h.getBarData();
            k.setColor(dataSet.A0());

            // do the drawing
            float barWidthHalf = barData.t() / 2f;
            // Entries drawn grow with phaseX: 10 entries at phaseX 0.55 give ceil(5.5) = 6, and
            // the cap keeps the count at 10 when phaseX is 1 or more.
            int bufferSize = (int) Math.min(Math.ceil((double) (dataSet.getEntryCount()) * (double) (phaseX)),
                    (double) dataSet.getEntryCount());
            for (int i = 0; i < bufferSize; i++) {
                BarEntry e = dataSet.h(i);

                // 左侧x坐标
                float startX = e.f() - barWidthHalf;
                // 右侧x坐标
                float endX = e.f() + barWidthHalf;

                mBarRect.left = startX;
                mBarRect.right = endX;
                trans.p(mBarRect);
                // Entries failing the right-edge check are skipped; the first entry failing the
                // left-edge check ends the loop, so no later entry is drawn.
                if (this.a.A(mBarRect.right)) {
                    if (!this.a.B(mBarRect.left)) {
                        break;
                    }
                    mBarRect.top = a.j();
                    mBarRect.bottom = a.f();
                    // A radius of half the width makes both ends of the rectangle semicircular.
                    final float radius = (mBarRect.right - mBarRect.left) / 2;
                    canvas.drawRoundRect(mBarRect, radius, radius, k);
                }
            }
        }

        // initialize the buffer
        BarBuffer buffer = j[index];
        buffer.b(phaseX, phaseY);
        buffer.g(index);
        buffer.h(h.e(dataSet.i0()));
        buffer.f(h.getBarData().t());
        buffer.e(dataSet);
        // After this call buffer.b holds four floats per bar, read below as left, top, right and
        // bottom.
        trans.k(buffer.b);

        boolean isSingleColor = dataSet.getColors().size() == 1;

        if (isSingleColor) {
            c.setColor(dataSet.getColor());
        }
        // Stepping by 4 visits one bar per iteration, so j / 4 is the bar's position: j = 8 is the
        // third bar.
        for (int j = 0; j < buffer.c(); j += 4) {
            if (!a.A(buffer.b[j + 2])) {
                continue;
            }
            if (!this.a.B(buffer.b[j])) {
                break;
            }
            // With several colors, each bar takes z0 of its position j / 4.
            if (!isSingleColor) {
                // Set the color for the currently drawn value. If the index
                // is out of bounds, reuse colors.
                c.setColor(dataSet.z0(j / 4));
            }

            // Only the two top corners are rounded, each with half the bar width, so a bar taller
            // than it is wide gets a semicircular top and a square base.
            final float radius = (buffer.b[j + 2] - buffer.b[j]) / 2;
            Path path = createRoundedBarPath(
                    new RectF(buffer.b[j], buffer.b[j+ 1], buffer.b[j+2],  buffer.b[j+3]),
                    radius, radius, true, true, false, false);
            canvas.drawPath(path, c);

            // The outline repeats the same path with the outline paint, drawn after the fill so it
            // lies on top.
            if (drawBorder) {
                path = createRoundedBarPath(
                        new RectF(buffer.b[j], buffer.b[j+ 1], buffer.b[j+2],  buffer.b[j+3]),
                        radius, radius, true, true, false, false);
                canvas.drawPath(path, l);
            }
        }
    }

    @Override
    public void l(float left, float top, float right, float bottom, Transformer trans) {
        // Only bottom is shifted, by getBarOffset; all other arguments pass through unchanged.
        super.l(left, top, right, bottom + getBarOffset(), trans);
    }

    @Override
    public void m(Highlight highlight, RectF src) {
        super.m(highlight, src);
    }



    public float getBarOffset() {
        // Returns 0.15 when getBarData().f() equals 1, and just under 0.05 otherwise.
        return this.h.getBarData().f() == 1 ? 0.15f : 0.049999997f;
    }


    /**
     * 生成圆角矩形的路径
     */
    public final Path createRoundedBarPath(RectF srcRect, float rx, float ry, boolean topLeft, boolean topRight,
                                           boolean bottomLeft, boolean bottomRight) {
        // Radii are clamped between zero and half the width or height, so a 20 by 8 rectangle
        // asked for radii of 10 and 10 gets rx 10 and ry 4.
        float top = srcRect.top;
        float right = srcRect.right;
        float bottom = srcRect.bottom;
        float left = srcRect.left;
        Path result = new Path();
        if (rx < 0) {
            rx = 0;
        }
        if (ry < 0) {
            ry = 0;
        }
        float width = right - left;
        float height = bottom - top;
        if (rx > width / 2) {
            rx = width / 2;
        }
        if (ry > height / 2) {
            ry = height / 2;
        }
        float widthMinusCorners = (width - (2 * rx));
        float heightMinusCorners = (height - (2 * ry));

        // Tracing starts on the right edge, ry below the top, then runs up to the top, left along
        // the top, down the left side, right along the bottom and back up. Each corner flagged
        // true is a quadratic curve, and each false one is two straight segments meeting at the
        // square corner. In the 20 by 8 example both widthMinusCorners and heightMinusCorners are
        // 0, so the straight sides vanish.
        result.moveTo(right, top + ry);
        if (topRight) {
            result.rQuadTo(0, -ry, -rx, -ry);
        }
        else {
            result.rLineTo(0, -ry);
            result.rLineTo(-rx, 0);
        }
        // top
        result.rLineTo(-widthMinusCorners, 0);
        if (topLeft) {
            // top left
            result.rQuadTo(-rx, 0, -rx, ry);
        }
        else {
            result.rLineTo(-rx, 0);
            result.rLineTo(0, ry);
        }
        //left
        result.rLineTo(0, heightMinusCorners);

        if (bottomLeft) {
            // bottom left
            result.rQuadTo(0, ry, rx, ry);
        }
        else {
            result.rLineTo(0, ry);
            result.rLineTo(rx, 0);
        }
        // bottom
        result.rLineTo(widthMinusCorners, 0);
        if (bottomRight) {
            // bottom right
            result.rQuadTo(rx, 0, rx, -ry);
        }
        else {
            result.rLineTo(rx, 0);
            result.rLineTo(0, -ry);
        }
        // right
        result.rLineTo(0, -heightMinusCorners);

        // The relative moves add up to zero in x and y, so close only seals a path that already
        // ends at its starting point.
        result.close();
        return result;
    }
}
