/*
 * One page of a group picker: it loads one group's channels through HomeViewModel and lists them
 * with GroupDeviceAdapter. Selections are stored per group in the static groupChannels map, so
 * they survive switching pages and are reapplied when a page's data arrives. The host
 * SelectTransferDeviceActivity's select-all toggle and count view show the state, and the count
 * sums over all groups. Calls follow lifecycle order: onViewCreated restores the group and starts
 * observing, onActivityCreated builds the adapter, and onResume requests data, whose response the
 * observer applies.
 */
package com.huawei.holosens.ui.home.addgroup;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.home.HomeViewModel;
import com.huawei.holosens.ui.home.HomeViewModelFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupDeviceFragment extends BaseFragment {
    public Group group;
    public RecyclerView recyclerView;
    public GroupDeviceAdapter adapter;
    public LinearLayoutManager layoutManager;
    public LinearLayout emptyView;
    public HomeViewModel viewModel;
    // Selected channels keyed by group id, shared by all group pages
    public static Map<String, List<Channel>> groupChannels;
    // Whether rows can be selected (adapter mode 1) or only listed (mode 0)
    public static boolean selectionEnabled = true;

    /**
     * Responses with any code other than 1000 are ignored, leaving the current list. On success,
     * the saved list for this group is reapplied over the fresh channels, matched by Channel
     * equality. The empty view, toggle and count are then brought in line.
     */
    public final Observer<ResponseData<List<Channel>>> channelsObserver = new Observer<ResponseData<List<Channel>>>() {
        @Override
        public void onChanged(ResponseData<List<Channel>> data) {
            if (data.getCode() != 1000) {
                return;
            }

            adapter.setChannels(data.getData());
            if (groupChannels != null && !groupChannels.isEmpty()) {
                adapter.selectChannels(groupChannels.get(group.getGroupId()));
            }
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            updateSelectAllState();
            updateCount();
        }
    };

    public GroupDeviceFragment() {
    }

    /**
     * The group must be set before requestData or saveSelection run, since both read its ids.
     */
    public GroupDeviceFragment(Group group) {
        this.group = group;
    }

    /**
     * Returns null when the host is not SelectTransferDeviceActivity, so callers check for null
     * before using the result.
     */
    public final ToggleButton getSelectAllToggle() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectTransferDeviceActivity) {
            SelectTransferDeviceActivity selectTransferDeviceActivity = (SelectTransferDeviceActivity) activity;
            if (selectTransferDeviceActivity.getAllToggleButton() != null) {
                return selectTransferDeviceActivity.getAllToggleButton();
            }
        }

        return null;
    }

    /**
     * Replaces this group's entry with a new list; an empty selection stores an empty list rather
     * than removing the key. The map must exist, which onViewCreated ensures.
     */
    public void saveSelection() {
        groupChannels.put(group.getGroupId(), adapter.getSelectedChannels());
    }

    public final TextView getCountView() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SelectTransferDeviceActivity) {
            SelectTransferDeviceActivity selectTransferDeviceActivity = (SelectTransferDeviceActivity) activity;
            if (selectTransferDeviceActivity.getSelectedNumView() != null) {
                return selectTransferDeviceActivity.getSelectedNumView();
            }
        }

        return null;
    }

    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new HomeViewModelFactory()).get(HomeViewModel.class);
        // The observer is bound to the fragment's lifecycle, not the view's.
        viewModel.getGroupChannels().observe(this, channelsObserver);
    }

    public final void initAdapter() {
        // The flag is read only here, so it fixes the mode of this page's adapter.
        adapter = new GroupDeviceAdapter(context, selectionEnabled ? 1 : 0);
        adapter.setOnItemClickListener(new GroupDeviceAdapter.OnItemClickListener() {
            @Override
            public void onSelectionChanged(int count) {
                saveSelection();
                updateSelectAllState();
                updateCount();
            }
        });
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_group_device;
    }

    @Override
    public void initView(View v) {
        recyclerView = v.findViewById(R.id.device_recycler);
        emptyView = v.findViewById(R.id.alarm_empty_view);
    }

    public void updateSelectAllState() {
        if (getSelectAllToggle() == null) {
            return;
        }

        // Forced unchecked because isAllSelected reports true when there are no items.
        if (adapter.getItemCount() == 0) {
            getSelectAllToggle().setChecked(false);
        } else {
            getSelectAllToggle().setChecked(adapter.isAllSelected());
        }
    }

    public void updateCount() {
        if (getCountView() != null) {
            // Shows the total across every group in the map, not just this page. Example: 2 saved
            // in group A plus 3 in group B shows 5.
            getCountView().setText(String.valueOf(getAllChannels().size()));
        }
    }

    public void requestData() {
        viewModel.loadGroupChannels(group.getSceneId(), group.getGroupId());
    }

    /**
     * Clearing empties the shared map in place; force also drops the reference so that a new map
     * is made on next use.
     */
    public static void resetGroupChannels(boolean force) {
        if (groupChannels != null) {
            groupChannels.clear();
        }

        if (force) {
            groupChannels = null;
        }
    }

    /**
     * The adapter flags change first, then the map copies them.
     */
    public void selectAll() {
        adapter.selectAll();
        saveSelection();
    }

    public void deselectAll() {
        adapter.deselectAll();
        saveSelection();
    }

    @NonNull
    public static Map<String, List<Channel>> ensureGroupChannels() {
        if (groupChannels == null) {
            groupChannels = new HashMap<>();
        }

        return groupChannels;
    }

    /**
     * Concatenates every group's list in the map's iteration order; a channel saved under two
     * groups appears twice.
     */
    public static List<Channel> getAllChannels() {
        List<Channel> channels = new ArrayList<>();
        if (groupChannels == null || groupChannels.isEmpty()){
            return channels;
        }

        for (List<Channel> value : groupChannels.values()) {
            channels.addAll(value);
        }

        return channels;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Made anew by the framework through the no-argument constructor: the group comes back
        // from the state onSaveInstanceState wrote.
        if (savedInstanceState != null) {
            group = (Group) savedInstanceState.getSerializable("group");
        }
        initViewModel();
        // Creates the shared map before the adapter can call saveSelection.
        if (groupChannels == null) {
            groupChannels = new HashMap<>();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so the view model and the map exist before the adapter is
        // wired.
        initAdapter();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests on every resume, so the page reloads whenever it comes back into view.
        requestData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("group", group);
    }

    /**
     * Only adapters built afterwards pick this up, since the flag is read in initAdapter.
     */
    public static void setSelectionEnabled(boolean enabled) {
        selectionEnabled = enabled;
    }

    /**
     * A group's channels changed elsewhere: the saved selections are dropped, and each page
     * reloads its channels when it next resumes.
     */
    public static void setNeedRefresh(boolean needRefresh) {
        // Passing false leaves the map untouched; true clears it but keeps the same map instance.
        if (needRefresh) {
            resetGroupChannels(false);
        }
    }
}
