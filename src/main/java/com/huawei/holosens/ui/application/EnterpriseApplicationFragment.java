/*
 * Enterprise variant of the application screen: it adds a department-management tile for
 * enterprise or organization managers and loads device statistics through ApiForApplication.
 * onResume, when logged in with an enterprise, detects an account switch, drops cached statistics,
 * rebuilds the tiles and forces a load on a switch. dataLoaded marks a request as pending from
 * markRequestTime until finishLoading, so non-forced loads are skipped meanwhile. Each subscriber
 * gets currentAccountId and recycleIndicator; its success handler ignores results whose tag no
 * longer matches the current account, and onDestroy invalidates the indicator.
 */
package com.huawei.holosens.ui.application;

import android.text.TextUtils;
import android.view.View;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.api.ApiForApplication;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.application.adapter.ApplicationItem;
import com.huawei.holosens.ui.application.model.EnterpriseDeviceStatistics;
import com.huawei.holosens.ui.home.live.CommonRequestSubscriber;
import com.huawei.holosens.ui.home.live.bean.RecycleIndicator;
import com.huawei.holosens.ui.login.activity.HwAccountLoginActivity;
import com.huawei.holosens.ui.mine.departmanagement.OrgMemberTreeActivity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;

import rx.functions.Action0;

public class EnterpriseApplicationFragment extends ApplicationBaseFragment {
    public String currentAccountId;
    public EnterpriseDeviceStatistics statistics;
    /**
     * One instance shared by every statistics subscriber and invalidated in onDestroy.
     */
    public RecycleIndicator recycleIndicator;

    @Override
    public void initView(View view) {
        super.initView(view);
        recycleIndicator = new RecycleIndicator();
    }

    @Override
    public void addExtraItems(ArrayList<ApplicationItem> items) {
        // Without either manager role the list keeps only the cloud-voice tile; since the tiles
        // are rebuilt on each resume, a role change shows up on the next resume.
        if (!(AppUtils.isEnterpriseManager() || AppUtils.isOrgManager())) {
            return;
        }

        ApplicationItem departmentManagement = new ApplicationItem(R.mipmap.ic_rygl, getString(R.string
            .department_management), new Action0() {
            @Override
            public void call() {
                // Login is checked when the tile is clicked, not when it is built.
                if (AppUtils.isLoggedIn()) {
                    OrgMemberTreeActivity.start(activity);
                } else {
                    HwAccountLoginActivity.startLoginDefault(activity);
                }
            }
        });
        items.add(departmentManagement);
    }

    @Override
    public void onRefresh() {
        // Not forced: a pull while a request is pending starts nothing new, and that request's
        // finishLoading ends the pull.
        loadStatistics(false);
    }

    @Override
    public void markRequestTime() {
        super.markRequestTime();
        if (statistics == null) {
            // The full loading view appears only when nothing is cached, i.e. on the first load or
            // after an account switch; with data on screen a pull shows only the refresh header.
            loadingView.show(activity, null, -1);
        }
        dataLoaded = true;
    }

    public final void loadStatistics(boolean isForce) {
        // Example: resuming with the same account while a request is pending returns here, while
        // an account switch passes true and always requests.
        if (dataLoaded && !isForce) {
            return;
        }
        markRequestTime();
        ApiForApplication.INSTANCE.getDeviceStatistics().subscribe(new CommonRequestSubscriber<ResponseData<EnterpriseDeviceStatistics>, String>(
            currentAccountId, recycleIndicator) {
            @Override
            public void onSuccess(ResponseData<EnterpriseDeviceStatistics> data) {
                // Ignore responses that belong to a previous account
                if (!TextUtils.equals(getTag(), AppUtils.getCurrentAccountId())) {
                    return;
                }
                // Failure and empty data are handled alike: finish as failed and reset the
                // counters to "-".
                if (data.isFailed()) {
                    activity.showErrorToast(data, getString(R.string.statistics_load_failed));
                    finishLoading(false);
                    resetStatistics();
                    return;
                }
                if (data.isDataNull()) {
                    ToastUtils.show(context, R.string.statistics_load_failed);
                    finishLoading(false);
                    resetStatistics();
                    return;
                }
                finishLoading(true);
                statistics = data.getData();
                // isForce is captured from the enclosing call, so an account-switch load animates
                // the summary.
                updateStatisticsViews(isForce);
            }
        });
    }

    public final void updateStatisticsViews(boolean isForce) {
        // Animates on forced loads or when the summary was cleared by a reset; a pull over
        // existing numbers updates without animation.
        summaryView.setAnimationEnabled(isForce || summaryView.isCleared())
            .setData(statistics.getTotalCount(), statistics.getOnlineCount(), statistics.getOfflineCount(), statistics.getAbnormalCount());
        openedCountText.setText(statistics.getOpenedCount());
        closedCountText.setText(statistics.getClosedCount());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        recycleIndicator.invalidate();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isLoggedIn() && !AppUtils.hasNoEnterprise()) {
            // TextUtils.equals treats two nulls as equal, so on the first resume a null stored id
            // counts as a switch whenever an account id is present.
            boolean accountChanged = !TextUtils.equals(currentAccountId, AppUtils.getCurrentAccountId());
            if (accountChanged) {
                currentAccountId = AppUtils.getCurrentAccountId();
                // Clearing the cache makes markRequestTime show the loading view for the new
                // account.
                statistics = null;
            }
            refreshOtherItems();
            loadStatistics(accountChanged);
        }
    }
}
