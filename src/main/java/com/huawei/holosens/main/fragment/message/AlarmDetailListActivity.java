/*
 * Shows one alarm's detail inside a three-page pager where only the middle page holds the real
 * fragment and the two outer pages are empty placeholders, so the user can swipe either way. When
 * a swipe settles on an outer page, the middle fragment reloads with the stored previous or next
 * alarm id and the pager jumps back to the middle. dismissLoading supplies those neighbour ids and
 * sets, for each direction, whether scrolling is disabled.
 */
package com.huawei.holosens.main.fragment.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.UniversalVPAdapter;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.view.AlarmViewPager;

import java.util.ArrayList;
import java.util.List;

public class AlarmDetailListActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private static final String TAG = "AlarmDetailListActivity";

    private AlarmViewPager mViewPager;
    private AlarmDetailFragment mAlarmFragment;

    private String mAlarmType;
    private String mAlarmId;

    /**
     * Neighbour alarm ids stay null until dismissLoading first runs; onPageScrollStateChanged
     * passes them to reloadData.
     */
    private String mPrevAlarmId;
    private String mNextAlarmId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_detail_list);
        // Both extras are read before initView because the middle fragment is built from them.
        mAlarmType = getIntent().getStringExtra("alarm_type");
        mAlarmId = getIntent().getStringExtra("alarm_id");
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.alarm_detail, this);
        initView();
    }

    private void initView() {
        mViewPager = $(R.id.view_pager);
        mViewPager.addOnPageChangeListener(this);
        // 前一个，当前一个，后一个
        mAlarmFragment = AlarmDetailFragment.newInstance(this, mAlarmId, mAlarmType);
        // Index 1 is the live fragment; indices 0 and 2 are placeholders built with an empty id
        // and type.
        List fragments = new ArrayList<>();
        fragments.add(AlarmDetailFragment.newInstance(this, "", ""));
        fragments.add(mAlarmFragment);
        fragments.add(AlarmDetailFragment.newInstance(this, "", ""));
        UniversalVPAdapter.newInstance(this)
                .setFragments(fragments)
                .setViewPager(mViewPager);
        // Starting on the middle page leaves a page on each side to swipe to.
        mViewPager.setCurrentItem(1);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        Log.e(TAG, "onPageSelected: " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        Log.e(TAG, "onPageScrollStateChanged: " + state + ", " + mViewPager.getCurrentItem());
        // Acting only at SCROLL_STATE_IDLE avoids reloading mid-drag. The snap back to 1 below
        // makes the current item 1, so this check blocks a second reload.
        if (state == ViewPager.SCROLL_STATE_IDLE && mViewPager.getCurrentItem() != 1) {
            // Example: a swipe that settles on page 0 loads mPrevAlarmId, and one that settles on
            // page 2 loads mNextAlarmId.
            if (mViewPager.getCurrentItem() < 1) {
                mAlarmFragment.reloadData(mPrevAlarmId, mAlarmType);
            } else {
                mAlarmFragment.reloadData(mNextAlarmId, mAlarmType);
            }
            // The jump back uses no smooth scroll, so the reloaded middle page appears in place
            // without a visible animation.
            mViewPager.setCurrentItem(1, false);
        }
    }

    /**
     * 开始加载回调
     */
    public void showLoading() {
        Log.e(TAG, "showLoading: ");
        loading(false);
    }

    /**
     * 加载完成回调
     *
     * @param prevAlarmId 前一条告警id
     * @param nextAlarmId 后一条告警id
     */
    public void dismissLoading(String prevAlarmId, String nextAlarmId) {
        Log.e(TAG, "dismissLoading: " + prevAlarmId + ", " + nextAlarmId);
        mPrevAlarmId = prevAlarmId;
        mNextAlarmId = nextAlarmId;
        // Each flag is true when its id is null or empty, because TextUtils.isEmpty treats null as
        // empty.
        mViewPager.setDisableScroll(TextUtils.isEmpty(prevAlarmId), TextUtils.isEmpty(nextAlarmId));
        super.dismissLoading();
    }
}
