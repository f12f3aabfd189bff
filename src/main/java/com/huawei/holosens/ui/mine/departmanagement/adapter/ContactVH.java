package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

/**
 * A contact row: the name, the invitation state, and the action that adds the contact.
 */
public class ContactVH extends RecyclerView.ViewHolder {
    public final TextView tvName;
    public final TextView tvState;
    public final TextView tvAction;

    public ContactVH(@NonNull View itemView) {
        super(itemView);
        tvName = itemView.findViewById(R.id.contact_name);
        tvState = itemView.findViewById(R.id.contact_state);
        tvAction = itemView.findViewById(R.id.contact_action);
    }
}
