/*
 * Lets the user pick a target organization and move a set of users into it by walking the
 * organization tree one level at a time. The user ids come in as a JSON intent extra. The top
 * organization is fetched first, and each organization the user enters is appended to a horizontal
 * breadcrumb list shown as the list header. Each entry, whether by tapping a child or a
 * breadcrumb, reloads that organization's children. The last breadcrumb is always mCurrentOrg, the
 * target that move() sends. Creating a sub-group returns through onActivityResult, which reloads
 * the current organization's children.
 */
package com.huawei.holosens.main.fragment.my.organization;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.huawei.holobase.bean.OrgItemBean;
import com.huawei.holobase.bean.SelectUserOrg;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.my.organization.adapter.OrgMoveAdapter;
import com.huawei.holosens.main.fragment.my.organization.adapter.OrganizationHeadAdapter;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

/**
 * Breadcrumb adapter, child list adapter and mCurrentOrg are kept in step: mCurrentOrg is the org
 * whose children are listed and the last breadcrumb item.
 */
public class OrganizationMoveActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    private OrgItemBean mCurrentOrg;
    private RecyclerView mHeadRv;
    private OrganizationHeadAdapter mHeadAdapter;
    private View mHeadView;
    private LinearLayout emptyView;
    private OrgMoveAdapter mOrgMoveAdapter;
    /**
     * Children of mCurrentOrg from the latest selectUserOrg response; list clicks index into it,
     * so it must match what mOrgMoveAdapter shows.
     */
    private List<SelectUserOrg> mOrgList;
    private List<String> mUserIds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_move);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.selected_group, this);
        getTopBarView().setRightTextRes(R.string.cancel);
        getTopBarView().setTopBarBackgroundResource(R.color.bg_settings);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.bg_settings));
        }
        // A malformed JSON extra falls back to an empty id list so the count label in initView
        // still works, but then dev_group is not read; mCurrentOrg is later set by showTopOrgs
        // anyway.
        try {
            mUserIds = new Gson().fromJson(getIntent().getStringExtra("org_user_ids"), new TypeToken<ArrayList<String>>() {
            }.getType());
            mCurrentOrg = (OrgItemBean) getIntent().getSerializableExtra("dev_group");
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            mUserIds = new ArrayList<>();
        }
        // initView must run before initHeadView, which attaches the header to the adapter created
        // here; getTopOrgs runs last because its callback writes into both adapters.
        initView();
        initHeadView();
        getTopOrgs();
    }

    private void initView() {
        emptyView = findViewById(R.id.linearlayout_empty);
        TextView moveTV=findViewById(R.id.tv_move);
        // The move button label takes the number of users being moved, e.g. three ids fill the
        // format argument with 3.
        moveTV.setText(getString(R.string.org_move, mUserIds.size()));
        findViewById(R.id.tv_add_group).setOnClickListener(this);
        findViewById(R.id.tv_move).setOnClickListener(this);
        mRecyclerView = $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mOrgMoveAdapter = new OrgMoveAdapter();
        mRecyclerView.setAdapter(mOrgMoveAdapter);
        mOrgMoveAdapter.setOnListener(new OrgMoveAdapter.OnListener() {
            @Override
            public void onItemClick(int pos) {
                // Copies only name and id from the tapped child into a breadcrumb bean; pos is the
                // data index the adapter reports, so it indexes mOrgList directly.
                OrgItemBean bean = new OrgItemBean();
                bean.setUser_org_name(mOrgList.get(pos).getUser_org_name());
                bean.setUser_org_id(mOrgList.get(pos).getUser_org_id());
                mCurrentOrg = bean;
                mHeadAdapter.addData(mCurrentOrg);
                // After appending, size-2 is the previous last crumb, refreshed so it redraws as a
                // non-final crumb; e.g. crumbs [A,B] plus C refreshes B at index 1.
                mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
                mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
                getUserOrgs(mCurrentOrg);
            }
        });
    }

    private void initHeadView() {
        mHeadView = View.inflate(this, R.layout.head_organization_tree, null);

        mHeadRv = mHeadView.findViewById(R.id.rv_head);
        mHeadRv.setHasFixedSize(true);
        mHeadRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        mHeadAdapter = new OrganizationHeadAdapter();
        mHeadAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Log.e("xns_org", "head, onItemClick: " + position);
                // Tapping the last crumb, the org already shown, does nothing.
                if (position == mHeadAdapter.getData().size() - 1) {
                    return;
                }
                OrgItemBean o = (OrgItemBean) adapter.getItem(position);
                if (o != null) {
                    // Truncates the breadcrumb to the tapped crumb, e.g. [A,B,C] tapped at 0
                    // leaves [A], then lists A's children; mCurrentOrg is not reassigned here.
                    mHeadAdapter.setNewData(mHeadAdapter.getData().subList(0, position + 1));
                    mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
                    getUserOrgs(o);
                }
            }
        });
        mHeadRv.setAdapter(mHeadAdapter);
        mOrgMoveAdapter.addHeaderView(mHeadView);
    }

    /**
     * Requests the enterprise's top organization using the enterprise id and token kept in shared
     * preferences; only response code 1000 is treated as success, any other code is toasted if
     * ErrorUtil knows it.
     */
    private void getTopOrgs() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this)
                .getTopUserOrg(baseRequestParam)
                .subscribe(new Action1<ResponseData<OrgItemBean>>() {
                    @Override
                    public void call(ResponseData<OrgItemBean> data) {
                        if (data.getCode() == 1000) {
                            OrgItemBean body = data.getData();
                            showTopOrgs(body);
                        } else {
                            if (ErrorUtil.CheckError(data.getCode())) {
                                ToastUtils.show(OrganizationMoveActivity.this, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                            }
                        }
                    }
                });
    }

    /**
     * Loads the child organizations of bean and replaces the list with them; bean is captured so
     * its name can be passed on once the async response arrives.
     */
    private void getUserOrgs(OrgItemBean bean) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("user_org_id", bean.getUser_org_id());
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).selectUserOrg(baseRequestParam).subscribe(new Action1<ResponseData<List<SelectUserOrg>>>() {
            @Override
            public void call(ResponseData<List<SelectUserOrg>> data) {
                if (data.getCode() == 1000) {
                    mOrgList = data.getData();
                    showUserOrgs(mOrgList, bean.getUser_org_name());
                } else {
                    if (ErrorUtil.CheckError(data.getCode())) {
                        ToastUtils.show(OrganizationMoveActivity.this, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                    }
                }
            }
        });
    }

    /**
     * A null top org leaves the list empty and no children are requested.
     */
    private void showTopOrgs(OrgItemBean org) {
        if (org != null) {
            mHeadAdapter.addData(org);
            mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
            mCurrentOrg = org;
            getUserOrgs(mCurrentOrg);
        }
    }

    /**
     * On a non-empty result the total count is stored on the first item only, e.g. 4 children puts
     * 4 on orgs.get(0); an empty or null result shows the empty view.
     */
    private void showUserOrgs(List<SelectUserOrg> orgs, String orgName) {
        if (null != orgs && orgs.size() > 0) {
            orgs.get(0).setOrg_count(orgs.size());
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        mOrgMoveAdapter.setNewData(orgs);
        mOrgMoveAdapter.notifyDataSetChanged();
    }

    /**
     * Moves every id in mUserIds into mCurrentOrg; on code 1000 it shows a toast, returns
     * RESULT_OK to the caller and closes.
     */
    private void move() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        // The id list is converted with fastjson so it is sent as a JSON array value rather than a
        // Java list.
        params.put("user_ids", JSONObject.toJSON(mUserIds));
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("target_user_org_id", mCurrentOrg.getUser_org_id());
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).moveUserOrg(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> data) {
                if (data.getCode() == 1000) {
                    ToastUtils.show(mActivity, "移动成功");
                    setResult(RESULT_OK);
                    onBackPressed();
                } else {
                    if (ErrorUtil.CheckError(data.getCode())) {
                        ToastUtils.show(OrganizationMoveActivity.this, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_move:
                move();
                break;
            case R.id.tv_add_group:
                Intent intent = new Intent(this, AddOrgGroupActivity.class);
                // The current org is handed to the add-group screen as a JSON string; 421 is the
                // request code matched in onActivityResult.
                intent.putExtra("org_info", JSON.toJSONString(mCurrentOrg));
                startActivityForResult(intent, 421);
                break;
            case R.id.left_btn:
            case R.id.right_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a sub-group is created under mCurrentOrg, its children are reloaded so the new
        // group appears.
        if (resultCode == RESULT_OK && requestCode == 421) {
            getUserOrgs(mCurrentOrg);
        }
    }
}
