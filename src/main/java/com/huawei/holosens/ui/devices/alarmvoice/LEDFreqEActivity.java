/*
 * Lets the user pick a light flicker colour for one device channel from a horizontal tab list, and
 * plays a looping Lottie animation for the chosen tab. The starting index comes from the
 * "LIGHT_FREQ" extra and picks both the selected tab and the first animation. Tapping a different
 * tab sends an alarm-light config through the view model. Only a success response moves the
 * selection, updates mFreq and shows a tip that the handler hides 1500 ms later. Going back
 * returns mFreq as the activity result.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.adapter.FreqTabAdapter;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmConfig;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceLightBean;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LEDFreqEActivity extends BaseActivity {
    /**
     * Handler message id that hides the switch tip.
     */
    private static final int WHAT_SHOW_TIP = 0x2021;
    LottieAnimationView mLav;
    LinearLayout mLlTip;
    TextView mTvTip;
    FreqTabAdapter mAdapterFreqTab;
    /**
     * Animation files indexed by tab position: index 0 is red and index 1 is blue, matching the
     * colour chosen in setAlarmLightSwitch.
     */
    List<String> jsonUrl = new ArrayList<>();
    private RecyclerView mRvFreqTab;
    private String mDeviceId;
    private int mChannelId;
    /**
     * Tab whose request is in flight, stored before sending so the observer knows which tab to
     * apply; stays -1 until the first tap.
     */
    int mPosition = -1;
    /**
     * Last confirmed tab index; it indexes the two-entry jsonUrl, so it must be 0 or 1.
     */
    int mFreq;
    private AlarmVoiceViewModel viewModel;
    private AlarmVoiceLightBean mLightBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_freq_e);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.light_flicker, this);
        mFreq = getIntent().getIntExtra("LIGHT_FREQ", 0);
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mLightBean = (AlarmVoiceLightBean) getIntent().getSerializableExtra("bundle_bean");
        // initView does not touch viewModel, and clicks that use it can only come after onCreate
        // returns.
        initView();
        viewModel = new ViewModelProvider(this, new AlarmVoiceViewModelFactory()).get(AlarmVoiceViewModel.class);
        viewModel.getSetAlarmLightConfigResult().observe(this, new Observer<ResponseData>() {
            @Override
            public void onChanged(ResponseData responseData) {
                dismissLoading();
                // Code 1000 counts as success; any other code leaves the selection and animation
                // unchanged.
                if (responseData.getCode() == 1000) {
                    mAdapterFreqTab.setSelectedPosition(mPosition);
                    mTvTip.setText(getString(R.string.has_switch_freq, mAdapterFreqTab.getItem(mPosition)));
                    mLlTip.setVisibility(View.VISIBLE);
                    // Dropping any pending hide message restarts the countdown, so after quick
                    // successive switches the tip hides 1.5 s after the latest one.
                    handler.removeMessages(WHAT_SHOW_TIP);
                    handler.sendEmptyMessageDelayed(WHAT_SHOW_TIP, 1500);
                    // mFreq changes only here, so a failed request never alters the value returned
                    // on back.
                    mFreq = mPosition;
                    mLav.setVisibility(View.VISIBLE);
                    mLav.setImageAssetsFolder("images/");
                    mLav.setAnimation(jsonUrl.get(mPosition));
                    mLav.playAnimation();
                    mLav.loop(true);
                } else {
                    // Error text is picked in order: IVM error code first, then the general code,
                    // then a generic failure message.
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.checkIVMError(responseData.getErrorCode())) {
                        ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(responseData.getErrorCode()));
                    } else if (errorUtil.checkError(responseData.getCode())) {
                        ToastUtils.show(mActivity, errorUtil.getErrorMsg(responseData.getCode()));
                    } else {
                        ToastUtils.show(mActivity, R.string.opration_fail);
                    }
                }
            }
        });
    }

    private void initFreqData() {
        jsonUrl.add("gaopin-red.json");
        jsonUrl.add("gaopin-blue.json");
        String[] freqs = getResources().getStringArray(R.array.light_freq_e_array);
        List<String> freqList = Arrays.asList(freqs);
        mAdapterFreqTab.setNewData(freqList);
        // For example, mFreq 1 selects the second tab and plays gaopin-blue.json.
        mAdapterFreqTab.setSelectedPosition(mFreq);
        mLav.setAnimation(jsonUrl.get(mFreq));
        mLav.playAnimation();
        mLav.setImageAssetsFolder("images/");
        mLav.loop(true);
    }

    private void initView() {
        mLlTip = (LinearLayout) $(R.id.ll_light_tip);
        mTvTip = (TextView) $(R.id.tv_light_tip);
        mLav = (LottieAnimationView) $(R.id.la_aw);
        mRvFreqTab = (RecyclerView) $(R.id.freq_rv);
        mAdapterFreqTab = new FreqTabAdapter();
        mRvFreqTab.setHasFixedSize(true);
        mRvFreqTab.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvFreqTab.setAdapter(mAdapterFreqTab);
        mAdapterFreqTab.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping the tab that is already selected sends no request.
                if (position == mAdapterFreqTab.getSelectedPosition()) {
                    return;
                }
                setAlarmLightSwitch(position);
            }
        });
        initFreqData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        }
    }

    private void setAlarmLightSwitch(int mPosition) {
        // Without the bean passed in the intent, taps do nothing, not even the loading indicator.
        if (mLightBean == null) {
            return;
        }

        this.mPosition = mPosition;
        loading(false);
        // Keeps the bean's twinkle frequency, switch and time and changes only the colour:
        // position 0 sends "RED" and any other position sends "BLUE". A non-numeric twinkle time
        // makes Integer.parseInt throw.
        viewModel.setAlarmLightConfig("SMD_DETECTION", new AlarmConfig(mLightBean.getTwinkleFre(), mLightBean.getTwinkleSwitch(), Integer.parseInt(mLightBean.getTwinkleTime()), mDeviceId, mChannelId, mPosition == 0 ? "RED" : "BLUE"));
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // The result is always RESULT_OK and carries the last confirmed index, even when nothing
        // changed.
        intent.putExtra("LIGHT_FREQ", mFreq);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Any other message id is ignored.
        if (what == WHAT_SHOW_TIP) {
            mLlTip.setVisibility(View.GONE);
        }
    }
}
