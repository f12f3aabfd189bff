/*
 * Shows a paged list of information items with pull-to-refresh and load-more, and opens a tapped
 * item's URL in a web view. initView wires the refresh layout, list and offline panel, then the
 * view model, whose observer is the single place results arrive. The shared flag isPullDownRefresh
 * tells that observer whether to replace the list or append to it, and successOffset records the
 * last page shown. Failure code 3000, or no network before a request, swaps the list for the
 * offline panel; onResume and the retry button then reload page one.
 */
package com.huawei.holosens.ui.discovery.information;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.discovery.DiscoveryViewModel;
import com.huawei.holosens.ui.discovery.DiscoveryViewModelFactory;
import com.huawei.holosens.ui.discovery.data.model.InformationBean;
import com.huawei.holosens.ui.discovery.data.model.InformationListBean;
import com.huawei.holosens.ui.discovery.information.adapter.InformationAdapter;
import com.huawei.holosens.utils.NetWorkUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * 资讯页面碎片
 */
public class InformationFragment extends BaseFragment {
    /**
     * SmartRefreshLayout
     */
    private SmartRefreshLayout mRefreshLayout;
    /**
     * RecyclerView
     */
    private RecyclerView mRecyclerView;

    /**
     * InformationAdapter
     */
    private InformationAdapter mAdapter;

    /**
     * DiscoveryViewModel
     */
    private DiscoveryViewModel mViewModel;

    /**
     * 成功请求后的页码
     */
    private int successOffset = 0;

    /**
     * Page size sent with every request, for both the first page and each later page.
     */
    private final int limit = 20;

    /**
     * 下拉刷新
     */
    private boolean isPullDownRefresh = true;

    /**
     * 获取数据过程中视图状态
     */
    private boolean isNetworkAvailable = true;

    /**
     * Offline panel holding the retry button; shown in place of the refresh layout by
     * showPageByNetworkStatus.
     */
    private LinearLayout llNetworkInvalid;

    @Override
    public int layoutId() {
        return R.layout.fragment_informations;
    }

    /**
     * initViewModel runs last because it sends the first request, and the observer and
     * showPageByNetworkStatus need mAdapter, mRefreshLayout and llNetworkInvalid to be set
     * already.
     */
    @Override
    @SuppressLint("ResourceType")
    public void initView(View view) {
        initRefreshView(view);
        initRecyclerView(view);
        initOtherView(view);
        initViewModel();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag turns false only after a failed or skipped load; if the network is still down,
        // pullDownRequestData just shows the offline panel again.
        if (!isNetworkAvailable) {
            // 网络恢复后重新请求数据
            pullDownRequestData();
        }
    }

    private void initOtherView(View view) {
        llNetworkInvalid = view.findViewById(R.id.ll_network_invalid);
        TextView tvRetry = view.findViewById(R.id.tv_retry);
        tvRetry.setOnClickListener(new RetryClickListener(this));
    }

    private void initRecyclerView(View view) {
        mRecyclerView = view.findViewById(R.id.rv_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new InformationAdapter();
        mAdapter.setOnItemClickListener(new InformationAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(mActivity, WebViewActivity.class);
                // position indexes the adapter's current data directly, so the tapped row and the
                // item looked up come from the same list.
                intent.putExtra("url", mAdapter.getDatas().get(position).getInformationUrl());
                // 已存在的页面移到前台
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
    }

    private void initRefreshView(View view) {
        // 初始化SmartRefreshLayout
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        ClassicsHeader classicsHeader = view.findViewById(R.id.classicsHeader);
        // The refresh header does not show a last-updated time.
        classicsHeader.setEnableLastTime(false);
        // 刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                pullDownRequestData();
            }
        });

        // 加载
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // 上拉刷新
                isPullDownRefresh = false;
                // Requests the page after the last one shown: after the first page, successOffset
                // is 1, so page 2 is asked for with 20 items; the flag is set first so the
                // observer appends.
                mViewModel.requestInformations(successOffset + 1, limit);
            }
        });
    }

    private void initViewModel() {
        mViewModel = new ViewModelProvider(this, new DiscoveryViewModelFactory()).get(DiscoveryViewModel.class);
        mViewModel.getInformations().observe(this, new Observer<ResponseData<InformationListBean>>() {
            @Override
            public void onChanged(ResponseData<InformationListBean> informationListBeanResponseData) {
                // Only code 1000 counts as success; any other code stops the refresh or load
                // indicator as failed and leaves the list and successOffset unchanged.
                if (informationListBeanResponseData.getCode() != 1000) {
                    if (informationListBeanResponseData.getCode() == 3000) {
                        // 网络不可用
                        showPageByNetworkStatus(false);
                    }
                    // 结束刷新或加载提示错误
                    if (isPullDownRefresh) {
                        // 结束刷新
                        mRefreshLayout.finishRefresh(false);
                        // Clears any no-more-data state so load-more works again after a failed
                        // refresh.
                        mRefreshLayout.setNoMoreData(false);
                    } else {
                        mRefreshLayout.finishLoadMore(false); // 传入false表示加载失败
                    }
                    return;
                }

                // A successful response hides the offline panel even if it was showing.
                showPageByNetworkStatus(true);
                InformationListBean informationListBean = informationListBeanResponseData.getData();
                if (isPullDownRefresh) {
                    mAdapter.setData(informationListBean.getInformations());
                    mRefreshLayout.finishRefresh();
                    mRefreshLayout.setNoMoreData(false);
                    // Page 1 is now shown, so the next load-more asks for page 2.
                    successOffset = 1;
                } else {
                    // 没有更多数据
                    if (mAdapter.getItemCount() >= informationListBean.getTotal()) {
                        // The count is taken before appending: with 40 items shown and a total of
                        // 40, the response is dropped, the footer marks the end and successOffset
                        // stays put.
                        mRefreshLayout.finishLoadMoreWithNoMoreData();
                        return;
                    }
                    mAdapter.addData(informationListBean.getInformations());
                    mRefreshLayout.finishLoadMore();
                    // Advanced only after a page is appended, so a failed load retries the same
                    // page.
                    successOffset++;
                }
            }
        });
        pullDownRequestData();
    }

    final void pullDownRequestData() {
        // With no network, no request is sent and the offline panel is shown instead.
        if (!NetWorkUtil.isNetworkEnable()) {
            showPageByNetworkStatus(false);
            return;
        }
        isPullDownRefresh = true;
        // A pull-down always asks for page 1 and replaces the whole list.
        mViewModel.requestInformations(1, limit);
    }

    private void showPageByNetworkStatus(boolean isNetworkAvailable) {
        // Stored so onResume can tell that a reload is needed.
        this.isNetworkAvailable = isNetworkAvailable;
        if (isNetworkAvailable) {
            llNetworkInvalid.setVisibility(View.GONE);
            mRefreshLayout.setVisibility(View.VISIBLE);
        } else {
            llNetworkInvalid.setVisibility(View.VISIBLE);
            mRefreshLayout.setVisibility(View.GONE);
        }
    }
}
