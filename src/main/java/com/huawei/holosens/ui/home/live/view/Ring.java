/*
 * Holds the drawing state of one progress ring: a full-circle track, a coloured arc from
 * startProgress to endProgress shifted by rotation, and an optional triangular arrow at the arc's
 * leading end. Progress and rotation are fractions of a turn and are converted to degrees only in
 * draw. colors must be set before drawing, because the arc and the arrow both take their colour
 * from that array by colorIndex, and nextColor steps through it. snapshotState copies the current
 * progress and rotation into the prev fields, and reset zeroes both sets.
 */
package com.huawei.holosens.ui.home.live.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.annotation.NonNull;

class Ring {
    /**
     * Round-capped, anti-aliased stroke. Its width changes only through setStrokeWidth, while
     * trackPaint gets its width on every draw.
     */
    public final Paint arcPaint;
    public final Paint arrowPaint;
    public final RectF arcBounds = new RectF();
    public final Paint trackPaint;
    public Path arrowPath;
    public float arrowScale;
    /**
     * Distance in pixels from the centre along the x-axis, before the canvas is rotated, at which
     * the arrow is centred.
     */
    public double arrowOffset;
    public int arrowWidth;
    public int arrowHeight;
    /**
     * startProgress, endProgress and rotation are fractions of a full turn, so 0.25 means 90
     * degrees.
     */
    public float startProgress = 0.0f;
    public float endProgress = 0.0f;
    public float rotation = 0.0f;
    public float strokeWidth = 5.0f;
    public int[] colors;
    /**
     * May hold any int, because draw and nextColor reduce it with the absolute value of the
     * remainder.
     */
    public int colorIndex;
    public int color;
    public boolean showArrow;
    public float prevStartProgress;
    public float prevEndProgress;
    public float prevRotation;

    public Ring() {
        arcPaint = new Paint();
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arrowPaint = new Paint();
        arrowPaint.setStyle(Paint.Style.FILL);
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
    }

    public void snapshotState() {
        prevStartProgress = startProgress;
        prevEndProgress = endProgress;
        prevRotation = rotation;
    }

    /**
     * With bounds 100 wide and strokeWidth 5, arcRadius is 47.5 and the inset is 2.5, so the outer
     * edge of the stroke touches the bounds. With start 0.1, end 0.35 and rotation 0.25, the arc
     * starts at 126 degrees and sweeps 90.
     */
    public void draw(Canvas canvas, Rect bounds) {
        arcBounds.set(bounds);
        float arcRadius = (float) bounds.width() / 2.0f - strokeWidth / 2.0f;
        float strokeInset = (float) bounds.width() / 2.0f - arcRadius;
        arcBounds.inset(strokeInset, strokeInset);
        float startAngle = startProgress + rotation;
        startAngle *= 360.0f;
        float endAngle = endProgress + rotation;
        endAngle *= 360.0f;
        float sweepAngle = endAngle - startAngle;
        // Java's remainder keeps the sign, so abs maps a negative index into range: -1 % 3 is -1,
        // which becomes colour 1.
        arcPaint.setColor(colors[Math.abs(colorIndex % colors.length)]);
        trackPaint.setStrokeWidth(strokeWidth);
        // The track is drawn first at the same radius and centre, so the arc paints over it.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), arcRadius, trackPaint);
        canvas.drawArc(arcBounds, startAngle, sweepAngle, false, arcPaint);
        drawArrow(canvas, startAngle, sweepAngle, bounds);
    }

    /**
     * Builds a triangle whose base runs along the x-axis and whose tip points down, then centres
     * the base at the arrow offset. For example, width 10, height 5, scale 1, offset 40 and centre
     * (50,50) give the vertices (85,50), (95,50) and (90,55).
     */
    public final void drawArrow(Canvas canvas, float startAngle, float sweepAngle, Rect bounds) {
        if (showArrow) {
            if (arrowPath == null) {
                arrowPath = new Path();
                arrowPath.setFillType(Path.FillType.EVEN_ODD);
            } else {
                arrowPath.reset();
            }
            float x = bounds.exactCenterX();
            float y = bounds.exactCenterY();
            float startX = (float)(x + arrowOffset * 1.0);
            float startY = (float)(y + arrowOffset * 0.0);
            arrowPath.moveTo(0.0f, 0.0f);
            arrowPath.lineTo(arrowWidth * arrowScale, 0.0f);
            arrowPath.lineTo(arrowWidth * arrowScale / 2.0f, arrowHeight * arrowScale);
            float inset = -arrowWidth * arrowScale / 2.0f;
            arrowPath.offset(startX + inset, startY);
            arrowPath.close();
            arrowPaint.setColor(colors[Math.abs(colorIndex % colors.length)]);
            // Turns the canvas about the centre to the arc's end angle, or to the start angle when
            // the sweep is negative, so the arrow drawn at angle zero lands at the leading end.
            // The canvas keeps this rotation after the method returns.
            canvas.rotate(startAngle + (sweepAngle < 0.0f ? 0.0f : sweepAngle), bounds.exactCenterX(), bounds.exactCenterY());
            canvas.drawPath(arrowPath, arrowPaint);
        }
    }

    public int getColor() {
        return color;
    }

    public double getArrowOffset() {
        return arrowOffset;
    }

    public float getEndProgress() {
        return endProgress;
    }

    public float getStartProgress() {
        return startProgress;
    }

    public float getPrevEndProgress() {
        return prevEndProgress;
    }

    public float getPrevRotation() {
        return prevRotation;
    }

    public float getPrevStartProgress() {
        return prevStartProgress;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    /**
     * Advances and wraps the index: with three colours, index 2 becomes 0.
     */
    public void nextColor() {
        colorIndex = Math.abs(++colorIndex % colors.length);
    }

    /**
     * Zeroes the current and previous progress and rotation. Colours, stroke width and arrow
     * settings are kept.
     */
    public void reset() {
        setStartProgress(0.0f);
        setEndProgress(0.0f);
        setRotation(0.0f);
        prevStartProgress = 0.0f;
        prevEndProgress = 0.0f;
        prevRotation = 0.0f;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Sizes are truncated to whole pixels, so 10.7 becomes 10.
     */
    public void setArrowSize(float width, float height) {
        arrowWidth = (int)width;
        arrowHeight = (int)height;
    }

    public void setArrowScale(float scale) {
        // Changes smaller than 1e-7 are ignored, so repeated equal scales do not trigger
        // invalidate.
        if (Math.abs(scale - arrowScale) >= 1.0E-7) {
            arrowScale = scale;
            invalidate();
        }

    }

    public void setTrackColor(int color) {
        trackPaint.setColor(color);
    }

    public void setArrowOffset(double offset) {
        arrowOffset = offset;
    }

    public void setColorFilter(ColorFilter filter) {
        arcPaint.setColorFilter(filter);
        invalidate();
    }

    public void setColorIndex(int index) {
        colorIndex = index;
    }

    /**
     * Restarts from the first colour whenever a new array is set.
     */
    public void setColors(@NonNull int[] colors) {
        this.colors = colors;
        setColorIndex(0);
    }

    public void setEndProgress(float endProgress) {
        this.endProgress = endProgress;
        invalidate();
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
        invalidate();
    }

    public void setShowArrow(boolean show) {
        if (showArrow != show) {
            showArrow = show;
            invalidate();
        }

    }

    public void setStartProgress(float startProgress) {
        this.startProgress = startProgress;
        invalidate();
    }

    /**
     * Only arcPaint is updated here, and the track takes the new width at the next draw.
     */
    public void setStrokeWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        arcPaint.setStrokeWidth(strokeWidth);
        invalidate();
    }

    public final void invalidate() {
    }
}
