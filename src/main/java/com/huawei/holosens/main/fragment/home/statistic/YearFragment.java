/*
 * Shows a four-column grid of the twelve most recent years, ending with the current year, and
 * tracks one selected year. The selected year can be set before the view exists, through
 * newInstance or setSelectYear, and initView applies it when it builds the adapter. Later
 * setSelectYear calls move the highlight directly. A tap updates mSelectYear, moves the highlight
 * and reports the year to the registered listener.
 */
package com.huawei.holosens.main.fragment.home.statistic;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class YearFragment extends BaseFragment {
    private MonthAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private View mRootView;
    private int mSelectYear;
    private OnYearSelectChangeListener mYearChangeListener;

    /**
     * Stores the year even when the view is not built yet, and initView applies it later. Once the
     * adapter exists, the matching entry is found by comparing text and highlighted. A year
     * outside the twelve shown still updates mSelectYear but leaves the old highlight in place.
     */
    public void setSelectYear(int year) {
        mSelectYear = year;
        if (mAdapter == null) {
            return;
        }
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (TextUtils.equals(mAdapter.getData().get(i), String.valueOf(mSelectYear))) {
                mAdapter.setSelectIndex(i);
                break;
            }
        }
    }

    public int getSelectYear() {
        return mSelectYear;
    }

    public interface OnYearSelectChangeListener {
        void onYearSelectChange(int year);
    }

    /**
     * Writes the field directly so that initView can read it. Zero or a negative value falls back
     * to the current year there.
     */
    public static YearFragment newInstance(int selectYear) {
        YearFragment yearFragment = new YearFragment();
        yearFragment.mSelectYear = selectYear;
        return yearFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused if the view is created again. initView still
        // runs every time and builds a fresh adapter and listener.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_window, null);
        }
        initView();
        return mRootView;
    }

    private void initView() {
        mRecyclerView = mRootView.findViewById(R.id.window_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecyclerView.setBackgroundColor(Color.WHITE);

        mAdapter = new MonthAdapter();

        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        // Zero or negative, as from newInstance(0), means no year was chosen, so the current year
        // is selected.
        if (mSelectYear <= 0) {
            mSelectYear = currentYear;
        }
        List<String> data = new ArrayList<>();
        // Builds the list oldest to newest: for current year Y the list is Y-11 … Y, so the
        // current year is always at index 11.
        for (int i = 11; i >= 0; i--) {
            data.add(String.valueOf(currentYear - i));
        }
        mAdapter.setNewData(data);

        for (int i = 0; i < data.size(); i++) {
            if (TextUtils.equals(data.get(i), String.valueOf(mSelectYear))) {
                mAdapter.setSelectIndex(i);
                break;
            }
        }
        // indexOf finds the current year at index 11 and tags that entry with the current-year
        // label string.
        mAdapter.setCurrentIndex(data.indexOf(String.valueOf(currentYear)), getString(R.string.current_year));

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // Entries come from String.valueOf of an int, and the catch falls back to the
                    // current year if parsing ever fails.
                    mSelectYear = Integer.parseInt(data.get(position));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    mSelectYear = currentYear;
                }
                mAdapter.setSelectIndex(position);
                if (mYearChangeListener != null) {
                    mYearChangeListener.onYearSelectChange(mSelectYear);
                }
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Only one listener is kept. A later call replaces it, and null stops notifications.
     */
    public void setOnYearSelectChangeListener(OnYearSelectChangeListener yearSelectChangeListener) {
        mYearChangeListener = yearSelectChangeListener;
    }
}
