package com.huawei.holosens.ui.mine.departmanagement.adapter;

import android.view.View;

import com.huawei.holosens.ui.mine.departmanagement.data.ContactItem;

class ContactListAdapter$1 implements View.OnClickListener {
    public final ContactListAdapter adapter;
    public final ContactItem item;

    public ContactListAdapter$1(ContactListAdapter contactListAdapter, ContactItem contactItem) {
        this.adapter = contactListAdapter;
        this.item = contactItem;
    }

    @Override
    public void onClick(View view) {
        // The listener is read at click time, so one set after binding still gets clicks. When
        // none is set, the click does nothing.
        if (ContactListAdapter.getOnItemClickListener(this.adapter) != null) {
            ContactListAdapter.getOnItemClickListener(this.adapter).onItemClick(view, this.item);
        }
    }
}
