/*
 * Shows one enterprise's organization tree: the sub-organizations and users of the selected org, a
 * breadcrumb of the path to it, and a picker to switch enterprise. getTopOrgs or getWholePath seed
 * the breadcrumb (mHeadAdapter), and getUserOrgs loads the children of mCurrentOrg, which
 * showUserOrgs places into mOrganizationTreeAdapter. Tapping a child org pushes it onto the
 * breadcrumb; tapping a breadcrumb entry or pressing back cuts the path and reloads that org. A
 * move mode (mIsMove) swaps the list for users only, keeping a copy of the full list in mTempData,
 * and restores it on exit. Deletes, re-invites and returning add or move screens all reload
 * mCurrentOrg.
 */
package com.huawei.holosens.main.fragment.my.organization;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holobase.bean.EnterpriseBean;
import com.huawei.holobase.bean.OrgItemBean;
import com.huawei.holobase.bean.OrgMultiEntity;
import com.huawei.holobase.bean.UserItemBean;
import com.huawei.holobase.bean.UserOrgs;
import com.huawei.holobase.bean.WholePathBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holobasic.utils.ScreenUtils;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.HomeMenuItem;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.device.DevsFragmentGridAdapter;
import com.huawei.holosens.main.fragment.device.ManualAddDevActivity;
import com.huawei.holosens.main.fragment.home.HomeGridListener;
import com.huawei.holosens.main.fragment.home.file.FileManagerActivity;
import com.huawei.holosens.main.fragment.home.share.ShareManagerActivity;
import com.huawei.holosens.main.fragment.my.organization.adapter.OrgEnterpriseAdapter;
import com.huawei.holosens.main.fragment.my.organization.adapter.OrganizationHeadAdapter;
import com.huawei.holosens.main.fragment.my.organization.adapter.OrganizationTreeAdapter;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.AssignMoreDialog;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

/**
 * 组织架构图界面
 */
public class OrganizationTreeActivity extends BaseActivity implements HomeGridListener {
    /**
     * Load modes for getUserOrgs: with GET_ORG_DATA_ADD the requested org is appended to the
     * breadcrumb when the response arrives; with GET_ORG_DATA_REFRESH the breadcrumb is left
     * unchanged.
     */
    public static final int GET_ORG_DATA_REFRESH = 1;
    public static final int GET_ORG_DATA_ADD = 2;
    /**
     * Request code for the add-user, add-group and edit-group screens; a RESULT_OK return reloads
     * the current org.
     */
    public static final int REQUEST_CODE_ADD = 421;
    /**
     * Request code for OrganizationMoveActivity; a RESULT_OK return reloads the current org and
     * leaves move mode if it is still on.
     */
    public static final int REQUEST_CODE_MOVE = 422;

    /**
     * Placeholder shown by showUserOrgs when the loaded org has neither sub-orgs nor users.
     */
    private RelativeLayout mNoMembers;
    private RecyclerView mRecyclerView;
    private OrganizationTreeAdapter mOrganizationTreeAdapter;
    /**
     * Header row of the tree list that hosts the breadcrumb RecyclerView; it is detached while
     * move mode is on and attached again when it ends.
     */
    private View mHeadView;
    /**
     * Breadcrumb path from the top org down; the last entry is the org being shown, and a size of
     * 1 means the top level, the only level where the enterprise picker opens.
     */
    private OrganizationHeadAdapter mHeadAdapter;
    private RecyclerView mHeadRv;
    /**
     * Enterprise whose tree is shown; starts from the "current_enterprirse" preference and is
     * replaced when another enterprise is picked.
     */
    private String mEnterpriseId;
    private FrameLayout mEnterpriseLayout;
    private RecyclerView mEnterpriseRv;
    private OrgEnterpriseAdapter mEnterpriseAdapter;
    private LinearLayout mSearch;
    /**
     * Set from the "is_add_operator" extra; when true, tapping a user assigns them to mDeviceId
     * and lists are fetched with the device-filtered request.
     */
    private boolean mIsAddOperator;
    /**
     * Org whose children are listed; getUserOrgs sets it as soon as a load starts, and add, move
     * and reload actions all target it.
     */
    private OrgItemBean mCurrentOrg;
    private GridView mGridview;
    /**
     * True while move mode is on, in which only users are listed, each with a checkbox.
     */
    private boolean mIsMove;

    /**
     * Shows mCheckedCount in the move-mode bottom bar.
     */
    private TextView mTvCheckedCount;

    /**
     * Full org-and-user list saved when move mode starts, so leaving move mode can put it back
     * without a request.
     */
    private List<OrgMultiEntity> mTempData = new ArrayList<>();
    private AssignMoreDialog mAssignMoreDialog;
    private TextView textViewAddUser;
    /**
     * True when the user's role in the selected enterprise equals 1; it enables delete and the
     * edit controls in displayBottomLayout.
     */
    private boolean mIsManager;
    /**
     * Number of checked users in move mode; reset to 0 on each toggle of move mode, which also
     * unchecks all users.
     */
    private int mCheckedCount = 0;
    /**
     * From the "user_suppurt_edit" extra; when false displayBottomLayout hides the function grid
     * and the search bar whatever the role.
     */
    private boolean isSuppurtEdit = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The status bar colour is set only from Lollipop on, because Window.setStatusBarColor
        // does not exist before that API level.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization_tree);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.my_organization, this);
        getTopBarView().setTopBarBackgroundResource(R.color.bg_settings);
        getTopBarView().setPulldownIconRes(R.mipmap.icon_tree_down_normal);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.bg_settings));
        }

        // A "dev_group" extra opens the tree at that org instead of the enterprise top org;
        // "device_id" is only used in add-operator mode.
        mIsAddOperator = getIntent().getBooleanExtra("is_add_operator", false);
        mDeviceId = getIntent().getStringExtra("device_id");
        mCurrentOrg = (OrgItemBean) getIntent().getSerializableExtra("dev_group");
        mEnterpriseId = MySharedPreference.getString("current_enterprirse");
        isSuppurtEdit = getIntent().getBooleanExtra("user_suppurt_edit", true);
        // initView must run first because it creates mOrganizationTreeAdapter, to which
        // initHeadView adds the breadcrumb header.
        initView();
        initHeadView();
        initEnterpriseView();
    }

    private void initView() {
        mGridview = findViewById(R.id.gridview);
        initFuncGrid();
        mTvCheckedCount = findViewById(R.id.selected_num);
        mSearch = findViewById(R.id.search);
        mSearch.setOnClickListener(this);
        mNoMembers = findViewById(R.id.no_member_layout);
        textViewAddUser = findViewById(R.id.tv_add_member);
        // The add-member text is shown only when the stored "user_role" is 1; 2 is used when no
        // value is stored.
        if (MySharedPreference.getInt("user_role", 2)== 1){
            textViewAddUser.setVisibility(View.VISIBLE);
        }else {
            textViewAddUser.setVisibility(View.GONE);
        }
        textViewAddUser.setOnClickListener(this);
        findViewById(R.id.group_move).setOnClickListener(this);
        findViewById(R.id.tv_add_group).setOnClickListener(this);
        findViewById(R.id.tv_add_org_user).setOnClickListener(this);

        mRecyclerView = $(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mOrganizationTreeAdapter = new OrganizationTreeAdapter();
        mRecyclerView.setAdapter(mOrganizationTreeAdapter);
        // Item callbacks from the tree list; view type 1 is cast to OrgItemBean and type 2 to
        // UserItemBean throughout this activity.
        mOrganizationTreeAdapter.setOnOrganizationListener(new OrganizationTreeAdapter.OnOrganizationListener() {
            @Override
            public void onItemClick(int position) {
                OrgMultiEntity orgMultiEntity = mOrganizationTreeAdapter.getItem(position);
                Log.e("xns_org", "onItemClick: " + position + ", " + orgMultiEntity.getItemViewType());
                // Tapping an org drills into it with GET_ORG_DATA_ADD, so the breadcrumb grows
                // only after the load returns; an org already on the breadcrumb is not loaded
                // again.
                if (orgMultiEntity.getItemViewType() == 1) {
                    mCurrentOrg = (OrgItemBean) orgMultiEntity;
                    if (mCurrentOrg != null) {
                        if (mHeadAdapter.getData().contains(mCurrentOrg)) {
                            return;
                        }
                        getUserOrgs(mCurrentOrg, GET_ORG_DATA_ADD);
                    }
                } else {
                    UserItemBean userItemBean = (UserItemBean) orgMultiEntity;
                    // In add-operator mode a tap assigns the user to the device; otherwise it
                    // opens the user's details read-only, with the current org id.
                    if (mIsAddOperator) {
                        addSingleOperator(userItemBean);
                    } else {
                        Intent intent = new Intent(mActivity, OrgUserDetailActivity.class);
                        intent.putExtra("org_user_detail", JSON.toJSONString(userItemBean));
                        intent.putExtra("user_org_id", mCurrentOrg.getUser_org_id());
                        intent.putExtra("is_user_edit", false);
                        startActivity(intent);
                        dismissLoading();
                    }

                }
            }

            @Override
            public void onItemCheckedChanged(int position, boolean selected) {
                Log.e("xns_org", "onItemCheckedChanged: " + position + ", " + selected);
                mOrganizationTreeAdapter.notifyItemChanged(position);
                if (selected) {
                    mCheckedCount++;
                } else {
                    mCheckedCount--;
                }
                mTvCheckedCount.setText(String.valueOf(mCheckedCount));

                if (mCheckedCount > 0){
                    TextView tv = findViewById(R.id.group_move);
                    tv.setTextColor(getResources().getColor(R.color.main));
                }else {
                    TextView tv = findViewById(R.id.group_move);
                    tv.setTextColor(getResources().getColor(R.color.black_50));
                }
            }

            @Override
            public void onItemEdit(int position) {
                OrgMultiEntity orgMultiEntity = mOrganizationTreeAdapter.getItem(position);
                if (orgMultiEntity.getItemViewType() == 2){
                    showAssignMoreDialog(orgMultiEntity);
                }else if (orgMultiEntity.getItemViewType() == 1){
                    OrgItemBean item = (OrgItemBean) orgMultiEntity;
                    Intent intent = new Intent(mActivity, ModifyOrgGroupActivity.class);
                    intent.putExtra("org_info", JSON.toJSONString(item));
                    startActivityForResult(intent, REQUEST_CODE_ADD);
                }

            }

            @Override
            public void onItemDelete(int position) {
                OrgMultiEntity orgMultiEntity = mOrganizationTreeAdapter.getItem(position);
                Log.e("xns_org", "onItemClick: " + position + ", " + orgMultiEntity.getItemViewType());
                if (orgMultiEntity.getItemViewType() == 1) {
                    OrgItemBean mOrg = (OrgItemBean) orgMultiEntity;
                    showDelOrgTips(mOrg);
                } else {
                    UserItemBean mUser = (UserItemBean) orgMultiEntity;
                    showDelTips(mUser);
                }
            }

            @Override
            public void onInviteAgain(int position) {
                UserItemBean item = (UserItemBean) mOrganizationTreeAdapter.getItem(position);
                reInviteUser(item);
            }

        });

        // With no org passed in, the enterprise's top org is fetched and pushed onto the
        // breadcrumb; with one, search is hidden, the server path fills the breadcrumb and the
        // org's children are loaded without pushing it again.
        if (mCurrentOrg == null) {
            getTopOrgs(mEnterpriseId);
        } else {
            mSearch.setVisibility(View.GONE);
            getWholePath(mCurrentOrg);
            getUserOrgs(mCurrentOrg, GET_ORG_DATA_REFRESH);
        }
    }

    /**
     * The dialog is built for one user item; each button closes the dialog before opening its
     * screen, and all three cast the item to UserItemBean.
     */
    private void showAssignMoreDialog(OrgMultiEntity orgMultiEntity) {
        mAssignMoreDialog = new AssignMoreDialog(mActivity, orgMultiEntity);
        mAssignMoreDialog.setOnClickBottomListener(new AssignMoreDialog.OnClickBottomListener() {
            @Override
            public void onEdit() {
                mAssignMoreDialog.dismiss();
                UserItemBean userItemBean = (UserItemBean) orgMultiEntity;
                Intent intent = new Intent(mActivity, OrgUserDetailActivity.class);
                intent.putExtra("org_user_detail", JSON.toJSONString(userItemBean));
                intent.putExtra("user_org_id", mCurrentOrg.getUser_org_id());
                intent.putExtra("is_user_edit", true);
                startActivity(intent);
            }

            @Override
            public void onAssignmentClick() {
                mAssignMoreDialog.dismiss();
                UserItemBean userItemBean = (UserItemBean) orgMultiEntity;
                Intent intent = new Intent(mActivity, DeviceAssignActivity.class);
                intent.putExtra("user_id", userItemBean.getUser_id());
                intent.putExtra("device_enterprise_id", mEnterpriseId);
                intent.putExtra("user_org_id", mCurrentOrg.getUser_org_id());
                startActivity(intent);
            }

            @Override
            public void onMoveClick() {
                mAssignMoreDialog.dismiss();
                move(orgMultiEntity);
            }
        });
        mAssignMoreDialog.show();
    }

    /**
     * Moves a single user using the same extras as the batch move in onClick, so onActivityResult
     * handles both alike; the id list holds exactly one user id.
     */
    private void move(OrgMultiEntity orgMultiEntity) {
        Intent intent = new Intent(this, OrganizationMoveActivity.class);
        List<String> orgIds = new ArrayList<>();
        orgIds.add(((UserItemBean) orgMultiEntity).getUser_id());
        intent.putExtra("org_user_ids", JSON.toJSONString(orgIds));
        intent.putExtra("dev_group", mCurrentOrg);
        startActivityForResult(intent, REQUEST_CODE_MOVE);
    }

    /**
     * The grid adapter reports taps back through OnHomeGridClick on this activity.
     */
    private void initFuncGrid() {
        DevsFragmentGridAdapter gridAdapter = new DevsFragmentGridAdapter(mActivity, this, getMenuItems());
        mGridview.setAdapter(gridAdapter);
    }

    /**
     * OnHomeGridClick chooses the action by position, so this order (add user, add group, move)
     * must match its switch cases.
     */
    private List<HomeMenuItem> getMenuItems() {
        Resources resources = getResources();
        List<HomeMenuItem> items = new ArrayList<>();

        items.add(new HomeMenuItem(resources.getString(R.string.add_org_user), R.mipmap.icon_shoudong_add,
                ManualAddDevActivity.class));
        items.add(new HomeMenuItem(resources.getString(R.string.group_add_info), R.mipmap.icon_group_add,
                FileManagerActivity.class));
        items.add(new HomeMenuItem(resources.getString(R.string.group_move_info), R.mipmap.icon_group_move,
                ShareManagerActivity.class));

        return items;
    }

    /**
     * Breadcrumb header: a one-row horizontal strip whose entries are OrgItemBean instances.
     */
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
                // Tapping the last entry, the org already shown, does nothing.
                if (position == mHeadAdapter.getData().size() - 1) {
                    return;
                }
                OrgItemBean item = (OrgItemBean) adapter.getItem(position);
                if (item != null) {
                    // Cuts the path after the tapped entry and reloads it without pushing; e.g.
                    // path [A, B, C], tap B at position 1, subList(0, 2) leaves [A, B] and B is
                    // loaded.
                    mHeadAdapter.setNewData(
                            mHeadAdapter.getData().subList(0, position + 1)
                    );
                    mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
                    getUserOrgs(item, GET_ORG_DATA_REFRESH);
                }
            }
        });
        mHeadRv.setAdapter(mHeadAdapter);
        mOrganizationTreeAdapter.addHeaderView(mHeadView);
    }

    /**
     * Enterprise picker overlay; tapping outside the list (the layout itself) closes it through
     * onClick.
     */
    private void initEnterpriseView() {
        mEnterpriseLayout = findViewById(R.id.layout_enterprise);
        mEnterpriseLayout.setOnClickListener(this);
        mEnterpriseRv = findViewById(R.id.rv_enterprise);
        mEnterpriseRv.setHasFixedSize(true);
        mEnterpriseRv.setLayoutManager(new LinearLayoutManager(this));
        mEnterpriseAdapter = new OrgEnterpriseAdapter();
        mEnterpriseRv.setAdapter(mEnterpriseAdapter);
        mEnterpriseAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // number marks the selected row for the adapter; all rows are redrawn so the old
                // mark goes away.
                mEnterpriseAdapter.number = position;
                mEnterpriseAdapter.notifyDataSetChanged();
                // The breadcrumb is cleared before getTopOrgs so the new enterprise's top org
                // becomes its only entry.
                mHeadAdapter.setNewData(null);
                mEnterpriseId = mEnterpriseAdapter.getItem(position)
                        .getEnterprise_id();
                mIsManager = mEnterpriseAdapter.getItem(position)
                        .getUser_role() == 1;
                mOrganizationTreeAdapter.setIsManager(mIsManager);
                getTopOrgs(mEnterpriseId);
                getTopBarView().setTitle(mEnterpriseAdapter.getItem(position).getEnterprise_name());
                // The choice is stored under the account-specific key and the shared keys read
                // elsewhere, then a tagged MsgEvent is posted on the EventBus for other
                // subscribers.
                MySharedPreference.putString("current_enterprise_userid" + MySharedPreference.getString("accountuserid"), mEnterpriseAdapter.getItem(position).getEnterprise_id());
                MySharedPreference.putString("current_enterprirse", mEnterpriseAdapter.getItem(position).getEnterprise_id());
                MySharedPreference.putString("enterprise_name", mEnterpriseAdapter.getItem(position).getEnterprise_name());
                MySharedPreference.putBoolean("enterprise_role_manager", mEnterpriseAdapter.getItem(position).getUser_role() == 1);
                MsgEvent event = new MsgEvent();
                event.setMsgTag(18);
                EventBus.getDefault().post(event);
                mEnterpriseLayout.setVisibility(View.GONE);
            }
        });
        getEnterpriseList();
    }


    /**
     * Bottom controls: managers with editing allowed see the function grid, or the move bar in
     * move mode with a Cancel text on the right of the top bar; everyone else sees neither, and
     * when editing is not allowed search is hidden too.
     */
    private void displayBottomLayout(){
        if (mIsManager && isSuppurtEdit){
            if (mIsMove) {
                getTopBarView().setRightTextRes(R.string.cancel);
                findViewById(R.id.layout_add).setVisibility(View.GONE);
                findViewById(R.id.layout_move).setVisibility(View.VISIBLE);
            } else {
                getTopBarView().setRightTextRes(-1);
                findViewById(R.id.layout_add).setVisibility(View.GONE);
                findViewById(R.id.layout_move).setVisibility(View.GONE);
                mGridview.setVisibility(View.VISIBLE);
            }
        }else {
            getTopBarView().setRightTextRes(-1);
            findViewById(R.id.layout_add).setVisibility(View.GONE);
            mGridview.setVisibility(View.GONE);
            findViewById(R.id.layout_move).setVisibility(View.GONE);
            if (!isSuppurtEdit){
                mSearch.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Asks the server for the full path of an org passed in by intent; on code 1000 it fills the
     * breadcrumb, other codes toast the ErrorUtil message only when CheckError accepts them.
     */
    private void getWholePath(OrgItemBean item) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("user_org_id", item.getUser_org_id());
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).queryOrgWholePath(requestParam).subscribe(new Action1<ResponseData<WholePathBean>>() {
            @Override
            public void call(ResponseData<WholePathBean> responseData) {
                if (responseData.getCode() == 1000) {
                    showWholePath(responseData.getData());
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * The path arrives as two parallel slash-separated strings of names and ids, paired by index;
     * e.g. "Root/Sales" with "1/7" appends Root (id 1) and then Sales (id 7).
     */
    private void showWholePath(WholePathBean path) {
        String allPath = path.getAll_path();
        String allPathId = path.getAll_path_org_id();
        String[] split = allPath.split("/");
        String[] split1 = allPathId.split("/");
        for (int i = 0; i < split.length; i++) {
            OrgItemBean orgItemBean = new OrgItemBean();
            orgItemBean.setUser_org_name(split[i]);
            orgItemBean.setUser_org_id(split1[i]);
            mHeadAdapter.addData(orgItemBean);
        }

        mHeadAdapter.notifyDataSetChanged();
    }

    /**
     * Loads the enterprises the account belongs to; the one whose id matches mEnterpriseId is
     * marked selected and decides mIsManager, the title and the bottom controls. If none matches
     * these stay as they were.
     */
    private void getEnterpriseList() {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getEnterpriseList(requestParam).subscribe(new Action1<ResponseData<EnterpriseBean>>() {
            @Override
            public void call(ResponseData<EnterpriseBean> responseData) {
                if (responseData.getCode() == 1000) {
                    mEnterpriseAdapter.setNewData(responseData.getData().getEnterprise_list());
                    for (int i = 0; i < responseData.getData().getEnterprise_list().size(); i++) {
                        if (TextUtils.equals(mEnterpriseId, responseData.getData().getEnterprise_list().get(i).getEnterprise_id())) {
                            mEnterpriseAdapter.number = i;
                            mIsManager = mEnterpriseAdapter.getItem(i).getUser_role() == 1;
                            mOrganizationTreeAdapter.setIsManager(mIsManager);
                            getTopBarView().setTitle(mEnterpriseAdapter.getItem(i).getEnterprise_name());
                            displayBottomLayout();
                            break;
                        }
                    }
                    mEnterpriseAdapter.notifyDataSetChanged();
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Fetches the top org of an enterprise; on success showTopOrgs pushes it and loads its
     * children.
     */
    private void getTopOrgs(String enterpriseId) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", enterpriseId);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).getTopUserOrg(requestParam).subscribe(new Action1<ResponseData<OrgItemBean>>() {
            @Override
            public void call(ResponseData<OrgItemBean> orgItemBeanResponseData) {
                if (orgItemBeanResponseData.getCode() == 1000) {
                    showTopOrgs(orgItemBeanResponseData.getData());
                } else if (ErrorUtil.CheckError(orgItemBeanResponseData.getCode())) {
                    ToastUtils.show(OrganizationTreeActivity.this,
                            ErrorUtil.getInstance().getErrorValue(orgItemBeanResponseData.getCode()));
                }
            }
        });
    }

    /**
     * Sets mCurrentOrg and the title before the request, so they change even if the load fails.
     * Add-operator mode uses the device-filtered request with mDeviceId; otherwise a loading
     * indicator is shown and device_org_id "0" is sent.
     */
    private void getUserOrgs(OrgItemBean item, int type) {
        mCurrentOrg = item;
        getTopBarView().setTitle(mCurrentOrg.getUser_org_name());
        if (mIsAddOperator) {
            BaseRequestParam requestParam = new BaseRequestParam();
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("enterprise_id", mEnterpriseId);
            params.put("user_org_id", item.getUser_org_id());
            params.put("device_id", mDeviceId);
            requestParam.putAll(params);
            requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
            AppImpl.getInstance(this).getUserOrgFilter(requestParam).subscribe(new Action1<ResponseData<UserOrgs>>() {
                @Override
                public void call(ResponseData<UserOrgs> userOrgsResponseData) {
                    dismissLoading();
                    // The push happens whatever the response code; the entry that was last (size -
                    // 2) is redrawn since it is no longer the end of the path. E.g. [A] becomes
                    // [A, B] and position 0 is refreshed.
                    if (type == GET_ORG_DATA_ADD) {
                        mHeadAdapter.addData(mCurrentOrg);
                        mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
                        mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
                    }

                    if (userOrgsResponseData.getCode() == 1000) {
                        showUserOrgs(userOrgsResponseData.getData(), item.getUser_org_name());
                    } else if (ErrorUtil.CheckError(userOrgsResponseData.getCode())) {
                        // On a failed load the list is emptied so no children of the previous org
                        // stay on screen.
                        mOrganizationTreeAdapter.setNewData(new ArrayList<>());
                        ToastUtils.show(OrganizationTreeActivity.this, ErrorUtil.getInstance().getErrorValue(userOrgsResponseData.getCode()));
                    } else {
                        mOrganizationTreeAdapter.setNewData(new ArrayList<>());
                    }
                }
            });
        } else {
            loading(true);
            BaseRequestParam requestParam = new BaseRequestParam();
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("enterprise_id", mEnterpriseId);
            params.put("user_org_id", item.getUser_org_id());
            params.put("device_org_id", "0");
            requestParam.putAll(params);
            requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
            AppImpl.getInstance(this).getUserOrgs(requestParam).subscribe(new Action1<ResponseData<UserOrgs>>() {
                @Override
                public void call(ResponseData<UserOrgs> userOrgsResponseData) {
                    dismissLoading();
                    if (type == GET_ORG_DATA_ADD) {
                        mHeadAdapter.addData(mCurrentOrg);
                        mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
                        mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
                    }

                    if (userOrgsResponseData.getCode() == 1000) {
                        showUserOrgs(userOrgsResponseData.getData(), item.getUser_org_name());
                    } else if (ErrorUtil.CheckError(userOrgsResponseData.getCode())) {
                        mOrganizationTreeAdapter.setNewData(new ArrayList<>());
                        ToastUtils.show(OrganizationTreeActivity.this, ErrorUtil.getInstance().getErrorValue(userOrgsResponseData.getCode()));
                    } else {
                        mOrganizationTreeAdapter.setNewData(new ArrayList<>());
                    }
                }
            });
        }
    }

    /**
     * A null org is ignored; otherwise it is pushed onto the breadcrumb here, so the load uses
     * REFRESH and does not push it twice.
     */
    private void showTopOrgs(OrgItemBean item) {
        if (item != null) {
            mHeadAdapter.addData(item);
            mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
            getUserOrgs(item, GET_ORG_DATA_REFRESH);
        }
    }

    /**
     * Builds the list with orgs first, then users; the first org and the first user each carry the
     * size of their group via setOrg_num and setUser_count. In add-operator mode users whose role
     * is 1 are left out.
     */
    private void showUserOrgs(UserOrgs item, String orgName) {
        List<OrgMultiEntity> multiEntities = new ArrayList<>();
        if (item.getUser_orgs() != null && item.getUser_orgs().size() > 0) {
            item.getUser_orgs().get(0).setOrg_num(item.getUser_orgs().size());
            multiEntities.addAll(item.getUser_orgs());
        }
        if (item.getUsers() != null && item.getUsers().size() > 0) {
            item.getUsers().get(0).setUser_count(item.getUsers().size());
            if (mIsAddOperator) {
                for (UserItemBean userItemBean : item.getUsers()) {
                    if (userItemBean.getUser_role() != 1) {
                        multiEntities.add(userItemBean);
                    }
                }
            } else {
                multiEntities.addAll(item.getUsers());
            }
        }

        mOrganizationTreeAdapter.setDeleteEnable(mIsManager);
        mOrganizationTreeAdapter.setNewData(multiEntities);
        // The enterprise pull-down icon appears only at the top level, matching onClick, which
        // opens the picker only when the breadcrumb has one entry.
        if (mHeadAdapter.getData().size() > 1) {
            getTopBarView().setPulldownIconRes(-1);
        } else {
            getTopBarView().setPulldownIconRes(R.mipmap.icon_tree_down_normal);
        }

        if ((item.getUser_orgs() == null || item.getUser_orgs().size() == 0)
                && (item.getUsers() == null || item.getUsers().size() == 0)) {
            mNoMembers.setVisibility(View.VISIBLE);
        } else {
            mNoMembers.setVisibility(View.GONE);
        }

        displayBottomLayout();
    }

    /**
     * Removes the user from the enterprise; user_ids is sent as a JSON array holding one id, and
     * on success the current org is reloaded.
     */
    private void deleteEnterpriseUser(UserItemBean item) {
        List<String> userIds = new ArrayList<>();
        userIds.add(item.getUser_id());
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("user_ids", JSONObject.toJSON(userIds));
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).deleteEnterpriseUser(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    getUserOrgs(mCurrentOrg, GET_ORG_DATA_REFRESH);
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(OrganizationTreeActivity.this,
                            ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Deletes an org from the current enterprise and, on success, reloads mCurrentOrg so the
     * deleted row disappears.
     */
    private void deleteOrg(OrgItemBean item) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("user_org_id", item.getUser_org_id());
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).deleteUserOrg(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    getUserOrgs(mCurrentOrg, GET_ORG_DATA_REFRESH);
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(OrganizationTreeActivity.this,
                            ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Re-sends an invitation by account. The reload is skipped in move mode because showUserOrgs
     * would replace the users-only move list with orgs and users.
     */
    private void reInviteUser(UserItemBean item) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("account", item.getAccount());
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).reInviteUser(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    ToastUtils.show(mActivity, getString(R.string.invite_again_success));
                    if (!mIsMove){
                        getUserOrgs(mCurrentOrg, GET_ORG_DATA_REFRESH);
                    }
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(OrganizationTreeActivity.this,
                            ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Assigns one user to mDeviceId; a user whose status is 0 gets a toast and no request is sent.
     */
    private void addSingleOperator(UserItemBean item) {
        if (item.getUser_status() == 0) {
            ToastUtils.show(mActivity, getString(R.string.invate_account));
            return;
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("user_id", item.getUser_id());
        params.put("device_id", mDeviceId);
        requestParam.putAll(params);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).addSingleOperator(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000){
                    ToastUtils.show(mActivity, getString(R.string.add_user_success));
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(OrganizationTreeActivity.this,
                            ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                onBackPressed();
                break;
            case R.id.right_btn:
                // Toggles move mode. Entering saves the full list, keeps only users with each
                // unchecked (so a count of 0 is correct), removes the breadcrumb header and pads
                // the top by 10dp; the scroll to top is posted so it runs after the new data is
                // laid out.
                mIsMove = !mIsMove;
                mCheckedCount = 0;
                mTvCheckedCount.setText(String.valueOf(mCheckedCount));
                displayBottomLayout();
                if (mIsMove) {
                    mSearch.setVisibility(View.GONE);
                    mGridview.setVisibility(View.GONE);

                    mTempData.clear();
                    mTempData.addAll(mOrganizationTreeAdapter.getData());

                    List<OrgMultiEntity> mData = new ArrayList<>();
                    for (OrgMultiEntity item : mOrganizationTreeAdapter.getData()) {
                        if (item.getItemViewType() == 2) {
                            ((UserItemBean) item).setChecked(false);
                            mData.add(item);
                        }
                    }
                    mOrganizationTreeAdapter.setNewData(mData);
                    mOrganizationTreeAdapter.removeHeaderView(mHeadView);
                    mRecyclerView.setPadding(0, ScreenUtils.dip2px(10), 0, 0);
                    mRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            mRecyclerView.scrollToPosition(0);
                        }
                    });
                } else {
                    mSearch.setVisibility(View.VISIBLE);
                    mGridview.setVisibility(View.VISIBLE);
                    // A fresh list is handed back so the adapter does not hold mTempData itself,
                    // which the next entry into move mode clears.
                    mOrganizationTreeAdapter.setNewData(new ArrayList<>(mTempData));
                    mOrganizationTreeAdapter.addHeaderView(mHeadView);
                    mRecyclerView.setPadding(0, 0, 0, 0);

                }
                mOrganizationTreeAdapter.setEdit(mIsMove);
                break;
            case R.id.content_lyt:
                // The enterprise picker opens or closes only at the top level; deeper in the tree
                // the title tap does nothing.
                if (mHeadAdapter.getData().size() == 1) {
                    if (mEnterpriseLayout.getVisibility() == View.GONE) {
                        mEnterpriseLayout.setVisibility(View.VISIBLE);
                        getTopBarView().setPulldownIconRes(R.mipmap.icon_tree_up_normal);
                    } else {
                        mEnterpriseLayout.setVisibility(View.GONE);
                        getTopBarView().setPulldownIconRes(R.mipmap.icon_tree_down_normal);
                    }
                }
                break;
            case R.id.layout_enterprise:
                mEnterpriseLayout.setVisibility(View.GONE);
                break;
            case R.id.search:
                Intent intent = new Intent(this, OrgSearchActivity.class);
               startActivity(intent);
                break;
            case R.id.group_move:
                // Batch move: the ids of all checked users in the current list are sent as a JSON
                // array; with nothing checked the tap is ignored.
                if (mCheckedCount > 0) {
                    intent = new Intent(this, OrganizationMoveActivity.class);
                    List<String> orgIds = new ArrayList<>();
                    for (OrgMultiEntity orgMultiEntity : mOrganizationTreeAdapter.getData()) {
                        if (orgMultiEntity instanceof UserItemBean) {
                            UserItemBean user = (UserItemBean) orgMultiEntity;
                            if (user.isChecked()) {
                                orgIds.add(user.getUser_id());
                            }
                        }
                    }

                    intent.putExtra("org_user_ids", JSON.toJSONString(orgIds));
                    intent.putExtra("dev_group", mCurrentOrg);
                    startActivityForResult(intent, REQUEST_CODE_MOVE);
                }
                break;
            // Add-group and add-user screens receive the current org as JSON and report back
            // through REQUEST_CODE_ADD.
            case R.id.tv_add_group:
                intent = new Intent(this, AddOrgGroupActivity.class);
                intent.putExtra("org_info", JSON.toJSONString(mCurrentOrg));
                startActivityForResult(intent, REQUEST_CODE_ADD);
                break;
            case R.id.tv_add_org_user:
                intent = new Intent(this, AddOrgUserActivity.class);
                intent.putExtra("org_info", JSON.toJSONString(mCurrentOrg));
                startActivityForResult(intent, REQUEST_CODE_ADD);
                break;
            case R.id.tv_add_member:
                intent = new Intent(this, AddOrgUserActivity.class);
                intent.putExtra("org_info", JSON.toJSONString(mCurrentOrg));
                startActivityForResult(intent, REQUEST_CODE_ADD);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD) {
                getUserOrgs(mCurrentOrg, GET_ORG_DATA_REFRESH);
            } else if (requestCode == REQUEST_CODE_MOVE) {
                getUserOrgs(mCurrentOrg, GET_ORG_DATA_REFRESH);
                if (mIsMove){
                    View view = new View(this);
                    view.setId(R.id.right_btn);
                    onClick(view);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (mEnterpriseLayout.getVisibility() == View.VISIBLE) {
            mEnterpriseLayout.setVisibility(View.GONE);
            return;
        }
        if (mIsMove) {
            View view = new View(this);
            view.setId(R.id.right_btn);
            onClick(view);
            return;
        }
        if (mHeadAdapter.getData().size() > 1) {
            // Pops the last entry and loads its parent; e.g. [A, B, C] becomes [A, B] and B is
            // loaded with REFRESH, so it is not pushed again.
            OrgItemBean item = mHeadAdapter.getItem(mHeadAdapter.getData().size() - 2);
            if (item != null) {
                mHeadAdapter.setNewData(
                        mHeadAdapter.getData().subList(0, mHeadAdapter.getData().size() - 1)
                );
                mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
                getUserOrgs(item, GET_ORG_DATA_REFRESH);
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * Confirmation before removing a user; only the positive button sends the delete, and either
     * button closes the dialog.
     */
    private void showDelTips(UserItemBean mUser) {
        TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(getResources().getString(R.string.user_del_tips))
                .setMessage(getResources().getString(R.string.user_del_context))
                .setPositive(getResources().getString(R.string.dev_del_sure))
                .setNegtive(getResources().getString(R.string.think_again))
                .setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                deleteEnterpriseUser(mUser);
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Device id from the "device_id" extra, sent with the device-filtered org request and with
     * addSingleOperator.
     */
    private String mDeviceId;

    /**
     * Confirmation before deleting an org; only the positive button sends deleteOrg.
     */
    private void showDelOrgTips(OrgItemBean mOrg) {
        TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(getResources().getString(R.string.user_org_tips))
                .setMessage(getResources().getString(R.string.user_org_context))
                .setPositive(getResources().getString(R.string.dev_del_sure))
                .setNegtive(getResources().getString(R.string.think_again))
                .setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                deleteOrg(mOrg);
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Time of the last accepted function-grid tap, used to drop repeated taps.
     */
    private long lastClickTime = 0;

    @Override
    public void OnHomeGridClick(int position, HomeMenuItem homeMenuItem) {
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastClickTime > 500) {
            lastClickTime = nowTime;
            Intent intent;
            switch (position){
                case 0:
                    intent = new Intent(this, AddOrgUserActivity.class);
                    intent.putExtra("org_info", JSON.toJSONString(mCurrentOrg));
                    startActivityForResult(intent, REQUEST_CODE_ADD);
                    break;
                case 1:
                    intent = new Intent(this, AddOrgGroupActivity.class);
                    intent.putExtra("org_info", JSON.toJSONString(mCurrentOrg));
                    startActivityForResult(intent, REQUEST_CODE_ADD);
                    break;
                case 2:
                    mIsMove = !mIsMove;
                    mCheckedCount = 0;
                    mTvCheckedCount.setText(String.valueOf(mCheckedCount));
                    displayBottomLayout();
                    if (mIsMove) {
                        mSearch.setVisibility(View.GONE);
                        mGridview.setVisibility(View.GONE);

                        mTempData.clear();
                        mTempData.addAll(mOrganizationTreeAdapter.getData());

                        List<OrgMultiEntity> mData = new ArrayList<>();
                        for (OrgMultiEntity item : mOrganizationTreeAdapter.getData()) {
                            if (item.getItemViewType() == 2) {
                                ((UserItemBean) item).setChecked(false);
                                mData.add(item);
                            }
                        }
                        mOrganizationTreeAdapter.setNewData(mData);
                        mOrganizationTreeAdapter.removeHeaderView(mHeadView);
                        mRecyclerView.setPadding(0, ScreenUtils.dip2px(10), 0, 0);
                        mRecyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                mRecyclerView.scrollToPosition(0);
                            }
                        });
                    } else {
                        mSearch.setVisibility(View.VISIBLE);
                        mGridview.setVisibility(View.VISIBLE);
                        mOrganizationTreeAdapter.setNewData(new ArrayList<>(mTempData));
                        mOrganizationTreeAdapter.addHeaderView(mHeadView);
                        mRecyclerView.setPadding(0, 0, 0, 0);

                    }
                    mOrganizationTreeAdapter.setEdit(mIsMove);
                    break;
            }
        }

    }
}
