/*
 * Hosts two ShareManagerFragment panes, one for sent shares and one for received shares, in a
 * single container. Tapping a tab hides one pane, shows the other and restyles the two tab labels
 * and their flag views to match. The top bar's right action checks the network and then asks the
 * view model whether sharing is allowed. observeData turns that result into either opening the
 * channel-selection screen or showing a limit toast. The view model must exist before observeData
 * subscribes, and initView must set up both fragments before any tab click uses them.
 */
package com.huawei.holosens.ui.mine.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.hms.framework.common.NetworkUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.share.data.model.CheckShareEnableBean;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import timber.log.Timber;

public class ShareManagerActivity extends BaseActivity {
    /**
     * Sizes are in sp. The selected tab label uses 18 and the other label uses 16.
     */
    private final int tabLabelTextSize = 16;
    private final int selectedTabLabelTextSize = 18;
    private TextView mTvShareSend;
    private TextView mTvShareReceive;
    private TextView mTvShareSendFlag;
    private TextView mTvShareReceiveFlag;
    private ShareManagerFragment mFragmentSend;
    private ShareManagerFragment mFragmentReceive;
    private ShareManagerViewModel mShareManagerViewModel;

    /**
     * No extras are put on the intent, so share_form_msg reads as false and the screen opens on
     * the sent tab.
     */
    public static void startAction(Context context) {
        context.startActivity(new Intent(context, ShareManagerActivity.class));
    }

    @PageTrackPoint
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_manager);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.sharing_management, this);
        getTopBarView().setRightTextRes(R.string.share);
        initView();
        // The factory-built view model is kept by ViewModelProvider across configuration changes,
        // so its result LiveData outlives a recreated activity.
        mShareManagerViewModel = new ViewModelProvider(this, new ShareManagerViewModelFactory())
                .get(ShareManagerViewModel.class);
        observeData();
    }

    private void initView() {
        mTvShareSend = findViewById(R.id.tv_share_send);
        mTvShareReceive = findViewById(R.id.tv_share_receive);
        mTvShareSendFlag = findViewById(R.id.tv_share_send_flag);
        mTvShareReceiveFlag = findViewById(R.id.tv_share_receive_flag);
        mTvShareSend.setOnClickListener(this);
        mTvShareReceive.setOnClickListener(this);

        // 1: sent shares, 2: received shares
        mFragmentSend = (ShareManagerFragment) getSupportFragmentManager().findFragmentByTag("share_send");
        mFragmentReceive = (ShareManagerFragment) getSupportFragmentManager().findFragmentByTag("share_receive");
        // After recreation the fragment manager restores fragments by tag. Both are reused only
        // when both tags are found, and otherwise two new instances are added with the received
        // pane hidden.
        if (mFragmentSend == null || mFragmentReceive == null) {
            mFragmentSend = ShareManagerFragment.newInstance(1);
            mFragmentReceive = ShareManagerFragment.newInstance(2);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragmentSend, "share_send")
                    .add(R.id.fragment_container, mFragmentReceive, "share_receive").hide(mFragmentReceive)
                    .commit();
        } else {
            // Reused fragments may come back in any visibility state, so the sent pane is forced
            // visible here.
            getSupportFragmentManager().beginTransaction().hide(mFragmentReceive).show(mFragmentSend).commit();
        }

        // When this extra is true, the screen starts on the received tab. Only colors and flags
        // change here, so both labels keep the text size set in the layout.
        boolean shareFromMessage = getIntent().getBooleanExtra("share_form_msg", false);
        if (shareFromMessage) {
            getSupportFragmentManager().beginTransaction().hide(mFragmentSend).show(mFragmentReceive).commit();
            mTvShareSend.setTextColor(getResources().getColor(R.color.black_50));
            mTvShareReceive.setTextColor(getResources().getColor(R.color.main));
            mTvShareSendFlag.setVisibility(View.GONE);
            mTvShareReceiveFlag.setVisibility(View.VISIBLE);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The top bar was given this activity as its listener in onCreate, so its left and
            // right areas arrive here too.
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                // When offline, a toast is shown and the case breaks before any request reaches
                // the view model.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtils.show(ShareManagerActivity.this, R.string.internet_connect);
                    break;
                }
                // The answer arrives asynchronously through the LiveData observed in observeData,
                // not as a return value.
                mShareManagerViewModel.checkShareEnable();
                break;
            case R.id.tv_share_send:
                // Each tab case keeps the pane, colors, sizes and flags in step. For example,
                // tapping send makes its label black_1 at 18sp, turns receive gray_66 at 16sp and
                // shows only the send flag.
                getSupportFragmentManager().beginTransaction().hide(mFragmentReceive).show(mFragmentSend).commit();
                mTvShareSend.setTextColor(getResources().getColor(R.color.black_1));
                mTvShareSend.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTabLabelTextSize);
                mTvShareReceive.setTextColor(getResources().getColor(R.color.gray_66));
                mTvShareReceive.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabLabelTextSize);
                mTvShareSendFlag.setVisibility(View.VISIBLE);
                mTvShareReceiveFlag.setVisibility(View.GONE);
                break;
            case R.id.tv_share_receive:
                getSupportFragmentManager().beginTransaction().hide(mFragmentSend).show(mFragmentReceive).commit();
                mTvShareSend.setTextColor(getResources().getColor(R.color.gray_66));
                mTvShareSend.setTextSize(TypedValue.COMPLEX_UNIT_SP, tabLabelTextSize);
                mTvShareReceive.setTextColor(getResources().getColor(R.color.black_1));
                mTvShareReceive.setTextSize(TypedValue.COMPLEX_UNIT_SP, selectedTabLabelTextSize);
                mTvShareSendFlag.setVisibility(View.GONE);
                mTvShareReceiveFlag.setVisibility(View.VISIBLE);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    private void jumpShare() {
        startActivity(new Intent(mActivity, ShareSelectChannelActivity.class));
    }

    private void observeData() {
        // The observer is tied to this activity's lifecycle, so it is called only while the
        // activity is active and is removed on destroy.
        mShareManagerViewModel.checkShareEnableResult().observe(this, new Observer<ResponseData<CheckShareEnableBean>>() {
            @Override
            public void onChanged(ResponseData<CheckShareEnableBean> checkShareEnableBeanResponseData) {
                int responseCode = checkShareEnableBeanResponseData.getCode();
                // 1000 is the success code
                if (responseCode != 1000) {
                    return;
                }
                CheckShareEnableBean shareEnableBean = checkShareEnableBeanResponseData.getData();
                // A success code with no body is also ignored, so the button then appears to do
                // nothing.
                if (shareEnableBean == null) {
                    return;
                }
                // True opens the channel-selection screen, and false shows the user-limit tip
                // instead.
                if (shareEnableBean.isShareEnable()) {
                    jumpShare();
                } else {
                    ToastUtils.show(ShareManagerActivity.this.mActivity, R.string.share_user_limit_tip);
                }
            }
        });
    }
}
