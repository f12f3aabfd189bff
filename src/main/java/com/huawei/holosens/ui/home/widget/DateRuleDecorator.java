/*
 * Decorates days in a material calendar view according to one integer rule fixed at construction.
 * shouldDecorate picks the days through matchesRule, and decorate styles them through applyRule.
 * Code 100 gives every day a selection drawable. Codes 101 and 102 grey out and disable the later
 * or earlier days of the current month. Code 103 outlines today with a circle. Code 104 greys out
 * and disables the marked days other than today.
 */
package com.huawei.holosens.ui.home.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineBackgroundSpan;

import androidx.annotation.DimenRes;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.List;

import timber.log.Timber;

public class DateRuleDecorator implements DayViewDecorator {
    public final int rule;
    /**
     * Read only by rule 104. The single-argument constructor leaves it null, and then rule 104
     * matches no day.
     */
    public List<CalendarDay> markedDays;

    /**
     * Draws an outlined circle behind a day's text in the given color.
     */
    public static class CircleWrapSpan implements LineBackgroundSpan {
        public final int color;

        public CircleWrapSpan(int color) {
            this.color = color;
        }

        public final float getDimen(@DimenRes int dimenRes) {
            return ResUtils.getDimension(dimenRes);
        }

        @Override // android.text.style.LineBackgroundSpan
        public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {
            Paint circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setStyle(Paint.Style.STROKE);
            float strokeWidth = getDimen(R.dimen.dp_1);
            circlePaint.setColor(this.color);
            circlePaint.setStrokeWidth(strokeWidth);
            // The circle is centered in the line box, and its radius is half of the canvas height
            // less 2 × dp_8. For example, a canvas height of 120 px with dp_8 at 16 px gives (120
            // - 32) / 2 = 44.
            canvas.drawCircle((right + left) * 1.0f / 2.0f, (bottom + top) * 1.0f / 2.0f, (canvas.getHeight() - (getDimen(R.dimen.dp_8) * 2.0f)) / 2.0f, circlePaint);
        }
    }

    public DateRuleDecorator(int rule) {
        this.rule = rule;
    }

    public final void applyRule(DayViewFacade dayViewFacade) {
        if (rule == 100) {
            dayViewFacade.setSelectionDrawable(ResUtils.getDrawable(R.drawable.calendar_date_selector));
            return;
        }
        // Codes 101, 102 and 104 share one look: disabled days in gray text.
        if (rule == 101 || rule == 102 || rule == 104) {
            dayViewFacade.setDaysDisabled(true);
            dayViewFacade.addSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.gray_text)));
        } else if (rule != 103) {
            Timber.d("ignore unknown rule.");
        } else {
            dayViewFacade.addSpan(new CircleWrapSpan(ResUtils.getColor(R.color.num_of_video_spot)));
        }
    }

    public final boolean matchesRule(CalendarDay calendarDay) {
        // Today is read again on each call, so the matches follow the current date.
        CalendarDay today = CalendarDay.today();
        if (rule == 100) {
            return true;
        }
        if (rule == 101) {
            // Matches when the year and month equal today's and the day is later.
            return calendarDay.getYear() == today.getYear() && calendarDay.getMonth() == today.getMonth() && calendarDay.getDay() > today.getDay();
        }
        if (rule == 102) {
            // Same as 101, but the day must be earlier than today's.
            return calendarDay.getYear() == today.getYear() && calendarDay.getMonth() == today.getMonth() && calendarDay.getDay() < today.getDay();
        }
        if (rule == 103) {
            return today.equals(calendarDay);
        }
        // Unknown codes match no day.
        if (rule != 104) {
            return false;
        }
        List<CalendarDay> list = this.markedDays;
        // Today is excluded even when it is marked, and days are found in the list through
        // CalendarDay.equals.
        return (today.equals(calendarDay) || list == null || !list.contains(calendarDay)) ? false : true;
    }

    @Override // com.prolificinteractive.materialcalendarview.DayViewDecorator
    public void decorate(DayViewFacade dayViewFacade) {
        applyRule(dayViewFacade);
    }

    @Override // com.prolificinteractive.materialcalendarview.DayViewDecorator
    public boolean shouldDecorate(CalendarDay calendarDay) {
        return matchesRule(calendarDay);
    }

    /**
     * Use this form for rule 104, which takes its matches from markedDays.
     */
    public DateRuleDecorator(int rule, List<CalendarDay> markedDays) {
        this.rule = rule;
        this.markedDays = markedDays;
    }
}
