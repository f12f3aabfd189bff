/*
 * Builds the application screen: it binds the statistics text views, a pull-to-refresh layout, a
 * login prompt, a no-enterprise view and two four-column grids of application tiles. initView
 * shows or hides the statistics sections by user type, fills the first grid with four fixed tiles
 * and the second with a cloud-voice tile plus whatever the subclass's addExtraItems appends. Each
 * tile carries its own Action0, which one shared item-click listener runs after checking the
 * position and fast double clicks. Subclasses implement onRefresh, call markRequestTime before a
 * request and finishLoading after it. finishLoading keeps the loading view up for at least 600 ms
 * from the request and ends any running pull-to-refresh.
 */
package com.huawei.holosens.ui.application;

import android.graphics.Rect;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.application.adapter.ApplicationItem;
import com.huawei.holosens.ui.application.adapter.IntelligentAppAdapter;
import com.huawei.holosens.ui.application.view.DeviceStateSummaryView;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.LoadingView;
import com.huawei.holosens.ui.devices.attendance.AttendanceRecordActivity;
import com.huawei.holosens.ui.devices.heatmap.HeatMapActivity;
import com.huawei.holosens.ui.login.activity.HwAccountLoginActivity;
import com.huawei.holosens.ui.mine.cloudvoice.CloudVoiceActivity;
import com.huawei.holosens.ui.mine.linestatistics.LineStatisticsActivity;
import com.huawei.holosens.ui.mine.peoplemg.group.TargetGroupActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public abstract class ApplicationBaseFragment extends BaseFragment implements View.OnClickListener {
    public LoadingView loadingView;
    public IntelligentAppAdapter intelligentAppAdapter;
    public SmartRefreshLayout refreshLayout;
    public DeviceStateSummaryView summaryView;
    public TextView openedCountText;
    public TextView closedCountText;
    public TextView inUseCountText;
    public TextView overdueCountText;
    public TextView notOpenCountText;
    public RecyclerView intelligentAppList;
    public RecyclerView otherList;
    public LinearLayout loginLayout;
    public TextView loginButton;
    public View noEnterpriseView;
    public boolean dataLoaded;
    public long lastRequestTime;
    /**
     * Posted through handler by finishLoading, so the hide can run after a delay; it dereferences
     * loadingView, which initView assigns.
     */
    public final Runnable hideLoadingRunnable = () -> loadingView.hide();

    @Override
    public void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        summaryView = view.findViewById(R.id.state_summary);
        LinearLayout enterpriseStatisticsLayout = view.findViewById(R.id.ll_enterprise_management_statistics);
        openedCountText = view.findViewById(R.id.tv_opened_count);
        closedCountText = view.findViewById(R.id.tv_closed_count);
        LinearLayout personalStorageLayout = view.findViewById(R.id.ll_personal_cloud_storage_statistics);
        inUseCountText = view.findViewById(R.id.tv_in_use_count);
        overdueCountText = view.findViewById(R.id.tv_overdue_count);
        notOpenCountText = view.findViewById(R.id.tv_not_open_count);
        TextView otherLabel = view.findViewById(R.id.tv_other_label);
        intelligentAppList = view.findViewById(R.id.rv_intelligent_app);
        otherList = view.findViewById(R.id.rv_other);
        loginLayout = view.findViewById(R.id.ll_login);
        loginButton = view.findViewById(R.id.btn_login);
        loginButton.setOnClickListener(this);
        noEnterpriseView = view.findViewById(R.id.ll_no_enterprise);
        loadingView = view.findViewById(R.id.loading_view);
        loadingView.setTimeOutMsg(getString(R.string.statistics_load_failed));
        // Personal cloud-storage statistics need both conditions, while the enterprise statistics
        // block shows for every user who is not a personal user.
        personalStorageLayout.setVisibility(AppUtils.isPersonalUser() && AppUtils.hasCloudStorage() ? View.VISIBLE : View.GONE);
        enterpriseStatisticsLayout.setVisibility(AppUtils.isPersonalUser() ? View.GONE : View.VISIBLE);
        otherLabel.setText(AppUtils.isPersonalUser() ? R.string.otherwise : R.string.remote_management);
        // setupOtherList ends up calling the subclass's addExtraItems here, inside super.initView,
        // before any code the subclass puts after its super.initView call has run.
        setupIntelligentAppList();
        setupOtherList();
        setupRefreshLayout();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_application;
    }

    /**
     * Called by buildOtherItems on every rebuild of the second grid, after the cloud-voice tile,
     * so anything appended here always follows it.
     */
    public abstract void addExtraItems(ArrayList<ApplicationItem> items);

    public abstract void onRefresh();

    public void finishLoading(boolean isSuccess) {
        // Cleared before the hide so a later non-forced load may start again, even while the hide
        // is still pending.
        dataLoaded = false;
        // Keep the loading view visible for at least 600 ms
        long timeGap = System.currentTimeMillis() - lastRequestTime;
        // Example: a request marked 250 ms ago posts the hide 350 ms later, while one marked 900
        // ms ago hides at once.
        if (timeGap < 600) {
            handler.postDelayed(hideLoadingRunnable, 600 - timeGap);
        } else {
            loadingView.hide();
        }
        finishRefresh(isSuccess);
    }

    public void finishRefresh(boolean isSuccess) {
        // finishLoading also runs for loads not started by a pull, so the layout is only told to
        // finish when a refresh is actually in progress.
        if (refreshLayout.isRefreshing()) {
            refreshLayout.finishRefresh(isSuccess);
        }
    }

    public final void setupIntelligentAppList() {
        setupGridLayout(intelligentAppList);
        intelligentAppList.setAdapter(buildIntelligentAppAdapter());
    }

    /**
     * Four tiles in fixed order, each bound to one of this class's click methods; the listener is
     * attached before the items are set.
     */
    public final IntelligentAppAdapter buildIntelligentAppAdapter() {
        IntelligentAppAdapter adapter = new IntelligentAppAdapter();
        setItemClickListener(adapter);
        ArrayList<ApplicationItem> items = new ArrayList<>();
        items.add(new ApplicationItem(R.mipmap.icon_gxtj, getString(R.string.line_statistics), this::onLineStatisticsClick));
        items.add(new ApplicationItem(R.mipmap.ic_rdt, getString(R.string.heat_map), this::onHeatMapClick));
        items.add(new ApplicationItem(R.mipmap.ic_rlkq, getString(R.string.face_check_in), this::onAttendanceClick));
        items.add(new ApplicationItem(R.mipmap.icon_mdkgl, getString(R.string.target_group_management), this::onTargetGroupClick));
        adapter.setNewInstance(items);
        return adapter;
    }

    public final void setupOtherList() {
        setupGridLayout(otherList);
        // The field holds the second grid's adapter so refreshOtherItems can replace its items
        // later; it must be assigned before refreshOtherItems runs, which dereferences it.
        intelligentAppAdapter = buildOtherAdapter();
        refreshOtherItems();
        otherList.setAdapter(intelligentAppAdapter);
    }

    public final IntelligentAppAdapter buildOtherAdapter() {
        IntelligentAppAdapter adapter = new IntelligentAppAdapter();
        setItemClickListener(adapter);
        return adapter;
    }

    public final List<ApplicationItem> buildOtherItems() {
        ArrayList<ApplicationItem> items = new ArrayList<>();
        items.add(new ApplicationItem(R.mipmap.icon_ydyy, getString(R.string.cloud_voice), this::onCloudVoiceClick));
        addExtraItems(items);
        return items;
    }

    public final void setupRefreshLayout() {
        refreshLayout.setEnableRefresh(true);
        // Only pull-down refresh is used; load-more is turned off.
        refreshLayout.setEnableLoadMore(false);
        ClassicsHeader header = new ClassicsHeader(context);
        header.setEnableLastTime(false);
        refreshLayout.setRefreshHeader(header);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Qualified call so it reaches the fragment's abstract onRefresh and not this
                // listener's own method of the same name, which would recurse.
                ApplicationBaseFragment.this.onRefresh();
            }
        });
    }

    public final void setupGridLayout(RecyclerView list) {
        // Four columns, scrolling vertically, in normal order.
        list.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                // Integer division by the four columns gives the row; positions 0 to 3 are row 0
                // and get no offset, position 5 is row 1 and gets a dp_16 top gap, so space
                // appears only between rows. A view with no adapter position (-1) also yields row
                // 0.
                int rowIndex = position / 4;
                if (rowIndex >= 1) {
                    outRect.top = ResUtils.getDimensionPixelSize(R.dimen.dp_16);
                }
            }
        });
    }

    public void onCloudVoiceClick() {
        // Logged out goes to login; logged in without an enterprise only shows a toast; otherwise
        // cloud voice opens.
        if (AppUtils.isLoggedIn()) {
            if (AppUtils.hasNoEnterprise()) {
                ToastUtils.show(activity, R.string.enterprise_not_join_2);
            } else {
                CloudVoiceActivity.startAction(activity, true);
            }
        } else {
            HwAccountLoginActivity.startLoginDefault(activity);
        }
    }

    public void onAttendanceClick() {
        AttendanceRecordActivity.startAction(context);
    }

    public void onHeatMapClick() {
        HeatMapActivity.startAction(context);
    }

    public void onLineStatisticsClick() {
        LineStatisticsActivity.startAction(context);
    }

    public void onTargetGroupClick() {
        TargetGroupActivity.start(context);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Only the login button registers this fragment as its click listener.
        if (v.getId() == R.id.btn_login) {
            HwAccountLoginActivity.startLoginDefault(activity);
        }
    }

    public final void setItemClickListener(IntelligentAppAdapter appAdapter) {
        appAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // Drops clicks whose position falls outside the adapter's current items, so
                // getItem below is never asked for a missing index.
                if (position < 0 || position >= appAdapter.getItemCount()) {
                    return;
                }

                // The tile's action runs only when XClickUtil.isFastDoubleClick returns false.
                if (XClickUtil.isFastDoubleClick()) {
                    return;
                }
                ApplicationItem item = appAdapter.getItem(position);
                // The action is the third ApplicationItem constructor argument, for example
                // this::onHeatMapClick for the heat map tile.
                item.getAction().call();
            }
        });
    }

    public void refreshOtherItems() {
        // Rebuilds the whole list rather than editing it, so the role checks in addExtraItems are
        // re-evaluated; called from setupOtherList and again on each resume by the subclass.
        intelligentAppAdapter.setNewInstance(buildOtherItems());
    }

    public void resetStatistics() {
        // All five counters fall back to "-" and the summary view is cleared, which the subclass
        // reads through isCleared to animate the next data.
        summaryView.clear();
        inUseCountText.setText("-");
        overdueCountText.setText("-");
        notOpenCountText.setText("-");
        closedCountText.setText("-");
        openedCountText.setText("-");
    }

    @Override
    public void onResume() {
        super.onResume();
        updateLoginState();
    }

    public final void updateLoginState() {
        // Logged out always shows the login prompt and hides the no-enterprise view; logged in
        // hides the prompt and shows the no-enterprise view only when the account has no
        // enterprise.
        if (AppUtils.isLoggedIn()) {
            loginLayout.setVisibility(View.GONE);
            noEnterpriseView.setVisibility(AppUtils.hasNoEnterprise() ? View.VISIBLE : View.GONE);
        } else {
            loginLayout.setVisibility(View.VISIBLE);
            noEnterpriseView.setVisibility(View.GONE);
        }
    }

    public void markRequestTime() {
        // Start time read by finishLoading for its 600 ms minimum display.
        lastRequestTime = System.currentTimeMillis();
    }
}
