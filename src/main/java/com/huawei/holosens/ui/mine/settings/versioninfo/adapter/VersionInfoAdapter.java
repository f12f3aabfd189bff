/*
 * Binds a list of version-info entries to RecyclerView rows that show each entry's title and time,
 * with a divider under every row except the last. setData replaces the whole list and rebinds
 * every row, and it ignores null. The click listener is attached to each row view when the row is
 * inflated, so it must be set before the list first lays out its rows; setting it later does not
 * reach rows that already exist.
 */
package com.huawei.holosens.ui.mine.settings.versioninfo.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.settings.versioninfo.data.model.VersionInfoBean;

import java.util.List;

/**
 * About version info adapter.
 */
public class VersionInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<VersionInfoBean> data;
    private View.OnClickListener onClickListener;

    @Override
    public int getItemCount() {
        // The list stays null until setData is first given a non-null list, so the adapter reports
        // zero rows until then.
        return data == null ? 0 : data.size();
    }

    public View.OnClickListener getOnClickListener() {
        return onClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever creates ViewHolderItem instances.
        final ViewHolderItem viewHolderItem = (ViewHolderItem) holder;
        viewHolderItem.getTvTitle().setText(data.get(position).getTitle());

        viewHolderItem.getTvTime().setText(data.get(position).getTime());

        // Only the final row hides its divider, e.g. with 3 items position 2 hides it and
        // positions 0 and 1 show it; the else branch restores a recycled holder that once held the
        // last row.
        if (position == getItemCount() - 1) {
            viewHolderItem.getDivider().setVisibility(View.GONE);
        } else {
            viewHolderItem.getDivider().setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View v =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_version_info_view, parent, false);
        // The same listener instance is shared by all rows and is read here at inflation time
        // only.
        v.setOnClickListener(onClickListener);
        return new ViewHolderItem(v);
    }

    public void setData(List<VersionInfoBean> data) {
        // A null list is ignored and the previous rows stay; an empty list clears them.
        if (data == null) {
            return;
        }
        this.data = data;
        // A full refresh rebinds every row, which also recomputes which row is last for the
        // divider.
        notifyDataSetChanged();
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * ViewHolderItem.
     */
    public static class ViewHolderItem extends RecyclerView.ViewHolder {
        private final TextView tvTitle;
        private final TextView tvTime;
        private final ImageView ivRight;
        private final View divider;

        /**
         * constructor.
         *
         * @param v view
         */
        public ViewHolderItem(View v) {
            super(v);
            tvTitle = v.findViewById(R.id.tv_title);
            tvTime = v.findViewById(R.id.tv_time);
            ivRight = v.findViewById(R.id.image_right);
            divider = v.findViewById(R.id.divider);
        }

        public View getDivider() {
            return divider;
        }

        public ImageView getIvRight() {
            return ivRight;
        }

        public TextView getTvTime() {
            return tvTime;
        }

        public TextView getTvTitle() {
            return tvTitle;
        }
    }
}
