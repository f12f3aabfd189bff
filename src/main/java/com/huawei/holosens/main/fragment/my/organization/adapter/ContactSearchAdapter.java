/*
 * Binds contact search results into the same row layout used by the contact list. Each row shows
 * the name and a round avatar, and its status label depends only on whether the state equals 2.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.my.organization.bean.ContactItem;

import java.util.ArrayList;

/**
 * 通讯录搜索的适配器
 */
public class ContactSearchAdapter extends BaseQuickAdapter<ContactItem, BaseViewHolder> {

    public ContactSearchAdapter() {
        super(R.layout.item_contact, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ContactItem item) {
        // The divider is always hidden, because search results are not grouped.
        helper.setText(R.id.contact_name, item.getName())
                .setGone(R.id.divider, true);
        TextView status = helper.getView(R.id.contact_state);
        final ImageView imageView = helper.getView(R.id.iv_head);
        //头像展示
        Glide.with(getContext()).asBitmap().load(item.getImageUri())
                .centerCrop()
                .placeholder(R.mipmap.ic_alarm_list_share)
                .error(R.mipmap.ic_alarm_list_share)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularDrawable = RoundedBitmapDrawableFactory.
                                create(getContext().getResources(), resource);
                        circularDrawable.setCircular(true);
                        imageView.setImageDrawable(circularDrawable);
                    }
                });


        // Only state 2 gives an enabled invite button. Every other state, including 1, shows the
        // disabled "invited already" label.
        if(item.getState() == 2){
            status.setEnabled(true);
            status.setText(R.string.invite);
            status.setTextColor(getContext().getResources().getColor(R.color.white));
            status.setBackgroundResource(R.drawable.shape_share_agree);
        }else {
            status.setEnabled(false);
            status.setText(R.string.invite_already);
            status.setTextColor(getContext().getResources().getColor(R.color.black_25));
            status.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }
    }
}
