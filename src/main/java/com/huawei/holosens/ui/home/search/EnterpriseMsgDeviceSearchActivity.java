/*
 * Lets the user search channels, tick a set of them starting from the ids passed in, and return
 * the ticked ids to the calling activity. startForSelection sends the starting ids under
 * "SELECTED_CHANNEL". setupAdapter reads them back into both initialChannels and the adapter's
 * checked keys. Clicks toggle nodes, and updateCountText then redraws the count and enables
 * confirm only when the checked set differs from the starting one. Confirming sends the checked
 * keys back under the same key with RESULT_OK, and 100 is the cap used when adding single channels
 * and selecting all.
 */
package com.huawei.holosens.ui.home.search;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.EnterpriseSearchForMsgAdapter;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 搜索通道并选择
 */
public class EnterpriseMsgDeviceSearchActivity extends EnterpriseSearchBaseActivity implements EnterpriseSearchForMsgAdapter.OnItemClickListener,
        EnterpriseSearchForMsgAdapter.OnCheckedClickListener {
    /**
     * Kept as the concrete adapter type, so select-mode calls such as getCheckedKeys and selectAll
     * are reachable without casting.
     */
    public EnterpriseSearchForMsgAdapter adapter2;

    /**
     * 进入页面时已选中的通道
     */
    public HashSet<String> initialChannels;

    public static void startForSelection(@NonNull Activity activity, Set<String> initialSelectedIds, int requestCode) {
        Intent intent = new Intent(activity, EnterpriseMsgDeviceSearchActivity.class);
        // The set is copied into an ArrayList so setupAdapter can read it back with
        // getStringArrayListExtra.
        intent.putExtra("SELECTED_CHANNEL", new ArrayList<>(initialSelectedIds));
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void setupAdapter() {
        super.setupAdapter();
        ArrayList<String> channelIds = getIntent().getStringArrayListExtra("SELECTED_CHANNEL");
        // A missing extra becomes an empty list, so the starting set is empty and any checked
        // channel counts as a change.
        if (channelIds == null) {
            channelIds = new ArrayList<>();
        }

        initialChannels = new HashSet<>(channelIds);
        adapter2.setCheckedKeys(channelIds);

        // Keeps the select-all checkbox in step with the adapter's all-checked state; a null
        // report leaves the checkbox untouched.
        adapter2.setSelectCallback(new Action1<Boolean>() {
            @Override
            public void call(Boolean isAllChecked) {
                if (isAllChecked == null) {
                    return;
                }
                setCheckboxState(selectAllCheckbox, isAllChecked);
            }
        });

        updateCountText();
    }

    @NonNull
    @Override
    public EnterpriseSearchAdapter createAdapter() {
        adapter2 = new EnterpriseSearchForMsgAdapter(this, EnterpriseSearchAdapter.MODE_SELECT, createSearchType(searchTypeIndex));
        adapter2.setOnItemOperationListener(this);
        return adapter2;
    }

    @Override
    public void initViews() {
        super.initViews();
        selectAllLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onOrgClick(int position, Node node) {
        super.onOrgClick(position, node);
    }

    @Override
    public void onNvrClick(int position, Node node) {
        super.onNvrClick(position, node);
    }

    @Override
    public void onCheckedClick(int position, Node node) {
        Timber.d("onChecked, %s", node.toString());
        // The select-all checkbox is refreshed only when the toggle returns true in multi-select
        // mode, but the count is refreshed in every case.
        if (adapter2.toggleNodeChecked(node) && adapter2.isMultiSelect()) {
            setCheckboxState(selectAllCheckbox, adapter2.isAllChecked());
        }
        updateCountText();
    }

    @Override
    public void onIpcOrChannelClick(int position, Node node) {
        dismissKeyboard();

        // The limit applies only when adding, so unchecking still works at 100; with 100 keys
        // checked, a further unchecked node gets a toast and stays unchanged.
        if (!node.isChecked()) {
            int size = adapter2.getCheckedKeys().size();
            if (size >= 100) {
                ToastUtils.show(context, R.string.group_checked_limit_tip);
                return;
            }
        }

        adapter2.toggleNodeChecked(node);
        // Runs after the toggle, so it reads the node's new checked state.
        updateSelectedChannel(node);
        setCheckboxState(selectAllCheckbox, adapter2.isAllChecked());
        updateCountText();
    }

    @Override
    public void updateSearchTypeUi() {
        super.updateSearchTypeUi();
        // Multi-select shows the select-all bar, hides the confirm text and clears the checkbox;
        // single-select does the opposite and keeps the checkbox as it was.
        if (adapter2.isMultiSelect()) {
            selectAllBar.setVisibility(View.VISIBLE);
            confirmText.setVisibility(View.GONE);
            selectAllCheckbox.setSelected(false);
        } else if (adapter2.isSingleSelect()) {
            selectAllBar.setVisibility(View.GONE);
            confirmText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showDeviceSearch(boolean visible) {

    }

    @Override
    public void showOrgSearch(boolean visible) {

    }

    @Override
    public boolean isKeyboardAutoShow() {
        return true;
    }

    @Override
    public boolean shouldRestoreSearchText() {
        return false;
    }

    @SingleClick
    @Override
    public void onConfirmClick(View view) {
        returnSelectedChannels();
    }

    @SingleClick
    @Override
    public void onSelectAllClick(View view) {
        boolean newSelectedState = !selectAllCheckbox.isSelected();
        setCheckboxState(selectAllCheckbox, newSelectedState);
        // The new checkbox state is passed to the adapter together with the same cap of 100 used
        // for single clicks.
        adapter2.selectAll(newSelectedState, 100);
        updateCountText();
    }

    public final void updateSelectedChannel(Node node) {
        // 同步节点的选中状态到已选列表
        if (node.isChecked()) {
            Set<String> checkedKeys = adapter2.getCheckedKeys();
            checkedKeys.add(node.getId());
        } else {
            adapter2.getCheckedKeys().remove(node.getId());
        }
    }

    /**
     * Returns false until setupAdapter has filled initialChannels.
     */
    public final boolean isSelectionChanged() {
        if (initialChannels == null) {
            return false;
        }
        // When the sizes are equal, containing every current key means the two sets are equal;
        // initial {a,b} and current {a,c} both have size 2, containsAll fails, and the result is
        // true.
        if (initialChannels.size() != adapter2.getCheckedKeys().size()) {
            return true;
        }
        // 检查两个集合的内容是否完全相同
        return !initialChannels.containsAll(adapter2.getCheckedKeys());
    }

    public final void updateCountText() {
        int count = adapter2.getCheckedKeys().size();
        int max = 100;
        // Fills the shared format with the checked count and the cap, for example 3 and 100.
        confirmText.setText(String.format(ResUtils.getString(R.string.add_count_with_max), count, max));
        confirmSelectText.setText(String.format(ResUtils.getString(R.string.add_count_with_max), count, max));

        // Confirming is enabled only after the selection has changed from what was passed in.
        confirmText.setEnabled(isSelectionChanged());
        confirmSelectText.setEnabled(isSelectionChanged());
    }

    private void returnSelectedChannels() {
        // The keys are copied into a list so the caller receives them under the same extra name it
        // used to send them.
        ArrayList<String> resultIds = new ArrayList<>(adapter2.getCheckedKeys());
        Intent resultIntent = new Intent();
        resultIntent.putExtra("SELECTED_CHANNEL", resultIds);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

}
