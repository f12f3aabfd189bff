/*
 * A personal tab that shows the account nickname and current enterprise name, a vertical list of
 * five function entries, and edit, enterprise-switch and logout buttons. initView runs once, on
 * the first inflation, and fires two requests. Their success callbacks cache the response JSON in
 * shared preferences and then refresh the labels by reading those caches back. Button clicks and
 * list clicks share one debounce timestamp. Logout calls the server, then resets per-account play
 * preferences whatever the result, marks the logout flag, clears other activities and opens
 * LoginActivity.
 */
package com.huawei.holosens.main.fragment.my;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.huawei.holobase.bean.AccountInfoBean;
import com.huawei.holobase.bean.EnterpriseInfo;
import com.huawei.holobase.bean.LoginBean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.ActivityManager;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.login.LoginActivity;
import com.huawei.holosens.main.fragment.my.enterprise.EnterpriseSwitchActivity;
import com.huawei.holosens.main.fragment.my.gzh.GzhActivity;
import com.huawei.holosens.main.fragment.my.help.FeedBackActivity;
import com.huawei.holosens.main.fragment.my.help.HelpActivity;
import com.huawei.holosens.main.fragment.my.organization.OrganizationTreeActivity;
import com.huawei.holosens.main.fragment.my.settings.SettingsActivity;
import com.huawei.holosens.main.fragment.my.username.ModifyUsernameActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.TimeUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class MyFragment extends BaseFragment implements View.OnClickListener, MyFuncAdapter.OnItemClickListener {

    private View mRootView;
    private TextView mEnterprise;
    private TextView mName;
    private ImageView mHouse;
    private String mEnterpriseId;
    /**
     * Shared by onClick and onItemClick. When TimeUtil.checkClickDisTime returns 0 the click is
     * ignored; otherwise its return value becomes the new timestamp.
     */
    private long lastClickTime = 0;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host activity is a MainActivity.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Posts tag 13, while the message tab posts tag 15.
        sendStatusBarEvent();
        //企业名称保存起来显示
        if(!TextUtils.isEmpty(MySharedPreference.getString("enterprise_name"))){
            mEnterprise.setText(MySharedPreference.getString("enterprise_name"));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and initialized only once; later calls return the same view, so the requests in
        // initView are not repeated for this fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_my, null);
            initView();
        }
        return mRootView;
    }

    /**
     * 发送状态栏事件
     */
    private void sendStatusBarEvent() {
        MsgEvent<Integer> event = new MsgEvent<>();
        event.setMsgTag(13);
        EventBus.getDefault().post(event);
    }
    private void initView() {
        RecyclerView recyclerView = mRootView.findViewById(R.id.func_recycler);
        String[] functionNames = getResources().getStringArray(R.array.my_funcs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Icons pair with R.array.my_funcs by index. onItemClick positions 0 to 4 follow this
        // order: organization, settings, help, the public account, then feedback.
        MyFuncAdapter adapter = new MyFuncAdapter(new int[]{R.mipmap.ic_mine_organization, R.mipmap.ic_mine_settings, R.mipmap.ic_mine_feedback, R.mipmap.icon_we_code,R.mipmap.ic_main_feedback}, functionNames, this);
        recyclerView.setAdapter(adapter);
        // Captured here for getEnterpriseInfo and the enterprise button; onItemClick case 0
        // refreshes it.
        mEnterpriseId = MySharedPreference.getString("current_enterprirse");
        mHouse = mRootView.findViewById(R.id.iv_enterprise);
        mEnterprise = mRootView.findViewById(R.id.enterprise);
        mName = mRootView.findViewById(R.id.name);
        mRootView.findViewById(R.id.logout).setOnClickListener(this);
        mRootView.findViewById(R.id.btn_edit).setOnClickListener(this);
        mRootView.findViewById(R.id.ll_enterprise).setOnClickListener(this);
        // The two requests are independent, so their callbacks can arrive in either order.
        getEnterpriseInfo();
        getAccountInfo();
    }

    /**
     * 获取企业信息
     */
    private void getEnterpriseInfo() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The id is sent as stored, even when it is empty because no enterprise is joined.
        params.put("enterprise_id", mEnterpriseId);

        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getEnterpriseInfo(param).subscribe(new Action1<ResponseData<EnterpriseInfo>>() {
            @Override
            public void call(ResponseData<EnterpriseInfo> responseData) {
                if (responseData.getCode() == 1000) {
                    //保存企业信息
                    MySharedPreference.putString("enterprise_info", new Gson().toJson(responseData.getData()));
                    showEnterpriseInfo();
                }
            }
        });
    }

    /**
     * 获取账号信息
     */
    private void getAccountInfo() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();

        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getAccountInfo(param).subscribe(new Action1<ResponseData<AccountInfoBean>>() {
            @Override
            public void call(ResponseData<AccountInfoBean> responseData) {
                if (responseData.getCode() == 1000) {
                    //保存账号信息，并从中获取角色信息
                    MySharedPreference.putString("account_info", new Gson().toJson(responseData.getData()));
                    // A role of 0 does not overwrite a role stored earlier.
                    if(responseData.getData().getUser_role()!=0){
                        MySharedPreference.putInt("user_role",responseData.getData().getUser_role());
                    }
                    MySharedPreference.putString("accountuserid",responseData.getData().getUser_id());
                    showAccountInfo();
                }
            }
        });
    }

    private void showEnterpriseInfo() {
        // Gson returns null for null or empty JSON, so the null check covers a missing cache.
        EnterpriseInfo enterpriseInfo = new Gson().fromJson(MySharedPreference.getString("enterprise_info"), EnterpriseInfo.class);
        if (null != enterpriseInfo) {
            mEnterprise.setText(enterpriseInfo.getEnterprise_name());
        }
    }

    private void showAccountInfo() {
        AccountInfoBean accountInfoBean = new Gson().fromJson(MySharedPreference.getString("account_info"), AccountInfoBean.class);
        if (null != accountInfoBean) {
            mName.setText(accountInfoBean.getNickname());
        }
        // The enterprise label is set here from enterprise_name, a different key from
        // enterprise_info. Whichever of the two callbacks runs last decides the text shown.
        String enterprise = MySharedPreference.getString("enterprise_name");
        //显示当前选择的企业名称
        if(!TextUtils.isEmpty(enterprise)){
            mHouse.setVisibility(View.VISIBLE);
            mEnterprise.setText(enterprise);
        }else{
            mHouse.setVisibility(View.GONE);
            mEnterprise.setText(R.string.enterprise_not_join);
        }
    }
    @Override
    public void onClick(View v) {
        // Debounce: a rejected click returns before any action.
        long lessClickTime = TimeUtil.checkClickDisTime(lastClickTime);
        if (lessClickTime == 0) {
            return;
        }
        lastClickTime = lessClickTime;
        switch (v.getId()) {
            case R.id.btn_edit:
                //账号信息
                startActivityForResult(new Intent(getActivity(), ModifyUsernameActivity.class),100);
                break;
            case R.id.ll_enterprise:
                //机构选择
                Intent intent = new Intent(getActivity(), EnterpriseSwitchActivity.class);
                // mEnterpriseId comes from initView or from the last organization click; an empty
                // id adds the fromNoEnterprise flag.
                if(TextUtils.isEmpty(mEnterpriseId)){
                    intent.putExtra("fromNoEnterprise",true);
                }
                startActivityForResult(intent,101);
                break;
            case R.id.logout:
                final TipDialog logoutDialog = new TipDialog(mActivity);
                // The positive button runs doLogout; the negative button only dismisses the
                // dialog.
                logoutDialog.setTitle(getResources().getString(R.string.logout)).setMessage(getResources().getString(R.string.logout_tip)).setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        doLogout();
                    }

                    @Override
                    public void onNegtiveClick() {
                        logoutDialog.dismiss();
                    }
                }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are not checked; both cases reread the caches whatever the outcome.
        switch (requestCode){
            case 100://编辑账号信息回调
                AccountInfoBean accountInfoBean = new Gson().fromJson(MySharedPreference.getString("account_info"), AccountInfoBean.class);
                if (null != accountInfoBean) {
                    mName.setText(accountInfoBean.getNickname());
                }
                break;
            case 101: //机构选择回调
                String enterprise = MySharedPreference.getString("enterprise_name");
                // The stored name is written as is, even when it is empty.
                mEnterprise.setText(enterprise);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        long lessClickTime = TimeUtil.checkClickDisTime(lastClickTime);
        if (lessClickTime == 0) {
            return;
        }
        lastClickTime = lessClickTime;
        switch (position) {
            case 0:// 设备组织
                // Reread so an enterprise switch made since initView is honoured; this also
                // updates the field used by the enterprise button.
                mEnterpriseId = MySharedPreference.getString("current_enterprirse");
                if (TextUtils.isEmpty(mEnterpriseId)) {
                    ToastUtils.show(mActivity, getString(R.string.enterprise_not_join_2));
                    return;
                }
                startActivity(new Intent(mActivity, OrganizationTreeActivity.class));
                break;
            case 1:// 系统设置
                startActivity(new Intent(mActivity, SettingsActivity.class));
                break;
            case 2:// 帮助中心
                startActivity(new Intent(mActivity, HelpActivity.class));
                break;
            case 3:// 公众号
                startActivity(new Intent(mActivity, GzhActivity.class));
                break;
            case 4://意见反馈
                startActivity(new Intent(mActivity,FeedBackActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 1.退出登录
     */
    private void doLogout() {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        param.putAll(params);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).logout(param).subscribe(new Action1<ResponseData<LoginBean>>() {
            @Override
            public void call(ResponseData<LoginBean> responseData) {
                // A failure code may show a toast but does not stop the local logout that follows.
                if (responseData.getCode() != 1000) {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
                AccountInfoBean bean = new Gson().fromJson(MySharedPreference.getString("account_info"), AccountInfoBean.class);
                String account = "";
                // The account falls back to "" when no account info is cached, so the keys below
                // are then built from the enterprise id alone.
                if (null != bean && bean.getAccount() != null) {
                    account = bean.getAccount();
                }
                String enterpriseId = MySharedPreference.getString("current_enterprirse");
                // Example: account a1 and enterprise e9 give the keys play_list_a1e9,
                // play_span_count_a1e9 and play_select_no_a1e9, reset to "", 1 and 0.
                MySharedPreference.putString("play_list_" + account + enterpriseId, "");
                MySharedPreference.putInt("play_span_count_" + account + enterpriseId, 1);
                MySharedPreference.putInt("play_select_no_" + account + enterpriseId, 0);
                MySharedPreference.putBoolean("logout", true);

                //弹出其他页面
                ActivityManager.getInstance().popAllActivityExceptThis();
                Intent intent = new Intent();
                intent.putExtra("logout", true);
                intent.setClass(mActivity, LoginActivity.class);
                mActivity.startActivity(intent);
                ActivityManager.getInstance().currentActivity().finish();
            }
        });
    }
}
