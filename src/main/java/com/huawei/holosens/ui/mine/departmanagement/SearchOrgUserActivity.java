/*
 * Runs the department and member search screen. Typed text is debounced and sent to
 * SearchOrgUserViewModel, and the grouped result map it publishes is rendered by SearchAdapter.
 * Edit or delete taps on a result store the row in selectedItem and open a lazily built dialog.
 * Dialog confirmations call AddOrgUserViewModel or OrgDeviceViewModel, whose observed LiveData
 * results come back to the handle methods, which toast, dismiss and re-run the search. onCreate
 * must wire the views before the listeners and view models that use them.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.home.search.adapter.SearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgItemBean;
import com.huawei.holosens.ui.mine.departmanagement.data.OrgMultiEntity;
import com.huawei.holosens.ui.mine.departmanagement.data.QueryUserAndOrg;
import com.huawei.holosens.ui.mine.departmanagement.data.UserItemBean;
import com.huawei.holosens.ui.mine.departmanagement.view.SelectBottomDialog;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.AddOrgUserViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModel;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.OrgDeviceViewModelFactory;
import com.huawei.holosens.ui.mine.departmanagement.viewmodel.SearchOrgUserViewModel;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.DepartmentMemberDialog;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

import timber.log.Timber;

/**
 * 搜索部门人员
 */
public class SearchOrgUserActivity extends BaseActivity {
    /**
     * Holds the search still waiting to run, so the next keystroke can cancel it before posting a
     * new one.
     */
    public Runnable searchRunnable;
    public ClearEditText searchInput;
    /**
     * Trimmed copy of the latest input. It decides which panel is visible, whether the empty view
     * may appear, and which keyword the adapter receives.
     */
    public String searchKeyword;
    public RelativeLayout rlEmpty;
    public SearchAdapter searchAdapter;
    public LinearLayout llSearchSpecificElement;
    public RecyclerView rvSearchResultList;
    public SearchOrgUserViewModel searchOrgUserViewModel;

    public AddOrgUserViewModel addOrgUserViewModel;
    public OrgDeviceViewModel orgDeviceViewModel;

    public TipDialog deleteDialog;
    public TipDialog cantDeleteDialog;
    public DepartmentMemberDialog renameDialog;
    public SelectBottomDialog selectBottomDialog;
    /**
     * Set by the item click listener before any dialog opens. Dialogs and result handlers cast it
     * to UserItemBean or OrgItemBean, so it must match the kind of dialog that is shown.
     */
    public OrgMultiEntity selectedItem;         // 待删除或编辑的数据

    /**
     * 跳转到本Activity
     *
     * @param activity 发起跳转的Activity
     */
    public static void launch(@NonNull Activity activity) {
        Intent intent = new Intent(activity, SearchOrgUserActivity.class);
        // CLEAR_TOP means that if this activity is already in the task, the activities above it
        // are closed instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    /**
     * Maps each bean to its device org id in list order, keeping duplicates. Null or empty input
     * returns a new empty list, so callers always get a non-null list.
     */
    public final List<String> extractDeviceOrgIds(List<DevOrgBean> list) {
        if (list == null || list.isEmpty()) {
            return new ArrayList<>();
        }
        List<String> deviceOrgIds = new ArrayList<>();
        for (DevOrgBean devOrgBean : list) {
            deviceOrgIds.add(devOrgBean.getDeviceOrgId());
        }
        return deviceOrgIds;
    }

    /**
     * 处理返回结果
     *
     * @param requestCode 发起的REQUEST_CODE
     * @param resultCode  接收的RESULT_CODE
     * @param data        接收的Intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 is the specific search started in onClick. When it returns OK, this page
        // closes as well.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            finish();
        } else if (requestCode == 120 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else {
            Timber.d("Returned back to Specific Search Activity");
        }
    }

    /**
     * 页面点击事件
     *
     * @param view 点击的View
     */
    @Override
    @SingleClick
    public void onClick(View view) {
        if (view.getId() == R.id.main_search_back) {
            finish();
        } else if (view.getId() == R.id.search_words) {
            showSoftInput(this, searchInput);
        } else {
            // Of the four views registered in initViews, only the department and member buttons
            // reach this branch. Each opens the specific search with the matching type label and
            // an empty keyword.
            Intent intent = new Intent(this, SpecificSearchOrgUserActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (view.getId() == R.id.search_department) {
                intent.putExtra("search_type", getString(R.string.part));
            } else if (view.getId() == R.id.search_member) {
                intent.putExtra("search_type", getString(R.string.member));
            }
            intent.putExtra("search_key_word", "");
            intent.putExtra("search_mode", "search_mode_specific");
            startActivityForResult(intent, 100);
        }
    }

    /**
     * 生命周期 - 创建
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run first, because the watcher and editor listeners attach to
        // searchInput. initRecyclerView runs last, so the adapter exists only after it.
        setContentView(R.layout.search_org_user);
        getTitleBar().setVisibility(View.GONE);
        initViews();
        initSearchTextWatcher();
        initEditorActionListener();
        initSearchViewModel();
        initOrgViewModels();
        initRecyclerView();
    }

    public final void initOrgViewModels() {
        // Both view models use the same factory and are scoped to this activity. The four
        // observers stop delivering once the activity is destroyed.
        addOrgUserViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(AddOrgUserViewModel.class);
        orgDeviceViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(OrgDeviceViewModel.class);
        addOrgUserViewModel.getUserDeviceOrgsResult().observe(this, SearchOrgUserActivity.this::handleDevOrgListResult);
        orgDeviceViewModel.getDeleteUserResult().observe(this, SearchOrgUserActivity.this::handleDeleteUserResult);
        orgDeviceViewModel.getDeleteOrgResult().observe(this, SearchOrgUserActivity.this::handleDeleteOrgResult);
        orgDeviceViewModel.getRenameOrgResult().observe(this, SearchOrgUserActivity.this::handleRenameResult);

    }

    public void initRecyclerView() {
        rvSearchResultList = findViewById(R.id.rv_search_result_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSearchResultList.setLayoutManager(linearLayoutManager);
        // The listener passed here is what routes row edit and delete taps into selectedItem and
        // the dialogs.
        searchAdapter = new SearchAdapter(this, 1, onUserOrgItemClickListener);
        rvSearchResultList.setAdapter(searchAdapter);
    }

    /**
     * 生命周期 - 恢复
     */
    @Override
    public void onResume() {
        super.onResume();
        // finish() does not return early, so the refresh below still runs for an ordinary user.
        // For other users, the refresh reloads results changed on screens opened from here.
        if (AppUtils.isOrdinaryUser()) {
            finish();
        }
        if (searchInput != null) {
            refreshSearch();
        }
    }

    /**
     * 生命周期 - 停止
     */
    @Override
    public void onStop() {
        super.onStop();
        // Drops input focus when the page is no longer visible.
        searchInput.clearFocus();
    }

    /**
     * 初始化视图
     */
    public void initViews() {
        searchInput = findViewById(R.id.search_words);
        // Opens the keyboard on entry so the user can type at once.
        showSoftInput(this, searchInput);
        llSearchSpecificElement = findViewById(R.id.search_specific_element);
        rlEmpty = findViewById(R.id.rl_empty);
        findViewById(R.id.search_words).setOnClickListener(this);
        findViewById(R.id.main_search_back).setOnClickListener(this);
        findViewById(R.id.search_department).setOnClickListener(this);
        findViewById(R.id.search_member).setOnClickListener(this);
    }

    /**
     * 初始化视图模型
     */
    public void initSearchViewModel() {
        searchOrgUserViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(SearchOrgUserViewModel.class);
        // Clears the view model's keyword before the observers attach.
        searchOrgUserViewModel.setKeyword("");
        searchOrgUserViewModel.getResultMapLiveData().observe(this, this::showSearchResults);
        searchOrgUserViewModel.getQueryResultLiveData().observe(this, this::handleQueryResult);
    }

    /**
     * 搜索文本变化时，延迟发起搜索
     *
     * @param s 输入数据
     */
    public final void onSearchTextChanged(@NonNull CharSequence s) {
        // Visibility follows the trimmed text, but the length check and the search use the raw
        // text. For input of two spaces, the trimmed keyword is empty, so the shortcut panel
        // shows. The length is still 2, though, so a search for the two spaces is posted.
        searchKeyword = s.toString();
        searchKeyword = searchKeyword.trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            llSearchSpecificElement.setVisibility(View.VISIBLE);
            rvSearchResultList.setVisibility(View.GONE);
        } else {
            llSearchSpecificElement.setVisibility(View.GONE);
            rvSearchResultList.setVisibility(View.VISIBLE);
        }
        rlEmpty.setVisibility(View.GONE);
        // Debounce example: type "a", then "b" within 300 ms. The search for "a" is removed before
        // it runs, and only the search for "ab" fires.
        if (s.length() > 0) {
            if (searchRunnable != null) {
                handler.removeCallbacks(searchRunnable);
            }
            searchRunnable = new Runnable() {
                @Override
                public void run() {
                    searchOrgUserViewModel.search(s.toString());
                }
            };
            handler.postDelayed(searchRunnable, 300L);
        } else {
            // Empty input clears the results at once, with no delay.
            searchOrgUserViewModel.showQueryResults(null);
        }
    }

    /**
     * 初始化搜索文本监听
     */
    public void initSearchTextWatcher() {
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onSearchTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // afterTextChanged runs after onTextChanged, so the adapter receives the keyword
                // just computed there.
                searchAdapter.setKeyword(searchKeyword);
            }
        });
    }

    /**
     * 初始化键盘动作监听
     */
    public void initEditorActionListener() {
        // 点击键盘搜索键时收起键盘
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // Searching already happens on every text change, so the search key only hides the
                // keyboard. Returning true consumes that action. Other actions return false and
                // keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchInput);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 显示搜索结果信息
     *
     * @param map 搜索结果信息
     */
    public final void showSearchResults(Map<String, List<Object>> map) {
        // A null map is ignored, and the previous results stay on screen.
        if (map == null) {
            return;
        }
        searchAdapter.setData(map);
        // 检测是否一条数据也没有
        boolean noMatchData = true;
        // Any non-null group counts as a match, even an empty list. For example, a map holding
        // only one key with an empty list sets noMatchData to false, so the empty view stays
        // hidden.
        for (Map.Entry<String, List<Object>> entry : map.entrySet()) {
            List<Object> data = map.get(entry.getKey());
            if (data != null) {
                rlEmpty.setVisibility(View.GONE);
                noMatchData = false;
                break;
            }
        }
        // 仅在输入了搜索内容，然后显示无符合搜索结果时，显示空界面
        if (!TextUtils.isEmpty(searchKeyword) && noMatchData) {
            rlEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An edit tap on a user opens the action sheet, and on a department opens rename. A delete tap
     * on either opens the confirmation. Any other object is only logged, and selectedItem keeps
     * its previous value.
     */
    public SubSearchAdapter.OnUserOrgItemClickListener onUserOrgItemClickListener =
        new SubSearchAdapter.OnUserOrgItemClickListener() {
            @Override
            public void onEditClick(Object object) {
                if (object instanceof UserItemBean) {
                    selectedItem = (UserItemBean) object;
                    showSelectBottomDialog();
                } else if (object instanceof OrgItemBean) {
                    selectedItem = (OrgItemBean) object;
                    showRenameDialog();
                } else {
                    Timber.d("Unexpected Object type");
                }
            }

            @Override
            public void onDeleteClick(Object object) {
                if (object instanceof UserItemBean) {
                    selectedItem = (UserItemBean) object;
                    showDeleteDialog();
                } else if (object instanceof OrgItemBean) {
                    selectedItem = (OrgItemBean) object;
                    showDeleteDialog();
                } else {
                    Timber.d("Unexpected Object type");
                }
            }
        };

    /**
     * Built once and reused. Button states are recomputed on every show, because selectedItem
     * changes between taps. A second show while open does nothing.
     */
    public final void showSelectBottomDialog() {
        if (selectBottomDialog == null) {
            initSelectBottomDialog();
        }
        if (selectBottomDialog.isShowing()) {
            return;
        }
        // Button 2 is switch department and is hidden when disallowed. Button 1 is assign device
        // and is disabled when disallowed.
        selectBottomDialog.setBtn2Visible(canSwitchDepartment());
        selectBottomDialog.setBtn1Enabled(canAssignDevice());
        selectBottomDialog.show();
    }

    /**
     * 按输入框内容重新搜索
     */
    public final void refreshSearch() {
        // Called from onResume and after a successful rename or delete. It searches immediately
        // with the untrimmed text, and empty text clears the results.
        if (searchInput == null) {
            return;
        }
        String keyword = searchInput.getText().toString();
        if (keyword.length() > 0) {
            searchOrgUserViewModel.search(keyword);
        } else {
            searchOrgUserViewModel.showQueryResults(null);
        }
    }

    /**
     * Requires selectedItem to be a UserItemBean. The local named orgId is read from getOrgLevel.
     * The result is false for ordinary users and for roles that are neither org manager nor
     * enterprise manager. Otherwise, it is true unless that level is a superior org.
     */
    public final boolean canSwitchDepartment() {
        int orgId = ((UserItemBean) selectedItem).getOrgLevel();
        if (AppUtils.isOrdinaryUser()) {
            return false;
        }
        if (!AppUtils.isOrgManager() && !AppUtils.isEnterpriseManager()) {
            return false;
        }
        return !AppUtils.isSuperiorOrg(orgId);
    }

    /**
     * The result is false for the signed-in user's own entry, for a user in the same org, and for
     * a user in a superior org. It is true only when none of these apply.
     */
    public final boolean canEditUser(int orgId) {
        // 不能操作自己
        if (AppUtils.getUserId().equals(((UserItemBean) selectedItem).getUserId())) {
            return false;
        }
        boolean isManaged = AppUtils.isSameOrg(orgId);
        if (isManaged) {
            return false;
        }
        return !AppUtils.isSuperiorOrg(orgId);
    }

    /**
     * Ordinary users get false, and org managers defer to canEditUser. Any other role, such as an
     * enterprise manager, gets true without the self or same-org checks.
     */
    public final boolean canAssignDevice() {
        int orgId = ((UserItemBean) selectedItem).getOrgLevel();
        if (AppUtils.isOrdinaryUser()) {
            return false;
        }
        if (AppUtils.isOrgManager()) {
            return canEditUser(orgId);
        }
        return true;
    }

    // 显示不能删除的提示框
    public final void showCantDeleteDialog() {
        if (cantDeleteDialog == null) {
            initCantDeleteDialog();
        }
        if (cantDeleteDialog.isShowing()) {
            return;
        }
        cantDeleteDialog.show();
    }

    // 显示删除提示框
    public final void showDeleteDialog() {
        // The content is rebuilt on every show, because the one dialog instance is reused for
        // users and departments.
        if (selectedItem == null) {
            return;
        }
        if (deleteDialog == null) {
            initDeleteDialog();
        }
        if (deleteDialog.isShowing()) {
            return;
        }
        deleteDialog.setContent(buildDeleteConfirmMessage());
        deleteDialog.show();
    }

    // 显示重命名弹框
    public final void showRenameDialog() {
        if (renameDialog == null) {
            initRenameDialog();
        }
        if (renameDialog.isShowing()) {
            return;
        }
        // Prefills the department's current name so the user edits it rather than retyping it.
        renameDialog.setInputText(((OrgItemBean) selectedItem).getOrgName());
        renameDialog.show();
    }

    // 初始化重命名弹框
    public final void initRenameDialog() {
        if (renameDialog != null) {
            return;
        }
        renameDialog = new DepartmentMemberDialog(this);
        renameDialog.setTitle(getString(R.string.rename));
        renameDialog.setHint(getString(R.string.modify_department_hint));
        // On "positive", the dialog stays open after the request, and handleRenameResult closes it
        // only on success. Any other action clears the input and closes the dialog.
        renameDialog.setOnActionListener(new Action1<String>() {
            @Override
            public void call(String action) {
                if ("positive".equals(action)) {
                    if (validateName(renameDialog.getInputText())) {
                        renameOrg(renameDialog.getInputText(), (OrgItemBean) selectedItem);
                    }
                } else {
                    renameDialog.setInputText("");
                    renameDialog.dismiss();
                }
            }
        });
    }

    public final void initDeleteDialog() {
        if (deleteDialog != null) {
            return;
        }
        deleteDialog = new TipDialog(this);
        // The positive button does not dismiss the dialog. The delete result handlers close it, so
        // a failed delete leaves it open.
        deleteDialog.setTitle("").setStyle(0).setConfirmText(getString(R.string.delete)).setConfirmTextColor(R.color.red_1)
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                    deleteDialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    // Anything that is not an OrgItemBean is treated as a user.
                    if (SearchOrgUserActivity.this.selectedItem instanceof OrgItemBean) {
                        deleteOrg((OrgItemBean) selectedItem);
                    } else {
                        deleteUser((UserItemBean) selectedItem);
                    }
                }
            });
    }

    public final String buildDeleteConfirmMessage() {
        // Department rows show the department name in the message, and any other row shows the
        // user name.
        return (selectedItem instanceof OrgItemBean) ? getString(R.string.confirm_delete_user_org, ((OrgItemBean) selectedItem).getOrgName()) : getString(R.string.confirm_delete_user, ((UserItemBean) selectedItem).getUserName());
    }

    public final void initCantDeleteDialog() {
        if (cantDeleteDialog != null) {
            return;
        }
        cantDeleteDialog = new TipDialog(this);
        // A one-button notice. It is shown when deleting a user returns code 21054.
        cantDeleteDialog.setTitle("").setStyle(0).setConfirmText(getString(R.string.known))
            .setContent(getString(R.string.cant_delete_org)).setSingleButton(true).setConfirmTextColor(R.color.black)
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onNegativeClick() {
                    cantDeleteDialog.dismiss();
                }

                @Override
                public void onPositiveClick() {
                    cantDeleteDialog.dismiss();
                }
            });
    }

    public final void initSelectBottomDialog() {
        if (selectBottomDialog != null) {
            return;
        }
        selectBottomDialog = new SelectBottomDialog(this);
        // A value of 1 means assign device. It asks for the user's device orgs, and
        // handleDevOrgListResult opens the device picker when they arrive. Any other value opens
        // the department switch for a one-element list holding this user. The sheet closes in both
        // cases.
        selectBottomDialog.setType(2)
            .setBtn1Label(getString(R.string.assign_device))
            .setBtn2Label(getString(R.string.switch_department));
        selectBottomDialog.setClickListener(new Action1<Integer>() {
            @Override
            public void call(Integer integer) {
                if (integer == 1) {
                    addOrgUserViewModel.queryUserDeviceOrgs(((UserItemBean) selectedItem).getUserId());
                } else {
                    List<String> userIds = new ArrayList<>();
                    userIds.add(((UserItemBean) selectedItem).getUserId());
                    SwitchDepartmentActivity.launch(SearchOrgUserActivity.this, userIds,
                        ((UserItemBean) selectedItem).getUserName());
                }
                selectBottomDialog.dismiss();
            }
        });
    }

    /**
     * A null department shows a data error. Otherwise, the rename is requested by org id, and the
     * answer arrives in handleRenameResult.
     */
    public final void renameOrg(String inputText, OrgItemBean org) {
        if (org == null) {
            ToastUtils.showToast(this, getString(R.string.data_error));
            return;
        }
        orgDeviceViewModel.renameOrg(inputText, org.getOrgId());
    }

    public final void deleteOrg(OrgItemBean org) {
        // The loading indicator is shown before the request, and handleDeleteOrgResult dismisses
        // it.
        showLoading(false);
        if (org == null) {
            ToastUtils.showToast(this, getString(R.string.data_error));
            return;
        }
        orgDeviceViewModel.deleteOrg(org.getOrgId());
    }

    public final void deleteUser(UserItemBean user) {
        // The loading indicator is dismissed in handleDeleteUserResult. The single id is wrapped
        // in a list for the batch delete call.
        showLoading(false);
        if (user == null) {
            ToastUtils.showToast(this, getString(R.string.data_error));
            return;
        }
        List<String> userIds = new ArrayList<>();
        userIds.add(user.getUserId());
        orgDeviceViewModel.deleteUsers(userIds);
    }

    /**
     * Rejects null, empty or whitespace-only names first, then names that RegularUtil rejects.
     * Each failure shows its own toast. The name is passed on untrimmed.
     */
    public final boolean validateName(String name) {
        if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
            ToastUtils.showToastRes(this, R.string.user_org_name_empty);
            return false;
        }
        if (!RegularUtil.isValidName(name)) {
            ToastUtils.showToastRes(this, R.string.user_org_name_regular_tip);
            return false;
        }
        return true;
    }

    /**
     * Only a success with data reaches the view model's showQueryResults. Code 3000 shows a
     * connection toast. Other failures are only logged, and the old results stay.
     */
    public final void handleQueryResult(@NonNull ResponseData<QueryUserAndOrg> responseData) {
        if (responseData.isSuccess() && responseData.isDataNotNull()) {
            searchOrgUserViewModel.showQueryResults(responseData.getData());
        } else if (responseData.getCode() == 3000) {
            ToastUtils.showToastRes(this, R.string.internet_connect);
        } else {
            Timber.d("Unexpected case reached");
        }
    }

    /**
     * On success, the ids of the user's current device orgs are passed to the device picker, with
     * null data becoming an empty list. Failures only show an error toast.
     */
    public final void handleDevOrgListResult(ResponseData<List<DevOrgBean>> responseData) {
        if (responseData.isFailed()) {
            showErrorToastIfNeed(responseData);
        } else {
            List<String> deviceOrgIds = extractDeviceOrgIds(responseData.getData());
            DepMemSelectDeviceActivity.start(this, ((UserItemBean) selectedItem).getUserId(), deviceOrgIds);
        }
    }

    /**
     * Code 21047 is a duplicate-name error. It shows a toast, and the dialog stays open with the
     * entered text so the name can be corrected.
     */
    public final void handleRenameResult(ResponseData<Object> responseData) {
        if (responseData.isSuccess()) {
            ToastUtils.showToast(this, getString(R.string.opration_success));
            renameDialog.setInputText("");
            renameDialog.dismiss();
            refreshSearch();
        } else if (responseData.getCode() == 21047) {
            ToastUtils.showToastRes(mActivity, R.string.repeated_name);
        } else {
            showErrorToastIfNeed(responseData);
        }
    }

    /**
     * Loading is dismissed first, whatever the outcome. On failure, the confirmation dialog stays
     * open.
     */
    public final void handleDeleteOrgResult(ResponseData<Object> responseData) {
        dismissLoading();
        if (responseData.isFailed()) {
            showErrorToastIfNeed(responseData);
        } else {
            ToastUtils.showToast(this, getString(R.string.delete_success));
            deleteDialog.dismiss();
            refreshSearch();
        }
    }

    /**
     * Code 21054 swaps the confirmation for the cannot-delete notice. Other failures keep the
     * confirmation open and show an error toast.
     */
    public final void handleDeleteUserResult(ResponseData<Object> responseData) {
        dismissLoading();
        if (responseData.isSuccess()) {
            ToastUtils.showToast(this, getString(R.string.delete_success));
            deleteDialog.dismiss();
            refreshSearch();
        } else if (responseData.getCode() == 21054) {
            deleteDialog.dismiss();
            showCantDeleteDialog();
        } else {
            showErrorToastIfNeed(responseData);
        }
    }
}
