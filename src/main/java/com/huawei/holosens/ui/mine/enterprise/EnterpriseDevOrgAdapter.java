package com.huawei.holosens.ui.mine.enterprise;

import android.content.Context;

import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchBaseAdapter;

/**
 * Adapter preset to the "ORG" search type. The one-argument constructor passes ItemRes.empty().
 */
public class EnterpriseDevOrgAdapter extends EnterpriseSearchBaseAdapter {

    public EnterpriseDevOrgAdapter(Context context) {
        this(context, ItemRes.empty());
    }

    public EnterpriseDevOrgAdapter(Context context, ItemRes itemRes) {
        super(context, 0, itemRes, new SearchType("ORG", true, true));

    }

    public interface OnItemClickListener extends EnterpriseSearchBaseAdapter.OnItemClickListener {

    }
}
