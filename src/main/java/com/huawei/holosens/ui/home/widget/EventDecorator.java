/*
 * Marks a fixed set of calendar dates with a coloured dot drawn below the day number. The dates
 * are copied at construction, shouldDecorate tests membership, and decorate adds a custom dot span
 * with a 7px radius.
 */
package com.huawei.holosens.ui.home.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {

    private HashSet<CalendarDay> dates;
    private int color;

    public EventDecorator(int color, Collection<CalendarDay> dates) {
        this.color = color;
        // Copying into a HashSet gives fast lookups and keeps later changes to the caller's
        // collection from affecting which days get dots.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Matches by CalendarDay equality, so any instance for the same date counts.
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new NewDotSpan(7f, color));
    }

    /**
     * Inner class that ignores DotSpan's own drawing and draws its own dot from its stored radius
     * and colour.
     */
    public class NewDotSpan extends DotSpan {
        private final float radius;
        private final int color;

        public NewDotSpan(float radius, int color) {
            this.radius = radius;
            this.color = color;
        }

        @Override
        public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline,
                                   int bottom, CharSequence text, int start, int end, int lnum) {

            // The paint is also used to draw the day text, so its colour is saved here and
            // restored after the dot is drawn.
            int oldColor = p.getColor();

            // A colour of 0 keeps the paint's current colour for the dot.
            if (color != 0) {
                p.setColor(color);
            }

            // Dot drawn 25px below the text, centered horizontally
            c.drawCircle(((left + right) / 2), (bottom + radius + 25), this.radius, p);
            p.setColor(oldColor);
        }
    }
}
