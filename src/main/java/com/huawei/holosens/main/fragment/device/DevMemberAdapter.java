/*
 * Lists the members of a device, showing each member's nickname and account. Each row has a swipe
 * menu with setting and delete buttons. Row taps and button taps are forwarded to a single
 * Listener with the row's layout position, which has no header offset applied.
 */
package com.huawei.holosens.main.fragment.device;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevInfoBean;
import com.huawei.holosens.R;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

import java.util.ArrayList;

public class DevMemberAdapter extends BaseQuickAdapter<DevInfoBean.DevInfoUser, BaseViewHolder> {

    /**
     * Must be set through setListener before any row is tapped, since the click handlers call it
     * without a null check.
     */
    private Listener mListener;

    public DevMemberAdapter() {
        // Starts with an empty list; data is supplied later through the base adapter.
        super(R.layout.item_device_member, new ArrayList<>());
    }

    @Override
    protected void convert(final BaseViewHolder baseViewHolder, DevInfoBean.DevInfoUser memberInfo) {
        baseViewHolder.setText(R.id.tv_member_name, memberInfo.getNickname());
        baseViewHolder.setText(R.id.tv_member_phone, memberInfo.getAccount());

        final SwipeMenuLayout swipeMenu = baseViewHolder.findView(R.id.swipeMenu);
        // Position is read at click time, not bind time, so it stays correct after rows move.
        baseViewHolder.getView(R.id.rl_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onItemClick(baseViewHolder.getLayoutPosition());
            }
        });

        baseViewHolder.getView(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The swipe menu closes before the listener runs, so the row is not left open
                // after the action.
                swipeMenu.quickClose();
                mListener.onItemSetting(baseViewHolder.getLayoutPosition());
            }
        });

        baseViewHolder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing first also means a row whose delete is then handled does not stay swiped
                // open.
                swipeMenu.quickClose();
                mListener.onItemDelete(baseViewHolder.getLayoutPosition());
            }
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Each callback receives the raw layout position of the tapped row.
     */
    public interface Listener {
        void onItemClick(int position);

        void onItemSetting(int position);

        void onItemDelete(int position);
    }

}
