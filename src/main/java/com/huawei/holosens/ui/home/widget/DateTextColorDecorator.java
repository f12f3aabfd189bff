/*
 * Decorates material-calendar days by a rule fixed at construction. shouldDecorate picks the days
 * and decorate styles them. Under the single rule defined here, days later than today in the
 * current month are disabled and greyed.
 */
package com.huawei.holosens.ui.home.widget;

import android.text.style.ForegroundColorSpan;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

public class DateTextColorDecorator implements DayViewDecorator {
    /**
     * The only rule defined; any other value matches no day and applies no styling.
     */
    public static final int RULE_DAYS_AFTER_GREY = 101;
    private int rule;

    public DateTextColorDecorator(int rule) {
        this.rule = rule;
    }

    /**
     * Applies the style for the rule to each day that shouldDecorate accepted.
     */
    private void decorateByRule(DayViewFacade view) {
        switch (rule) {
            case RULE_DAYS_AFTER_GREY:
                view.setDaysDisabled(true);
                view.addSpan(new ForegroundColorSpan(
                        ResUtils.getColor(R.color.gray_text)));
                break;
        }
    }

    /**
     * Only days in today's year and month can match, so if today is the 10th the 11th is greyed
     * but every day of next month is not.
     */
    private boolean getDecorateRule(CalendarDay day) {
        switch (rule) {
            case RULE_DAYS_AFTER_GREY:
                CalendarDay today = CalendarDay.today();
                return day.getYear() == today.getYear()  //同一年
                        && day.getMonth() == today.getMonth() //同一月
                        && day.getDay() > today.getDay();  //当前日期之后
            // An unknown rule makes no day eligible for decoration.
            default:
                break;
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        decorateByRule(view);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return getDecorateRule(day);
    }
}
