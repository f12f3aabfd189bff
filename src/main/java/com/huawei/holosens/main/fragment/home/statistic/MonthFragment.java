/*
 * Shows the twelve month names of one year in a four-column grid, highlights the selected month
 * and labels the current month, and passes the user's picks to a registered listener. The grid is
 * built in onCreateView through initView, which reads mYear and mMonth, so values given earlier
 * through newInstance or the setters take effect when the grid is built. Months later than the
 * present cannot be chosen, either by a tap or through setMonth. setMonth checks that limit
 * against the stored year, so a caller changing both should call setYear first.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holobasic.utils.DateUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;

import java.util.Arrays;

/**
 * 月Fragment
 */
public class MonthFragment extends BaseFragment {
    /**
     * Bundle keys under which the year and month survive a state save and restore.
     */
    private static final String KEY_YEAR = "year";
    private static final String KEY_MONTH = "month";
    /**
     * Year and month are held in fields and the saved instance state, not in the arguments bundle,
     * so they come from newInstance, the setters or the restored state.
     */
    private int mYear;
    private int mMonth;
    private View mRootView;
    private RecyclerView mRecyclerView;
    private MonthAdapter mAdapter;
    private OnMonthSelectChangeListener mMonthChangeListener;

    public static MonthFragment newInstance(int year, int month) {
        MonthFragment fragment = new MonthFragment();
        fragment.mYear = year;
        fragment.mMonth = month;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // The current field values are the defaults, so a bundle lacking a key keeps what
            // newInstance set.
            mYear = savedInstanceState.getInt(KEY_YEAR, mYear);
            mMonth = savedInstanceState.getInt(KEY_MONTH, mMonth);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_YEAR, mYear);
        outState.putInt(KEY_MONTH, mMonth);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mRootView == null) {
            // The root view is inflated only once and then reused, but initView runs on every
            // call, rebuilding the adapter and its selection from mMonth.
            mRootView = inflater.inflate(R.layout.fragment_window, null);
        }
        initView();
        return mRootView;
    }

    private void initView() {
        mRecyclerView = mRootView.findViewById(R.id.window_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mAdapter = new MonthAdapter();
        mAdapter.setNewData(Arrays.asList(getResources().getStringArray(R.array.array_calendar_month)));

        // 默认选中
        if (mMonth >= 1 && mMonth <= 12) {
            mAdapter.setSelectIndex(mMonth - 1);
        }

        // 当前月份
        String date = mYear + "-" + mMonth;
        // Neither side pads the month, so month 3 gives a string ending in "-3", and it matches
        // the "yyyy-M" text only when the shown year and month are the current ones.
        if (TextUtils.equals(date, DateUtil.getCurrentDate("yyyy-M"))) {
            mAdapter.setCurrentIndex(mMonth - 1, getString(R.string.current_month));
        }

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int selectYear = mYear;
                int selectMonth = position + 1;
                // 不可选择大于当前年月
                long millis = DateUtil.string2Millis(selectYear + "-" + selectMonth, "yyyy-M");
                if (millis > System.currentTimeMillis()) {
                    return;
                }
                mAdapter.setSelectIndex(position);
                if (mMonthChangeListener != null) {
                    // mMonth itself is not updated here, and getMonth reads the adapter instead.
                    mMonthChangeListener.onMonthSelectChange(mYear, selectMonth);
                }
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * 设置显示年份
     */
    public void setYear(int year) {
        this.mYear = year;
    }

    /**
     * 获取显示的年份
     */
    public int getYear() {
        return mYear;
    }

    /**
     * 设置选中月份
     */
    public void setMonth(int month) {
        // 月份不合法
        if (month < 1 || month > 12) {
            // An out-of-range month is ignored and the previous selection stays.
            return;
        }
        // 不可选择大于当前年月
        long millis = DateUtil.string2Millis(mYear + "-" + month, "yyyy-M");
        if (millis > System.currentTimeMillis()) {
            return;
        }
        mMonth = month;
        // Before the view exists only the field changes, and initView applies it later.
        if (mAdapter != null) {
            mAdapter.setSelectIndex(mMonth - 1);
        }
    }

    /**
     * 获取选中月份
     */
    public int getMonth() {
        // Adds one to the adapter's selection, so taps are reflected; before the view is built it
        // returns -1.
        if (mAdapter != null) {
            return mAdapter.getSelectIndex() + 1;
        }
        return -1;
    }

    /**
     * 设置月一级切换监听
     */
    public void setOnMonthSelectChangeListener(OnMonthSelectChangeListener listener) {
        this.mMonthChangeListener = listener;
    }

    public interface OnMonthSelectChangeListener {
        /**
         * 月选中改变
         */
        void onMonthSelectChange(int year, int month);
    }
}
