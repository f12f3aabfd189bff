/*
 * Shows one video category as a two-column grid with pull-to-refresh and load-more paging. Both
 * gestures request a page from DiscoveryViewModel and set isPullDownRefresh. The single LiveData
 * observer reads that flag to decide whether the reply replaces or extends the list, and which
 * finish call the refresh layout gets. Tapping an item opens MediaVideoActivity with the loaded
 * list and the tapped position.
 */
package com.huawei.holosens.ui.discovery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;
import com.huawei.holosens.ui.discovery.video.MediaVideoActivity;
import com.huawei.holosens.ui.discovery.video.adapter.HoloProduceVideoAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;

public class HoloProduceActivity extends BaseActivity {
    private DiscoveryViewModel mViewModel;
    private RefreshLayout mRefreshLayout;
    private HoloProduceVideoAdapter mAdapter;
    /**
     * Number of the last page loaded successfully: 0 before the first reply, and reset to 1 by
     * each successful refresh.
     */
    private int successOffset = 0;
    private final int limit = 20;
    /**
     * Shared by the gesture listeners and the observer; it starts true, so the first automatic
     * request is handled as a refresh.
     */
    private boolean isPullDownRefresh = true;

    @Override
    @PageTrackPoint
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_holo_produce);
        initTopBarView();
        initRefreshView();
        // initView must run before initViewModel because the observer writes to mAdapter. The
        // listeners only reach mViewModel when a gesture fires, after it has been set.
        initView();
        initViewModel();
    }

    private void initRefreshView() {
        mRefreshLayout = findViewById(R.id.refreshLayout);
        ClassicsHeader header = findViewById(R.id.classicsHeader);
        header.setEnableLastTime(false);
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                isPullDownRefresh = true;
                mViewModel.requestHoloProduceVideos(1, limit);
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                isPullDownRefresh = false;
                // Example: after a refresh successOffset is 1, so this asks for page 2; on success
                // it becomes 2, and the next load asks for page 3.
                mViewModel.requestHoloProduceVideos(successOffset + 1, limit);
            }
        });
    }

    private void initTopBarView() {
        getTopBarView().setTitle(R.string.discovery_produce);
    }

    private void initView() {
        mAdapter = new HoloProduceVideoAdapter();
        mAdapter.setUseEmpty(false);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                Intent intent = new Intent(HoloProduceActivity.this, MediaVideoActivity.class);
                // The whole loaded list is passed with the tapped index, so the next screen can
                // start from that item.
                intent.putParcelableArrayListExtra("data", (ArrayList) mAdapter.getData());
                intent.putExtra("current_position", position);
                intent.putExtra("title", getString(R.string.discovery_produce));
                startActivity(intent);
            }
        });

        RecyclerView recyclerView = findViewById(R.id.rv_video);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
    }

    private void initViewModel() {
        DiscoveryViewModelFactory viewModelFactory = new DiscoveryViewModelFactory();
        mViewModel = new ViewModelProvider(this, viewModelFactory)
                .get(DiscoveryViewModel.class);
        mViewModel.getHoloProduceVideos().observe(this, new Observer<ResponseData<VideoListBean>>() {
            @Override
            public void onChanged(ResponseData<VideoListBean> mediaVideoBeanResponseData) {
                // Any code other than 1000 counts as a failure: the pending refresh or load is
                // finished as failed, and the list is kept.
                if (mediaVideoBeanResponseData.getCode() != 1000) {
                    if (isPullDownRefresh) {
                        mRefreshLayout.finishRefresh(false);
                        mRefreshLayout.setNoMoreData(false);
                    } else {
                        mRefreshLayout.finishLoadMore(false);
                    }
                    return;
                }
                VideoListBean videoListBean = mediaVideoBeanResponseData.getData();
                if (isPullDownRefresh) {
                    mAdapter.setList(videoListBean.getVideos());
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.setNoMoreData(false);
                    successOffset = 1;
                } else {
                    // Example with total 45 and limit 20: refresh gives 20 items, page 2 brings 40
                    // and page 3 brings 45. Only the request for page 4 reaches this check, and it
                    // ends with no more data and nothing appended.
                    if (mAdapter.getData().size() >= videoListBean.getTotal()) {
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                    } else {
                        mAdapter.addData(videoListBean.getVideos());
                        mRefreshLayout.finishLoadMore();
                        successOffset++;
                    }
                }
            }
        });
        // Fetches page 1 without any gesture; the reply takes the refresh branch.
        mViewModel.requestHoloProduceVideos(1, limit);
    }
}
