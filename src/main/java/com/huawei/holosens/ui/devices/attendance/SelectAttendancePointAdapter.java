/*
 * Feeds the attendance point list and tracks the selection in two ways: the selected list, capped
 * at SELECTED_COUNT, and a flag on each Channel that convert draws. setNewInstance keeps the full
 * data in snapshot and preselects the channels found in sourceChannels. filterByName and
 * clearFilter swap the shown rows between a subset of snapshot and snapshot itself, and keyword
 * drives the name highlight. Each change made by a tap, by toggleSelectAll or by new data is
 * reported to selectionListener with the count and the all-selected state.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.widget.RoundedImageView;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action2;

public class SelectAttendancePointAdapter extends BaseQuickAdapter<Channel, BaseViewHolder> {
    // 可选考勤点数量上限
    public static final int SELECTED_COUNT = 4;

    // 已选中的考勤点
    public final ArrayList<Channel> selected = new ArrayList<>();

    // 过滤前的源数据，便于重置
    public final List<Channel> snapshot = new ArrayList<>();

    // 选中数目改变回调
    public Action2<Integer, Boolean> selectionListener;

    // 过滤关键字
    public String keyword;

    // 在创建界面时传入的已选中的设备，用于初始化
    public final List<Channel> sourceChannels;

    /**
     * sourceChannels is kept by reference and read only in setNewInstance.
     */
    public SelectAttendancePointAdapter(List<Channel> sourceChannels) {
        super(R.layout.item_attendance_point);
        this.sourceChannels = sourceChannels;

        setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // The position indexes the rows currently shown, which are the filtered list
                // during a search; the rows are the same Channel objects held in snapshot, so a
                // selection survives clearFilter.
                Channel channel = getData().get(position);
                boolean isSelected = channel.isSelected();
                if (isSelected) {
                    channel.setSelected(false);
                    selected.remove(channel);
                } else {
                    // A new selection is refused first at the limit and then for an offline
                    // channel; both refusals return before any notification.
                    if (selected.size() == SELECTED_COUNT) {
                        ToastUtils.showText(App.getContext(),
                            AppUtils.formatString(R.string.max_selected_num_tip, SELECTED_COUNT,
                                AppUtils.getString(R.string.attendance_point)));
                        return;
                    }
                    if (!channel.isOnline()) {
                        ToastUtils.show(App.getContext(), R.string.attendance_point_offline_1);
                        return;
                    }
                    channel.setSelected(true);
                    selected.add(channel);
                }
                notifyItemChanged(position);
                // 回调通知选中数目改变.
                SelectAttendancePointAdapter.this.notifySelectionChanged();
            }
        });
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, Channel item) {
        // The checkbox image comes from the channel's own flag, not from the selected list.
        helper.setImageResource(R.id.iv_cb,
            item.isSelected() ? R.mipmap.ic_spot_checkbox_pressed : R.mipmap.ic_spot_checkbox_normal);
        RoundedImageView imageView = helper.getView(R.id.event_track_iv_image);
        AppUtils.loadChannelThumbnail(item.getParentDeviceId(), item.getChannelId(), imageView, item.getThumbnailUrl(),
            false, Glide.with(imageView));
        helper.setVisible(R.id.tv_offline, !item.isOnline())
            .setText(R.id.tv_channel_number, AppUtils.formatString(R.string.channel_number, item.getChannelId()));
        // While a filter keyword is set, matching parts of the name are drawn in the highlight
        // colour.
        if (!TextUtils.isEmpty(keyword)) {
            helper.setText(R.id.tv_channel_name,
                SpanStringUtil.highlight(keyword, item.getChannelName(), ResUtils.getColor(R.color.blue_12)));
        } else {
            helper.setText(R.id.tv_channel_name, item.getChannelName());
        }
    }

    /**
     * 已选考勤点.
     */
    public ArrayList<Channel> getSelectedChannels() {
        // Returns the adapter's own list, not a copy.
        return selected;
    }

    /**
     * 已选数目.
     */
    public int getSelectedCount() {
        return selected.size();
    }

    public final boolean isAllSelected() {
        // True when every shown row is selected or when the limit is reached. For example, 3 rows
        // with 2 selected gives false, and 6 rows with 4 selected gives true because of the limit.
        // During a search only the filtered rows are counted.
        return (getItemCount() != 0 && countSelectedRows() == getItemCount()) || selected.size() == SELECTED_COUNT;
    }

    private int countSelectedRows() {
        int count = 0;
        for (Channel channel : getData()) {
            if (channel != null && channel.isSelected()) {
                count++;
            }
        }
        return count;
    }

    /**
     * 回调通知选中数目改变.
     */
    public final void notifySelectionChanged() {
        if (selectionListener == null) {
            return;
        }
        selectionListener.call(getSelectedCount(), isAllSelected());
    }

    /**
     * 恢复原始数据，取消搜索过滤.
     */
    public void clearFilter() {
        keyword = null;
        setList(snapshot);
    }

    /**
     * 是否已达到可选数量上限.
     */
    public boolean isSelectionFull() {
        return selected.size() == SELECTED_COUNT;
    }

    /**
     * 点位名称过滤.
     */
    public int filterByName(String name) {
        // An empty name returns 0 and leaves the shown list and keyword unchanged.
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        keyword = name;
        List<Channel> results = new ArrayList<>();
        for (Channel channel : snapshot) {
            if (channel == null) {
                continue;
            }
            // Matching is a case-sensitive substring test over the full snapshot, so each search
            // starts from all rows, not from the previous result.
            if (!TextUtils.isEmpty(channel.getChannelName()) && channel.getChannelName().contains(name)) {
                results.add(channel);
            }
        }
        setList(results);
        return results.size();
    }

    /**
     * 全选/反选.
     */
    public void toggleSelectAll() {
        // When all rows count as selected, the whole selection is cleared, including channels
        // hidden by a filter. Otherwise shown rows are added in order, skipping offline ones, and
        // isAllSelected is checked before each row. For example, with a limit of 4, 1 already
        // selected and 6 online rows, 3 more are selected and the loop then stops.
        boolean isAllSelectedBefore = isAllSelected();
        if (isAllSelectedBefore) {
            for (Channel channel : selected) {
                channel.setSelected(false);
            }
            selected.clear();
            notifyDataSetChanged();
            notifySelectionChanged();
        } else {
            List<Channel> list = getData();
            for (int i = 0; i < list.size(); i++) {
                Channel channel = list.get(i);
                if (isAllSelected()) {
                    break;
                }
                if (!channel.isSelected() && channel.isOnline()) {
                    channel.setSelected(true);
                    selected.add(channel);
                    notifyItemChanged(i);
                }
            }
            notifySelectionChanged();
        }
    }

    public void setSelectionListener(Action2<Integer, Boolean> listener) {
        this.selectionListener = listener;
    }

    @Override
    public void setNewInstance(@Nullable List<Channel> list) {
        super.setNewInstance(list);
        snapshot.clear();
        // A channel found in sourceChannels (by equals) is flagged and added to selected; the
        // listener is told only when the list is not null.
        if (list != null) {
            for (Channel channel : list) {
                // 页面已选中
                if (sourceChannels.contains(channel)) {
                    channel.setSelected(true);
                    selected.add(channel);
                }
            }
            notifySelectionChanged();
            snapshot.addAll(list);
        }
    }
}
