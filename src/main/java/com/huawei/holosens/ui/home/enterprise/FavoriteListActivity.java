/*
 * Shows the user's favorite channels in a list, lets them pick one to open live view, and removes
 * favorites singly or in a multi-select edit mode. The activity owns the views and adapter and
 * reads all state from FavoriteViewModel, which it observes for three streams: the favorite list,
 * delete results and the edit-mode flag. onCreate must find views before building the adapter, and
 * build the view model before registering observers, because later steps read both. A delete goes
 * from the confirm dialog through deleteFavorites, and its result removes only rows the server
 * reports as deleted; some failures also trigger a non-full reload.
 */
package com.huawei.holosens.ui.home.enterprise;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.enterprise.adapter.FavoriteListAdapter;
import com.huawei.holosens.ui.home.enterprise.data.model.DeleteFavChannel;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.ui.widget.ClearMessageDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.JumpLiveBroadUtil;
import com.huawei.holosens.utils.ManagementNotOpenedUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class FavoriteListActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RelativeLayout deleteBar;
    private FavoriteListAdapter adapter;
    private FavoriteViewModel viewModel;
    private Button deleteButton;
    private ToggleButton allSelectToggle;
    private RelativeLayout emptyView;
    private LinearLayout selectAllLayout;
    private ClearMessageDialog clearMessageDialog;
    /**
     * Size of the last confirmed delete request, set in onPositiveClick so the delete-result
     * observer can compare it with failedNum.
     */
    private int deleteRequestCount;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // setContentView must run before findView, and findView before initRecyclerView, which
        // uses recyclerView; initTitle comes last because updateRightButton reads the adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);
        findView();
        initRecyclerView();
        initViewModel();
        initData();
        initTitle();
    }

    private void initViewModel() {
        FavoriteViewModelFactory factory = new FavoriteViewModelFactory();
        viewModel = new ViewModelProvider(this, factory).get(FavoriteViewModel.class);
        // A full query on first load; later reloads after deletes pass false. The result is posted
        // to LiveData, so registering observers afterwards in initData still receives it.
        viewModel.loadFavorites(true);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every row each time the screen returns to the foreground.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads with a non-full query only for request code 65534 with RESULT_OK and only when
        // the returned intent has is_device_deleted set to true; a missing intent or flag leaves
        // the list as it is.
        if (requestCode == 65534 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getBooleanExtra("is_device_deleted", false)) {
                viewModel.loadFavorites(false);
            }
        }
    }

    private void initRecyclerView() {
        adapter = new FavoriteListAdapter(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Click handling and the per-item delete action are wired here, once, when the adapter is
        // created.
        recyclerView.setHasFixedSize(true);
        // 设置条目点击事件
        initItemClickListener();
        initItemDeleteCallback();
    }

    private void initData() {
        observeDeleteResult();
        observeFavoriteList();
        observeEditMode();
    }

    private void initTitle() {
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1,
                String.format(ResUtils.getString(R.string.my_collect_count), 0), this);
        getTitleBar().setRightText(R.string.delete, getResources().getColor(R.color.red_1));
        updateRightButton();
    }

    private void findView() {
        recyclerView = findViewById(R.id.favorite_recycler);
        deleteBar = findViewById(R.id.favorite_delete);
        selectAllLayout = findViewById(R.id.all_selected_whole);
        allSelectToggle = findViewById(R.id.all_selected);
        deleteButton = findViewById(R.id.delete_btn);
        emptyView = findViewById(R.id.empty_view);
        deleteButton.setOnClickListener(this);
        selectAllLayout.setOnClickListener(this);
    }

    private boolean isEditModeActive() {
        Boolean state = viewModel.getEditModeLiveData().getValue();
        return state != null && state;
    }

    private boolean isListEmpty() {
        // Counts as empty only when the adapter's data list is empty and its item count is also
        // zero or less.
        return AppUtils.isEmpty(adapter.getData()) && adapter.getItemCount() <= 0;
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // In edit mode the back button leaves edit mode instead of closing the screen.
        if (view.getId() == R.id.event_track_fl_left) {
            if (isEditModeActive()) {
                exitEditMode();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.event_track_fl_right) {
            // exitEditMode flips the edit-mode flag, so this button switches edit mode on or off;
            // with an empty list outside edit mode it does nothing.
            if (isEditModeActive() || !isListEmpty()) {
                exitEditMode();
            }
        } else if (view.getId() == R.id.all_selected_whole) {
            // The whole row toggles the check box by hand, so the adapter selection and the delete
            // button are synced right here rather than through onSelectedCountChanged.
            allSelectToggle.setChecked(!allSelectToggle.isChecked());
            if (allSelectToggle.isChecked()) {
                adapter.selectAll();
                deleteButton.setEnabled(true);
                deleteButton.setText(String.format(ResUtils.getString(R.string.delete_item),
                        adapter.getSelectedCount()));
                deleteButton.setBackgroundResource(R.drawable.shape_bg_btn_delete);
            } else {
                adapter.clearSelection();
                deleteButton.setEnabled(false);
                deleteButton.setText(R.string.delete);
                deleteButton.setBackgroundResource(R.drawable.bg_gray_btn);
            }
        } else if (view.getId() == R.id.delete_btn) {
            showDeleteDialog(adapter.getSelectedChannels(), view);
        } else {
            Timber.e("unknown condition");
        }
    }

    private void updateRightButton() {
        if (isListEmpty()) {
            // The label is greyed when the list is empty, matching the right-button click, which
            // then does nothing outside edit mode.
            getTitleBar().setRightText(R.string.delete, getResources().getColor(R.color.black_25));
        } else {
            getTitleBar().setRightText(R.string.delete, getResources().getColor(R.color.red_1));
        }
        getTitleBar().setRightTextSize(16.0F);
    }

    private void setTitleCount(int count) {
        getTitleBar().setTitle(String.format(ResUtils.getString(R.string.my_collect_count), count));
    }

    private void observeDeleteResult() {
        viewModel.getDeleteResultLiveData().observe(this, response -> {
            // Any response code other than 1000 is treated as a failed request: the mapped error
            // message is shown if one exists, otherwise a generic delete-failed text, and the list
            // is left untouched.
            if (response.getCode() != 1000) {
                if (ErrorUtil.INSTANCE.hasErrorMessage(response.getErrorCode())) {
                    ToastUtils.showText(context,
                            ErrorUtil.INSTANCE.getErrorMessage(response.getErrorCode()));
                } else {
                    ToastUtils.showText(context, ResUtils.getString(R.string.del_favorite_failed));
                }
            } else {
                // failedNum is compared with the number of channels sent in the delete request.
                // For example, with 3 requested and failedNum 3, the code counts it as
                // all failed; with failedNum 1, it counts as partly failed. Any failure triggers a
                // non-full reload.
                int failedNum = response.getData().getFailedNum();
                if (failedNum == 0) {
                    ToastUtils.showText(context, ResUtils.getString(R.string.opration_success));
                } else if (failedNum > 0 && failedNum != deleteRequestCount) {
                    viewModel.loadFavorites(false);
                    ToastUtils.showText(context, ResUtils.getString(R.string.del_fav_failed_part));
                } else {
                    viewModel.loadFavorites(false);
                    ToastUtils.showText(context, ResUtils.getString(R.string.del_fav_failed));
                }
                // Reads the flag before flipping it, so this only turns edit mode off.
                if (isEditModeActive()) {
                    exitEditMode();
                }
                // Matches each adapter row against every returned channel by both device id and
                // channel id; a row is removed only if a match carries the result code "IVM.0", so
                // rows whose delete failed stay visible.
                List<FavoriteChannelItem> deleteList = new ArrayList<>();
                for (FavoriteChannelItem item : adapter.getData()) {
                    for (DeleteFavChannel deleteItem : response.getData().getChannels()) {
                        boolean equal = TextUtils.equals(item.getDeviceId(), deleteItem.getDeviceId());
                        boolean equal1 = TextUtils.equals(item.getChannelId(), deleteItem.getChannelId());
                        boolean deleteSuccess = TextUtils.equals(deleteItem.getResult().getCode(), "IVM.0");
                        // 删除成功的才从收藏列表移除
                        if (deleteSuccess && equal && equal1) {
                            deleteList.add(item);
                        }
                    }
                }
                adapter.removeItems(deleteList);
                // Title count and right-button colour are recomputed from the adapter after
                // removal instead of waiting for a reload.
                setTitleCount(adapter.getItemCount());
                updateRightButton();
                if (isListEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        });
    }

    private void observeFavoriteList() {
        viewModel.getFavoriteListLiveData().observe(this, response -> {
            // Dismisses loading first so the indicator also goes away when the response is null or
            // has no data and the method returns early.
            dismissLoading();
            if (response == null || response.getData() == null) {
                return;
            }
            // A channel total of 0 is handled before the response code is checked: the empty view
            // is shown, the title uses the total, and whatever item list came back is still set on
            // the adapter.
            if (response.getData().getChannelTotal() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                setTitleCount(response.getData().getChannelTotal());
                adapter.setData(response.getData().getChannelItems());
                updateRightButton();
                return;
            }
            if (response.getCode() == 1000) {
                emptyView.setVisibility(View.GONE);
                adapter.setData(response.getData().getChannelItems());
                updateRightButton();
                setTitleCount(adapter.getItemCount());
                // Re-checks the select-all toggle if the adapter reports every item selected after
                // the new data is set.
                if (adapter.isAllSelected()) {
                    allSelectToggle.setChecked(true);
                }
            } else {
                if (ErrorUtil.INSTANCE.hasErrorMessage(response.getErrorCode())) {
                    ToastUtils.showText(context,
                            ErrorUtil.INSTANCE.getErrorMessage(response.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.hasCodeMessage(response.getCode())) {
                    ToastUtils.showText(context, ErrorUtil.INSTANCE.getCodeMessage(response.getCode()));
                }
            }
            // Reached for both the success and error branches, so the empty view is hidden
            // whenever the total is non-zero.
            emptyView.setVisibility(View.GONE);
        });
    }

    private void showDeleteDialog(List<Map<String, String>> items, View v) {
        // The dialog is created once and reused; the listener is replaced on every call so
        // onPositiveClick captures the items passed this time.
        if (clearMessageDialog == null) {
            clearMessageDialog = new ClearMessageDialog(context);
        }
        clearMessageDialog.setOnClickBottomListener(new ClearMessageDialog.OnClickBottonListener() {
            @Override
            public void onNegativeClick() {
                clearMessageDialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                clearMessageDialog.dismiss();
                // 取消收藏
                deleteRequestCount = items.size();
                viewModel.deleteFavorites(items);
            }

        });
        clearMessageDialog.show();
        clearMessageDialog.setTitleWithColor(getResources().getString(R.string.delete),
                getColor(R.color.red_2));
        clearMessageDialog.setContentText(getResources().getString(R.string.confirm_delete));
    }

    private void exitEditMode() {
        // Inverts the current flag rather than forcing false, then clears every selection and
        // resets the delete button to its disabled state in both directions.
        viewModel.setEditMode(!isEditModeActive());
        adapter.clearSelection();
        allSelectToggle.setChecked(false);
        deleteButton.setEnabled(false);
        deleteButton.setText(R.string.delete);
        deleteButton.setBackgroundResource(R.color.black_0F);
    }

    private void observeEditMode() {
        viewModel.getEditModeLiveData().observe(this, state -> {
            // Runs for every flag change: true shows a black cancel label and the delete bar;
            // false restores the delete label and lets updateRightButton pick its colour from the
            // list state.
            if (state) {
                getTitleBar().getRightText()
                        .setText(getResources().getString(R.string.cancel));
                getTitleBar().getRightText().setTextColor(getColor(R.color.black));
                adapter.setEditMode(true);
                deleteBar.setVisibility(View.VISIBLE);
            } else {
                getTitleBar().getRightText()
                        .setText(getResources().getString(R.string.delete));
                updateRightButton();
                adapter.setEditMode(false);
                deleteBar.setVisibility(View.GONE);
            }
        });
    }

    private void initItemClickListener() {
        adapter.setOnItemClickListener(context,
                new FavoriteListAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(FavoriteChannelItem item, int position) {
                        // A channel whose management is not opened is looked up in the local
                        // database; if it is not stored there, only a toast is shown instead of
                        // the dialog.
                        if (!item.isManagementOpened()) {
                            Channel channel = AppDatabase.getInstance().channelDao()
                                    .loadByDeviceChannelId(item.getDeviceChannelId());
                            if (channel == null) {
                                ToastUtils.showRes(context, R.string.access_subscription_service_not_enabled);
                            } else {
                                ManagementNotOpenedUtil.showManagementNotOpenedDialog(context, channel);
                            }
                        } else if (item.isUnAllocated()) {
                            ToastUtils.showRes(context, R.string.channel_unallocated);
                        } else {
                            // Live view receives every favorite's channel from the local database,
                            // not just the tapped one, plus a selection string such as "D1/0" for
                            // device id D1 and channel id 0.
                            List<String> multiChannelIds = new ArrayList<>();
                            for (FavoriteChannelItem channelItem : adapter.getData()) {
                                multiChannelIds.add(channelItem.getDeviceChannelId());
                            }
                            List<Channel> multiViewChannelList =
                                    AppDatabase.getInstance().channelDao().loadChannelListByIds(multiChannelIds);
                            String multiViewChoose = item.getDeviceId() + "/" + item.getChannelId();
                            JumpLiveBroadUtil.jumpToLive(context, multiViewChoose, multiViewChannelList);
                        }
                    }

                    @Override
                    public boolean hasSpaceBelow(int y) {
                        int[] location = new int[2];
                        recyclerView.getLocationOnScreen(location);
                        // Compares the space between y and the list's bottom edge on screen with
                        // dp_60; for a list whose top is at 200 px and height is 1000 px, y of
                        // 1100 leaves 100 px, which passes only if dp_60 resolves to 100 px or
                        // less.
                        return (location[1] + recyclerView.getHeight() - y) >= ResUtils.getDimension(R.dimen.dp_60);
                    }

                    @Override
                    public void onSelectedCountChanged(int size) {
                        // A count of 0 disables and greys the delete button; otherwise the label
                        // shows the adapter's selected count and select-all is checked only when
                        // every item is selected, for example 3 of 3.
                        if (size == 0) {
                            deleteButton.setText(R.string.delete);
                            deleteButton.setEnabled(false);
                            deleteButton.setBackgroundResource(R.drawable.bg_gray_btn);
                            allSelectToggle.setChecked(false);
                        } else {
                            deleteButton.setEnabled(true);
                            deleteButton.setText(String.format(ResUtils.getString(R.string.delete_item),
                                    adapter.getSelectedCount()));
                            deleteButton.setBackgroundResource(R.drawable.shape_bg_btn_delete);
                            if (size == adapter.getItemCount()) {
                                allSelectToggle.setChecked(true);
                            } else {
                                allSelectToggle.setChecked(false);
                            }
                        }
                    }
                });
    }

    private void initItemDeleteCallback() {
        // Only the "setItemDelete" action is handled; the single channel is wrapped in a
        // one-element list so it goes through the same confirm dialog and deleteFavorites call as
        // a multi-select delete.
        adapter.setOnItemActionListener((method, channel, v) -> {
            if ("setItemDelete".equals(method)) {
                List<Map<String, String>> itemList = new ArrayList<>();
                Map<String, String> item = new HashMap<>();
                item.put("device_id", channel.getDeviceId());
                item.put("channel_id", channel.getChannelId());
                itemList.add(item);
                showDeleteDialog(itemList, v);
            }
        });
    }
}
