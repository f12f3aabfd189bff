/*
 * Shows and changes the fill light mode of one device channel, whose ids come from the launching
 * Intent. Reads run on each resume and sets run on each tap, both through FillLightModeViewModel,
 * and two LiveData observers update the on/off switch, the three mode rows and the toasts. Every
 * set result triggers a fresh read, so the screen shows the mode the device reports rather than
 * the one tapped. The isSet flag carries a set's success over to that read, which shows the toast.
 * Loading starts with each request and ends only in the read handler.
 */
package com.huawei.holosens.ui.devices.filllight;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.filllight.data.model.FillLightModeBean;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;

/**
 * 补光模式.
 */
public class FillLightModeActivity extends BaseActivity {
    private OptionItemView modeIiv;
    private String mDeviceId;
    private int mChannelId;
    private String model;
    private RelativeLayout mIntelligenceRl, mWhiteRl;
    private RelativeLayout mIntelligenceTipRl;

    private FillLightModeViewModel mFillLightModeViewModel;
    private LinearLayout linearLayout;
    /**
     * Set by a successful set result and cleared when the next successful read shows the success
     * toast.
     */
    private boolean isSet = false;
    /**
     * Parallel lists indexed 0 intelligence, 1 infrared, 2 white; initView adds the views in that
     * order and modifyView depends on it.
     */
    private ArrayList<ImageView> ivList;
    private ArrayList<RelativeLayout> rlList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fill_light_mode);
        getTopBarView().setTopBar(R.drawable.selector_back_icon,
            -1, R.string.dev_edit_fill_light_mode, this);

        parseIntent();

        initView();
        setOnClickListener();

        // Must run after initView, because it hides views that initView looks up.
        showE51RB();

        // Creates the ViewModel; onResume runs after onCreate, so getFillLightMode finds it
        // already set.
        initObserve();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reading on every resume, not only at creation, keeps the screen current when the user
        // returns from another screen.
        getFillLightMode();
    }

    @Override
    public void onBackPressed() {
        // Always reports RESULT_OK with an empty Intent, whether or not the mode changed.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void parseIntent() {
        mDeviceId = getIntent().getStringExtra("device_id");
        String channelId = getIntent().getStringExtra("channel_id");
        // A missing channel_id falls back to channel 0; the number is turned back into a string
        // for every request.
        mChannelId = channelId == null ? 0 : Integer.parseInt(channelId);
        model = getIntent().getStringExtra("device_mode");
    }

    private void setOnClickListener() {
        findViewById(R.id.rb_intelligence).setOnClickListener(this);
        findViewById(R.id.rb_infrared).setOnClickListener(this);
        findViewById(R.id.rb_white).setOnClickListener(this);
        modeIiv.setOnClickListener(this);
    }

    private void initView() {
        linearLayout = findViewById(R.id.radio_group);
        mIntelligenceTipRl = findViewById(R.id.rl_fill_light_tip);

        rlList = new ArrayList<>(3);

        mIntelligenceRl = findViewById(R.id.rb_intelligence);
        rlList.add(mIntelligenceRl);
        RelativeLayout infraredRl = findViewById(R.id.rb_infrared);
        rlList.add(infraredRl);
        mWhiteRl = findViewById(R.id.rb_white);
        rlList.add(mWhiteRl);


        ivList = new ArrayList<>(3);
        ImageView intelligenceIv = findViewById(R.id.iv_intelligence);
        ivList.add(intelligenceIv);
        ImageView infraredIv = findViewById(R.id.iv_infrared);
        ivList.add(infraredIv);
        ImageView whiteIv = findViewById(R.id.iv_white);
        ivList.add(whiteIv);

        modeIiv = findViewById(R.id.oiv_fill_light_mode);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // A click on event_track_fl_left takes the same path as the back key. Each row sends its
        // mode straight to the device, and the UI changes only when the following read comes back.
        if (view.getId() == R.id.event_track_fl_left) {
            onBackPressed();
        } else if (view.getId() == R.id.rb_intelligence) {
            setFillLightMode("INTELLIGENCE");
        } else if (view.getId() == R.id.rb_infrared) {
            setFillLightMode("INFRARED");
        } else if (view.getId() == R.id.rb_white) {
            setFillLightMode("WHITE");
        } else if (view.getId() == R.id.oiv_fill_light_mode) {
            switchMode();
        }
    }

    // 设置补光模式
    private void switchMode() {
        // The switch flips before the request is sent, and the set handler's re-read restores the
        // device's actual state if the set fails. Checked sends INTELLIGENCE, unchecked sends OFF.
        modeIiv.setChecked(!modeIiv.isChecked());
        if (modeIiv.isChecked()) {
            setFillLightMode("INTELLIGENCE");
        } else {
            setFillLightMode("OFF");
        }
    }

    // 获取查询IPC模型 展示相应补光模式
    private void showE51RB() {
        // E51W and E50 keep only the infrared row, and E20W keeps all rows but hides the on/off
        // switch. Any other model shows everything.
        if (DeviceType.isIpcE51W(model)) {
            mIntelligenceRl.setVisibility(View.GONE);
            mWhiteRl.setVisibility(View.GONE);
        } else if (DeviceType.isIpcE20W(model)) {
            modeIiv.setVisibility(View.GONE);
        } else if (DeviceType.isIpcE50(model)) {
            mIntelligenceRl.setVisibility(View.GONE);
            mWhiteRl.setVisibility(View.GONE);
        }
    }

    private void getFillLightMode() {
        loading(false);
        mFillLightModeViewModel.getFillLightMode(mDeviceId, String.valueOf(mChannelId));
    }

    private void setFillLightMode(String fillLightType) {
        loading(false);
        mFillLightModeViewModel.setFillLightMode(mDeviceId, String.valueOf(mChannelId), fillLightType);
    }

    private void initObserve() {
        mFillLightModeViewModel = new ViewModelProvider(FillLightModeActivity.this,
            new FillLightModeViewModelFactory()).get(FillLightModeViewModel.class);

        observeFillLightModeResult();
        observeSetFillLightModeResult();
    }

    private void observeSetFillLightModeResult() {
        mFillLightModeViewModel.getSetFillLightModeLiveData().observe(FillLightModeActivity.this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> responseData) {
                // 1000 is the success code here.
                if (responseData.getCode() == 1000) {
                    isSet = true;
                    // loading stays until the refreshed mode arrives
                    mFillLightModeViewModel.getFillLightMode(mDeviceId, String.valueOf(mChannelId));
                    return;
                } else if (ErrorUtil.INSTANCE.checkIVMError(responseData.getErrorCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(responseData.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                } else {
                    ToastUtils.show(mActivity, R.string.opration_fail);
                }
                // Re-read the device so the switch and rows show its actual mode; the fetch
                // handler dismisses loading.
                mFillLightModeViewModel.getFillLightMode(mDeviceId, String.valueOf(mChannelId));
            }
        });
    }

    private void observeFillLightModeResult() {
        mFillLightModeViewModel.getFillLightModeLiveData().observe(FillLightModeActivity.this, new Observer<ResponseData<FillLightModeBean>>() {
            @Override
            public void onChanged(ResponseData<FillLightModeBean> response) {
                if (response.getCode() == 1000) {
                    // An empty type leaves the views and isSet untouched, but loading still ends.
                    if (!TextUtils.isEmpty(response.getData().getFillLightType())) {
                        switch (response.getData().getFillLightType()) {
                            case "INTELLIGENCE":
                                modeIiv.setChecked(true);
                                linearLayout.setVisibility(View.VISIBLE);
                                modifyView(0);
                                break;
                            case "INFRARED":
                                modeIiv.setChecked(true);
                                linearLayout.setVisibility(View.VISIBLE);
                                modifyView(1);
                                break;
                            case "WHITE":
                                modeIiv.setChecked(true);
                                linearLayout.setVisibility(View.VISIBLE);
                                modifyView(2);
                                break;
                            // Any other value, such as OFF, unchecks the switch and hides all
                            // three rows.
                            default:
                                modeIiv.setChecked(false);
                                linearLayout.setVisibility(View.GONE);
                                break;
                        }

                        if (isSet) {
                            isSet = false;
                            ToastUtils.show(mActivity, R.string.opration_success);
                        }
                    }
                } else if (ErrorUtil.INSTANCE.checkIVMError(response.getErrorCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(response.getErrorCode()));
                } else if (ErrorUtil.INSTANCE.checkError(response.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(response.getCode()));
                }
                // Runs for every read result and ends the loading started by either a read or a
                // set.
                dismissLoading();
            }
        });
    }

    private void modifyView(int index) {
        // Example: index 1 shows only iv_infrared, tints rb_infrared blue_20 and the other two
        // rows white, and hides the tip. The index must be 0 to 2.
        for (int i = 0; i < 3; i++) {
            if (i == index) {
                ivList.get(i).setVisibility(View.VISIBLE);
                rlList.get(i).setBackgroundColor(getColor(R.color.blue_20));
            } else {
                ivList.get(i).setVisibility(View.GONE);
                rlList.get(i).setBackgroundColor(getColor(R.color.white));
            }
        }
        // The tip appears only when the intelligence row, index 0, is selected.
        mIntelligenceTipRl.setVisibility(rlList.get(index).equals(mIntelligenceRl) ? View.VISIBLE : View.GONE);
    }
}
