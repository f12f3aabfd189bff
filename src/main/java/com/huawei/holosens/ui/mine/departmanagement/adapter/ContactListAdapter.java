/*
 * Shows contacts in an indexable list, one row per ContactItem with its name plus either a status
 * label or an action button, chosen by the item's state. Each bind attaches a new
 * ActionClickListener that forwards taps on the action view to the adapter's OnItemClickListener,
 * which is looked up at tap time.
 */
package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.data.ContactItem;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;

import timber.log.Timber;

public class ContactListAdapter extends IndexableAdapter<ContactItem, ContactVH> {

    /**
     * Created once from the constructor's context and reused for every row inflation.
     */
    public final LayoutInflater layoutInflater;
    public final Context context;

    public OnItemClickListener onItemClickListener;

    public ContactListAdapter(Context context) {
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public static OnItemClickListener getOnItemClickListener(ContactListAdapter adapter) {
        return adapter.onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Counts the inherited items list and treats a null list as empty, so no rows show before data
     * arrives.
     */
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @NonNull
    @Override
    public ContactVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to RecyclerView, as view holders require.
        View view = layoutInflater.inflate(R.layout.item_contact, parent, false);
        return new ContactVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ContactVH holder, int position) {

        ContactItem contactItem = items.get(position);
        holder.tvName.setText(contactItem.getName());

        //UserState 0 -- "已邀请";1 -- "已加入";
        if (contactItem.getState() == 0) {
            holder.tvAction.setVisibility(View.GONE);
            holder.tvState.setVisibility(View.VISIBLE);
            holder.tvState.setText(context.getString(R.string.invite_already));
        } else if (contactItem.getState() == 1) {
            holder.tvAction.setVisibility(View.GONE);
            holder.tvState.setVisibility(View.VISIBLE);
            holder.tvState.setText(context.getString(R.string.joined));
        } else if (contactItem.getState() == 2) {
            holder.tvAction.setVisibility(View.VISIBLE);
            holder.tvState.setVisibility(View.GONE);
        } else {
            Timber.d("Unexpected user state reached");
        }

        // A new listener per bind ties the tap to this row's current item, so a recycled holder
        // never reports the item it showed before.
        holder.tvAction.setOnClickListener(new ActionClickListener(this, contactItem));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, ContactItem contactItem);
    }

    static class ActionClickListener implements View.OnClickListener {
        public final ContactListAdapter adapter;
        public final ContactItem item;

        public ActionClickListener(ContactListAdapter adapter, ContactItem item) {
            this.adapter = adapter;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            // The listener is fetched on each tap, so one set after binding still applies. A tap
            // is ignored while none is set.
            if (ContactListAdapter.getOnItemClickListener(this.adapter) != null) {
                ContactListAdapter.getOnItemClickListener(this.adapter).onItemClick(view, this.item);
            }
        }
    }
}
