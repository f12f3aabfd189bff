/*
 * Screen for one enterprise invitation passed in as an EnterpriseInviteBean. It loads the
 * enterprise's name, type, address and inviter from the server and lets the user accept, or refuse
 * after a confirmation dialog. All three requests send only the enterprise id plus a token header
 * and treat code 1000 as success; other codes are toasted when ErrorUtil.CheckError accepts them.
 * pageType decides what success does: 0 goes to MainActivity, while any other value stays here and
 * replaces the buttons with a joined or refused status. Accepting also stores the enterprise as
 * current if none is set yet.
 */
package com.huawei.holosens.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobase.bean.EnterpriseInfo;
import com.huawei.holobase.bean.EnterpriseInviteBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 企业邀请
 */
public class InviteDetailActivity extends BaseActivity {

    // 打开来源 默认0
    private int pageType = 0;
    /**
     * Taken from the invite bean in onCreate; it is the only request parameter of every call here.
     */
    private String mEnterpriseId;
    private TextView mTvEnterpriseName;
    private TextView mTvIndustryType;
    private TextView mTvEnterpriseAddress;
    private TextView mTvInviter;
    private TextView mTvState;
    private TextView mTvAgree;
    /**
     * Comes from the required extra "invite_detail". onCreate reads its enterprise id at once, so
     * a launch without that extra fails there.
     */
    private EnterpriseInviteBean mBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_detail);
        mBean = (EnterpriseInviteBean) getIntent().getSerializableExtra("invite_detail");
        mEnterpriseId = mBean.getEnterprise_id();
        // Launch source, 0 when the extra is absent; 0 sends the user to MainActivity after
        // joining or refusing.
        pageType = getIntent().getIntExtra("dev_source_from", 0);
        initView();
        getInviteInfo();
    }

    private void initView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.detail, this);
        mTvEnterpriseName = findViewById(R.id.tv_enterprise_name);
        mTvIndustryType = findViewById(R.id.tv_industry_type);
        mTvEnterpriseAddress = findViewById(R.id.tv_enterprise_address);
        mTvInviter = findViewById(R.id.tv_inviter);
        mTvState = findViewById(R.id.tv_state);
        mTvAgree = findViewById(R.id.tv_agree);
        mTvAgree.setOnClickListener(this);
        findViewById(R.id.tv_refuse).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.tv_refuse:
                // Refusal needs a two-button confirmation, and only the positive button sends the
                // refuse request; the other just closes the dialog.
                TipDialog dialog = new TipDialog(mActivity);
                dialog.setTitle(getResources().getString(R.string.refuse_enterprise_tip))
                        .setPositive(getResources().getString(R.string.refuse_confirm))
                        .setNegtive(getResources().getString(R.string.think_again)).
                        setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        refuseEnterprise();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
                break;
            case R.id.tv_agree:
                joinEnterprise();
                break;
        }
    }

    /**
     * 获取企业信息
     */
    private void getInviteInfo() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("enterprise_id", mEnterpriseId);
        param.putAll(data);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getInviteInfo(param).subscribe(new Action1<ResponseData<EnterpriseInfo>>() {
            @Override
            public void call(ResponseData<EnterpriseInfo> data) {
                // Code 1000 means success. The catch keeps a response with missing data from
                // crashing the screen, though it may leave some fields unset.
                if (data.getCode() == 1000) {
                    try {
                        mTvEnterpriseName.setText(data.getData().getEnterprise_name());
                        mTvIndustryType.setText(data.getData().getEnterprise_type());
                        mTvEnterpriseAddress.setText(data.getData().getEnterprise_address());
                        mTvInviter.setText(data.getData().getInvite_account());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (ErrorUtil.CheckError(data.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 保存当前企业信息
     */
    private void saveEnterpriseInfo() {
        // Writes only when no current enterprise is stored, so joining a further enterprise leaves
        // the active one unchanged. When it does write, it stores the bean's id and name and posts
        // a MsgEvent with tag 19 to EventBus.
        String currentEnterprirse = MySharedPreference.getString("current_enterprirse");
        Log.d("aaa", "aaaa currentEnterprise" + currentEnterprirse);
        if (TextUtils.isEmpty(currentEnterprirse)) {
            Log.d("aaa", "aaaa 2222");
            MySharedPreference.putString("current_enterprirse", mBean.getEnterprise_id());
            MySharedPreference.putString("enterprise_name", mBean.getEnterprise_name());
            MsgEvent event = new MsgEvent();
            event.setMsgTag(19);
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 加入企业
     */
    private void joinEnterprise() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("enterprise_id", mEnterpriseId);
        param.putAll(data);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).joinEnterprise(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> data) {
                if (data.getCode() == 1000) {
                    // Runs before any navigation, so the stored enterprise is in place before
                    // MainActivity is started when pageType is 0.
                    saveEnterpriseInfo();
                    ToastUtilsB.show(R.string.join_enterprise_success);
                    if (pageType == 0) {
                        skipToMainActivity();
                    } else {
                        // For other launch sources the screen stays open: the accept and refuse
                        // buttons are hidden and the status text shows the outcome.
                        findViewById(R.id.layout_btn).setVisibility(View.GONE);
                        mTvState.setVisibility(View.VISIBLE);
                        mTvState.setText(R.string.join_already);
                    }
                } else {
                    if (ErrorUtil.CheckError(data.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                    }
                }
            }
        });
    }

    /**
     * 跳主界面
     */
    public void skipToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // NEW_TASK with CLEAR_TOP brings MainActivity forward and clears any activities above an
        // existing instance; this screen then finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 拒绝加入企业
     */
    private void refuseEnterprise() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> data = new LinkedHashMap<>();
        data.put("enterprise_id", mEnterpriseId);
        param.putAll(data);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // Follows the same request and result handling as joinEnterprise, except that nothing is
        // saved locally on success.
        AppImpl.getInstance(this).refuseEnterprise(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> data) {
                if (data.getCode() == 1000) {
                    if (pageType == 0) {
                        skipToMainActivity();
                    } else {
                        findViewById(R.id.layout_btn).setVisibility(View.GONE);
                        mTvState.setVisibility(View.VISIBLE);
                        mTvState.setText(R.string.refuse_already);
                    }
                } else {
                    if (ErrorUtil.CheckError(data.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                    }
                }
            }
        });

    }
}
