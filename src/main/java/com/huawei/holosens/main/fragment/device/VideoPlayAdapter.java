/*
 * Binds a list of TimeSection entries, showing each one as a day label and a start-end time range
 * with a delete button. Delete taps are reported to an optional listener. The adapter starts with
 * an empty list and renders every row with the item_defence_config layout.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.TimeSection;
import com.huawei.holobasic.utils.DateUtil;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class VideoPlayAdapter extends BaseQuickAdapter<TimeSection, BaseViewHolder> {
    private Context context;
    /**
     * Optional delete callback; it may stay null, in which case delete taps are ignored.
     */
    private DeleteVideoPlayListener listener;

    public VideoPlayAdapter(Context context) {
        super(R.layout.item_defence_config, new ArrayList<TimeSection>());
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, TimeSection item) {
        final TimeSection section = item;
        int day_of_week = item.getDay_of_week();
        // Day 0 maps to the everyday string and 1 to 7 map to Monday through Sunday. Any other
        // value gives an empty title.
        String monday = day_of_week == 0 ? context.getString(R.string.everyday) : day_of_week == 1
                ? context.getString(R.string.monday) : day_of_week == 2
                ? context.getString(R.string.tuesday) : day_of_week == 3
                ? context.getString(R.string.wednesday) : day_of_week == 4
                ? context.getString(R.string.thursday) : day_of_week == 5
                ? context.getString(R.string.friday) : day_of_week == 6
                ? context.getString(R.string.saturday) : day_of_week == 7
                ? context.getString(R.string.sunday) : "";
        holder.setText(R.id.tv_title, monday);
        // Times are parsed as HH:mm:ss and reformatted with an AM/PM marker while the hour stays
        // in 24-hour form. Example: "14:30:00" becomes "PM 14:30" in an English locale.
        String start = DateUtil.string2String(section.getStart_time(), "HH:mm:ss", "a HH:mm");
        String end = DateUtil.string2String(section.getEnd_time(), "HH:mm:ss", "a HH:mm");
        holder.setText(R.id.tv_content, start + "-" + end);
        // The listener is read when the button is clicked, not when the row is bound, so one set
        // later still receives clicks. The callback receives the bound TimeSection, not its
        // position.
        holder.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.ondeleteitem(section);
                }
            }
        });
    }

    public void setListener(DeleteVideoPlayListener listener) {
        this.listener = listener;
    }

    /**
     * Implemented by the owner of the list to remove the given section when its delete button is
     * tapped.
     */
    public interface DeleteVideoPlayListener {
        void ondeleteitem(TimeSection timeSection);
    }
}
