/*
 * Lists the channels of one group so the user can pick one for cloud storage. The group comes in
 * through the constructor, is saved under "data" in onSaveInstanceState, and is read back in
 * onCreate when the fragment is recreated. initView builds the adapter, then observes the group's
 * channels from the database, and each emission replaces the adapter list. Tapping a row passes
 * the channel to the host activity when that activity is SelectDeviceForCloudStorageActivity.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseFragment;

import java.io.Serializable;
import java.util.List;

import timber.log.Timber;

public class GroupDeviceFragment extends BaseFragment {
    public RecyclerView deviceRecycler;
    public CloudStorageSelectDeviceAdapter deviceAdapter;

    public Group group;

    /**
     * The system recreates fragments through this constructor, so group stays null until onCreate
     * restores it from the saved state.
     */
    public GroupDeviceFragment() {

    }

    public GroupDeviceFragment(@NonNull Group group) {
        this.group = group;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Timber.e("onCreate, savedInstanceState: %s", savedInstanceState);
        // The group is replaced only when the saved value exists and is a Group; otherwise the
        // field keeps whatever the constructor set.
        if (null != savedInstanceState){
            Serializable serializable = savedInstanceState.getSerializable("data");
            if (null != serializable && serializable instanceof Group){
                group = (Group) serializable;
                Timber.e("read group from savedInstanceState: %s", group);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        Timber.e("onSaveInstanceState");
        outState.putSerializable("data",group);
    }

    @Override
    public void initView(View v) {
        deviceRecycler = v.findViewById(R.id.device_recycler);
        // setupDeviceList must run first, because the observer that observeChannels registers
        // writes into deviceAdapter.
        setupDeviceList();
        observeChannels();
    }

    public final void observeChannels(){
        // The query is keyed by the group's scene and group IDs, so group must be non-null here.
        // The observer is bound to this fragment's lifecycle and stops receiving updates when the
        // fragment is destroyed.
        AppDatabase.getInstance().channelDao().observeGroupChannels(group.getSceneId(),group.getGroupId()).observe(this, new Observer<List<Channel>>() {
            @Override
            public void onChanged(List<Channel> channels) {
                deviceAdapter.setNewInstance(channels);
            }
        });
    }

    public final void setupDeviceList() {
        deviceRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        deviceAdapter = new CloudStorageSelectDeviceAdapter();
        deviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Channel channel = deviceAdapter.getItem(position);
                FragmentActivity activity = getActivity();
                // Clicks are ignored when the fragment sits in any other activity.
                if (activity instanceof SelectDeviceForCloudStorageActivity){
                    ((SelectDeviceForCloudStorageActivity)activity).onChannelSelected(channel);
                }
            }
        });

        // When the observed list is empty, the adapter shows this view, with the no-device text in
        // gray, instead of an empty list.
        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.layout_empty_message, deviceRecycler, false);
        TextView emptyText = emptyView.findViewById(R.id.tv_empty_text);
        emptyText.setText(getString(R.string.no_device));
        emptyText.setTextColor(mContext.getColor(R.color.gray_66));
        deviceAdapter.setEmptyView(emptyView);
        deviceAdapter.setUseEmpty(true);

        deviceRecycler.setAdapter(deviceAdapter);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_group_device;
    }
}
