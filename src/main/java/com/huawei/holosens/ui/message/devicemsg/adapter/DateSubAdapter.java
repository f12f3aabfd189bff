/*
 * Draws each day cell at one seventh of the screen width and colours it by its enabled and
 * selected state. It also shows an unread dot and labels the current date with a short "today"
 * string. clearSelection resets every selected flag and redraws all cells.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.message.data.CalendarDayWithStatus;
import com.huawei.holosens.utils.ScreenUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;
import java.util.List;

public class DateSubAdapter extends BaseQuickAdapter<CalendarDayWithStatus, BaseViewHolder> {

    public int itemWidth;

    public CalendarDay today;

    public DateSubAdapter(int layoutResId) {
        super(layoutResId);
        // For example, a 1080 px screen gives 154 px per cell (integer division drops the
        // remainder), so seven cells span the width.
        itemWidth = ScreenUtils.getScreenWidth() / 7;
        // Taken once at construction and compared in convert; it is not refreshed later.
        today = CalendarDay.from(Calendar.getInstance());
    }

    public void clearSelection() {
        List<CalendarDayWithStatus> calendarDays = getData();
        for (CalendarDayWithStatus calendarDay : calendarDays) {
            if (calendarDay.isSelected()) {
                calendarDay.setSelected(false);
            }
        }
        // The whole list is refreshed because any number of cells may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, CalendarDayWithStatus item) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        // The width is forced on every bind so that recycled views keep the same cell size.
        layoutParams.width = itemWidth;
        holder.itemView.setLayoutParams(layoutParams);

        CardView cardView = holder.getView(R.id.cv);
        // There are three looks: a disabled day uses black_73 text on white whatever its selected
        // flag, a selected enabled day uses blue text on blue_8, and an unselected enabled day
        // uses black_A6 on white.
        if (item.isEnabled()) {
            if (item.isSelected()) {
                holder.setTextColor(R.id.tv_week, getContext().getColor(R.color.blue_minor_btn));
                holder.setTextColor(R.id.tv_date, getContext().getColor(R.color.blue_minor_btn));
                cardView.setCardBackgroundColor(getContext().getColor(R.color.blue_8));
            } else {
                holder.setTextColor(R.id.tv_week, getContext().getColor(R.color.black_A6));
                holder.setTextColor(R.id.tv_date, getContext().getColor(R.color.black_A6));
                cardView.setCardBackgroundColor(getContext().getColor(R.color.white));
            }
        } else {
            holder.setTextColor(R.id.tv_week, getContext().getColor(R.color.black_73));
            holder.setTextColor(R.id.tv_date, getContext().getColor(R.color.black_73));
            cardView.setCardBackgroundColor(getContext().getColor(R.color.white));
        }
        holder.setEnabled(R.id.cv, item.isEnabled());
        // The dot is hidden when the day has no unread messages.
        holder.setGone(R.id.iv_unread_dot, !item.hasUnread());
        holder.setText(R.id.tv_week, item.getWeek());
        // The cell for the current day shows today_simple instead of its day number.
        if (today.equals(item.getCalendarDay())) {
            holder.setText(R.id.tv_date, R.string.today_simple);
        } else {
            // Concatenating with "" turns the int into text; passing a bare int would select the
            // string-resource overload of setText.
            holder.setText(R.id.tv_date, "" + item.getCalendarDay().getDay());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports view type 7.
        return 7;
    }
}
