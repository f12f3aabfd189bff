/*
 * Lists the account's channels from a CloudStorageViewModel search and shows an empty-state text
 * when there are none. A tapped channel is passed to the base class's onChannelSelected. The
 * search button opens a separate search screen rather than filtering this list.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

/**
 * Picks the channel to buy cloud storage for: the account's own channels, or a search among
 * them. The chosen channel goes through the checks of CloudStorageSelectDevBaseActivity.
 */
public class SelectDeviceForCloudStorageActivity extends CloudStorageSelectDevBaseActivity {
    private CloudStorageSelectDeviceAdapter deviceAdapter;

    public static void start(@NonNull Activity activity) {
        activity.startActivity(new Intent(activity, SelectDeviceForCloudStorageActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_for_cloud_storage);
        getTopBar().setContent(R.drawable.selector_back_icon, -1, R.string.select_device_for_enable_cloud_storage, this);
        findViewById(R.id.tv_search).setOnClickListener(v -> CloudStorageSearchDeviceActivity.start(mActivity));
        RecyclerView recyclerView = findViewById(R.id.device_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        deviceAdapter = new CloudStorageSelectDeviceAdapter();
        // The item is looked up by position when the click happens, so it comes from the list the
        // observer set most recently.
        deviceAdapter.setOnItemClickListener((adapter, view, position) -> onChannelSelected(deviceAdapter.getItem(position)));
        recyclerView.setAdapter(deviceAdapter);
        View emptyView = findViewById(R.id.tv_empty_text);
        CloudStorageViewModel viewModel = new ViewModelProvider(this, new CloudStorageViewModelFactory()).get(CloudStorageViewModel.class);
        // The observer is tied to this activity's lifecycle and is registered before the search
        // below starts. Each emission replaces the whole list.
        viewModel.getChannelList().observe(this, channels -> {
            deviceAdapter.setList(channels);
            // An empty result hides nothing in the adapter. It only shows the empty text over the
            // cleared list.
            emptyView.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
        });
        // An empty keyword matches every own channel.
        viewModel.searchChannels("");
    }
}
