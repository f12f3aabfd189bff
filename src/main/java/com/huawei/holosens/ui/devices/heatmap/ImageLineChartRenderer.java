/*
 * Draws a bitmap over each highlighted point of a line chart after the normal extras have been
 * drawn. On every draw the source image is scaled once for each data set. Each highlight then
 * looks up its set, finds its entry and chart position, and draws the matching scaled copy centred
 * on that point.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.renderer.LineChartRenderer;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.List;

public class ImageLineChartRenderer extends LineChartRenderer {
    //存放图片的
    private final Bitmap image;
    private final LineChart lineChart;

    public ImageLineChartRenderer(LineChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler, Bitmap image) {
        super(chart, animator, viewPortHandler);
        this.lineChart = chart;
        this.image = image;
    }

    /**
     * Makes a square of size by size pixels without filtering, so the aspect ratio of the source
     * image is not kept.
     */
    private Bitmap scaleImage(int size) {
        //重新构建Bitmap
        return Bitmap.createScaledBitmap(image, size, size, false);
    }

    @Override
    public void drawExtras(Canvas c) {
        super.drawExtras(c);
        Highlight[] highlighted = lineChart.getHighlighted();
        // With no highlight, nothing beyond the base extras is drawn.
        if (highlighted == null) {
            return;
        }
        float dataPhaseY = mAnimator.b();
        //记录绘制点的x,y的位置
        float[] points = {0f, 0f};
        ChartData<ILineDataSet> dataSets = mChart.getLineData();
        List<ILineDataSet> sets = mChart.getLineData().f();
        Bitmap[] bitmapArr = new Bitmap[sets.size()];
        float[] estimatedSize = new float[sets.size()];

        // Each bitmap side is twice the set's value, truncated to an int, and the draw later
        // shifts the image by that value on both axes to centre it; for example, 4.6 gives a 9 px
        // image drawn 4.6 px up and left of the point.
        for (int i = 0; i < sets.size(); i++) {
            estimatedSize[i] = sets.get(i).Q();
            Bitmap bitmap = scaleImage((int) (estimatedSize[i] * 2));
            bitmapArr[i] = bitmap;
        }

        // The highlight's index selects both the data set and its cached size and bitmap, so the
        // two arrays follow the order of the set list.
        for (Highlight high : highlighted) {
            int index = high.d();
            ILineDataSet set = dataSets.d(index);
            if (set == null) {
                continue;
            }
            Transformer trans = lineChart.a(set.H0());
            // 对于显示与否的点进行过滤处理
            if (!set.N0()) {
                continue;
            }
            // 获取高亮点的值
            Entry e = set.u(high.h(), high.j());
            // An entry outside the set's visible x bounds gets no image.
            if (!isInBoundsX(e, set)) {
                continue;
            }
            // 设置位置
            points[0] = e.f();
            points[1] = e.c() * dataPhaseY;
            // 计算图表位置
            trans.k(points);
            // 根据图表位置，在需要高亮的点上画图
            // 图片往左偏移图片宽度的一半
            float marginLeft = points[0] - estimatedSize[index];
            // 图片往上偏移图片高度的一半
            float marginDown = points[1] - estimatedSize[index];
            // 图片位置调整
            c.drawBitmap(bitmapArr[index], marginLeft, marginDown, mRenderPaint);
        }
    }
}
