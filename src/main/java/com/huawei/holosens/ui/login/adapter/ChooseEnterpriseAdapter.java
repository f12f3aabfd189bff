/*
 * Binds enterprise list entries into rows of a quick-adapter list, showing each entry's name and
 * its logo loaded with Glide and cropped to a circle.
 */
package com.huawei.holosens.ui.login.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseBean;

import java.util.ArrayList;

public class ChooseEnterpriseAdapter extends BaseQuickAdapter<EnterpriseBean.EnterpriseListBean, BaseViewHolder> {
    public ChooseEnterpriseAdapter() {
        // Starts with an empty mutable list, so no rows appear until data is supplied through the
        // base adapter.
        super(R.layout.item_enterprise_login, new ArrayList<>());
    }

    @Override
    public void convert(BaseViewHolder holder, EnterpriseBean.EnterpriseListBean item) {
        TextView tvEnterpriseName = holder.getView(R.id.tv_enterprise_name);
        ImageView ivLogo = holder.getView(R.id.iv_logo);
        tvEnterpriseName.setText(item.getEnterpriseName());
        // While the logo loads, the placeholder is a personal head image for user type 0 and a
        // company head image for any other type, so both kinds of entry look different before
        // their logo arrives.
        String logoUrl = item.getEnterpriseLogo();
        ((RequestBuilder) Glide.with(holder.itemView).load(logoUrl).placeholder(isPersonal(item) ? R.mipmap.ic_personal_head : R.mipmap.ic_company_default_head))
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(ivLogo);
    }

    /**
     * 是否为个人
     */
    private boolean isPersonal(EnterpriseBean.EnterpriseListBean item) {
        return item.getUserType() == 0;
    }
}
