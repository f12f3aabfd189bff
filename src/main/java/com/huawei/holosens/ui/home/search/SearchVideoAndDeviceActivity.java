/*
 * Search page that runs either as a plain video search or as a channel picker, depending on
 * "is_edit_mode". The two static starters seed PersonalSearchCache before launching, and this
 * page, its adapter and the specific search page share that cache. Building the extras for a
 * specific search page backs up the selection. A non-OK result restores that backup, and an OK
 * result for request code 255 refreshes the list and the confirm count. Confirm checks the limit,
 * returns the channel ids as "SELECTED_CHANNEL" and resets the cache; back also resets it.
 */
package com.huawei.holosens.ui.home.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.home.management.SearchAllDevicesActivity;
import com.huawei.holosens.ui.home.search.adapter.SearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.VideoAndDeviceSearchAdapter;
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.io.Serializable;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

/**
 * 搜索页面
 */
public class SearchVideoAndDeviceActivity extends SearchAllDevicesActivity {
    public String title2;

    public VideoAndDeviceSearchAdapter videoAndDeviceAdapter;

    /**
     * 启动搜索选择模式.
     *
     * @param context     上下文
     * @param title       标题
     * @param channelList 选择通道列表
     */
    public static void startForResult(
            @NonNull Activity context, String title, List<Channel> channelList, int maxSelectedNum, int requestCode) {
        Intent intent = new Intent(context, SearchVideoAndDeviceActivity.class);

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }

        // In plain search mode the cache is not seeded here.
        if (channelList == null) {
            // 搜索视频模式 is_edit_mode = false
            intent.putExtra("is_edit_mode", false);
        } else {
            // 搜索模式 is_edit_mode = true
            intent.putExtra("is_edit_mode", true);
            PersonalSearchCache cache = PersonalSearchCache.INS;
            // selectChannels resets the cache and zeroes the limit, so the limit has to be set
            // after it. Swapping the two calls would leave no limit.
            cache.selectChannels(channelList, true);
            cache.setMaxSelectedNum(maxSelectedNum);
        }
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 跳转到搜索页.
     *
     * @param activity  activity上下文
     * @param channels  已选择的通道
     * @param groupId   分组Id
     * @param title     标题
     * @param requestCode 请求码
     */
    public static void startWithGroup(
            @NonNull Activity activity, List<Channel> channels, @Nullable String groupId, String title, int requestCode) {
        Intent intent = new Intent(activity, SearchVideoAndDeviceActivity.class);
        intent.putExtra("is_edit_mode", true);

        // 缓存已选择的通道
        if (channels != null) {
            // No limit is set on this path, so it stays 0 (unlimited) after selectChannels. With
            // null channels the cache is left as it was.
            PersonalSearchCache.INS.selectChannels(channels, true);
        }

        if (!TextUtils.isEmpty(groupId)) {
            intent.putExtra("group_id", groupId);
        }

        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void readIntentExtras(Intent intent) {
        // Returning before super skips all extras, including those read by the superclass.
        if (intent == null) {
            return;
        }
        super.readIntentExtras(intent);
        title2 = intent.getStringExtra("title");
    }

    @Override
    public int getRequestCode() {
        // onActivityResult compares against this same value to decide whether to refresh.
        return 255;
    }

    /**
     * 跳转到不同的搜索界面.
     */
    @Override
    @NotNull
    public Class<?> getSpecificActivityClass() {
        return SpecificSearchOptionalActivity.class;
    }

    @NonNull
    @NotNull
    @Override
    public SearchAdapter createAdapter() {
        videoAndDeviceAdapter = new VideoAndDeviceSearchAdapter(this);
        videoAndDeviceAdapter.setGroupId(groupId);
        /*设置是否为搜索选择模式*/
        videoAndDeviceAdapter.setEditMode(isEditMode);
        // Each item click re-reads the cache count, so the confirm label follows every toggle.
        videoAndDeviceAdapter.setOnItemClickListener(new SubSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                updateConfirmButton();
            }
        });
        return videoAndDeviceAdapter;
    }

    /**
     * 点击确定时的处理.
     */
    public final void confirmSelection() {
        if (isFinishing()) {
            return;
        }
        Intent intent = new Intent();
        PersonalSearchCache cache = PersonalSearchCache.INS;
        // The ids must be read before reset, because reset nulls the map. getSelectedChannelIds
        // returns an ArrayList or Collections.emptyList, and both are Serializable.
        intent.putExtra("SELECTED_CHANNEL", (Serializable) cache.getSelectedChannelIds());
        cache.reset();
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 判断选择数量是否超出限制.
     *
     * @return true - 超过限制, false - 未超过
     */
    public final boolean checkSelectionLimit() {
        PersonalSearchCache cache = PersonalSearchCache.INS;
        // An increase of 0 asks whether the current count is already over the limit. For example,
        // a limit of 5 with 6 entries returns true.
        if (!cache.isExceedMaxSelected(0)) {
            return false;
        }
        String objectName = isCamera ? "摄像机" : "视频";
        String maxSelectedTip = StringUtils.getString(R.string.max_selected_num_tip,
                        cache.getMaxSelectedNum(), objectName);
        ToastUtils.show(activity, maxSelectedTip);
        return true;
    }


    /**
     * 刷新"确定"按钮.
     */
    public final void updateConfirmButton() {
        PersonalSearchCache cache = PersonalSearchCache.INS;
        // Entries mapped to false are counted as well.
        int size = cache.getSelectedCount(true);
        if (size == 0) {
            getTitleBar().setRightTextRes(R.string.confirm);
        } else {
            // For example, 3 entries format the confirm_format string with 3.
            getTitleBar().setRightText(activity.getString(R.string.confirm_format, size));
        }
    }

    /**
     * 设置标题栏.
     */
    public final void setupTitleBar() {
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, title2, this);
        if (isEditMode) {
            // onCreate calls updateConfirmButton right after this, which replaces the text with
            // plain confirm or the count.
            getTitleBar().setRightText(R.string.confirm, getResources().getColor(R.color.blue_12));
        }
        getTitleBar().setVisibility(View.VISIBLE);
    }

    /**
     * 构建传递给具体搜索页的参数.
     */
    @Override
    public Bundle getExtraBundle(String tabTitle) {
        Bundle bundle = new Bundle();
        bundle.putString("title", title2);
        // 是否编辑模式
        bundle.putBoolean("is_edit_mode", isEditMode);
        bundle.putString("group_id", groupId);
        // 是否仅选择通道不选中设备
        bundle.putBoolean("is_channel", true);
        // 是否需要结果返回
        bundle.putBoolean("need_result", false);
        // 备份选择结果
        PersonalSearchCache cache = PersonalSearchCache.INS;
        // Each call overwrites the previous backup with the current selection.
        cache.backupSelection();
        return bundle;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, whatever the request code, rolls the cache back to the last backup.
        if (resultCode != RESULT_OK) {
            // 恢复选择结果
            PersonalSearchCache cache = PersonalSearchCache.INS;
            cache.restoreBackup();
            return;
        }
        if (requestCode == 255) {
            // 刷新选择数据
            videoAndDeviceAdapter.notifyDataSetChanged();
            updateConfirmButton();
        }
    }

    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        super.onBackPressed();
        // 重置选择结果
        PersonalSearchCache cache = PersonalSearchCache.INS;
        // The cache is cleared after the page starts finishing, so the next launch starts from
        // whatever its starter seeds.
        cache.reset();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupTitleBar();
        updateConfirmButton();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left || v.getId() == R.id.tv_cancel) {
            // The cancel and left buttons share the back path, so both discard the selection.
            onBackPressed();
        } else if (v.getId() == R.id.event_track_fl_right) {
            // When the limit is exceeded, the page stays open with the toast already shown and the
            // cache unchanged.
            if (checkSelectionLimit()) {
                // 超过最大选择数量，不允许点击
                return;
            }
            confirmSelection();
        } else {
            Timber.d("Clicked elsewhere");
        }
    }

    /**
     * 恢复页面时重新设置搜索内容, 以触发刷新.
     */
    @Override
    public void onResume() {
        super.onResume();
        // An empty query is left alone, so no search is rerun.
        if (searchInput != null && !TextUtils.isEmpty(searchInput.getText())) {
            searchInput.setText(searchInput.getText());
        }
    }
}
