/*
 * Multi-type list adapter for deleting organisations, devices and channels: each row's layout
 * comes from its item's view type, matched against the three registered providers. Providers read
 * the shared Listener through getListener to report clicks, edits, deletions and check changes by
 * position.
 */
package com.huawei.holosens.main.fragment.device;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.holobase.bean.DevMultiEntity;

import java.util.List;

/**
 * 功能描述：删除设备适配器
 */
public class DeviceDeleteAdapter extends BaseProviderMultiAdapter<DevMultiEntity> {
    private Listener mListener;

    public DeviceDeleteAdapter() {
        addItemProvider(new OrgDeleteProvider());
        addItemProvider(new DeviceDeleteProvider());
        addItemProvider(new ChannelDeleteProvider());
    }

    @Override
    protected int getItemType(List<? extends DevMultiEntity> list, int i) {
        // The item's own view type selects the provider; DeviceDeleteProvider, for example,
        // answers to type 2.
        return list.get(i).getItemViewType();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public Listener getListener() {
        return mListener;
    }

    /**
     * Must be set before any row is tapped, since providers call it without a null check.
     */
    public interface Listener {
        void onItemClick(int pos);

        void onItemEdit(int pos);

        void onItemDelete(int pos);

        void onItemCheckedChanged(int pos, boolean isChecked);
    }
}
