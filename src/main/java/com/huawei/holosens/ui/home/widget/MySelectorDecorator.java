/*
 * Gives every calendar day the same selector drawable, so selected days share one look.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.huawei.holosens.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Applies the date selector drawable to every day.
 *
 */
public class MySelectorDecorator implements DayViewDecorator {

    private final Drawable drawable;

    public MySelectorDecorator(Context context) {
        // Loaded once and passed to every decorated day.
        drawable = ContextCompat.getDrawable(context, R.drawable.calendar_date_selector);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Returning true for every day applies the selector across the whole calendar.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setSelectionDrawable(drawable);
    }
}
