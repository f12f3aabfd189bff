package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.ContactItem;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;

public class ShareContactListAdapter extends IndexableAdapter<ContactItem, ShareContactListAdapter.ShareContactVH> {
    public OnItemClickListener onItemClickListener;

    public final LayoutInflater inflater;

    public ShareContactListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public static OnItemClickListener getOnItemClickListener(ShareContactListAdapter adapter) {
        return adapter.onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ShareContactVH holder, int position) {
        ContactItem item = items.get(position);
        holder.contactName.setText(item.getName());
        holder.itemView.setOnClickListener(new ShareContactListAdapter$1(this, item));
    }

    @NonNull
    @Override
    public ShareContactVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_share_contact, parent, false);
        return new ShareContactVH(view);
    }

    public class ShareContactVH extends RecyclerView.ViewHolder {
        public TextView contactName;

        public ShareContactVH(View itemView) {
            super(itemView);
            contactName = itemView.findViewById(R.id.contact_name);
        }

    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ContactItem contactItem);
    }
}
