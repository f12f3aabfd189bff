/*
 * Lets the user pick accounts from a list of recent share targets and hands the chosen ones back
 * to the caller as an activity result. The caller's current selection and share limit arrive as
 * intent extras. The view model is queried with that selection on resume, and its response fills
 * the adapter and marks the preselected accounts. Leaving by the system back key or the top-bar
 * back button both go through onBackPressed, which builds the result from the adapter's data and
 * selection.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.share.adapter.OnItemSelectedListener;
import com.huawei.holosens.ui.mine.share.adapter.RecentShareAdapter;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RecentShareActivity extends BaseActivity {
    private ShareTargetViewModel mViewModel;
    private List<MyContacts> mAccountList;
    private RecentShareAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private LinearLayout mEmptyView;
    private int maxShareCount;
    private boolean isLoaded = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // initData must run before initView, because the adapter takes maxShareCount. initMvvm
        // comes last because its observer writes to mEmptyView and mAdapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_share);
        initData();
        initView();
        initTopBar();
        initMvvm();
    }

    private void initData() {
        // Unchecked cast of the caller's selection; it is null if the extra is absent.
        mAccountList = (List<MyContacts>) getIntent().getSerializableExtra("selected_item");
        // Falls back to 100 when the caller passes no limit.
        maxShareCount = getIntent().getIntExtra("shareable_times", 100);
    }

    private void initMvvm() {
        mViewModel = new ViewModelProvider(
                this, new ShareTargetViewModelFactory()).get(ShareTargetViewModel.class);
        mViewModel.getRecentShare().observe(this, new Observer<ResponseData<List<MyContacts>>>() {
            @Override
            public void onChanged(ResponseData<List<MyContacts>> recentShare) {
                // On a failed or empty response isLoaded stays false, so the next onResume queries
                // again.
                if (recentShare == null || recentShare.isDataNull()) {
                    ToastUtils.show(mActivity, getString(R.string.recent_share_failed));
                    return;
                }
                isLoaded = true;
                mEmptyView.setVisibility(recentShare.getData().isEmpty() ? View.VISIBLE : View.GONE);
                mAdapter.setData(recentShare.getData());
                // The selection is applied after setData so the caller's accounts are marked
                // within the freshly loaded list.
                mAdapter.setSelectedOutside(mAccountList);
            }
        });
    }

    private void initTopBar() {
        getTopBarView().setTitle(R.string.share_target_recent_share);
        // Routes the top-bar back button through onBackPressed so it returns the same result as
        // the system back key.
        getTopBarView().findViewById(R.id.event_track_fl_left).setOnClickListener(
                new RecentShareBackClickListener(this));
    }

    private void initView() {
        mEmptyView = findViewById(R.id.recent_share_empty_view);
        mRecyclerView = findViewById(R.id.rv_recent_share);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mAdapter = new RecentShareAdapter();
        mAdapter.setMaxShareCount(maxShareCount);
        mAdapter.setListener(new OnItemSelectedListener() {
            @Override
            public void ShowMaxToast() {
                ToastUtils.show(mActivity, getString(R.string.max_share_acc_tip));
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * The extra keys must match those read in initData and written in onBackPressed.
     */
    public static void startAction(Activity activity, int requestCode, ArrayList<MyContacts> items, int shareMaxCount) {
        Intent intent = new Intent(activity, RecentShareActivity.class);
        intent.putExtra("selected_item", items);
        intent.putExtra("shareable_times", shareMaxCount);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("selected_item",
                mViewModel.computeResult(mAdapter.getData(), mAdapter.getSelected()));
        setResult(Activity.RESULT_OK, intent);
        finish();
        // Both finish and super.onBackPressed run after setResult, so the result is set before the
        // activity closes.
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // isLoaded stops the list from being fetched again on every resume once it has loaded.
        if (!isLoaded) {
            mViewModel.queryRecentShare(mAccountList);
        }
    }
}
