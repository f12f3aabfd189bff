/*
 * Adapter for a list of secondary index strings, one row per string inflated from
 * item_secondary_index. setData copies the given strings into the internal list and refreshes
 * every row. Each bound row shows its string, gets the shared click listener, and shows a divider
 * except on the last row.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.List;

public class SecondaryIndexAdapter extends RecyclerView.Adapter<SecondaryIndexAdapter.VH> {

    private Context context;
    private LayoutInflater layoutInflater;
    private List<String> secondaryIndexList;
    private View.OnClickListener onClickListener;

    public SecondaryIndexAdapter(@NonNull Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // Before the first setData call the list is null, so the count is zero.
        return secondaryIndexList == null ? 0 : secondaryIndexList.size();
    }

    public void setData(List<String> strings) {
        // The list is created on first use and reused after that; the caller's list is copied, so
        // later changes to it don't show.
        if (secondaryIndexList == null) {
            secondaryIndexList = new ArrayList<>();
        }
        secondaryIndexList.clear();
        // Null input just leaves the list empty.
        if (strings != null) {
            secondaryIndexList.addAll(strings);
        }
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        holder.tvIndex.setText(secondaryIndexList.get(position));
        // Every row gets the same listener; the clicked TextView is what it receives, so a handler
        // can read the index from its text.
        holder.tvIndex.setOnClickListener(onClickListener);
        // With three strings, rows 0 and 1 show a divider and row 2 hides it. Rows are recycled,
        // so both branches must set visibility.
        if (position == getItemCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_secondary_index, parent, false);
        return new VH(view);
    }

    public class VH extends RecyclerView.ViewHolder {
        public View divider;
        public TextView tvIndex;

        public VH(@NonNull View itemView) {
            super(itemView);
            tvIndex = itemView.findViewById(R.id.tv_index);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
