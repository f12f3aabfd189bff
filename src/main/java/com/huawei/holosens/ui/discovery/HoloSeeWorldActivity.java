/*
 * Shows a two-column grid of videos fetched page by page through DiscoveryViewModel, where
 * pull-to-refresh reloads page 1 and pull-up loads the next page. The refresh listeners and the
 * initial request all call requestHoloSeeWorldVideos. One LiveData observer handles every response
 * and uses the isPullDownRefresh flag, set just before each request, to decide whether to replace
 * or append. successOffset records the last page that loaded, so load-more asks for the page after
 * it. Tapping a tile opens its play URL in WebViewActivity.
 */
package com.huawei.holosens.ui.discovery;

import android.content.Intent;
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
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.discovery.data.model.VideoListBean;
import com.huawei.holosens.ui.discovery.video.adapter.HoloSeeWorldVideoAdapter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public class HoloSeeWorldActivity extends BaseActivity {
	private RefreshLayout mRefreshLayout;

	/**
	 * Last page number that loaded successfully. It is 0 until the first refresh succeeds, then 1,
	 * and it grows by one for each appended page.
	 */
	private int successOffset = 0;

	private final int limit = 20;
	private DiscoveryViewModel mViewModel;
	private HoloSeeWorldVideoAdapter mAdapter;
	/**
	 * Set by whichever gesture issued the latest request and read by the observer to choose
	 * between replacing and appending. It starts true so the first load from initViewModel
	 * replaces the empty list.
	 */
	private boolean isPullDownRefresh = true;

	@Override
	@PageTrackPoint
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_holo_see_world);
		initTopBarView();
		initRefreshView();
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
				mViewModel.requestHoloSeeWorldVideos(1, limit);
			}
		});
		mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				isPullDownRefresh = false;
				// After two successful pages successOffset is 2, so this asks for page 3 with 20
				// items.
				mViewModel.requestHoloSeeWorldVideos(successOffset + 1, limit);
			}
		});
	}

	private void initTopBarView() {
		getTopBarView().setTitle(R.string.discovery_see_world);
	}

	private void initView() {
		mAdapter = new HoloSeeWorldVideoAdapter();
		mAdapter.setUseEmpty(false);
		mAdapter.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
				Intent intent = new Intent(HoloSeeWorldActivity.this, WebViewActivity.class);
				intent.putExtra("web_name", getString(R.string.discovery_see_world));
				// The title comes from the screen name and the URL from the tapped item's play
				// URL.
				intent.putExtra("url", mAdapter.getData().get(position).getPlayUrl());
				startActivity(intent);
			}
		});
		RecyclerView rv = findViewById(R.id.rv_video);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
		rv.setLayoutManager(gridLayoutManager);
		rv.setHasFixedSize(true);
		rv.setAdapter(mAdapter);
	}

	private void initViewModel() {
		mViewModel = new ViewModelProvider(this, new DiscoveryViewModelFactory()).get(DiscoveryViewModel.class);
		mViewModel.getHoloSeeWorldVideos().observe(this, new Observer<ResponseData<VideoListBean>>() {
			@Override
			public void onChanged(ResponseData<VideoListBean> videoList) {
				// Code 1000 is treated as success; any other code only closes the refresh or
				// load-more animation as failed.
				if (videoList.getCode() == 1000) {
					VideoListBean videoListBean = videoList.getData();
					// 如果是下拉刷新的话直接覆盖原数据
					if (isPullDownRefresh) {
						mAdapter.setList(videoListBean.getVideos());
						mRefreshLayout.finishRefresh();
						// Clears any no-more-data state a previous load-more set, so paging can
						// resume from page 2.
						mRefreshLayout.setNoMoreData(false);
						successOffset = 1;
					} else {
						// Compares the count held before this page is added. With a total of 45
						// the list grows 20, 40, 45, so the third page is still appended, and only
						// the next request sees 45 >= 45 and ends paging.
						if (mAdapter.getData().size() >= videoListBean.getTotal()) {
							mRefreshLayout.finishLoadMoreWithNoMoreData();
						} else {
							mAdapter.addData(videoListBean.getVideos());
							mRefreshLayout.finishLoadMore();
							successOffset += 1;
						}
					}
				} else {
					if (isPullDownRefresh) {
						mRefreshLayout.finishRefresh(false);
						// Re-enables load-more after a failed refresh, so the user can still page.
						mRefreshLayout.setNoMoreData(false);
					} else {
						mRefreshLayout.finishLoadMore(false);
					}
				}
			}
		});
		mViewModel.requestHoloSeeWorldVideos(1, limit);
	}
}
