/*
 * Lists enterprises by name, starting from an empty list, and highlights the one row whose
 * position the caller stores in number. Each bind compares the row's layout position with number,
 * then sets the text colour, info icon and check mark for either the selected or the normal state.
 */
package com.huawei.holosens.main.fragment.my.enterprise;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.EnterpriseBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

public class EnterpriseAdapter extends BaseQuickAdapter<EnterpriseBean.EnterpriseListBean, BaseViewHolder> {
    /**
     * Layout position of the highlighted row; -1 matches no row. A new value only shows once the
     * rows are bound again.
     */
    public int number = -1;
    public EnterpriseAdapter() {
        super(R.layout.item_enterprise,new ArrayList<>());
    }
    @Override
    protected void convert(final BaseViewHolder helper, EnterpriseBean.EnterpriseListBean item) {
        ImageView iv_logo = (ImageView)helper.getView(R.id.iv_logo);
        TextView tvName = (TextView) helper.getView(R.id.tv_enterprise_name);
        ImageView ivInfo = (ImageView)helper.getView(R.id.iv_info);
        ImageView ivSelected = (ImageView)helper.getView(R.id.iv_selected);
        tvName.setText(item.getEnterprise_name());
        // Both branches set every view, because recycled holders keep the look of the row they
        // showed before.
        if (number == helper.getLayoutPosition()) {
            helper.setTextColorRes(R.id.tv_enterprise_name, R.color.colorPrimary);
            ivInfo.setImageResource(R.mipmap.ic_mine_enterprise_info_selected);
            ivSelected.setVisibility(View.VISIBLE);
        } else {
            helper.setTextColorRes(R.id.tv_enterprise_name, R.color.local_file_title_text_color);
            ivInfo.setImageResource(R.mipmap.ic_mine_enterprise_info_normal);
            ivSelected.setVisibility(View.GONE);
        }
    }
}
