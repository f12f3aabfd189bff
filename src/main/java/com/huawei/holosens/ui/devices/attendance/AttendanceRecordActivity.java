/*
 * Hosts the attendance record list: it builds the adapter around a shared view model, observes the
 * view model's toast, loading, paging and group results, and then starts the first query with the
 * last cached selection. Each page result arrives as a triple of page number, page size and
 * response; page 1 resets the list and installs paging, and later pages are appended. A scroll
 * listener tracks the total offset and shows sticky copies of the date indicator and exception
 * header once their in-list rows scroll past. Device and group picks come back through activity
 * results, and the selection is saved on destroy.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.CMDSignInRecordRes;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView;
import com.huawei.holosens.ui.widget.IndicatorView;
import com.huawei.holosens.utils.ToastUtils;

import kotlin.Triple;

import timber.log.Timber;

public class AttendanceRecordActivity extends BaseActivity {
    private RecyclerView mRvRoot;
    private AttendanceAdapter mAttendanceAdapter;
    private IndicatorView mIndicatorVTop;
    private View mVExceptionTop;
    private AttendanceRecordViewModel mViewModel;

    /**
     * Keeps a running sum of dy because RecyclerView reports only per-scroll deltas; the sum is
     * not reset when the list data is reset.
     */
    private final RecyclerView.OnScrollListener mScrollChangeListener = new RecyclerView.OnScrollListener() {
        int scrollY = 0;

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            scrollY += dy;
            // The sticky indicator appears once the option header has fully scrolled out of view.
            if (scrollY >= mAttendanceAdapter.getOptionsHeight()) {
                if (mIndicatorVTop.getVisibility() == View.GONE) {
                    mIndicatorVTop.setVisibility(View.VISIBLE);
                }
            } else {
                mIndicatorVTop.setVisibility(View.GONE);
            }
            // The exception header sticks when the absence section reaches the bottom edge of the
            // sticky indicator, hence the subtraction of the indicator's height.
            if (scrollY >= mAttendanceAdapter.getAbsenceTop() - mIndicatorVTop.getHeight()) {
                if (mVExceptionTop.getVisibility() == View.GONE) {
                    mVExceptionTop.setVisibility(View.VISIBLE);
                }
            } else {
                mVExceptionTop.setVisibility(View.GONE);
            }
        }
    };

    private void initData() {
        // Observers are registered before mViewModel.initData so that results posted by the first
        // query are delivered.
        mViewModel.mShowToast.observe(this, message -> ToastUtils.show(mActivity, message));
        mViewModel.mShowLoading.observe(this, this::showLoading);
        mViewModel.mLoadMoreFail.observe(this, unused -> mAttendanceAdapter.getLoadMoreModule().loadMoreFail());
        mViewModel.mSignInRecordsChange.observe(this, this::showSignInList);
        mViewModel.mFaceGroupList.observe(this, list -> mAttendanceAdapter.setGroupList(list));

        // Restores the previous selection cached under this key, then starts the first query with
        // it.
        String lastTime = LocalStore.INSTANCE.getString("smart_cache_face_attendance");
        mViewModel.initData(lastTime);
    }

    private void initView() {
        mRvRoot = findViewById(R.id.rl_root);
        mRvRoot.setLayoutManager(new LinearLayoutManager(this));
        mAttendanceAdapter = new AttendanceAdapter(mViewModel);
        mRvRoot.setAdapter(mAttendanceAdapter);
        mIndicatorVTop = findViewById(R.id.iv_date_select_top);
        mVExceptionTop = findViewById(R.id.view_exception_top);
        mRvRoot.addOnScrollListener(mScrollChangeListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_record);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.face_check_in, this);
        // The view model must exist before initView, because the adapter is built with it, and
        // initView must run before initData, because the observers call the adapter.
        mViewModel = new ViewModelProvider(this, new AttendanceViewModelFactory()).get(AttendanceRecordViewModel.class);
        initView();
        initData();
    }

    private void showLoading(Boolean isLoading) {
        Timber.d("show loading");
        if (isLoading) {
            loading(false);
        } else {
            dismissLoading();
        }
    }

    /**
     * Fields of the triple: current page number (1 for a fresh query), page size, and the server
     * response.
     */
    private void showSignInList(Triple<Integer, Integer, CMDSignInRecordRes> triple) {
        int curCount = triple.getFirst();
        int pageCount = triple.getSecond();
        CMDSignInRecordRes res = triple.getThird();
        Timber.d(triple.toString());
        // An empty or missing page ends paging; on page 1 it also reduces the list to its headers
        // and hides the record area.
        if (res == null || res.getRecords() == null || res.getRecords().size() <= 0) {
            mAttendanceAdapter.getLoadMoreModule().loadMoreEnd();
            if (curCount == 1) {
                mAttendanceAdapter.resetData();
                mAttendanceAdapter.showSignInRecord(false);
                // Passing true, which in this adapter library hides the load-more footer, as there
                // is nothing to page.
                mAttendanceAdapter.getLoadMoreModule().loadMoreEnd(true);
            }
            return;
        }
        Timber.d(res.getRecordCount() + ", "+res.getRecords());
        // Paging is set up and old rows are dropped only on page 1, so later pages are appended to
        // the existing list.
        if (curCount == 1) {
            mAttendanceAdapter.getLoadMoreModule().setEnableLoadMore(true);
            mAttendanceAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
            mAttendanceAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> mViewModel.onLoadMore());

            mAttendanceAdapter.resetData();
        }

        mAttendanceAdapter.addData(res.getRecords());
        mAttendanceAdapter.showSignInRecord(true);
        // Paging continues while loaded rows stay below the server count plus one and the page was
        // full. Example: count 25, page size 10: after pages 1 and 2 (10 and 20 rows) loading
        // continues, and page 3 returns 5 rows, so 5 < 10 ends it.
        if (mAttendanceAdapter.getDataSize() < res.getRecordCount() + 1 && res.getRecords().size() >= pageCount) {
            mAttendanceAdapter.getLoadMoreModule().loadMoreComplete();
        } else {
            mAttendanceAdapter.getLoadMoreModule().loadMoreEnd();
        }
    }

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, AttendanceRecordActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only accepted results are handled: 1001 carries a device pick, 1002 a group pick, and
        // both are passed to the view model.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1001) {
                mViewModel.handleSelectedDevice(data);
            } else if (requestCode == 1002) {
                mViewModel.handleGroup(data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Saves the current selection before the base class tears down, so the next launch can
        // restore it in initData.
        mViewModel.saveSelection();
        super.onDestroy();
    }

    public AttendanceRecordViewModel getViewModel() {
        return mViewModel;
    }
}
