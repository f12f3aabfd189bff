/*
 * Lists a map of specification key to value, one row per entry, with the key and its value in two
 * TextViews. setData swaps in the caller's map and redraws every row, and getItemCount is the map
 * size. Row order follows the map's key-set iteration order.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 规格参数列表适配器
 */
public class KeySpecificationListAdapter extends RecyclerView.Adapter<KeySpecificationListAdapter.ViewHolderItem> {
    private Context context;
    /**
     * Starts as an empty map, so the list has zero rows until setData gives it data.
     */
    private Map<String, Object> data = new HashMap<>();

    public KeySpecificationListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(Map<String, Object> data) {
        // A null map is ignored, and the previously shown data stays.
        if (data == null) {
            return;
        }
        // The caller's map object itself is kept, so its type decides row order; for example, a
        // LinkedHashMap gives insertion order.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull KeySpecificationListAdapter.ViewHolderItem holder, int position) {
        if (data != null) {
            // The key set is copied into a list on every bind so that a row position can be turned
            // into a key. The copy costs time in proportion to the map size for each row bound.
            Set<String> keySet = data.keySet();
            List<String> nList = new ArrayList<>(keySet);
            holder.keyView.setText(nList.get(position));
            // Values are cast to String, so each value must be a String or null; null shows empty
            // text.
            holder.specificationView.setText((String) data.get(nList.get(position)));
        }
    }

    @NonNull
    @Override
    public KeySpecificationListAdapter.ViewHolderItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_key_specification_view, parent, false);
        return new KeySpecificationListAdapter.ViewHolderItem(view);
    }

    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        public TextView keyView;
        public TextView specificationView;

        public ViewHolderItem(View view) {
            super(view);
            // itemView is the same view passed to super, so both lookups search the same row
            // layout.
            keyView = itemView.findViewById(R.id.key);
            specificationView = view.findViewById(R.id.specification);
        }
    }
}
