/*
 * Shows a list of icon-and-label rows built from two parallel arrays, one row per index, and
 * reports the index of a tapped row to a listener. Each row is inflated from one item layout. The
 * holder caches the icon, label and divider views, so binding only fills in their content.
 */
package com.huawei.holosens.main.fragment.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

public class MyFuncAdapter extends RecyclerView.Adapter<MyFuncAdapter.ViewHolder> {

    /**
     * Icon resource ids, read at the same index as names. This array must hold at least as many
     * entries as names, or binding a row past its end throws ArrayIndexOutOfBoundsException.
     */
    private int[] imgs;
    private String[] names;
    /**
     * May be null, in which case row taps are ignored.
     */
    private OnItemClickListener mListener;

    public MyFuncAdapter(int[] imgs, String[] names, OnItemClickListener listener) {
        this.imgs = imgs;
        this.names = names;
        this.mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_func_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.image.setImageResource(imgs[position]);
        holder.name.setText(names[position]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Reports the position given at bind time, which indexes into the same names
                    // and imgs arrays.
                    mListener.onItemClick(position);
                }
            }
        });
        // The divider is hidden only on the last row. Both branches set it because
        // recycled holders keep the visibility of their previous row.
        if (position == (getItemCount() - 1)) {
            holder.line.setVisibility(View.GONE);
        } else {
            holder.line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from names alone, so names decides how many rows appear.
        return names.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        View line;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imageview);
            name = itemView.findViewById(R.id.textview);
            line = itemView.findViewById(R.id.line_mine);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
