package com.huawei.holosens.ui.devices.heatmap;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StyleRes;
import android.util.Pair;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;

/**
 * 热力图.
 */
public class HeatMapFragment extends BaseFragment {
    private int mHeatMapType;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;

    /**
     * For the framework when it recreates the fragment; the type comes from the arguments.
     */
    public HeatMapFragment() {
    }

    /**
     * IntDef is checked only at compile time, so any value other than SPACE or TIME is also
     * rejected here at runtime. The type is kept in the arguments, which outlive a recreation.
     */
    public HeatMapFragment(@HeatMapType.Type int type) {
        mHeatMapType = type;
        if (mHeatMapType != HeatMapType.SPACE && mHeatMapType != HeatMapType.TIME) {
            throw new IllegalArgumentException("invalid heat map type.");
        }
        Bundle args = new Bundle();
        args.putInt("heat_map_type", type);
        setArguments(args);
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_heat_map;
    }

    @Override
    public void initView(View rootView) {
        mHeatMapType = requireArguments().getInt("heat_map_type");
        mTabLayout = (TabLayout) rootView.findViewById(R.id.tab_layout);
        mViewPager = (ViewPager2) rootView.findViewById(R.id.viewpager);
        // Swiping is turned off, so pages change only through tab selection.
        mViewPager.setUserInputEnabled(false);
        ContentFragmentAdapter adapter = new ContentFragmentAdapter(this, mHeatMapType);
        mViewPager.setAdapter(adapter);
        new TabLayoutMediator(mTabLayout, mViewPager, new ContentTabConfigStrategy(mContext)).attach();
        initEvent();
        // The mediator may already have selected tab 0. In that case select() fires
        // onTabReselected, which still applies the selected text style.
        TabLayout.Tab tab = mTabLayout.getTabAt(0);
        if (tab != null) {
            tab.select();
        }
    }

    private void initEvent() {
        // Clearing also drops the listener the mediator added in attach(), which is why
        // onTabSelected moves the pager itself. It also keeps listeners from piling up if initView
        // runs again.
        mTabLayout.clearOnTabSelectedListeners();
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            private void setTabTextAppearance(TabLayout.Tab tab, @StyleRes int styleId) {
                View customView = tab.getCustomView();
                if (customView instanceof TextView) {
                    ((TextView) customView).setTextAppearance(styleId);
                }
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                setTabTextAppearance(tab, R.style.HeatMapDateTabTextSelected);
                mViewPager.setCurrentItem(tab.getPosition(), true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                setTabTextAppearance(tab, R.style.HeatMapDateTabTextNormal);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                setTabTextAppearance(tab, R.style.HeatMapDateTabTextSelected);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The content model shared by the pages of this heat map, scoped to this fragment.
     */
    public HeatMapContentViewModel getContentViewModel() {
        return new ViewModelProvider(this, new HeatMapViewModelFactory()).get(HeatMapContentViewModel.class);
    }

    /**
     * A channel left for its smart task settings: its entry is posted again so every page reloads
     * it when shown.
     */
    public void updateChannelState(Channel channel, int position) {
        HeatMapContentViewModel contentViewModel = getContentViewModel();
        List<Pair<Channel, Integer>> pairs = contentViewModel.channelsLiveData.getValue();
        if (!ArrayUtil.isIndexValid(pairs, position)) {
            return;
        }
        pairs.set(position, new Pair<>(channel, pairs.get(position).second));
        contentViewModel.channelsLiveData.setValue(pairs);
    }
}
