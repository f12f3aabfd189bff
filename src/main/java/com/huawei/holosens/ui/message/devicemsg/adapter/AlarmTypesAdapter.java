/*
 * Shows a grid of alarm-type chips inside a single outer row. The outer data is one list, and
 * convert hands that list to a shared inner AlarmTypesSubAdapter laid out three per row. Clicking
 * the "more" or "collapse" pseudo-item reloads the list from DeviceAlarmRecordDataSource through
 * setNestedData. Clicking any other chip toggles it in the sub-adapter's selected list and reports
 * that list to selectionListener. setSelectionListener must therefore be called before the user
 * can select a chip.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.ui.message.devicemsg.data.DeviceAlarmRecordDataSource;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class AlarmTypesAdapter extends BaseQuickAdapter<List<AlarmTypeBean>, BaseViewHolder> {

    public AlarmTypesSubAdapter subAdapter;

    public String alarmClassification;

    public Action1<List<AlarmTypeBean>> selectionListener;

    public AlarmTypesAdapter(int layoutResId, List<AlarmTypeBean> alarmTypes, String alarmClassification) {
        super(layoutResId);
        this.alarmClassification = alarmClassification;
        // The passed list becomes the sub-adapter's selection list, and chip clicks change it in
        // place.
        subAdapter = new AlarmTypesSubAdapter(R.layout.item_alarm_type, alarmTypes);
        subAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                AlarmTypeBean alarmType = subAdapter.getData().get(position);
                // The "more" and "collapse" items are recognised only by their displayed text
                // matching those string resources.
                if (alarmType.getAlarmTypeChinese().equals(getContext().getString(R.string.more))) {
                    // Both branches rebuild the outer row for the same classification; they differ
                    // only in the second argument to getAlarmTypeItems (-1 here, 8 for collapse).
                    setNestedData(DeviceAlarmRecordDataSource.create().getAlarmTypeItems(alarmClassification, -1, 0));
                } else if (alarmType.getAlarmTypeChinese().equals(getContext().getString(R.string.collapse))) {
                    setNestedData(DeviceAlarmRecordDataSource.create().getAlarmTypeItems(alarmClassification, 8, 0));
                } else {
                    List<AlarmTypeBean> selectedList = subAdapter.getSelectedTypes();
                    // Toggle: a type that is already selected is removed, otherwise it is added;
                    // membership relies on AlarmTypeBean.equals.
                    if (selectedList.contains(alarmType)) {
                        selectedList.remove(alarmType);
                    } else {
                        selectedList.add(alarmType);
                    }
                    subAdapter.notifyItemChanged(position);
                    // The listener receives the same list instance the sub-adapter reads, not a
                    // copy.
                    selectionListener.call(subAdapter.getSelectedTypes());
                }
            }
        });
        subAdapter.setEmptyView(R.layout.layout_empty_message);
    }

    public void setSelectionListener(Action1<List<AlarmTypeBean>> selectionListener) {
        this.selectionListener = selectionListener;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, List<AlarmTypeBean> alarmTypeBeans) {
        RecyclerView recyclerViewAlarmTypeFilter = holder.findView(R.id.rv_device_tree);
        // Each bind installs a fresh three-column grid and reattaches the shared sub-adapter.
        recyclerViewAlarmTypeFilter.setLayoutManager(new GridLayoutManager(getContext(), 3));
        recyclerViewAlarmTypeFilter.setHasFixedSize(true);
        recyclerViewAlarmTypeFilter.setAdapter(subAdapter);
        subAdapter.setList(alarmTypeBeans);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row reports view type 3.
        return 3;
    }

    /**
     * The subAdapter get method
     *
     * @return The subAdapter
     */
    public AlarmTypesSubAdapter getSubAdapter() {
        return subAdapter;
    }

    /**
     * 由于叠加了一层rv，所以需要重新设置数据源
     */
    public final void setNestedData(List<AlarmTypeBean> list) {
        // The outer data is a list of lists holding one element, so the new list is wrapped;
        // setList then rebinds the row, and convert passes the list to the sub-adapter.
        ArrayList<List<AlarmTypeBean>> data = new ArrayList<>(1);
        data.add(list);
        setList(data);
    }
}
