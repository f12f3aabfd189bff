/*
 * Shows one list row per day of the recording plan. convert turns the numeric day into a localized
 * label, with 0 for every day and 1 to 7 for Monday to Sunday. It then fills the time text through
 * formatTimeSections. That formatting reuses a single StringBuilder owned by the adapter, so each
 * call clears it first and copies the result out with toString.
 */
package com.huawei.holosens.ui.devices.recordingplan.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSection;
import com.huawei.holosens.ui.devices.recordingplan.data.model.TimeSectionSortByDay;
import com.huawei.holosens.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 按天展示录制计划时间段的列表适配器
 */
public class VideoPlayAdapter extends BaseQuickAdapter<TimeSectionSortByDay, BaseViewHolder> {
    public Context context;

    /**
     * Scratch buffer shared by every row; its contents are only meaningful until the next
     * formatTimeSections call.
     */
    public final StringBuilder textBuilder;

    public VideoPlayAdapter(Context context) {
        super(R.layout.item_video_record_plan, new ArrayList<>());
        this.context = context;
        this.textBuilder = new StringBuilder();
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, TimeSectionSortByDay data) {
        String day;
        // Any value outside 0 to 7 falls to default and shows an empty day label.
        switch (data.getDayOfWeek()) {
            case 0:
                day = context.getString(R.string.everyday);
                break;
            case 1:
                day = context.getString(R.string.week_monday);
                break;
            case 2:
                day = context.getString(R.string.week_tuesday);
                break;
            case 3:
                day = context.getString(R.string.week_wednesday);
                break;
            case 4:
                day = context.getString(R.string.week_thursday);
                break;
            case 5:
                day = context.getString(R.string.week_friday);
                break;
            case 6:
                day = context.getString(R.string.week_saturday);
                break;
            case 7:
                day = context.getString(R.string.week_sunday);
                break;
            default:
                day = "";
        }
        helper.setText(R.id.tv_day, day);
        helper.setText(R.id.tv_time, formatTimeSections(data));
    }

    /**
     * 最多显示两个时间段，其余以省略号表示
     */
    public final CharSequence formatTimeSections(TimeSectionSortByDay data) {
        List<TimeSection> sections = data.getTimeSections();
        // Clears text left over from the previous row, because the builder is reused.
        textBuilder.delete(0, textBuilder.length());
        for (int i = 0; i < sections.size(); i++) {
            // With three sections 08:00:00-12:00:00, 13:00:00-18:00:00 and 19:00:00-20:00:00, the
            // first two are printed and the loop stops at i = 2, giving
            // "08:00-12:00、13:00-18:00…".
            if (i > 1) {
                textBuilder.append("…");
                break;
            }
            TimeSection timeSection = sections.get(i);
            // Both ends are converted from HH:mm:ss to HH:mm, so the seconds are dropped.
            textBuilder.append(
                    DateUtil.convertFormat(timeSection.getStartTime(), "HH:mm:ss", "HH:mm"));
            textBuilder.append("-");
            textBuilder.append(DateUtil.convertFormat(timeSection.getEndTime(), "HH:mm:ss", "HH:mm"));
            // The separator is added only after the first section; after the second, the ellipsis
            // follows directly. An empty list yields an empty string.
            if (i != sections.size() - 1) {
                if (i == 0) {
                    textBuilder.append("、");
                }
            }
        }
        return textBuilder.toString();
    }
}
