/*
 * Lists enterprises and highlights the one whose layout position equals the public number field.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.EnterpriseBean;
import com.huawei.holosens.R;

import java.util.ArrayList;

/**
 * 企业列表
 */
public class OrgEnterpriseAdapter extends BaseQuickAdapter<EnterpriseBean.EnterpriseListBean, BaseViewHolder> {

    /**
     * Holds the layout position of the highlighted row and starts at 0, so the first row is
     * highlighted. Assigning it does not refresh the list, so rows change only when they are
     * rebound.
     */
    public int number = 0;

    public OrgEnterpriseAdapter() {
        super(R.layout.item_org_enterprise, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, EnterpriseBean.EnterpriseListBean item) {
        helper.setText(R.id.tv_enterprise_name, item.getEnterprise_name());
        final ImageView imageView = helper.getView(R.id.iv_selected);
        if (number == helper.getLayoutPosition()) {//选中的item高亮
            helper.setTextColorRes(R.id.tv_enterprise_name, R.color.main);
            imageView.setVisibility(View.VISIBLE);
        } else {
            helper.setTextColorRes(R.id.tv_enterprise_name, R.color.local_file_title_text_color);
            imageView.setVisibility(View.GONE);
        }
    }
}
