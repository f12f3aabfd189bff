/*
 * Shows a mixed list of assigned organizations, devices and channels. Each item type is rendered
 * by its own registered provider, and the adapter holds the edit mode, the delete switch and a
 * listener.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import com.chad.library.adapter.base.BaseProviderMultiAdapter;
import com.huawei.holobase.bean.DevMultiEntity;

import java.util.List;

public class DeviceAssignTreeAdapter extends BaseProviderMultiAdapter<DevMultiEntity> {

    private boolean mEdit;
    private boolean mDeleteEnable = true;
    private Listener mListener;

    public DeviceAssignTreeAdapter() {
        addItemProvider(new AssignedOrgProvider());
        addItemProvider(new AssignedDeviceProvider());
        addItemProvider(new AssignedChannelProvider());
    }

    @Override
    protected int getItemType(List<? extends DevMultiEntity> data, int position) {
        // Each entity reports its own view type, which picks the provider that binds it.
        return data.get(position).getItemViewType();
    }

    public void setEdit(boolean edit) {
        // Rebinds every row so the new edit mode shows right away.
        mEdit = edit;
        notifyDataSetChanged();
    }

    public boolean isEdit() {
        return mEdit;
    }

    public boolean isDeleteEnable() {
        return mDeleteEnable;
    }

    public void setDeleteEnable(boolean deleteEnable) {
        // Triggers no rebind, so the change applies to rows bound after it.
        mDeleteEnable = deleteEnable;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public Listener getListener() {
        return mListener;
    }

    public interface Listener {
        void onItemClick(int position);

        void onItemEdit(int position);

        void onItemDelete(int position);
    }
}
