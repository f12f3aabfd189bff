/*
 * Shows each entry of a string-keyed map as one row of key text and value text, reusing the row
 * holder and layout of the key-specification list. setData swaps in the map and refreshes the
 * list. onBindViewHolder turns the key set into a list on every bind, picks the row's key by
 * position, and looks up its value.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 基础参数列表adapter
 *
 */
public class BasicParametersListAdapter extends RecyclerView.Adapter<KeySpecificationListAdapter.ViewHolderItem> {
    private Context context;

    public BasicParametersListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Starts empty, so getItemCount returns 0 before setData is called. Values are cast to String
     * when bound, so each value must be a String or null.
     */
    private Map<String, Object> data = new HashMap<>();

    @Override
    public void onBindViewHolder(@NonNull KeySpecificationListAdapter.ViewHolderItem holder, int position) {
        if (data == null) {
            return;
        }
        //获取所有键
        Set<String> keys = data.keySet();
        // This list is rebuilt on each bind, and position indexes it, so row order follows the
        // iteration order of whichever map was passed to setData.
        List<String> array = new ArrayList<String>(keys);
        holder.keyView.setText(array.get(position));
        holder.specificationView.setText((String) data.get(array.get(position)));
    }

    @NonNull
    @Override
    public KeySpecificationListAdapter.ViewHolderItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_key_specification_view, parent, false);
        return new KeySpecificationListAdapter.ViewHolderItem(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(Map<String, Object> data) {
        // A null map is ignored and the previous data stays shown.
        if (data == null) {
            return;
        }
        this.data = data;
        notifyDataSetChanged();
    }
}
