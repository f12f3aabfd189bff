/*
 * Binds each found AccountInfo to the shared account row layout with its tick box hidden. It
 * reports taps as the row's position at tap time together with the account.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.AccountInfo;
import com.huawei.holosens.R;

import java.util.List;

/**
 * Accounts found by a search; tapping one hands it to the listener.
 */
public class AccountSearchAdapter extends BaseQuickAdapter<AccountInfo, BaseViewHolder> {
    private final AccountSearchListener mListener;

    public interface AccountSearchListener {
        void onClick(int pos, AccountInfo info);
    }

    public AccountSearchAdapter(List<AccountInfo> data, AccountSearchListener listener) {
        super(R.layout.item_account, data);
        mListener = listener;
    }

    @Override
    protected void convert(BaseViewHolder holder, AccountInfo item) {
        // The row layout has a tick box, but search results are not selectable, so it is removed
        // from the layout.
        holder.setGone(R.id.iv_checkbox, true);
        // TextUtils.isEmpty is true for null or "", so an account without a nickname shows its
        // account name instead.
        holder.setText(R.id.tv_account_name, TextUtils.isEmpty(item.getNickname()) ? item.getAccount() : item.getNickname());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, a tap does nothing.
                if (mListener != null) {
                    // The position is read when the tap happens, not when the row was bound, so it
                    // matches the row's current place in the list.
                    mListener.onClick(holder.getLayoutPosition(), item);
                }
            }
        });
    }
}
