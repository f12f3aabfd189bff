/*
 * Search screen scoped to one group that lets the user pick channels or devices and hand the pick
 * back to the caller. parseIntent fills the title, group id and flags from the launching intent.
 * createAdapter routes every item click to updateConfirmText, so the confirm label shows the
 * running selection count kept in PersonalSearchCache.INS. The right title-bar action calls
 * finishWithResult, which packs the cached selection into the result intent. The back controls
 * only close the screen.
 */
package com.huawei.holosens.ui.home.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.VideoOrDeviceSearchAdapter;

import java.io.Serializable;

import timber.log.Timber;

/**
 * 搜索指定范围内的通道或者设备
 */
public class SpecificSearchOptionalActivity extends SpecificSearchActivity {
    /**
     * Shown in the title bar; when empty, the title bar is not set up and the selector back button
     * stays visible.
     */
    public String title;
    public String groupId;
    /**
     * Makes updateConfirmText count channels even when searchType is not a channel type.
     */
    public boolean isChannel;

    /**
     * When false, buildResultIntent returns null, so RESULT_OK is set with no data attached.
     */
    public boolean needResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
        updateConfirmText();
    }

    public void initViews() {
        if (!TextUtils.isEmpty(title)) {
            initTitleBar();
            findViewById(R.id.search_selector_back).setVisibility(View.GONE);
        }
        findViewById(R.id.search_specific_back).setOnClickListener(this);
    }

    @Override
    public void parseIntent(Intent intent) {
        // A null intent also skips super.parseIntent, leaving every field at its default.
        if (intent == null) {
            return;
        }
        super.parseIntent(intent);
        title = intent.getStringExtra("title");
        groupId = intent.getStringExtra("group_id");
        isChannel = intent.getBooleanExtra("is_channel", false);
        // Falls back to NEED_RESULT when the extra is absent.
        needResult = intent.getBooleanExtra("need_result", NEED_RESULT);
    }

    /**
     * 点击确定完成设备和通道的选择
     */
    public final void finishWithResult() {
        // Ignores a second confirm tap while the activity is already closing.
        if (isFinishing()) {
            return;
        }
        // The keyboard is hidden before finishing so it does not stay over the previous screen.
        hideKeyboard(mSearch);
        setResult(Activity.RESULT_OK, buildResultIntent());
        finish();
    }

    public final Intent buildResultIntent() {
        if (!needResult) {
            return null;
        }
        Intent intent = new Intent();
        // Channels and device ids go under different extra keys; any other search type gets an
        // intent with no extras.
        if (isChannelSearch()) {
            intent.putExtra("SELECTED_CHANNEL", (Serializable) PersonalSearchCache.INS.getSelectedChannels());
        } else if (isDeviceSearch()) {
            intent.putExtra("select_device", (Serializable) PersonalSearchCache.INS.getSelectedDeviceIds());
        } else {
            Timber.d("unknown search type");
        }
        return intent;
    }

    /**
     * Both type checks are exact, case-sensitive matches of searchType against fixed text
     * constants; a null searchType matches neither.
     */
    public final boolean isDeviceSearch() {
        return TextUtils.equals(searchType, "\u667a\u80fd\u8bbe\u5907");
    }

    public final boolean isChannelSearch() {
        return TextUtils.equals(searchType, "\u6444\u50cf\u673a")
                || TextUtils.equals(searchType, "\u89c6\u9891");
    }

    @Override
    public void onBackPressed() {
        hideKeyboard(mSearch);
        super.onBackPressed();
    }

    public final void initTitleBar() {
        getTitleBar().setTopBar(R.drawable.selector_back_icon, -1, title, this);
        // Whether the confirm action appears depends on NEED_RESULT, not on the needResult field.
        if (NEED_RESULT) {
            getTitleBar().setRightText(R.string.confirm, getResources().getColor(R.color.blue_12));
        }
        getTitleBar().setVisibility(View.VISIBLE);
    }

    public final void updateConfirmText() {
        int count = PersonalSearchCache.INS.getSelectedCount(isChannelSearch() || isChannel);
        // With nothing selected the label is plain confirm text; with three selected,
        // confirm_format is filled with 3.
        if (count == 0) {
            getTitleBar().setRightTextRes(R.string.confirm);
        } else {
            getTitleBar().setRightText(mActivity.getString(R.string.confirm_format, count));
        }
    }

    @Override
    public void onClick(View view) {
        // 不可重复点击区域
        if (view.getId() == R.id.event_track_fl_left
                || view.getId() == R.id.search_selector_back
                || view.getId() == R.id.search_specific_back) {
            // Shares the system back path, so the keyboard is hidden here as well.
            onBackPressed();
        } else if (view.getId() == R.id.event_track_fl_right) {
            finishWithResult();
        } else {
            Timber.d("Clicked elsewhere");
        }
    }

    @NonNull
    @Override
    public SubSearchAdapter createAdapter() {
        VideoOrDeviceSearchAdapter searchAdapter = new VideoOrDeviceSearchAdapter(this, searchType, true);
        searchAdapter.setNeedResult(NEED_RESULT);
        searchAdapter.setGroupId(groupId);
        // Each item click can change the selection, so the count in the label is refreshed.
        searchAdapter.setOnItemClickListener(new SubSearchAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Object object) {
                updateConfirmText();
            }
        });
        return searchAdapter;
    }
}
