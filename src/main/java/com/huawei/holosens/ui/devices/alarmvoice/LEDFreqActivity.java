/*
 * Lets the user pick a light flicker frequency from a horizontal tab strip, shows a looping Lottie
 * preview for it, and returns the choice to the caller. onCreate reads the starting index from the
 * "LIGHT_FREQ" extra. initView wires the views and the tab click handler, then calls initFreqData
 * to fill the tabs and start the animations. The index mFreq drives the selected tab, the visible
 * animation and the tips text. It is sent back under "LIGHT_FREQ" with RESULT_OK on back or the
 * top bar's back button.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.FreqTabAdapter;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 灯光频闪.
 */
public class LEDFreqActivity extends BaseActivity {
    /**
     * Kept in tab order, so entry i is the preview shown when tab i is selected; the string array
     * must list frequencies in the same order as la_aw0 to la_aw3.
     */
    private List<LottieAnimationView> animationViewList;
    private List<String> data;
    private FreqTabAdapter mAdapterFreqTab;
    private LottieAnimationView mLav0;
    private LottieAnimationView mLav1;
    private LottieAnimationView mLav2;
    private LottieAnimationView mLav3;
    private RecyclerView mRvFreqTab;
    private TextView tvTips;
    /**
     * Used directly as an index into data and animationViewList, so it must lie within the string
     * array's bounds or data.get throws.
     */
    private int mFreq;

    public LEDFreqActivity() {
        animationViewList = new ArrayList<>();
        this.data = new ArrayList<>();
    }

    private void initFreqData() {
        data = Arrays.asList(getResources().getStringArray(R.array.light_freq_array));
        mAdapterFreqTab.setNewData(data);
        mAdapterFreqTab.setSelectedPosition(mFreq);
        setAnimationVisible(mFreq);
        tvTips.setText(String.format(Locale.ROOT, getString(R.string.has_switch_freq), data.get(mFreq)));

        // All four animations start looping here and keep running; later tab changes only switch
        // visibility, so nothing needs restarting.
        setAnimation(mLav0, "gaopin.json");
        setAnimation(mLav1, "zhongpin.json");
        setAnimation(mLav2, "dipin.json");
        setAnimation(mLav3, "changliang.json");
    }

    private void initView() {
        mLav0 = (LottieAnimationView) $(R.id.la_aw0);
        mLav1 = (LottieAnimationView) $(R.id.la_aw1);
        mLav2 = (LottieAnimationView) $(R.id.la_aw2);
        mLav3 = (LottieAnimationView) $(R.id.la_aw3);
        animationViewList.add(mLav0);
        animationViewList.add(mLav1);
        animationViewList.add(mLav2);
        animationViewList.add(mLav3);

        tvTips = (TextView) $(R.id.tv_tips);
        mRvFreqTab = (RecyclerView) $(R.id.freq_rv);
        mAdapterFreqTab = new FreqTabAdapter();
        mRvFreqTab.setHasFixedSize(true);
        mRvFreqTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvFreqTab.setAdapter(mAdapterFreqTab);
        mAdapterFreqTab.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping the tab that is already selected returns early, leaving the text and
                // previews as they are.
                if (position == mAdapterFreqTab.getSelectedPosition()) {
                    return;
                }
                mAdapterFreqTab.setSelectedPosition(position);
                mFreq = position;
                tvTips.setText(String.format(Locale.ROOT, getString(R.string.has_switch_freq), data.get(position)));
                setAnimationVisible(position);
            }
        });
        // Runs last because it needs the adapter, tvTips and all four Lottie views to exist
        // already.
        initFreqData();
    }

    private void setAnimation(LottieAnimationView la, String path) {
        la.setAnimation(path);
        // Keeps the preview playing even when the device has system animations turned off.
        la.setIgnoreDisabledSystemAnimations(true);
        la.setImageAssetsFolder("images/");
        la.loop(true);
        la.playAnimation();
    }

    /**
     * For freq 2, mLav2 becomes visible and views 0, 1 and 3 are set to GONE; a value outside 0 to
     * 3 hides every preview.
     */
    private void setAnimationVisible(int freq) {
        for (int i = 0; i < animationViewList.size(); i++) {
            if (i == freq) {
                animationViewList.get(i).setVisibility(View.VISIBLE);
            } else {
                animationViewList.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; finish ends the screen after the result is set.
        Intent intent = new Intent();
        intent.putExtra("LIGHT_FREQ", mFreq);
        setResult(RESULT_OK, intent);
        finish();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    @PageTrackPoint
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_freq);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.light_flicker, this);
        // Falls back to index 0 when the caller passes no extra.
        mFreq = getIntent().getIntExtra("LIGHT_FREQ", 0);
        initView();
    }
}
