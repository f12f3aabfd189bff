/*
 * Shows a date header text above a horizontal strip of day cells, all in one outer row. The outer
 * data is a single list of CalendarDayWithStatus, which is handed to the shared DateSubAdapter on
 * bind. Clicking an enabled day toggles it, clears any other selected enabled day, and posts the
 * clicked day to the "calendar_click" LiveEventBus channel for its observers. Clicks on disabled
 * days are ignored.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.message.data.CalendarDayWithStatus;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.List;

import timber.log.Timber;

public class DateAdapter extends BaseQuickAdapter<List<CalendarDayWithStatus>, BaseViewHolder> {

    public DateSubAdapter subAdapter;

    public String dateText;

    public DateAdapter(int layoutResId) {
        super(layoutResId);
        subAdapter = new DateSubAdapter(R.layout.item_date);
        subAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                List<CalendarDayWithStatus> list = subAdapter.getData();
                CalendarDayWithStatus calendarDay = list.get(position);
                // A disabled day returns early, with no selection change and no event.
                if (!calendarDay.isEnabled()) {
                    return;
                }
                // Keeps at most one enabled day selected. For example, if day 2 is selected and
                // day 5 is tapped, day 5 becomes selected and is posted while day 2 is cleared;
                // tapping day 5 again deselects it and still posts it. Disabled days are skipped,
                // so their selected flag is left as it is.
                for (int i = 0; i < list.size(); i++) {
                    CalendarDayWithStatus temp = list.get(i);
                    if (temp.isEnabled()) {
                        if (position == i) {
                            temp.setSelected(!temp.isSelected());
                            // The posted object carries its toggled selected state.
                            LiveEventBus.get("calendar_click", CalendarDayWithStatus.class).post(temp);
                            subAdapter.notifyItemChanged(i);
                        } else {
                            if (temp.isSelected()) {
                                temp.setSelected(false);
                                subAdapter.notifyItemChanged(i);
                            } else {
                                Timber.d("not selected");
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, List<CalendarDayWithStatus> calendarDayWithStatusList) {
        // dateText stays null until setDateText is first called.
        holder.setText(R.id.tv_date_time, dateText);
        RecyclerView rv = holder.findView(R.id.rv_date);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        // Days scroll sideways in a single row.
        manager.setOrientation(RecyclerView.HORIZONTAL);
        rv.setLayoutManager(manager);
        rv.setHasFixedSize(true);
        rv.setAdapter(subAdapter);
        subAdapter.setList(calendarDayWithStatusList);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports view type 6.
        return 6;
    }

    /**
     * The subAdapter get method
     *
     * @return The subAdapter
     */
    public DateSubAdapter getSubAdapter() {
        return subAdapter;
    }

    public void setDateText(String dateText) {
        this.dateText = dateText;
        // Only row 0 is redrawn, since the outer adapter holds a single row.
        notifyItemChanged(0);
    }
}
