/*
 * Binds each PrivacyBean to the item_privacy_policy row and sets the title from the
 * privacy_policy_with_date string filled with the bean's add date. HistoryPrivacyPoliciesActivity
 * uses the same string as the web view title when a row is tapped.
 */
package com.huawei.holosens.ui.mine.settings.privacy;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.login.data.model.PrivacyBean;
import com.huawei.holosens.utils.AppUtils;

/**
 * 历史隐私协议列表的Adapter
 *
 */
public class PrivacyPolicyAdapter extends BaseQuickAdapter<PrivacyBean, BaseViewHolder> {
    public PrivacyPolicyAdapter() {
        super(R.layout.item_privacy_policy);
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, PrivacyBean bean) {
        holder.setText(
                R.id.tv_title, AppUtils.formatString(R.string.privacy_policy_with_date, bean.getAddDate()));
    }
}
