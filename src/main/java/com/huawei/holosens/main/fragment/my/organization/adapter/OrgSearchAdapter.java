/*
 * Shows organization and user search results in one list. Each item's own view type picks between
 * the two registered providers, and row taps go to the Listener.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.holobase.bean.OrgMultiEntity;

import java.util.List;

/**
 * 组织和用户的搜索结果
 */
public class OrgSearchAdapter extends BaseProviderMultiAdapter<OrgMultiEntity> {
    private Listener mListener;

    public OrgSearchAdapter() {
        addItemProvider(new OrgSearchProvider());
        addItemProvider(new UserSearchProvider());
    }

    @Override
    protected int getItemType(List<? extends OrgMultiEntity> data, int position) {
        // Uses the item's type to choose between the organization provider and the user provider.
        return data.get(position).getItemViewType();
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public Listener getListener() {
        return mListener;
    }

    public interface Listener {
        void onItemClick(int position);
    }
}
