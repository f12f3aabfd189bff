/*
 * Shows one row per selectable alarm type with a toggle button and tracks whether the user changed
 * any state. setData stores the list and snapshots each state's ordinal, and checkModified
 * compares current states with that snapshot. isSelectedAll, checkedAll and uncheckedAll read or
 * bulk-set the same beans. Each row's OnSelectClickListener toggles its bean and reports through
 * mCallback, and getSubmissionMap groups the final states by state description for submission.
 */
package com.huawei.holosens.ui.home.subscription.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.subscription.data.model.AlarmSubscriptionState;
import com.huawei.holosens.ui.home.subscription.data.model.SelectableAlarmTypeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlarmSubscriptionAdapter extends RecyclerView.Adapter<AlarmSubscriptionAdapter.alarmVH> {
    private List<SelectableAlarmTypeBean> mData;
    /**
     * Package-visible so OnSelectClickListener can notify it after a toggle.
     */
    SubscriptionCallback mCallback;
    // 设置数据时各项订阅状态的快照，用于判断是否有修改
    private int[] mBitList;

    public AlarmSubscriptionAdapter(SubscriptionCallback subscriptionCallback) {
        this.mCallback = subscriptionCallback;
    }

    /**
     * Returns true at the first index whose state ordinal differs from the snapshot. For example,
     * snapshot [0, 2] against current ordinals [0, 1] gives true at index 1. Relies on setData
     * having filled mBitList for a list of the same size.
     */
    public boolean checkModified() {
        List<SelectableAlarmTypeBean> list = this.mData;
        if (list == null || list.isEmpty()) {
            return false;
        }
        int i = 0;
        while (true) {
            if (i >= this.mData.size()) {
                return false;
            }
            if (this.mBitList[i] != this.mData.get(i).getmState().ordinal()) {
                return true;
            }
            i++;
        }
    }

    /**
     * Bulk changes refresh the rows but do not invoke mCallback, and they leave the snapshot
     * untouched so checkModified can still detect them.
     */
    public void checkedAll() {
        for (SelectableAlarmTypeBean selectableAlarmTypeBean : this.mData) {
            selectableAlarmTypeBean.setmState(AlarmSubscriptionState.SUBSCRIBED);
        }
        notifyDataSetChanged();
    }

    public List<SelectableAlarmTypeBean> getData() {
        return this.mData;
    }

    @Override
    public int getItemCount() {
        List<SelectableAlarmTypeBean> list = this.mData;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * PORTION entries fall into neither list. Example: a SUBSCRIBED, b PORTION, c UNSUBSCRIBED
     * maps the SUBSCRIBED description to [a] and the UNSUBSCRIBED one to [c]; a key whose list is
     * empty is left out.
     */
    public Map<String, List<String>> getSubmissionMap() {
        HashMap hashMap = new HashMap();
        ArrayList arrayList = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        for (SelectableAlarmTypeBean selectableAlarmTypeBean : this.mData) {
            if (selectableAlarmTypeBean.getmState() == AlarmSubscriptionState.SUBSCRIBED) {
                arrayList2.add(selectableAlarmTypeBean.getAlarmType());
            } else if (selectableAlarmTypeBean.getmState() == AlarmSubscriptionState.UNSUBSCRIBED) {
                arrayList.add(selectableAlarmTypeBean.getAlarmType());
            }
        }
        if (!arrayList2.isEmpty()) {
            hashMap.put(AlarmSubscriptionState.SUBSCRIBED.getmDescription(), arrayList2);
        }
        if (!arrayList.isEmpty()) {
            hashMap.put(AlarmSubscriptionState.UNSUBSCRIBED.getmDescription(), arrayList);
        }
        return hashMap;
    }

    /**
     * PORTION counts as not selected; an empty list returns true.
     */
    public boolean isSelectedAll() {
        for (int i = 0; i < this.mData.size(); i++) {
            if (AlarmSubscriptionState.UNSUBSCRIBED == this.mData.get(i).getmState() || AlarmSubscriptionState.PORTION == this.mData.get(i).getmState()) {
                return false;
            }
        }
        return true;
    }

    public void setData(List<SelectableAlarmTypeBean> list) {
        // Null or empty input is ignored, keeping the current rows and snapshot.
        if (list == null || list.isEmpty()) {
            return;
        }
        List<SelectableAlarmTypeBean> oldData = this.mData;
        // Clearing empties the previous list for every other holder of that same instance; passing
        // the same list again skips the clear.
        if (oldData != null && oldData != list) {
            oldData.clear();
        }
        this.mData = list;
        // The snapshot is retaken on every setData, so freshly set data counts as unmodified.
        this.mBitList = new int[list.size()];
        for (int i = 0; i < this.mData.size(); i++) {
            this.mBitList[i] = this.mData.get(i).getmState().ordinal();
        }
        notifyDataSetChanged();
    }

    public void uncheckedAll() {
        for (SelectableAlarmTypeBean selectableAlarmTypeBean : this.mData) {
            selectableAlarmTypeBean.setmState(AlarmSubscriptionState.UNSUBSCRIBED);
        }
        notifyDataSetChanged();
    }

    @Override
    @NonNull
    public alarmVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new alarmVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subscription, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull alarmVH holder, int position) {
        SelectableAlarmTypeBean selectableAlarmTypeBean = this.mData.get(position);
        holder.imgView.setImageResource(selectableAlarmTypeBean.getAlarmImgRes());
        holder.titleView.setText(selectableAlarmTypeBean.getAlarmTypeChinese());
        holder.selectBtn.setBackgroundResource(selectableAlarmTypeBean.getmState().getResourceID());
        // Each bind creates a new listener that captures this bean and holder, so a recycled
        // holder acts on the bean it was last bound to.
        holder.selectBtn.setOnClickListener(new OnSelectClickListener(this, selectableAlarmTypeBean, holder));
    }

    public static class alarmVH extends RecyclerView.ViewHolder {
        public ImageView imgView;
        public Button selectBtn;
        public TextView titleView;

        public alarmVH(@NonNull View view) {
            super(view);
            this.imgView = view.findViewById(R.id.subscription_img);
            this.titleView = view.findViewById(R.id.subscription_title);
            this.selectBtn = view.findViewById(R.id.subscription_sel_btn);
        }
    }
}
