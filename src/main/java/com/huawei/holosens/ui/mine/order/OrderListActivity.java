/*
 * Lists the user's orders page by page in a pull-to-refresh list and opens the detail screen for a
 * tapped order. onCreate runs through the same page tracking advice as the detail screen. Its body
 * sets up the OrderListViewModel, the views, the refresh listeners and the LiveData observers, and
 * the last of these starts the first load. Pull-down calls refresh and pull-up calls loadNextPage
 * on the view model, which posts each fetched page or an error message. The observers then stop
 * the refresh animation, and showOrders either replaces the list for page 0 or appends a later
 * page, using the view model's page index and total count.
 */
package com.huawei.holosens.ui.mine.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.order.data.model.Order;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Method;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity {
    // Static join point of onCreate, used by the page tracking advice
    public static JoinPoint.StaticPart onCreateJoinPoint = null;

    public SmartRefreshLayout refreshLayout;

    public OrderListAdapter adapter;

    /**
     * Obtained through ViewModelProvider with OrderListViewModelFactory, so it is scoped to this
     * activity. It holds the page index and total count that showOrders reads.
     */
    public OrderListViewModel viewModel;

    /**
     * Empty-state view, made visible only when the first page comes back empty.
     */
    public LinearLayout llEmpty;

    static {
        initJoinPoints();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("OrderListActivity.java", OrderListActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.order.OrderListActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 48);
    }

    public static final void onCreateBody(OrderListActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.superOnCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_order_list);
        // The view model must exist before initObserve. The listeners in initRefreshLayout also
        // call into it, but only when the user pulls.
        activity.viewModel = new ViewModelProvider(activity, new OrderListViewModelFactory()).get(OrderListViewModel.class);
        activity.getTopBar().setTopBar(R.drawable.ic_login_back_normal, -1, R.string.my_orders, activity);
        activity.initView();
        // initView must come first, because initRefreshLayout and initObserve use the
        // refreshLayout, adapter and llEmpty it sets.
        activity.initRefreshLayout();
        activity.initObserve();
    }

    // Runs onCreate inside the page tracking around advice
    public static final void onCreateAroundTrackPage(OrderListActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            onCreateBody(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String pageName = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // This is the same entry tracking as on the detail screen: it runs only after a body that
        // did not throw, and only for an onCreate carrying PageTrackPoint.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.isTrackPage(pageName)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setPageName(pageName);
            info.setStartTime(DateUtil.getCurrentTime());
            if (pageName.contains("Activity")) {
                AspectUtils.addActivityTimeInfo(info);
            } else if (pageName.contains("Fragment")) {
                AspectUtils.addFragmentTimeInfo(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", pageName, method.getName());
            AspectUtils.saveTrackData(pageName, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    pageName);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        onCreateAroundTrackPage(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    public final void initView() {
        refreshLayout = findViewById(R.id.refresh_layout);

        RecyclerView rvOrders = findViewById(R.id.recycler_view);
        llEmpty = findViewById(R.id.ll_empty);
        ClassicsHeader classicsHeader = new ClassicsHeader(mActivity);
        // Hides the last-refresh time line in the pull-down header.
        classicsHeader.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(classicsHeader);
        refreshLayout.setRefreshFooter(new ClassicsFooter(mActivity));

        rvOrders.setLayoutManager(new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false));
        adapter = new OrderListAdapter();
        // Taps rejected by XClickUtil.isFastDoubleClick do nothing; the others open the detail
        // screen for the order at that position.
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }
                // The callback's own adapter parameter shadows the field, so the field is named
                // through OrderListActivity.this; here both refer to the same list adapter.
                OrderDetailActivity.start(mActivity, OrderListActivity.this.adapter.getItem(position));
            }
        });
        rvOrders.setAdapter(adapter);
    }

    public final void initRefreshLayout() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // After a refresh the footer is enabled again. A previous last page may have set
                // no-more-data, which would otherwise block further pull-up loads.
                viewModel.refresh();
                OrderListActivity.this.refreshLayout.setNoMoreData(false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The view model ignores this call while a request is already running.
                viewModel.loadNextPage();
            }
        });
    }

    public final void initObserve() {
        // Every result, whether first or later page, stops the header or footer animation before
        // the list is updated.
        viewModel.getOrders().observe(this, new Observer<List<Order>>() {
            @Override
            public void onChanged(List<Order> orders) {
                refreshLayout.closeHeaderOrFooter();
                refreshLayout.finishLoadMore();
                showOrders(orders);
            }
        });
        // Starts loading page 0 as soon as the orders observer exists; every new creation of the
        // activity calls it again.
        viewModel.refresh();

        viewModel.getErrorMessage().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String errorMsg) {
                refreshLayout.closeHeaderOrFooter();
                refreshLayout.finishLoadMore();
                // Errors also stop the loading animations; a null or empty message shows no toast.
                if (!TextUtils.isEmpty(errorMsg)){
                    ToastUtils.showText(mActivity, errorMsg);
                }
            }
        });
    }

    public final void showOrders(List<Order> orders) {
        // isLastPage compares the loaded pages with the total count, so the footer stops offering
        // more once the pages cover the total.
        refreshLayout.setNoMoreData(viewModel.isLastPage());
        // An empty result on page 0 shows the empty view; on a later page it is only logged, and
        // the list is left unchanged.
        if (ArrayUtil.isEmpty(orders)) {
            if (viewModel.isFirstPage()) {
                llEmpty.setVisibility(View.VISIBLE);
            } else {
                Timber.v("not first page orders, but get empty list.");
            }
            return;
        }
        llEmpty.setVisibility(View.GONE);
        // Page 0 replaces the adapter data, so a refresh drops earlier pages; later pages are
        // appended in load order. Example: after a refresh and one pull-up, the list holds page 0
        // followed by page 1.
        if (viewModel.isFirstPage()) {
            adapter.setNewInstance(orders);
        } else {
            adapter.addData(orders);
        }
    }

    /**
     * No extras are needed, because the list loads itself in onCreate.
     */
    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
    }

    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
