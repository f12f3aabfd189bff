/*
 * Shows the account groups as a two-level tree, loads each group's accounts on demand, and lets
 * the user add, edit, delete and move accounts between groups. getUserGroup fetches the groups and
 * showGroupTree builds the first-level nodes. Clicking a group calls getUsersByGroup, and its
 * response goes to showUsersTree, which attaches the accounts under the group matching
 * mClickGroupId. Accounts checked in moving mode are kept in mSelectNodes and matched by user_id,
 * so they survive reloads; userMove sends them to the group picked in AccountGroupActivity. Child
 * screens are opened with request codes, and onActivityResult routes each code to a reload, a move
 * or a jump to a search result.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.huawei.holobase.bean.AccountGroupBean;
import com.huawei.holobase.bean.AccountInfo;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holobasic.utils.StatusBarUtil;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.home.account.node.AccountFirstNode;
import com.huawei.holosens.main.fragment.home.account.node.AccountSecondNode;
import com.huawei.holosens.main.fragment.home.account.provider.AccountFirstProvider;
import com.huawei.holosens.main.fragment.home.account.provider.AccountSecondProvider;
import com.huawei.holosens.utils.AnimUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.CenterLayoutManager;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

/**
 * 人员管理界面
 */

public class AccountManageActivity extends BaseActivity implements View.OnClickListener, NodeTreeAdapter.NodeTreeOnClickListener {

    /**
     * Root nodes currently handed to the adapter. showGroupTree refills it, and other methods find
     * groups in it by index or by group id.
     */
    private final List<BaseNode> mList = new ArrayList<>();
    /**
     * Checked account nodes. Entries are compared by user_id rather than by identity, because a
     * group reload creates new node objects for the same accounts.
     */
    private final List<BaseNode> mSelectNodes = new ArrayList<>();
    /**
     * Request code for the group picker; its result starts the move of the selected accounts.
     */
    private final int RequestCode = 100;
    private final int RequestCode_AddGroup = 101;
    private final int RequestCode_AddAccount = 102;
    private final int RequestCode_EditGroup = 103;
    private final int RequestCode_Search = 104;

    private TopBarLayout mTopBarView;
    private RecyclerView mRecyclerView;
    private PopupWindow popupWindow;
    private AccountNodeTreeAdapter adapter;
    private RefreshLayout refreshLayout;
    /**
     * Last group node clicked or deleted; onClicked also stores its adapter position on it.
     */
    private AccountFirstNode mClickNode;
    private CenterLayoutManager centerLayoutManager;
    /**
     * Groups from the last successful getUserGroup response; each refresh replaces the list rather
     * than merging into it.
     */
    private List<AccountGroupBean> mGroupList = new ArrayList<>();
    /**
     * Group whose accounts were last requested. showUsersTree and getSearchGroupPosition both look
     * groups up by this id, so it must be set before either runs.
     */
    private String mClickGroupId;

    private RelativeLayout mBottom;
    private TextView mSelectNum;
    private TextView mMove;
    /**
     * Target position stored by smoothMoveToPosition, together with mShouldScroll, when the target
     * lies beyond the last visible item.
     */
    private int mToPosition;
    private boolean mShouldScroll;
    /**
     * Account picked on the search screen. While it is non-null, the next showUsersTree scrolls to
     * it and then clears it.
     */
    private AccountInfo mSearchBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_account_manage);
        mTopBarView = getTopBarView();
        // The right button opens the add popup, and the extend button set below toggles moving
        // mode (see onClick).
        mTopBarView.setTopBar(R.drawable.selector_back_icon, R.drawable.selector_user_manage_add, R.string.account_manage, this);
        mTopBarView.setRightExtendButtonRes(R.drawable.selector_dev_move);
        mTopBarView.setTopBarBackgroundResource(R.color.bg_settings);
        mTopBarView.setTitleColor(getResources().getColor(R.color.user_manage_title_color));

        StatusBarUtil.setStatusBarColor(this, R.color.bg_settings);
        initView();
        // Groups are loaded once here. Later reloads come from pull-to-refresh, successful edits
        // and deletes, and completed moves.
        getUserGroup();
    }

    private void initView() {
        initRefresh();

        LinearLayout mSearch = findViewById(R.id.search);
        mSearch.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.rv_list);

        // The layout manager is kept in a field so showUsersTree can smooth-scroll a search result
        // into view.
        centerLayoutManager = new CenterLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(centerLayoutManager);
        AccountFirstProvider accountFirstProvider = new AccountFirstProvider(this);
        AccountSecondProvider accountSecondProvider = new AccountSecondProvider(this);
        // The two providers draw group rows and account rows and report their clicks back to this
        // activity, which they receive as listener.
        adapter = new AccountNodeTreeAdapter(accountFirstProvider, accountSecondProvider);
        mRecyclerView.setAdapter(adapter);

        mBottom = findViewById(R.id.bottom);
        mSelectNum = findViewById(R.id.selected_num);
        mMove = findViewById(R.id.group_move);
        mSelectNum.setOnClickListener(this);
        mMove.setOnClickListener(this);
    }

    private void initRefresh() {
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pulling down calls refresh, which reloads the whole group list; getUserGroup then
        // finishes the indicator.
        refreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refresh();
            }
        });
    }

    /**
     * Requests all groups with an empty parameter map and only the token header.
     */
    private void getUserGroup() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        // The token is read from shared preferences on every request, so a changed token applies
        // from the next call.
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // A code of 1000 means success and rebuilds the tree. The refresh indicator is finished for
        // every code; other codes only show a toast when ErrorUtil recognises them.
        AppImpl.getInstance(this).getUserGroup(baseRequestParam).subscribe(new Action1<ResponseData<List<AccountGroupBean>>>() {
            @Override
            public void call(ResponseData<List<AccountGroupBean>> listResponseData) {
                if (listResponseData.getCode() == 1000) {
                    refreshLayout.finishRefresh();
                    mGroupList = listResponseData.getData();
                    showGroupTree();
                } else {
                    refreshLayout.finishRefresh();
                    if (ErrorUtil.CheckError(listResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(listResponseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Deletes a group by id. On success the whole tree is rebuilt, which collapses any open
     * groups.
     */
    private void deleteGroup(final String groupId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("group_id", groupId);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).deleteGroup(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> listResponseData) {
                if (listResponseData.getCode() == 1000) {
                    refresh();
                } else {
                    if (ErrorUtil.CheckError(listResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(listResponseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Deletes one account by user_id and rebuilds the tree on success.
     */
    private void deleteUser(final String userId) {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("user_id", userId);

        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).deleteUser(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> listResponseData) {
                if (listResponseData.getCode() == 1000) {
                    refresh();
                } else {
                    if (ErrorUtil.CheckError(listResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(listResponseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Loads the accounts of one group. mClickGroupId is set before the request because
     * showUsersTree reads it to pick the group when the response arrives.
     */
    private void getUsersByGroup(final String groupId) {
        mClickGroupId = groupId;
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("group_id", groupId);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).getUsersByGroup(baseRequestParam).subscribe(new Action1<ResponseData<List<AccountInfo>>>() {
            @Override
            public void call(ResponseData<List<AccountInfo>> responseData) {
                if (responseData.getCode() == 1000) {
                    List<AccountInfo> responseUserInfo = responseData.getData();
                    showUsersTree(responseUserInfo);
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Moves every selected account to groupId. Each selected entry is cast to AccountSecondNode to
     * read its user_id, so the selection may hold only account nodes.
     */
    private void userMove(final String groupId) {
        String[] ids = new String[mSelectNodes.size()];

        for (int i = 0; i < mSelectNodes.size(); i++) {
            ids[i] = ((AccountSecondNode) (mSelectNodes.get(i))).getmAccount().getUser_id();
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> params = new LinkedHashMap<>();
        // Ids are sent as a String array in selection order; for example, two checked accounts
        // give a two-element array.
        params.put("user_ids", ids);
        params.put("target_group_id", groupId);
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).userMove(baseRequestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> listResponseData) {
                if (listResponseData.getCode() == 1000) {
                    // The selection is cleared only on success, so a failed move keeps the
                    // accounts chosen.
                    mSelectNodes.clear();
                    mSelectNum.setText(String.valueOf(0));
                    refresh();
                } else {
                    if (ErrorUtil.CheckError(listResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(listResponseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the first level from mGroupList. Every group gets the same list, which holds one
     * empty placeholder account, so each group has one child before its accounts load. onClicked
     * uses that count to decide whether to fetch.
     */
    private void showGroupTree() {
        mList.clear();
        List<BaseNode> accountSecondNodes = new ArrayList<>();
        // The loop runs once, so it creates exactly one placeholder.
        for (int i = 0; i < 1; i++) {
            AccountInfo accountInfo = new AccountInfo();
            AccountSecondNode accountSecondNode = new AccountSecondNode(new ArrayList<>(), accountInfo);
            accountSecondNode.setExpanded(false);
            accountSecondNodes.add(accountSecondNode);
        }

        for (int i = 0; i < mGroupList.size(); i++) {
            AccountFirstNode accountFirstNode = new AccountFirstNode(new ArrayList<>(), mGroupList.get(i));
            accountFirstNode.setExpanded(false);
            accountFirstNode.setChildNode(accountSecondNodes);
            mList.add(accountFirstNode);
        }
        // The groups appear collapsed, because each one was built with expanded set to false.
        adapter.setNewData(mList);
    }

    /**
     * Gives the group matching mClickGroupId a new child list with one node per returned account,
     * restores each account's checked state from mSelectNodes, and marks that group expanded.
     * Groups with other ids are left untouched.
     */
    private void showUsersTree(List<AccountInfo> accountInfos) {
        List<BaseNode> accountSecondNodes = new ArrayList<>();
        for (int i = 0; i < mList.size(); i++) {
            AccountFirstNode accountFirstNode = (AccountFirstNode) (mList.get(i));
            if (accountFirstNode.getmGroup().getGroup_id().equals(mClickGroupId)) {

                for (int j = 0; j < accountInfos.size(); j++) {
                    AccountSecondNode accountSecondNode = new AccountSecondNode(new ArrayList<>(), accountInfos.get(j));
                    accountSecondNode.setExpanded(false);
                    accountSecondNode.setChecked(checkStatus(accountSecondNode));
                    accountSecondNodes.add(accountSecondNode);
                }
                // A new list is built on each call, so this group no longer shares the placeholder
                // list with the other groups.
                accountFirstNode.setChildNode(accountSecondNodes);
                ((AccountFirstNode) mList.get(i)).setExpanded(true);
            }
        }

        adapter.setNewData(mList);

        // Runs only when a search result is pending, and scrolls to the account that was found.
        if (mSearchBean != null) {
            // Starts from the group's index. If the account is missing from the response, the
            // scroll goes to the group row itself.
            int pos = getSearchGroupPosition();
            for (int j = 0; j < accountInfos.size(); j++) {
                if (mSearchBean.getUser_id().equals(accountInfos.get(j).getUser_id())) {
                    // Target is the group's index plus one plus the account's index in the
                    // response; for example, group 2 and account 3 gives position 6.
                    pos += j + 1;
                }
            }
            mSearchBean = null;
            // A new RecyclerView.State is passed because the layout manager's
            // smoothScrollToPosition takes one as an argument.
            centerLayoutManager.smoothScrollToPosition(mRecyclerView, new RecyclerView.State(), pos);
        }

    }

    /**
     * Returns true when an account with the same user_id is already selected, so accounts stay
     * checked after their group is reloaded.
     */
    private boolean checkStatus(AccountSecondNode accountSecondNode) {
        for (BaseNode node : mSelectNodes) {
            if (((AccountSecondNode) node).getmAccount().getUser_id().equals(accountSecondNode.getmAccount().getUser_id())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads only the groups; a group's accounts are fetched again when it is opened.
     */
    private void refresh() {
        getUserGroup();
    }

    /**
     * Toggles moving mode. adapter.isMoving() returns true while the adapter's flag is false, so
     * the first branch enters moving mode: it clears the selection, sets the flag, shows the
     * bottom bar and disables the add button. The second branch leaves moving mode and restores
     * the add button, but it does not clear mSelectNodes.
     */
    private void changeMovingState() {
        if (adapter.isMoving()) {
            mSelectNodes.clear();
            adapter.setMoving(true);
            adapter.notifyDataSetChanged();
            AnimUtil.showFromBotton(mBottom);
            mTopBarView.getRightImg().setEnabled(false);
            mTopBarView.setRightListener(null);
        } else {
            adapter.setMoving(false);
            adapter.notifyDataSetChanged();
            AnimUtil.hiddenToBottom(mBottom);
            mTopBarView.getRightImg().setEnabled(true);
            mTopBarView.setRightListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Popup items close the popup before opening their screen. Every screen here is started
        // for a result, which onActivityResult handles.
        switch (v.getId()) {
            case R.id.add_account:
                popupWindow.dismiss();
                Intent intent2 = new Intent(this, AccountAddActivity.class);
                startActivityForResult(intent2, RequestCode_AddAccount);
                break;
            case R.id.add_group:
                popupWindow.dismiss();
                Intent intent1 = new Intent(this, AccountGroupAddActivity.class);
                startActivityForResult(intent1, RequestCode_AddGroup);
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.group_move:
                // Nothing happens until at least one account is selected.
                if (mSelectNodes.size() <= 0) {
                    return;
                }
                Intent intent3 = new Intent(mActivity, AccountGroupActivity.class);
                startActivityForResult(intent3, RequestCode);
                break;
            case R.id.right_btn:
                showPopupWindow();
                break;
            case R.id.right_btn_extend:
                // The selection is unchecked and cleared before the mode flips, so both entering
                // and leaving moving mode start with nothing chosen.
                cancelAllSelectNode();
                changeMovingState();
                break;
            case R.id.search:
                Intent intent4 = new Intent(this, AccountSearchActivity.class);
                startActivityForResult(intent4, RequestCode_Search);
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case RequestCode:
                // Cancelled pickers change nothing.
                if (resultCode == RESULT_OK) {
                    String groupId = data.getStringExtra("group_id");
                    // Leaves moving mode first. That branch keeps mSelectNodes, so userMove still
                    // sends the chosen accounts.
                    changeMovingState();
                    userMove(groupId);
                }
                break;
            case RequestCode_AddAccount:
            case RequestCode_AddGroup:
            // Account edits also come back on RequestCode_AddAccount (see onEdit), so all three
            // codes just reload the groups.
            case RequestCode_EditGroup:
                if (resultCode == RESULT_OK) {
                    refresh();
                }
                break;
            case RequestCode_Search:
                if (resultCode == RESULT_OK) {
                    // Collapses all groups and points mClickGroupId at the found account's group,
                    // so getSearchGroupPosition can locate it. It then expands that group and
                    // loads its accounts, and showUsersTree scrolls to the account because
                    // mSearchBean is set.
                    collapseAll();
                    Bundle bundle = data.getExtras();
                    mSearchBean = (AccountInfo) bundle.getSerializable("account_bean");
                    mClickGroupId = mSearchBean.getGroup_id();
                    adapter.expandAndCollapseOther(getSearchGroupPosition());
                    getUsersByGroup(mSearchBean.getGroup_id());
                }
                break;
            default:
                break;
        }
    }

    /**
     * Expanding the first group collapses all the others, and collapsing that group afterwards
     * leaves every group closed.
     */
    private void collapseAll() {
        adapter.expandAndCollapseOther(0, false);
        adapter.collapse(0, false);
    }

    /**
     * Returns the index in mList of the group matching mClickGroupId. If no group matches it
     * returns 0, so an unknown group falls back to the first row.
     */
    private int getSearchGroupPosition() {
        for (int i = 0; i < mList.size(); i++) {
            if (((AccountFirstNode) mList.get(i)).getmGroup().getGroup_id().equals(mClickGroupId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Handles only group rows (tag 1). An expanded group, or one with no children, is simply
     * toggled. A collapsed group with children is expanded while the others collapse, and its
     * accounts are fetched; a fresh group with its single placeholder takes this path.
     */
    @Override
    public void onClicked(int tag, BaseNode baseNode, int position) {
        if (tag == 1) {
            mClickNode = (AccountFirstNode) baseNode;
            mClickNode.setPosition(position);
            if (mClickNode.isExpanded() || mClickNode.getChildNode().size() < 1) {
                adapter.expandOrCollapse(position, true, true);
            } else {
                adapter.expandAndCollapseOther(position, true, true);
                getUsersByGroup(mClickNode.getmGroup().getGroup_id());
            }
        }
    }

    @Override
    public void onLookup(int tag, BaseNode baseNode) {

    }

    @Override
    public void onRename(int tag, BaseNode baseNode) {

    }

    /**
     * Tag 1 opens group editing with the group object. Tag 2 opens account editing with only the
     * user_id.
     */
    @Override
    public void onEdit(int tag, BaseNode baseNode) {
        if (tag == 1) {
            AccountFirstNode accountFirstNode = (AccountFirstNode) baseNode;
            Intent intent = new Intent(mActivity, AccountGroupEditActivity.class);
            intent.putExtra("group", accountFirstNode.getmGroup());
            startActivityForResult(intent, RequestCode_EditGroup);
        } else if (tag == 2) {
            AccountSecondNode accountSecondNode = (AccountSecondNode) baseNode;
            Intent intent = new Intent(mActivity, AccountEditActivity.class);
            intent.putExtra("user_id", accountSecondNode.getmAccount().getUser_id());
            // Reuses the add-account request code, so a saved edit also triggers a reload.
            startActivityForResult(intent, RequestCode_AddAccount);
        }
    }

    /**
     * Keeps mSelectNodes and the counter in step with the checkboxes, and colours the move button
     * main when anything is selected and gray otherwise. Checking does not look for an existing
     * entry before adding.
     */
    @Override
    public void onCheck(int type, BaseNode mNode, boolean isChecked) {
        if (isChecked) {
            mSelectNodes.add(mNode);
        } else {
            // Unchecking removes every entry with that user_id, including any duplicates.
            deleteNode(mNode);
        }
        mSelectNum.setText(String.valueOf(mSelectNodes.size()));
        if (mSelectNodes.size() > 0) {
            mMove.setTextColor(getResources().getColor(R.color.main));
        } else {
            mMove.setTextColor(getResources().getColor(R.color.gray));
        }
    }

    /**
     * Unchecks every loaded account whose user_id is in the selection, redraws the tree, then
     * empties the selection. Account nodes with a null account or user_id, such as the
     * placeholder, are skipped.
     */
    public void cancelAllSelectNode() {
        for (int i = 0; i < mList.size(); i++) {
            AccountFirstNode accountFirstNode = (AccountFirstNode) (mList.get(i));
            for (int k = 0; k < accountFirstNode.getChildNode().size(); k++) {
                AccountSecondNode second = (AccountSecondNode) (accountFirstNode.getChildNode()).get(k);
                for (BaseNode node : mSelectNodes) {
                    if (second.getmAccount() != null && second.getmAccount().getUser_id() != null && second.getmAccount().getUser_id().equals(((AccountSecondNode) node).getmAccount().getUser_id())) {
                        second.setChecked(false);
                    }
                }
            }
        }

        adapter.setNewData(mList);

        mSelectNodes.clear();
        mSelectNum.setText(String.valueOf(mSelectNodes.size()));
        // The list was cleared just above, so the count is 0 here and the gray branch runs,
        // leaving this activity as the move button's listener.
        if (mSelectNodes.size() > 0) {
            mMove.setTextColor(getResources().getColor(R.color.main));
            mMove.setOnClickListener(null);
        } else {
            mMove.setTextColor(getResources().getColor(R.color.gray));
            mMove.setOnClickListener(this);
        }
    }

    private void deleteNode(BaseNode mNode) {
        // Walks backwards so that removing an entry does not shift the next one past the loop
        // index.
        for (int i = mSelectNodes.size() - 1; i >= 0; i--) {
            if (((AccountSecondNode)mSelectNodes.get(i)).getmAccount().getUser_id().equals(((AccountSecondNode)mNode).getmAccount().getUser_id())) {
                mSelectNodes.remove(i);
            }
        }
    }

    /**
     * Tag 1 deletes a group and tag 2 deletes an account; both rebuild the tree when the server
     * reports success.
     */
    @Override
    public void onDelete(int tag, BaseNode mNode) {
        if (tag == 1) {
            mClickNode = (AccountFirstNode) mNode;
            deleteGroup(mClickNode.getmGroup().getGroup_id());
        } else if (tag == 2) {
            deleteUser(((AccountSecondNode) mNode).getmAccount().getUser_id());
        }
    }

    /**
     * Builds a new focusable popup on every call, anchors it under the add button and dims the
     * window until the popup is dismissed.
     */
    private void showPopupWindow() {
        View contentView = getLayoutInflater().inflate(R.layout.popwindow_account_manage, null, false);
        popupWindow = new PopupWindow(contentView, getResources().getDimensionPixelSize(R.dimen.margin_120), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View mAddAccount = contentView.findViewById(R.id.add_account);
        mAddAccount.setOnClickListener(this);
        View mAddGroup = contentView.findViewById(R.id.add_group);
        mAddGroup.setOnClickListener(this);
        // Measuring with unspecified specs gives the content's natural width, which the offset
        // below needs.
        contentView.measure(0, 0);

        // Shifts the popup left by the content width, then back right by margin_42, and places it
        // 50 pixels below the button. For example, 240 px of content and an 84 px margin give an x
        // offset of -156.
        popupWindow.showAsDropDown(mTopBarView.getRightImg(), -contentView.getMeasuredWidth() + getResources().getDimensionPixelSize(R.dimen.margin_42), 50);
        // A press on the popup's background dismisses it and drops the reference. Returning false
        // lets the touch event continue.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (null != popupWindow && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                            popupWindow = null;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        v.performClick();
                        break;
                }
                return false;
            }
        });
        // Restores full opacity however the popup is closed.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                darkenBackground(1.0f);
            }
        });
        darkenBackground(0.5f);
    }

    /**
     * Sets the window alpha: 0.5 while the popup is shown and 1.0 after it closes. Any exception
     * is only printed.
     */
    private void darkenBackground(Float bgcolor) {
        try {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = bgcolor;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setAttributes(lp);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Brings position into view. A target before the first visible item or after the last one uses
     * the view's own smooth scroll. A visible target is scrolled by its child's top offset, so it
     * lands at the top; with the first visible item at 10 and a target of 13, the fourth child's
     * top is the distance scrolled.
     */
    private void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        if (position < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 第二种可能:跳转位置在第一个可见位置之后
            int movePosition = position - firstItem;
            // Keeps the child index in range; for example, first item 10 and target 13 give child
            // index 3.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }
}
