/*
 * Supplies exactly one fixed footer row inflated from item_device_list_footer. Binding leaves the
 * row as inflated, because the footer shows no data.
 */
package com.huawei.holosens.ui.devices.list.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.FooterAdapter;

/**
 * 设备列表底部适配器
 */
public class ListFooterAdapter extends FooterAdapter<ListFooterAdapter.VH> {
    private Context context;

    private LayoutInflater layoutInflater;

    public ListFooterAdapter(@NonNull Context context) {
        this.context = context;
        // The inflater is built once from the constructor's context and reused for each holder
        // created.
        this.layoutInflater = LayoutInflater.from(context);
    }
    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_device_list_footer, parent, false);
        return new VH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VH vh, int position) {
    }

    @Override
    public int getItemCount() {
        // Always one row, regardless of the list above it.
        return 1;
    }

    /**
     * Holds only the inflated footer view and looks up no children.
     */
    public class VH extends RecyclerView.ViewHolder {

        public VH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
