/*
 * Indexed list adapter for picking channels, with two row kinds: default-selected channels shown
 * read-only, and ordinary channels with a checkbox. Selection lives both on each Channel's
 * selected flag and in mTotalSelectedList, which holds default and new picks matched by
 * device-channel id, while mUnSelectCount tracks how many are left. A setData overload that takes
 * a selected list must run before taps or selectAll, since it creates that list. Both
 * ItemClickListener and selectAll cap picks by total group size and by new picks beyond the
 * defaults, and both go through syncTotalSelectedList.
 */
package com.huawei.holosens.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.utils.AppUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class SelectVideoSpotAdapter extends IndexableAdapter<Channel, RecyclerView.ViewHolder> {
    /**
     * Cap on new picks, measured as mTotalSelectedList size minus mDefaultSelectedCount.
     */
    final int MAX_SELECTED_COUNT;
    /**
     * Cap on total picks, defaults included.
     */
    final int MAX_GROUP_MEMBER_COUNT;
    /**
     * Channels not yet picked; kept in step by syncTotalSelectedList.
     */
    private int mUnSelectCount;
    /**
     * Number of preselected entries, subtracted from the list size when checking the new-pick cap.
     */
    int mDefaultSelectedCount;
    private final Context mContext;

    List<Channel> mTotalSelectedList;
    OnItemClickListener mOnItemClickListener;

    @Override
    public int getItemViewType(int position) {
        // Type 0 gives the read-only default-selected layout and 1 the checkbox layout;
        // onCreateViewHolder relies on these values.
        return items.get(position).isDefaultSelected() ? 0 : 1;
    }

    public SelectVideoSpotAdapter(Context context, int maxSelectedCount, int maxGroupMemberCount) {
        super();
        this.mContext = context;

        this.MAX_SELECTED_COUNT = maxSelectedCount;
        this.MAX_GROUP_MEMBER_COUNT = maxGroupMemberCount;
    }

    /**
     * Treats every entry in selectedList as a default pick: 10 channels with 3 preselected gives
     * mDefaultSelectedCount 3 and mUnSelectCount 7.
     */
    public void setData(List<Channel> datas, List<Channel> selectedList) {
        if (datas == null) {
            return;
        }
        setData(datas);

        if (selectedList == null) {
            mDefaultSelectedCount = 0;
        } else {
            mDefaultSelectedCount = selectedList.size();
        }
        mUnSelectCount = datas.size() - mDefaultSelectedCount;


        // The list is reused rather than replaced, so anyone holding it from getTotalSelectedItems
        // sees the new contents.
        if (mTotalSelectedList != null) {
            mTotalSelectedList.clear();
        } else {
            mTotalSelectedList = new ArrayList<>();
        }

        if (selectedList != null && selectedList.size() > 0) {
            mTotalSelectedList.addAll(selectedList);
        }
    }

    /**
     * Swaps in search results without touching the selected list or the default count; the
     * unselected count is recomputed from each channel's own flag.
     */
    public void setData2Search(List<Channel> datas) {
        if (datas == null) {
            return;
        }
        setData(datas);
        mUnSelectCount = 0;
        for (Channel channel : datas) {
            if (!channel.isSelected()) {
                mUnSelectCount++;
            }
        }
    }

    /**
     * Here the default count is passed separately, so selectedList may also hold picks beyond the
     * defaults; mUnSelectCount becomes the data size minus selectedList size.
     */
    public void setData(List<Channel> datas, List<Channel> selectedList, int defaultSelectedCount) {
        if (datas == null) {
            return;
        }
        setData(datas);
        mDefaultSelectedCount = defaultSelectedCount;
        if (mTotalSelectedList != null) {
            mTotalSelectedList.clear();
        } else {
            mTotalSelectedList = new ArrayList<>();
        }

        if (selectedList != null && selectedList.size() > 0) {
            mTotalSelectedList.addAll(selectedList);
            mUnSelectCount = datas.size() - selectedList.size();
        } else {
            mUnSelectCount = datas.size();
        }
    }

    public void selectAll() {
        if (items == null || items.isEmpty()) {
            return;
        }
        // Caps are checked before each row, and the loop stops at the first hit. Example: new-pick
        // cap 5, 2 defaults, 1 new pick already made: at most 4 more rows are added.
        for (int i = 0; i < items.size(); i++) {
            if (mTotalSelectedList.size() >= MAX_GROUP_MEMBER_COUNT || mTotalSelectedList.size() - mDefaultSelectedCount >= MAX_SELECTED_COUNT) {
                break;
            }

            // Default-selected rows are skipped and stay in the list.
            if (!items.get(i).isDefaultSelected()) {
                items.get(i).setSelected(true);
                syncTotalSelectedList(items.get(i), true);
            }
        }
        notifyDataSetChanged();
    }

    public void unSelectAll() {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            // Only non-default rows are cleared, so default picks remain in mTotalSelectedList.
            if (!items.get(i).isDefaultSelected()) {
                items.get(i).setSelected(false);
                syncTotalSelectedList(items.get(i), false);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int pos) {
        if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.itemCheckBox.setChecked(items.get(pos).isSelected());
            // NVR and DVR channels show the channel name; other devices show the parent device
            // name.
            if (DeviceType.isNvr(items.get(pos).getParentDeviceType()) || DeviceType.isDvr(items.get(pos).getParentDeviceType())) {
                viewHolder.tvItemName.setText(items.get(pos).getChannelName());
            } else {
                viewHolder.tvItemName.setText(items.get(pos).getParentDeviceName());
            }
            viewHolder.tvItemSn.setText(String.format(Locale.ROOT, mContext.getResources().getString(R.string.sn_number), items.get(pos).getDeviceChannelId()));
            AppUtils.readImageFromLocalCache(items.get(pos).getParentDeviceId(), items.get(pos).getChannelId(), viewHolder.ivCover);
            // A fresh listener capturing this position is set on each bind.
            viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder, pos));
        } else if (holder instanceof DefSelectedViewHolder) {
            DefSelectedViewHolder viewHolder = (DefSelectedViewHolder) holder;
            viewHolder.tvItemName.setText(items.get(pos).getChannelName());
            viewHolder.tvItemSn.setText(String.format(Locale.ROOT, mContext.getResources().getString(R.string.sn_number), items.get(pos).getDeviceChannelId()));
            AppUtils.readImageFromLocalCache(items.get(pos).getParentDeviceId(), items.get(pos).getChannelId(), viewHolder.ivCover);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selete_video_spot_def_selected, parent, false);
            return new DefSelectedViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selete_video_spot, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Matches by device-channel id rather than object identity, so a Channel from search results
     * finds an entry added earlier. Adding an id already present, or removing one that is absent,
     * leaves the list and mUnSelectCount unchanged.
     */
    final void syncTotalSelectedList(@NonNull Channel videoSpot, boolean selected) {
        if (selected) {
            boolean isInList = false;
            for (Channel videoSpotTemp : mTotalSelectedList) {
                if (TextUtils.equals(videoSpotTemp.getDeviceChannelId(), videoSpot.getDeviceChannelId())) {
                    isInList = true;
                    break;
                }
            }
            if (!isInList) {
                mTotalSelectedList.add(videoSpot);
                mUnSelectCount--;
            }
        } else {
            Iterator<Channel> iterator = mTotalSelectedList.iterator();
            while (iterator.hasNext()) {
                Channel videoSpotTemp = iterator.next();
                if (TextUtils.equals(videoSpotTemp.getDeviceChannelId(), videoSpot.getDeviceChannelId())) {
                    iterator.remove();
                    mUnSelectCount++;
                    break;
                }
            }
        }
    }

    public int getTotalSelectedItemCount() {
        return mTotalSelectedList == null ? 0 : mTotalSelectedList.size();
    }

    public int getUnselectItemCount() {
        return mUnSelectCount;
    }

    public List<Channel> getDatas() {
        // When no data is set this returns a new empty list, so changes to it do not reach the
        // adapter.
        return items == null ? new ArrayList<>() : items;
    }

    public List<Channel> getTotalSelectedItems() {
        // Returns the live list, so changes by the caller alter the adapter's counts and cap
        // checks.
        return mTotalSelectedList == null ? new ArrayList<>() : mTotalSelectedList;
    }

    /**
     * True for an empty list; default-selected rows count only if their selected flag is set.
     */
    public boolean dataListAllSelected() {
        for (Channel channel : items) {
            if (!channel.isSelected()) {
                return false;
            }
        }
        return true;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mOnItemClickListener = itemClickListener;
    }

    /**
     * Layout for selectable rows; ItemClickListener reads this checkbox to decide the new state.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCover;
        public CheckBox itemCheckBox;
        public TextView tvItemName;
        public TextView tvItemSn;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            itemCheckBox = itemView.findViewById(R.id.cb_item);
            tvItemName = itemView.findViewById(R.id.tv_name);
            tvItemSn = itemView.findViewById(R.id.tv_sn);
        }
    }

    /**
     * Layout for default-selected rows, which have no checkbox and get no click listener.
     */
    public static class DefSelectedViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivCover;
        public TextView tvItemName;
        public TextView tvItemSn;

        public DefSelectedViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCover = itemView.findViewById(R.id.iv_cover);
            tvItemName = itemView.findViewById(R.id.tv_name);
            tvItemSn = itemView.findViewById(R.id.tv_sn);
        }
    }

    public interface OnItemClickListener {
        /**
         * Called after every tap on a selectable row, including refused ones, so check resultCode
         * before assuming the state changed.
         */
        void onItemClick(Channel videoSpot, int resultCode);
    }
}
