/*
 * Shows each string, such as a letter, in the contact_letter text view of its own row, starting
 * from an empty list.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;

import java.util.ArrayList;

/**
 * 通讯录悬浮字母适配器
 */
public class ContactLetterAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public ContactLetterAdapter() {
        super(R.layout.item_contact_letter, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.contact_letter, item);
    }
}
