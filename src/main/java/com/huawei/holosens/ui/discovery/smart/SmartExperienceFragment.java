/*
 * Shows intelligent videos in a two-column grid with paging, pull-down refresh and load-more, all
 * fetched through DiscoveryViewModel. Every request asks for a page number and a page size of 20.
 * A single LiveData observer handles both refresh and load-more results and tells them apart with
 * isPullDownRefresh, which is set just before each request. successOffset holds the last page
 * loaded successfully, so a load-more asks for the page after it. The view model is created and
 * the first page requested in onViewCreated, and the refresh listeners use that view model.
 */
package com.huawei.holosens.ui.discovery.smart;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.discovery.DiscoveryViewModel;
import com.huawei.holosens.ui.discovery.DiscoveryViewModelFactory;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;
import com.huawei.holosens.ui.discovery.smart.adapter.SmartExperienceAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 智能体验。分页显示智能视频列表
 */
public class SmartExperienceFragment extends BaseFragment {
    private SmartExperienceAdapter mAdapter;
    
    private RefreshLayout mRefreshLayout;
    
    private DiscoveryViewModel mViewModel;
    
    /**
     * Last page loaded successfully. It is 0 before the first success and reset to 1 by every
     * successful refresh.
     */
    private int successOffset = 0;
    
    private final int limit = 20;
    
    /**
     * Mode of the most recent request. The observer reads it to choose whether to close a refresh
     * or a load-more, and whether to replace or append the list.
     */
    private boolean isPullDownRefresh = true;
    
    @Override
    @SuppressLint("ResourceType")
    public void initView(View view) {
        initRefreshView(view);
        initRecyclerView(view);
    }
    
    @Override
    public int layoutId() {
        return R.layout.fragment_smart_experience;
    }
    
    private void initRecyclerView(View view) {
        mAdapter = new SmartExperienceAdapter();
        // Turns off the adapter's empty view, so an empty result shows just a blank grid.
        mAdapter.setUseEmpty(false);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // 暂无点击处理
            }
        });
        
        RecyclerView recyclerView = view.findViewById(R.id.rv_list);
        // Two equal columns. setHasFixedSize tells the RecyclerView that adapter changes do not
        // alter its own size.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
    }
    
    private void initRefreshView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        ClassicsHeader classicsHeader = view.findViewById(R.id.classicsHeader);
        classicsHeader.setEnableLastTime(false);
        
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // 下拉刷新
                isPullDownRefresh = true;
                // A refresh always restarts from page 1 with the same page size.
                mViewModel.requestSmartExperienceVideos(1, limit);
            }
        });
        
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                isPullDownRefresh = false;
                // Example: after a refresh and two successful load-mores, successOffset is 3, so
                // this asks for page 4.
                mViewModel.requestSmartExperienceVideos(successOffset + 1, limit);
            }
        });
    }
    
    private void initViewModel() {
        mViewModel = new ViewModelProvider(this, new DiscoveryViewModelFactory()).get(DiscoveryViewModel.class);
        
        mViewModel.getSmartExperienceVideos().observe(getViewLifecycleOwner(), new Observer<ResponseData<VideoListBean>>() {
            @Override
            public void onChanged(ResponseData<VideoListBean> videoListBean) {
                // Any code other than 1000 is handled as a failure: the pending refresh or
                // load-more is closed as failed, and the list and successOffset are left
                // unchanged.
                if (videoListBean.getCode() != 1000) {
                    if (isPullDownRefresh) {
                        mRefreshLayout.finishRefresh(false);
                        // Clears the no-more-data state after a failed refresh, so load-more stays
                        // available.
                        mRefreshLayout.setNoMoreData(false);
                    } else {
                        mRefreshLayout.finishLoadMore(false);
                    }
                    return;
                }
                
                VideoListBean recordListResponse = videoListBean.getData();
                if (isPullDownRefresh) {
                    // A successful refresh replaces the whole list, re-enables load-more and sets
                    // the page counter back to 1.
                    mAdapter.setList(recordListResponse.getVideos());
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.setNoMoreData(false);
                    successOffset = 1;
                    return;
                }
                
                // Compares the row count before adding against the total. Example with a total of
                // 45: 20 rows gets page 2, giving 40; 40 gets page 3, giving 45; then at 45 page 4
                // is fetched but discarded and the end is marked.
                if (mAdapter.getData().size() >= recordListResponse.getTotal()) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mAdapter.addData(recordListResponse.getVideos());
                    mRefreshLayout.finishLoadMore();
                    ++successOffset;
                }
            }
        });
        
        // The first load is treated as a refresh, so it replaces the list and sets successOffset
        // to 1.
        isPullDownRefresh = true;
        mViewModel.requestSmartExperienceVideos(1, limit);
    }
    
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViewModel();
    }
}
