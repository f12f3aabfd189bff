/*
 * Shows one enterprise passed in the launching intent and lets the user join it, or refuse it
 * after confirming in a dialog. Both actions send the enterprise id with a token header. On a 1000
 * reply, pageType decides whether to go back to MainActivity or to hide the buttons and show the
 * outcome on this page. Joining also stores the enterprise as current when none is stored yet, and
 * posts an EventBus event.
 */
package com.huawei.holosens.main.fragment.my.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.huawei.holobase.bean.EnterpriseBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class EnterpriseDetailActivity extends BaseActivity{
    private String mEnterpriseId;
    /**
     * Required: initView reads it straight away, so the intent must carry enterprise_detail.
     */
    private EnterpriseBean.EnterpriseListBean mEnterpriseBean;
    private TextView mTvName;
    private TextView mTvType;
    private TextView mTvStaff;
    private TextView mTvAddress;
    /**
     * Set from the showoper extra, default true. False hides the join and refuse row.
     */
    private boolean showOperBtn = true;
    private TextView mTvState;
    // 0 操作成功后跳转主页，其他值则留在本页显示结果
    private int pageType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_detail);
         mEnterpriseBean = (EnterpriseBean.EnterpriseListBean)getIntent().getSerializableExtra("enterprise_detail");
         pageType = getIntent().getIntExtra("dev_source_from", 0);
        initView();
    }
    private void initView() {
        showOperBtn = getIntent().getBooleanExtra("showoper", true);
        // Kept here as the id sent by both the join and the refuse requests.
        mEnterpriseId = mEnterpriseBean.getEnterprise_id();
        TopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTopBar(R.drawable.selector_back_icon,-1,mEnterpriseBean.getEnterprise_name(),this);
        mTvName = findViewById(R.id.tv_enterprise_name);
        mTvType = findViewById(R.id.tv_industry_type);
        mTvStaff = findViewById(R.id.tv_staff_size);
        mTvAddress = findViewById(R.id.tv_enterprise_address);
        mTvState = findViewById(R.id.tv_state);
        mTvName.setText(mEnterpriseBean.getEnterprise_name());
        mTvType.setText(mEnterpriseBean.getEnterprise_type());
        // user_size is numeric, so it is converted to text first; setText with an int would treat
        // it as a resource id.
        mTvStaff.setText(String.valueOf(mEnterpriseBean.getUser_size()));
        mTvAddress.setText(mEnterpriseBean.getEnterprise_address());
        findViewById(R.id.tv_refuse).setOnClickListener(this);
        findViewById(R.id.tv_agree).setOnClickListener(this);
        if (showOperBtn) {
            findViewById(R.id.relative_oper).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.relative_oper).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.tv_refuse:
                // Refusing asks for confirmation first, while agreeing sends its request at once.
                final TipDialog dialog = new TipDialog(mActivity);
                final TipDialog dialogR = dialog.setTitle(getResources().getString(R.string.refuse_enterprise_tip))
                        .setPositive(getResources().getString(R.string.refuse_confirm))
                        .setNegtive(getResources().getString(R.string.think_again))
                        .setSingle(false)
                        .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {
                                dialog.dismiss();
                                refuseEnterprise();
                            }

                            @Override
                            public void onNegtiveClick() {
                                dialog.dismiss();
                            }
                        });
                dialogR.show();
                break;
            case R.id.tv_agree:
               joinEnterprise();
                break;
        }
    }

    public void skipToMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP removes any activities above an existing MainActivity in the task, and this
        // page then finishes itself as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * 保存当前的企业id 与名称 以及企业角色
     */
    private void saveEnterpriseInfo() {
        String currentEnterprise = MySharedPreference.getString("current_enterprirse");
        Log.d("aaa", "aaaa currentEnterprise" + currentEnterprise);
        // The current enterprise is only written when none is stored, so joining another
        // enterprise keeps the existing choice and posts no event.
        if (TextUtils.isEmpty(currentEnterprise)) {
            Log.d("aaa", "aaaa 2222");
            MySharedPreference.putString("current_enterprirse", mEnterpriseBean.getEnterprise_id());
            MySharedPreference.putString("enterprise_name", mEnterpriseBean.getEnterprise_name());
            //  当前用户的企业角色(1：管理员)
            MySharedPreference.putBoolean("enterprise_role_manager", mEnterpriseBean.getUser_role() == 1);
            // 通知当前企业已切换
            MsgEvent<String> event = new MsgEvent<>();
            // Subscribers tell this event apart by tag 19.
            event.setMsgTag(19);
            EventBus.getDefault().post(event);
        }
    }

    private void joinEnterprise() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", mEnterpriseId);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(EnterpriseDetailActivity.this).joinEnterprise(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> bean) {
                int responseCode = bean.getCode();
                if(responseCode == 1000) {
                    // Preferences are written before skipToMainActivity finishes this page.
                    saveEnterpriseInfo();
                    ToastUtils.show(mActivity, R.string.join_enterprise_success);
                    if (pageType == 0) {
                        skipToMainActivity();
                    } else {
                        findViewById(R.id.layout_btn).setVisibility(View.GONE);
                        mTvState.setVisibility(View.VISIBLE);
                        mTvState.setText(R.string.join_already);
                    }
                } else if(ErrorUtil.CheckError(responseCode)) {
                    ToastUtils.show(mActivity,ErrorUtil.getInstance().getErrorValue(responseCode));
                }
            }
        });
    }

    private void refuseEnterprise() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", mEnterpriseId);
        param.putAll(map);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(EnterpriseDetailActivity.this).refuseEnterprise(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> bean) {
                int responseCode = bean.getCode();
                if(responseCode == 1000) {
                    // Unlike joining, a refusal stores nothing in preferences and posts no event.
                    if (pageType == 0) {
                        skipToMainActivity();
                    } else {
                        findViewById(R.id.layout_btn).setVisibility(View.GONE);
                        mTvState.setVisibility(View.VISIBLE);
                        mTvState.setText(R.string.refuse_already);
                    }
                } else if(ErrorUtil.CheckError(responseCode)) {
                    ToastUtils.show(mActivity,ErrorUtil.getInstance().getErrorValue(responseCode));
                }
            }
        });
    }
}
