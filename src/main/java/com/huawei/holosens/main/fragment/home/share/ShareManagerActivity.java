/*
 * Hosts two ShareManagerFragment tabs, one for shares sent and one for shares received, in a
 * single container, switching between them by hiding one and showing the other. Fragments are
 * looked up by tag first, so after recreation the existing ones are reused instead of being added
 * again. The add button asks the server whether sharing is allowed and opens
 * ShareSelectChannelActivity only when it is.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobase.bean.CheckShareEnableBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.share.ShareManagerFragment;
import com.huawei.holosens.ui.mine.share.ShareSelectChannelActivity;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import rx.functions.Action1;

/**
 * 分享管理界面
 */
public class ShareManagerActivity extends BaseActivity {
    /**
     * Tab labels and their underline flags. The active tab gets the main color and a visible flag,
     * and the other tab gets black_50 and a gone flag.
     */
    private TextView mTvShareSend;
    private TextView mTvShareReceive;
    private TextView mTvShareSendFlag;
    private TextView mTvShareReceiveFlag;

    /**
     * The fragments are tagged share_send and share_receive, and the tags let initView find them
     * again after recreation.
     */
    private ShareManagerFragment mFragmentSend;
    private ShareManagerFragment mFragmentReceive;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_manager);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.home_share, this);
        initView();
    }

    private void initView() {
        mTvShareSend = findViewById(R.id.tv_share_send);
        mTvShareReceive = findViewById(R.id.tv_share_receive);
        mTvShareSendFlag = findViewById(R.id.tv_share_send_flag);
        mTvShareReceiveFlag = findViewById(R.id.tv_share_receive_flag);
        mTvShareSend.setOnClickListener(this);
        mTvShareReceive.setOnClickListener(this);
        findViewById(R.id.btn_add).setOnClickListener(this);

        mFragmentSend = (ShareManagerFragment) getSupportFragmentManager().findFragmentByTag("share_send");
        mFragmentReceive = (ShareManagerFragment) getSupportFragmentManager().findFragmentByTag("share_receive");
        // Reuse needs both tags to be found. Otherwise two new fragments are added with the
        // receive tab hidden, so the send tab shows first.
        boolean restored = mFragmentSend != null && mFragmentReceive != null;
        if (!restored) {
            mFragmentSend = ShareManagerFragment.newInstance(ShareManagerFragment.TYPE_MY_SHARE);
            mFragmentReceive = ShareManagerFragment.newInstance(ShareManagerFragment.TYPE_SHARE_TO_ME);
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mFragmentSend, "share_send")
                    .add(R.id.fragment_container, mFragmentReceive, "share_receive")
                    .hide(mFragmentReceive)
                    .commit();
        }

        // share_form_msg opens directly on the receive tab; a restored activity keeps its tab.
        // This switch runs as a second transaction after the initial add.
        if (restored ? !mFragmentReceive.isHidden() : getIntent().getBooleanExtra("share_form_msg", false)) {
            getSupportFragmentManager().beginTransaction()
                    .hide(mFragmentSend)
                    .show(mFragmentReceive)
                    .commit();
            // Applies the same styling as the receive branch of onClick, without its refresh call.
            mTvShareSend.setTextColor(getResources().getColor(R.color.black_50));
            mTvShareReceive.setTextColor(getResources().getColor(R.color.main));
            mTvShareSendFlag.setVisibility(View.GONE);
            mTvShareReceiveFlag.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // left_btn comes from the top bar set up in onCreate with this activity as listener.
        switch (v.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.tv_share_send:
                getSupportFragmentManager().beginTransaction()
                        .hide(mFragmentReceive)
                        .show(mFragmentSend)
                        .commit();
                mTvShareSend.setTextColor(getResources().getColor(R.color.main));
                mTvShareReceive.setTextColor(getResources().getColor(R.color.black_50));
                mTvShareSendFlag.setVisibility(View.VISIBLE);
                mTvShareReceiveFlag.setVisibility(View.GONE);
                // Every tab switch also calls refresh on the fragment being shown, so refresh runs
                // on each selection and not only on first display.
                mFragmentSend.refresh();
                break;
            case R.id.tv_share_receive:
                getSupportFragmentManager().beginTransaction()
                        .hide(mFragmentSend)
                        .show(mFragmentReceive)
                        .commit();
                mTvShareSend.setTextColor(getResources().getColor(R.color.black_50));
                mTvShareReceive.setTextColor(getResources().getColor(R.color.main));
                mTvShareSendFlag.setVisibility(View.GONE);
                mTvShareReceiveFlag.setVisibility(View.VISIBLE);
                mFragmentReceive.refresh();
                break;
            case R.id.btn_add:
                // The request has an empty body and carries only the token header.
                BaseRequestParam param = new BaseRequestParam();
                LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                param.putAll(map);
                param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
                AppImpl.getInstance(this).checkShareEnable(param).subscribe(new Action1<ResponseData<CheckShareEnableBean>>() {
                    @Override
                    public void call(ResponseData<CheckShareEnableBean> groupBeanResponseData) {
                        // Opens the channel picker only when is_can is 1. Any other is_can with
                        // code 1000 does nothing and shows no message, and error codes other than
                        // 21016 show the mapped toast.
                        if (groupBeanResponseData.getCode() == 1000) {
                            if (groupBeanResponseData.getData().getIs_can() == 1) {
                                Intent intent = new Intent(ShareManagerActivity.this, ShareSelectChannelActivity.class);
                                startActivity(intent);
                            }
                        } else if (groupBeanResponseData.getCode() != 21016) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(groupBeanResponseData.getCode()));
                        }
                    }
                });

                break;
            default:
                break;
        }
    }
}
