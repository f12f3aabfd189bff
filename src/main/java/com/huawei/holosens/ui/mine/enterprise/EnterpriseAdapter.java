/*
 * Binds enterprise rows for a list, choosing each row's look from its name, its modify time and
 * its layout position. Rows named as the personal user are hidden outright. Rows modified more
 * than 30 days ago have their item hidden. Rows before inviteListSize are invitations whose agree
 * button reports the row's position to the registered listener, and the remaining rows show the
 * plain name. Then the row whose position equals number is styled as selected. inviteListSize,
 * userType and number are read at bind time, so changes take effect on the next bind.
 */
package com.huawei.holosens.ui.mine.enterprise;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;
import com.huawei.holosens.utils.DateUtil;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Rows are laid out by their position: the first inviteListSize rows are invitations.
 */
public class EnterpriseAdapter extends BaseQuickAdapter<EnterpriseBean.EnterpriseListBean, BaseViewHolder> {
    /**
     * Layout position of the selected row. The starting value -1 matches no position, so no row is
     * highlighted until it is set.
     */
    public int number = -1;
    /**
     * Count of leading rows treated as invitations. The data must put invitations first for this
     * to line up.
     */
    private int inviteListSize = 0;
    /**
     * Incremented on every bind, so it counts convert calls rather than naming a row.
     */
    public int currentItem = 0;
    /**
     * Compared with 0 in convert to drop the agree button from the first invitation row.
     */
    private int userType;

    public EnterpriseAdapter() {
        super(R.layout.item_enterprise, new ArrayList<>());
    }

    // true when more than 30 days have passed since the given time
    private boolean timeDifferenceExceed(String time) {
        long timeSpan = 0;
        if (time == null) {
            return false;
        }
        // Both times use the "yyyy-MM-dd HH:mm:ss" pattern, so the modify time must be in that
        // format.
        timeSpan = DateUtil.getTimeSpan(time, DateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
        // 30 * 24 * 60 * 60 * 1000L is 2,592,000,000 ms. The L makes the final product a long,
        // since that value is larger than the maximum int.
        if (timeSpan > 30 * 24 * 60 * 60 * 1000L) {
            return true;
        } else {
            return false;
        }
    }

    public void setInviteListSize(int size) {
        inviteListSize = size;
    }

    public void setOnAgreeClickListener(OnAgreeClickListener listener) {
        mOnAgreeClickListener = listener;
    }

    public void setUserType(int type) {
        userType = type;
    }

    OnAgreeClickListener mOnAgreeClickListener;

    @Override
    public void convert(BaseViewHolder holder, EnterpriseBean.EnterpriseListBean bean) {
        TextView textView = holder.getView(R.id.tv_enterprise_name);
        ImageView imageView = holder.getView(R.id.iv_selected);
        View bottomLine = holder.getView(R.id.line_personal_bottom);
        View topLine = holder.getView(R.id.line_personal_top);
        TextView tvAgree = holder.getView(R.id.tv_agree_join_enterprise);
        RelativeLayout relativeLayout = holder.getView(R.id.rl_item);
        // Returns early, so the personal-user row also skips the selection styling below.
        if (bean.getEnterpriseName().equals(getContext().getString(R.string.personal_user))) {
            holder.getView(R.id.rl_item).setVisibility(View.GONE);
            topLine.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
            return;
        } else if (timeDifferenceExceed(bean.getModifyTime())) {
            // Only the item layout is hidden here. The top and bottom lines stay, and the
            // selection styling below still runs.
            relativeLayout.setVisibility(View.GONE);
        } else if (holder.getLayoutPosition() < inviteListSize) {
            // For userType 0, the row at position 0 shows only the name, with no agree button.
            if (userType == 0 && holder.getLayoutPosition() == 0) {
                holder.getView(R.id.rl_item).setVisibility(View.VISIBLE);
                textView.setText(bean.getEnterpriseName());
                tvAgree.setVisibility(View.GONE);
            } else {
                holder.getView(R.id.rl_item).setVisibility(View.VISIBLE);
                tvAgree.setVisibility(View.VISIBLE);
                textView.setText(bean.getEnterpriseName() + App.getContext().getString(R.string.invite_to_join_enterprise));
                // A new listener is attached on every bind. The position is read at click time, so
                // it reflects any moves since binding. setOnAgreeClickListener must have been
                // called before a click, or the call below throws a NullPointerException.
                tvAgree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Timber.d("=============AGREED=============");
                        mOnAgreeClickListener.onAgreeClick(holder.getLayoutPosition());
                    }
                });
            }
        } else {
            holder.getView(R.id.rl_item).setVisibility(View.VISIBLE);
            textView.setText(bean.getEnterpriseName());
            tvAgree.setVisibility(View.GONE);
        }

        if (number == holder.getLayoutPosition()) {
            holder.setTextColorRes(R.id.tv_enterprise_name, R.color.colorPrimary);
            holder.setBackgroundColor(R.id.rl_item, getContext().getColor(R.color.blue_8));
            // A selected invitation row loses its agree button even though the branch above showed
            // it.
            tvAgree.setVisibility(View.GONE);
            imageView.setVisibility(View.VISIBLE);
        } else {
            holder.setTextColorRes(R.id.tv_enterprise_name, R.color.local_file_title_text_color);
            holder.setBackgroundColor(R.id.rl_item, getContext().getColor(R.color.white));
            imageView.setVisibility(View.GONE);
        }
        currentItem++;
    }

    public interface OnAgreeClickListener<T> {
        void onAgreeClick(int position);
    }
}
