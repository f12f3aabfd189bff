/*
 * Shows pending enterprise invitations in a list and lets the user open an invitation's details or
 * go straight into an enterprise. The first list comes from the "enterprise_list" intent extra,
 * and each onResume fetches it again from the server, replacing inviteList and the adapter's data.
 * pageType, read from "dev_source_from", picks one of two modes: 0 hides the top bar and shows a
 * close button and tips, and back or close return to MainActivity; any other value shows a back
 * top bar and closes the page when a refresh returns no invitations. Row taps open
 * InviteDetailActivity, enter-button taps fetch enterprise info and open EnterpriseDetailActivity,
 * and both pass pageType on.
 */
package com.huawei.holosens.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holobase.bean.EnterpriseBean;
import com.huawei.holobase.bean.EnterpriseInfo;
import com.huawei.holobase.bean.EnterpriseInviteBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.my.enterprise.EnterpriseDetailActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.CenterLayoutManager;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

import rx.functions.Action1;

public class EnterpriseJoinActivity extends BaseActivity {
    private RecyclerView mRv;
    /**
     * The click listeners index this list by adapter position, so it is handed to the adapter with
     * setNewData after every change to keep the positions matching.
     */
    private List<EnterpriseInviteBean> inviteList;
    private EnJoinAdapter mAdapter;
    /**
     * Zero selects the full-screen mode and any other value selects the top-bar mode; the value is
     * passed on as dev_source_from to every page opened from here.
     */
    private int pageType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_enterprise);
        // Unchecked cast of a Serializable extra; the list is null when the extra is absent, and
        // it is passed to the adapter as is.
        inviteList = (List<EnterpriseInviteBean>) getIntent().getSerializableExtra("enterprise_list");
        pageType = getIntent().getIntExtra("dev_source_from", 0);

        initView();
    }

    private void initView(){
        mRv = $(R.id.enterprise_list);
        findViewById(R.id.tv_close).setOnClickListener(this);
        if (pageType == 0){
            getTopBarView().setVisibility(View.GONE);
            findViewById(R.id.tv_close).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_tip1).setVisibility(View.VISIBLE);
            findViewById(R.id.textview_tip2).setVisibility(View.VISIBLE);
        }else {
            // The top bar's left button is handled as left_btn in onClick, which simply finishes
            // this page.
            getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getString(R.string.system_alarm), this);
            getTopBarView().setVisibility(View.VISIBLE);
            findViewById(R.id.tv_close).setVisibility(View.GONE);
            findViewById(R.id.textview_tip1).setVisibility(View.GONE);
            findViewById(R.id.textview_tip2).setVisibility(View.GONE);
        }
        initRvData();
    }

    private void initRvData(){
        mAdapter = new EnJoinAdapter();
        mAdapter.setNewData(inviteList);
        mRv.setAdapter(mAdapter);
        CenterLayoutManager linearLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRv.setLayoutManager(linearLayoutManager);
        // Registers the enter button so that its taps reach the child-click listener below instead
        // of the row click listener.
        mAdapter.addChildClickViewIds(R.id.tv_entry_enterprise);

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(mActivity, InviteDetailActivity.class);
                // The bean is read from inviteList at the tapped position and cast to Serializable
                // so it can travel as an intent extra.
                intent.putExtra("invite_detail", (Serializable) inviteList.get(i));
                intent.putExtra("device_enterprise_id", inviteList.get(i).getEnterprise_id());
                intent.putExtra("dev_source_from", pageType);
                startActivity(intent);
            }
        });

        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // The enter button first loads the full enterprise record from the server, and the
                // detail page opens only once that call returns.
                getEnterpriseInfoThenJump(inviteList.get(i).getEnterprise_id());
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate, so the list from the
        // intent is soon replaced by server data and coming back from a detail page shows the
        // current invitations.
        getInviteList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.tv_close) {
            Intent intent = new Intent(this, MainActivity.class);
            // NEW_TASK with CLEAR_TOP brings an existing MainActivity to the front and removes the
            // activities above it; this page also finishes itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Overrides Activity.onBackPressed without the annotation; in mode 0 back acts like the close
     * button, and otherwise it does the normal back.
     */
    public void onBackPressed(){
        if (pageType == 0) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else {
            super.onBackPressed();
        }
    }

    private void getInviteList(){
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        // The body map stays empty, so the request carries only the token header.
        param.putAll(hashMap);

        Map<String, Object> header = HeaderUtil.createHeader(MySharedPreference.getString("token"));
        param.putAllHeader(header);

        AppImpl.getInstance(mActivity).getInviteList(param).subscribe(new Action1<ResponseData<List<EnterpriseInviteBean>>>() {
            @Override
            public void call(ResponseData<List<EnterpriseInviteBean>> authBean) {
                // Code 1000 is the success code for every call in this file.
                if (authBean.getCode() == 1000){
                    inviteList = authBean.getData();
                    mAdapter.setNewData(inviteList);
                    // Only the top-bar mode closes on a null or empty list; mode 0 stays open and
                    // shows an empty list.
                    if (pageType != 0){
                        if (inviteList == null ||inviteList.size() <=0){
                            finish();
                        }
                    }

                }else if (ErrorUtil.CheckError(authBean.getCode())){
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(authBean.getCode()));
                }
            }
        });
    }

    private void getEnterpriseInfoThenJump(String enterprise_id){
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();

        hashMap.put("enterprise_id",enterprise_id);
        param.putAll(hashMap);

        Map<String, Object> header = HeaderUtil.createHeader(MySharedPreference.getString("token"));
        param.putAllHeader(header);

        AppImpl.getInstance(mActivity).getEnterpriseInfo(param).subscribe(new Action1<ResponseData<EnterpriseInfo>>() {
            @Override
            public void call(ResponseData<EnterpriseInfo> authBean) {
                // Any code other than 1000 is ignored here, so a failed lookup leaves the user on
                // this page with no message.
                if (authBean.getCode() == 1000){
                    // Copies five fields of the fetched EnterpriseInfo into the list bean type
                    // that is sent as the enterprise_detail extra.
                    EnterpriseBean.EnterpriseListBean bean = new EnterpriseBean.EnterpriseListBean();
                    bean.setEnterprise_id(authBean.getData().getEnterprise_id());
                    bean.setEnterprise_name(authBean.getData().getEnterprise_name());
                    bean.setEnterprise_type(authBean.getData().getEnterprise_type());
                    bean.setEnterprise_address(authBean.getData().getEnterprise_address());
                    bean.setUser_size(authBean.getData().getUser_size());

                    Intent intent = new Intent(mActivity, EnterpriseDetailActivity.class);
                    intent.putExtra("enterprise_detail", bean);
                    intent.putExtra("dev_source_from", pageType);
                    startActivity(intent);

                }
            }
        });
    }

}
