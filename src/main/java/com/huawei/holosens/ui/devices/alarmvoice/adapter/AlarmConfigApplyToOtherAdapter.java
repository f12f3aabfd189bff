/*
 * Shows a list of alarm types, each with a name, an icon and a checkbox, and reports each user tap
 * on a checkbox through a callback with the row position and the new state. The adapter never
 * writes that state back into the item, so the callback's owner must update the item's checked
 * flag for getCheckedEvents to see the change.
 */
package com.huawei.holosens.ui.devices.alarmvoice.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeItem;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action2;

public class AlarmConfigApplyToOtherAdapter extends RecyclerView.Adapter<AlarmConfigApplyToOtherAdapter.Holder> {

    /**
     * This is the caller's own list, and getItemCount treats null as empty.
     */
    private List<AlarmTypeItem> mEvents;
    private Action2<Integer, Boolean> mCallback;

    public AlarmConfigApplyToOtherAdapter(Action2<Integer, Boolean> callback) {
        mCallback = callback;
    }

    /**
     * Collects the items whose isChecked is true, in list order. setEvents must have been called
     * first, because the list is read here without a null check.
     */
    public List<AlarmTypeItem> getCheckedEvents() {
        List<AlarmTypeItem> checked = new ArrayList<>();
        for (AlarmTypeItem event : mEvents) {
            if (event.isChecked()) {
                checked.add(event);
            }
        }
        return checked;
    }

    public List<AlarmTypeItem> getEvents() {
        return mEvents;
    }

    @Override
    public int getItemCount() {
        return mEvents == null ? 0 : mEvents.size();
    }

    public void setEvents(List<AlarmTypeItem> events) {
        mEvents = events;
        notifyDataSetChanged();
    }

    /**
     * On a recycled holder, the listener from the previous binding is still attached when
     * setChecked runs below. The new listener replaces it only afterwards.
     */
    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AlarmTypeItem event = mEvents.get(position);
        holder.tv.setText(event.getName());
        holder.cb.setChecked(event.isChecked());
        holder.iv.setImageResource(event.getImgRes());

        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only presses by the user get through. A programmatic change, such as setChecked
                // during rebinding, would otherwise fire the callback with a stale position.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (mCallback != null) {
                    mCallback.call(position, isChecked);
                }
            }
        });
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_event, parent, false);
        return new Holder(view);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public TextView tv;
        public CheckBox cb;
        public ImageView iv;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_event_type);
            cb = itemView.findViewById(R.id.cb);
            iv = itemView.findViewById(R.id.iv);
        }
    }
}
