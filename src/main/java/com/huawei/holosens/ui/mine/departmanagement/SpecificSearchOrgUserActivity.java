/*
 * Runs a search over one category of organization units or users. Each change in the text field
 * starts a debounced search through SearchOrgUserViewModel, and its result-map LiveData redraws
 * SubSearchAdapter and the empty placeholder. An edit or delete tap on a result row stores the
 * tapped bean in selectedItem. Dialogs built on first use then read that bean to rename or delete
 * an org, delete a user, assign devices or switch department. The delete and rename replies arrive
 * through LiveData observers, which show a toast and re-run the search on success. Intent extras
 * must be read before views are bound, because the binding and recycler setup read searchType,
 * searchMode and organizationTree.
 */
package com.huawei.holosens.ui.mine.departmanagement;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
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
import com.huawei.holosens.utils.StringUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

public class SpecificSearchOrgUserActivity extends BaseActivity {
  /**
   * Static join point describing onClick. It is built once when the class loads, and every onClick
   * call uses it to create the JoinPoint handed to checkSingleClick.
   */
  private static JoinPoint.StaticPart onClickStaticPart;
  private SearchOrgUserViewModel searchViewModel;
  private OrgDeviceViewModel orgDeviceViewModel;
  private AddOrgUserViewModel addOrgUserViewModel;
  private SubSearchAdapter subSearchAdapter;
  private RecyclerView resultRecyclerView;
  private SelectBottomDialog selectBottomDialog;
  private DepartmentMemberDialog renameDialog;
  private TipDialog deleteTipDialog;
  private TipDialog cantDeleteTipDialog;
  /**
   * Starts as the intent's keyword, then holds the trimmed field text after each change.
   * handleSearchResults passes it to the adapter along with the data.
   */
  private String searchKeyWord;
  /**
   * Search category from the intent. It picks the hint, the icon, the adapter key, which response
   * list is forwarded and whether the empty layout is hidden.
   */
  private String searchType;
  /**
   * Only the value search_mode_specific opens the soft keyboard when views are bound.
   */
  private String searchMode;
  private String organizationTree;
  private ClearEditText searchEditText;
  /**
   * Last delayed search posted by debounceSearch, kept so the next keystroke can cancel it.
   */
  @Nullable private Runnable pendingSearchRunnable;
  /**
   * Row most recently tapped for edit or delete. Dialogs and result handlers cast it to
   * OrgItemBean or UserItemBean, so a row callback must set it before any dialog is shown.
   */
  private OrgMultiEntity selectedItem;
  private RelativeLayout emptyLayout;

  /**
   * A delete tap on either bean type opens the confirm dialog. An edit tap on a user opens the
   * assign/switch bottom sheet, and an edit tap on an org opens the rename dialog. Any other
   * object is only logged.
   */
  private final SubSearchAdapter.OnUserOrgItemClickListener onUserOrgItemClickListener =
      new SubSearchAdapter.OnUserOrgItemClickListener() {
        @Override
        public void onDeleteClick(Object entity) {
          if (entity instanceof UserItemBean) {
            selectedItem = (UserItemBean) entity;
            showDeleteConfirmDialog();
          } else if (entity instanceof OrgItemBean) {
            selectedItem = (OrgItemBean) entity;
            showDeleteConfirmDialog();
          } else {
            Timber.d("Unexpected Object type");
          }
        }

        @Override
        public void onEditClick(Object entity) {
          if (entity instanceof UserItemBean) {
            selectedItem = (UserItemBean) entity;
            showSelectBottomDialog();
          } else if (entity instanceof OrgItemBean) {
            selectedItem = (OrgItemBean) entity;
            showRenameDialog();
          } else {
            Timber.d("Unexpected Object type");
          }
        }
      };

  static {
    // Runs at class load, so onClickStaticPart exists before the first click arrives.
    initJoinPointFactory();
  }

  private static void initJoinPointFactory() {
    Factory factory = new Factory("SpecificSearchOrgUserActivity.java", SpecificSearchOrgUserActivity.class);
    // Describes onClick as a method-execution join point taking one View parameter named view and
    // returning void.
    onClickStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.departmanagement.SpecificSearchOrgUserActivity", "android.view.View", "view", "", "void"), 390);
  }

  /**
   * Dispatches on the clicked view id. The selector back button goes through the normal back
   * handling without setting a result here. The specific back button reports RESULT_OK before
   * finishing. Any other id is only logged.
   */
  private static final void handleBackClick(SpecificSearchOrgUserActivity specificSearchOrgUserActivity, View view, JoinPoint joinPoint) {
    int id = view.getId();
    if (id == R.id.search_selector_back) {
      specificSearchOrgUserActivity.onBackPressed();
    } else if (id == R.id.search_specific_back) {
      specificSearchOrgUserActivity.setResult(RESULT_OK);
      specificSearchOrgUserActivity.finish();
    } else {
      Timber.d("Clicked elsewhere");
    }
  }

  // Drops a click that follows the previous one on the same view too quickly; otherwise runs the click handler.
  private static final void checkSingleClick(SpecificSearchOrgUserActivity specificSearchOrgUserActivity, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
    View clickedView;
    // Finds the first View among the join point's arguments, which for onClick is the clicked
    // view. With no View argument the click is dropped without running the handler.
    Object[] args = proceedingJoinPoint.getArgs();
    int length = args.length;
    int index = 0;
    while (true) {
      if (index >= length) {
        clickedView = null;
        break;
      } else {
        Object arg = args[index];
        if (arg instanceof View) {
          clickedView = (View) arg;
          break;
        } else {
          index++;
        }
      }
    }
    if (clickedView == null) {
      return;
    }
    Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
    Class<?> declaringClass = null;
    // The default window is 1000 ms. A SingleClick annotation on the method replaces it with the
    // annotation's value, and isForwardAllowed passes the declaring class into the fast-click
    // check.
    long clickInterval = 1000;
    if (method != null && method.isAnnotationPresent(SingleClick.class)) {
      SingleClick singleClick = method.getAnnotation(SingleClick.class);
      if (singleClick != null) {
        clickInterval = singleClick.value();
        declaringClass = singleClick.isForwardAllowed() ? method.getDeclaringClass() : null;
      } else {
        clickInterval = 1000;
      }
    }
    // The handler runs when the method cannot be resolved, when it carries IgnoreClick, or when
    // isFastDoubleClick does not flag the tap. Otherwise the tap is only logged.
    if (method == null || method.isAnnotationPresent(IgnoreClick.class) || !SingleClickAspect.isFastDoubleClick(clickedView, clickInterval, declaringClass)) {
      try {
        handleBackClick(specificSearchOrgUserActivity, view, proceedingJoinPoint);
      } catch (Throwable throwable) {
        // Any throwable from the handler is rethrown as an IllegalStateException carrying its
        // stack trace text, so checked throwables need no declaration here.
        throw new IllegalStateException(Log.getStackTraceString(throwable));
      }
    } else {
      Timber.d("isFastDoubleClick");
    }
  }

  /**
   * Called first in onCreate because bindViews and setupRecyclerView read these fields. Each value
   * goes through StringUtils.nullToEmpty before the later equals calls on it.
   */
  private void readIntentExtras() {
    Intent intent = getIntent();
    this.searchType = StringUtils.nullToEmpty(intent.getStringExtra("search_type"));
    this.searchKeyWord = StringUtils.nullToEmpty(intent.getStringExtra("search_key_word"));
    this.searchMode = StringUtils.nullToEmpty(intent.getStringExtra("search_mode"));
    this.organizationTree = StringUtils.nullToEmpty(intent.getStringExtra("search_organization_tree"));
  }

  /**
   * Sends the rename with the org's id; the outcome returns through getRenameOrgResult to
   * handleRenameOrgResult. A null bean gets a data-error toast and no request.
   */
  private void renameOrg(String orgName, OrgItemBean orgItemBean) {
    if (orgItemBean == null) {
      ToastUtils.showToast(this, getString(R.string.data_error));
    } else {
      this.orgDeviceViewModel.renameOrg(orgName, orgItemBean.getOrgId());
    }
  }

  /**
   * Re-runs the search at once, without the debounce, using the field's raw text. An empty field
   * clears the results by passing null to showQueryResults. Used after a successful delete or
   * rename and on every resume.
   */
  private void refreshSearch() {
    if (this.searchEditText == null) {
      return;
    }
    String keyword = this.searchEditText.getText().toString();
    if (keyword.length() > 0) {
      this.searchViewModel.search(keyword);
    } else {
      this.searchViewModel.showQueryResults(null);
    }
  }

  /**
   * Needs searchEditText bound and searchViewModel created, because it sets the field's text and
   * calls setKeyword. The call order in onCreate provides both.
   */
  private void setupRecyclerView() {
    this.resultRecyclerView = (RecyclerView) findViewById(R.id.search_specific_result);
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    this.resultRecyclerView.setLayoutManager(linearLayoutManager);
    this.subSearchAdapter = new SubSearchAdapter(this, this.organizationTree, 1, this.searchType);
    // The view model receives the search category, not the typed keyword, through setKeyword.
    this.searchViewModel.setKeyword(this.searchType);
    this.resultRecyclerView.setAdapter(this.subSearchAdapter);
    // Setting the intent keyword here fires the text watcher already attached in
    // setupSearchListeners. That starts the first debounced search for a non-empty keyword, or
    // resets the results for an empty one.
    this.searchEditText.setText(this.searchKeyWord);
    this.subSearchAdapter.setOnUserOrgItemClickListener(this.onUserOrgItemClickListener);
  }

  // Runs the search 300 ms after the last input change, replacing any pending one.
  private void debounceSearch(String keyword) {
    Runnable runnable = this.pendingSearchRunnable;
    if (runnable != null) {
      // Cancelling the earlier runnable collapses a burst of keystrokes into one search. For
      // example, three letters typed 100 ms apart run only the last keyword, 300 ms after the
      // third.
      this.handler.removeCallbacks(runnable);
    }
    Runnable searchRunnable = new Runnable() {
      @Override
      public void run() {
        // Each runnable captures its own keyword, so the delayed search uses the text from the
        // moment it was posted.
        SpecificSearchOrgUserActivity.this.searchViewModel.search(keyword);
      }
    };
    this.pendingSearchRunnable = searchRunnable;
    this.handler.postDelayed(searchRunnable, 300L);
  }

  /**
   * Gives the whole map to the adapter, then shows the empty layout unless the map holds a
   * non-null list under the key equal to searchType. For example, a map holding only another
   * category's list leaves the placeholder visible. An empty but non-null list for searchType
   * still hides it.
   */
  private void handleSearchResults(Map<String, List<Object>> map) {
    this.subSearchAdapter.setData(map, this.searchKeyWord);
    this.emptyLayout.setVisibility(View.VISIBLE);
    for (Map.Entry<String, List<Object>> entry : map.entrySet()) {
      if (entry.getKey().equals(this.searchType) && map.get(entry.getKey()) != null) {
        this.emptyLayout.setVisibility(View.GONE);
        return;
      }
    }
  }

  /**
   * Observed only when the stored user_type is 1. On success with data, it forwards the users list
   * when searchType equals the literal tested here, and the orgs list otherwise. Code 3000 shows
   * the internet-connection toast, and any other failure is only logged.
   */
  private void handleQueryUserAndOrg(ResponseData<QueryUserAndOrg> responseData) {
    if (responseData.isSuccess() && responseData.isDataNotNull()) {
      if (this.searchType.equals("人员")) {
        this.searchViewModel.showUserResults(responseData.getData().getUsers());
        return;
      } else {
        this.searchViewModel.showOrgResults(responseData.getData().getOrgs());
        return;
      }
    }
    if (responseData.getCode() == 3000) {
      ToastUtils.showToastRes(this, R.string.internet_connect);
    } else {
      Timber.d("Unexpected case reached");
    }
  }

  /**
   * Builds the notice on first use and ignores the call while it is already showing, so repeated
   * results do not stack dialogs.
   */
  private void showCantDeleteDialog() {
    if (this.cantDeleteTipDialog == null) {
      setupCantDeleteDialog();
    }
    if (this.cantDeleteTipDialog.isShowing()) {
      return;
    }
    this.cantDeleteTipDialog.show();
  }

  /**
   * Returns quietly when no row is selected. The message is rebuilt on each show because one
   * dialog instance is reused for different rows of both types.
   */
  private void showDeleteConfirmDialog() {
    if (this.selectedItem == null) {
      return;
    }
    if (this.deleteTipDialog == null) {
      setupDeleteDialog();
    }
    if (this.deleteTipDialog.isShowing()) {
      return;
    }
    this.deleteTipDialog.setMessageText(buildDeleteConfirmMessage());
    this.deleteTipDialog.show();
  }

  /**
   * Prefills the input with the current org name. The cast relies on the org edit path having set
   * selectedItem.
   */
  private void showRenameDialog() {
    if (this.renameDialog == null) {
      setupRenameDialog();
    }
    if (this.renameDialog.isShowing()) {
      return;
    }
    this.renameDialog.setInitialText(((OrgItemBean) this.selectedItem).getOrgName());
    this.renameDialog.show();
  }

  /**
   * Enables the assign-device button only when access is not restricted, the current user is an
   * org or enterprise manager, and the selected user's role is not an enterprise-manager role. The
   * role is read first, so selectedItem must be a UserItemBean.
   */
  private boolean canAssignDevice() {
    int userRole = ((UserItemBean) this.selectedItem).getRole();
    if (AppUtils.isAccessRestricted()) {
      return false;
    }
    if (!AppUtils.isOrgManager() && !AppUtils.isEnterpriseManager()) {
      return false;
    }
    return !AppUtils.isEnterpriseManagerRole(userRole);
  }

  /**
   * Decides whether the switch-department button is visible. An unrestricted user who is not an
   * org manager always sees it. An org manager sees it only for another user whose role is neither
   * org manager nor enterprise manager. For example, an org manager who selects themselves gets
   * false at the user-id check, before any role is tested.
   */
  private boolean canSwitchDepartment() {
    int userRole = ((UserItemBean) this.selectedItem).getRole();
    if (AppUtils.isAccessRestricted()) {
      return false;
    }
    if (!AppUtils.isOrgManager()) {
      return true;
    }
    if (AppUtils.getUserId().equals(((UserItemBean) this.selectedItem).getUserId())) {
      return false;
    }
    if (AppUtils.isOrgManagerRole(userRole)) {
      return false;
    }
    return !AppUtils.isEnterpriseManagerRole(userRole);
  }

  /**
   * Starts the loading indicator, which handleDeleteOrgResult dismisses when the reply arrives.
   * The org is deleted by its id.
   */
  private void deleteOrg(OrgItemBean orgItemBean) {
    showLoading(false);
    if (orgItemBean == null) {
      ToastUtils.showToast(this, getString(R.string.data_error));
    } else {
      this.orgDeviceViewModel.deleteOrg(orgItemBean.getOrgId());
    }
  }

  /**
   * Wraps the single user id in a list because deleteUsers takes a batch. The outcome reaches
   * handleDeleteUserResult.
   */
  private void deleteUser(UserItemBean userItemBean) {
    showLoading(false);
    if (userItemBean == null) {
      ToastUtils.showToast(this, getString(R.string.data_error));
      return;
    }
    ArrayList userIds = new ArrayList();
    userIds.add(userItemBean.getUserId());
    this.orgDeviceViewModel.deleteUsers(userIds);
  }

  /**
   * Maps each DevOrgBean to its device org id, keeping order. Null or empty input yields a new
   * empty list rather than null.
   */
  private List<String> extractDeviceOrgIds(List<DevOrgBean> list) {
    if (list == null || list.isEmpty()) {
      return new ArrayList();
    }
    ArrayList deviceOrgIds = new ArrayList();
    for (DevOrgBean devOrgBean : list) {
      deviceOrgIds.add(devOrgBean.getDeviceOrgId());
    }
    return deviceOrgIds;
  }

  /**
   * Org rows get the org-name message. Anything else is cast to UserItemBean for the user-name
   * message.
   */
  private String buildDeleteConfirmMessage() {
    return this.selectedItem instanceof OrgItemBean
        ? getString(R.string.confirm_delete_user_org, ((OrgItemBean) this.selectedItem).getOrgName())
        : getString(R.string.confirm_delete_user, ((UserItemBean) this.selectedItem).getUserName());
  }

  /**
   * Loading is dismissed first in every branch. On success it shows a toast, closes the confirm
   * dialog and re-runs the search. Code 21054 swaps the confirm dialog for the cannot-delete
   * notice, and other failures go to showErrorToastIfNeed.
   */
  private void handleDeleteOrgResult(ResponseData<Object> responseData) {
    dismissLoading();
    if (responseData.isSuccess()) {
      ToastUtils.showToast(this, getString(R.string.delete_success));
      this.deleteTipDialog.dismiss();
      refreshSearch();
    } else if (responseData.getCode() == 21054) {
      this.deleteTipDialog.dismiss();
      showCantDeleteDialog();
    } else {
      showErrorToastIfNeed(responseData);
    }
  }

  /**
   * Tests isFailed rather than isSuccess, so any response not reported as failed is treated as a
   * completed delete and refreshes the list.
   */
  private void handleDeleteUserResult(ResponseData<Object> responseData) {
    dismissLoading();
    if (responseData.isFailed()) {
      showErrorToastIfNeed(responseData);
    } else {
      ToastUtils.showToast(this, getString(R.string.delete_success));
      this.deleteTipDialog.dismiss();
      refreshSearch();
    }
  }

  /**
   * On success the input is cleared before dismissing, so the next rename starts from
   * setInitialText. Code 21047 leaves the dialog open and shows the repeated_name toast, so the
   * user can retype.
   */
  private void handleRenameOrgResult(ResponseData<Object> responseData) {
    if (responseData.isSuccess()) {
      ToastUtils.showToast(this, getString(R.string.opration_success));
      this.renameDialog.setInitialText("");
      this.renameDialog.dismiss();
      refreshSearch();
    } else if (responseData.getCode() == 21047) {
      ToastUtils.showToastRes(context, R.string.repeated_name);
    } else {
      showErrorToastIfNeed(responseData);
    }
  }

  /**
   * Reply to queryUserDeviceOrgs from the bottom sheet. Unless it failed, it opens
   * DepMemSelectDeviceActivity for the selected user with the device org ids from the response.
   */
  private void handleDevOrgList(ResponseData<List<DevOrgBean>> responseData) {
    if (responseData.isFailed()) {
      showErrorToastIfNeed(responseData);
    } else {
      List<String> deviceOrgIds = extractDeviceOrgIds(responseData.getData());
      DepMemSelectDeviceActivity.start(this, ((UserItemBean) this.selectedItem).getUserId(), deviceOrgIds);
    }
  }

  /**
   * Request 105 with result 106 wraps the returned intent as the dev_org_bean extra, adds display
   * mode 1, and passes it up with result 106 before finishing. Request 120 with RESULT_OK passes
   * RESULT_OK up and finishes. Anything else keeps this screen open.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    if (requestCode == 105 && resultCode == 106 && intent != null) {
      Intent resultIntent = new Intent();
      resultIntent.putExtra("dev_org_bean", intent);
      resultIntent.putExtra("dev_org_tree_display_mode", 1);
      setResult(106, resultIntent);
      finish();
    } else if (requestCode == 120 && resultCode == RESULT_OK) {
      setResult(RESULT_OK);
      finish();
    } else {
      Timber.d("Returned back to Specific Search Activity");
    }
  }

  /**
   * Clicks on both back buttons pass through checkSingleClick with a fresh join point built from
   * onClickStaticPart. The same object serves as both the JoinPoint and the ProceedingJoinPoint.
   */
  @Override
  public void onClick(View view) {
    JoinPoint joinPoint = Factory.makeJP(onClickStaticPart, this, this, view);
    checkSingleClick(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
  }

  /**
   * Order matters here. Extras come before views (hint, icon, keyboard). Listeners are attached
   * before the recycler setup, so its setText triggers a search. Both view-model setups also run
   * before that first search.
   */
  @Override
  protected void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.search_specific);
    getTitleBar().setVisibility(View.GONE);
    readIntentExtras();
    bindViews();
    setupSearchListeners();
    setupSearchViewModel();
    setupOrgDeviceViewModels();
    setupRecyclerView();
  }

  /**
   * Calls finish when access is restricted. It then re-runs the search for the current field text,
   * so results reflect changes made on screens launched from here.
   */
  @Override
  protected void onResume() {
    super.onResume();
    if (AppUtils.isAccessRestricted()) {
      finish();
    }
    if (this.searchEditText != null) {
      refreshSearch();
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Clears the field's focus when the screen stops.
    this.searchEditText.clearFocus();
  }

  /**
   * The result-map observer is registered for every user and ignores null maps. The raw
   * query-response observer is added only when LocalStore's user_type is 1, with 0 as the default.
   */
  private void setupSearchViewModel() {
    this.searchViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(SearchOrgUserViewModel.class);
    this.searchViewModel.getResultMapLiveData().observe(this, new Observer<Map<String, List<Object>>>() {
      @Override
      public void onChanged(Map<String, List<Object>> map) {
        if (map != null) {
          SpecificSearchOrgUserActivity.this.handleSearchResults(map);
        }
      }
    });
    if (LocalStore.INSTANCE.getInt("user_type", 0) == 1) {
      this.searchViewModel.getQueryResultLiveData().observe(this, new Observer<ResponseData<QueryUserAndOrg>>() {
        @Override
        public void onChanged(ResponseData<QueryUserAndOrg> responseData) {
          SpecificSearchOrgUserActivity.this.handleQueryUserAndOrg(responseData);
        }
      });
    }
  }

  /**
   * Does nothing if the notice already exists. Both button callbacks just close it.
   */
  private void setupCantDeleteDialog() {
    if (this.cantDeleteTipDialog != null) {
      return;
    }
    TipDialog tipDialog = new TipDialog(this);
    this.cantDeleteTipDialog = tipDialog;
    tipDialog.setTitleText("").setImageRes(0).setPositiveText(getString(R.string.known)).setMessageText(getString(R.string.cant_delete_org)).setSingleButton(true).setPositiveColor(R.color.black).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
      @Override
      public void onPositiveClick() {
        SpecificSearchOrgUserActivity.this.cantDeleteTipDialog.dismiss();
      }

      @Override
      public void onNegativeClick() {
        SpecificSearchOrgUserActivity.this.cantDeleteTipDialog.dismiss();
      }
    });
  }

  /**
   * The delete button dispatches on selectedItem's type at click time, so one dialog serves both
   * orgs and users. It stays open until a result handler dismisses it on success or swaps it for
   * the notice.
   */
  private void setupDeleteDialog() {
    if (this.deleteTipDialog != null) {
      return;
    }
    TipDialog tipDialog = new TipDialog(this);
    this.deleteTipDialog = tipDialog;
    tipDialog.setTitleText("").setImageRes(0).setPositiveText(getString(R.string.delete)).setPositiveColor(R.color.red_1).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
      @Override
      public void onPositiveClick() {
        if (SpecificSearchOrgUserActivity.this.selectedItem instanceof OrgItemBean) {
          SpecificSearchOrgUserActivity.this.deleteOrg((OrgItemBean) SpecificSearchOrgUserActivity.this.selectedItem);
        } else {
          SpecificSearchOrgUserActivity.this.deleteUser((UserItemBean) SpecificSearchOrgUserActivity.this.selectedItem);
        }
      }

      @Override
      public void onNegativeClick() {
        SpecificSearchOrgUserActivity.this.deleteTipDialog.dismiss();
      }
    });
  }

  /**
   * Option 1 queries the selected user's device orgs, and the reply opens device selection through
   * handleDevOrgList. Any other option launches SwitchDepartmentActivity with a one-element id
   * list and the user's name. The sheet closes after either choice.
   */
  private void setupSelectBottomDialog() {
    if (this.selectBottomDialog != null) {
      return;
    }
    SelectBottomDialog selectBottomDialog = new SelectBottomDialog(this);
    this.selectBottomDialog = selectBottomDialog;
    selectBottomDialog.setType(2).setBtn1Label(getString(R.string.assign_device)).setBtn2Label(getString(R.string.switch_department));
    this.selectBottomDialog.setClickListener(new Action1<Integer>() {
      @Override
      public void call(Integer option) {
        if (option.intValue() == 1) {
          SpecificSearchOrgUserActivity.this.addOrgUserViewModel.queryUserDeviceOrgs(((UserItemBean) SpecificSearchOrgUserActivity.this.selectedItem).getUserId());
        } else {
          ArrayList userIds = new ArrayList();
          userIds.add(((UserItemBean) SpecificSearchOrgUserActivity.this.selectedItem).getUserId());
          SwitchDepartmentActivity.launch(SpecificSearchOrgUserActivity.this, userIds, ((UserItemBean) SpecificSearchOrgUserActivity.this.selectedItem).getUserName());
        }
        SpecificSearchOrgUserActivity.this.selectBottomDialog.dismiss();
      }
    });
  }

  /**
   * Both view models come from this activity's ViewModelProvider. The four result observers
   * registered here follow the activity's lifecycle, so replies are delivered only while it is
   * active.
   */
  private void setupOrgDeviceViewModels() {
    this.addOrgUserViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(AddOrgUserViewModel.class);
    this.orgDeviceViewModel = new ViewModelProvider(this, new OrgDeviceViewModelFactory()).get(OrgDeviceViewModel.class);
    this.addOrgUserViewModel.getUserDeviceOrgsResult().observe(this, new Observer<ResponseData<List<DevOrgBean>>>() {
      @Override
      public void onChanged(ResponseData<List<DevOrgBean>> responseData) {
        SpecificSearchOrgUserActivity.this.handleDevOrgList(responseData);
      }
    });
    this.orgDeviceViewModel.getDeleteOrgResult().observe(this, new Observer<ResponseData<Object>>() {
      @Override
      public void onChanged(ResponseData<Object> responseData) {
        SpecificSearchOrgUserActivity.this.handleDeleteOrgResult(responseData);
      }
    });
    this.orgDeviceViewModel.getDeleteUserResult().observe(this, new Observer<ResponseData<Object>>() {
      @Override
      public void onChanged(ResponseData<Object> responseData) {
        SpecificSearchOrgUserActivity.this.handleDeleteUserResult(responseData);
      }
    });
    this.orgDeviceViewModel.getRenameOrgResult().observe(this, new Observer<ResponseData<Object>>() {
      @Override
      public void onChanged(ResponseData<Object> responseData) {
        SpecificSearchOrgUserActivity.this.handleRenameOrgResult(responseData);
      }
    });
  }

  /**
   * The positive action renames only if validateOrgName accepts the input, and leaves the dialog
   * open otherwise. Any other action string clears the input and closes the dialog.
   */
  private void setupRenameDialog() {
    if (this.renameDialog != null) {
      return;
    }
    DepartmentMemberDialog departmentMemberDialog = new DepartmentMemberDialog(this);
    this.renameDialog = departmentMemberDialog;
    departmentMemberDialog.setDialogTitle(getString(R.string.rename)).setHintText(getString(R.string.modify_department_hint));
    this.renameDialog.setCallback(new Action1<String>() {
      @Override
      public void call(String action) {
        if ("positive".equals(action)) {
          if (SpecificSearchOrgUserActivity.this.validateOrgName(SpecificSearchOrgUserActivity.this.renameDialog.getInputText())) {
            SpecificSearchOrgUserActivity.this.renameOrg(SpecificSearchOrgUserActivity.this.renameDialog.getInputText(), (OrgItemBean) SpecificSearchOrgUserActivity.this.selectedItem);
            return;
          }
          return;
        }
        SpecificSearchOrgUserActivity.this.renameDialog.setInitialText("");
        SpecificSearchOrgUserActivity.this.renameDialog.dismiss();
      }
    });
  }

  private void setupSearchListeners() {
    this.searchEditText.addTextChangedListener(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable editable) {
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // searchKeyWord keeps the trimmed text, but the debounced search below uses the untrimmed
        // text. For example, "  ab " stores "ab" but searches "  ab ".
        SpecificSearchOrgUserActivity.this.searchKeyWord = s.toString();
        SpecificSearchOrgUserActivity.this.searchKeyWord = SpecificSearchOrgUserActivity.this.searchKeyWord.trim();
        if (TextUtils.isEmpty(SpecificSearchOrgUserActivity.this.searchKeyWord)) {
          SpecificSearchOrgUserActivity.this.resultRecyclerView.setVisibility(View.GONE);
        } else {
          SpecificSearchOrgUserActivity.this.resultRecyclerView.setVisibility(View.VISIBLE);
        }
        // The placeholder is hidden on every change and shown again only by handleSearchResults.
        SpecificSearchOrgUserActivity.this.emptyLayout.setVisibility(View.GONE);
        if (s.length() > 0) {
          SpecificSearchOrgUserActivity.this.debounceSearch(s.toString());
        } else {
          // An emptied field resets the results at once instead of waiting for a delayed search.
          SpecificSearchOrgUserActivity.this.searchViewModel.resetResults();
        }
      }
    });
    this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // The keyboard search key only hides the keyboard since the watcher already searches, and
        // returning true consumes it.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          SpecificSearchOrgUserActivity.this.hideKeyboard(SpecificSearchOrgUserActivity.this.searchEditText);
          return true;
        }
        return false;
      }
    });
  }

  /**
   * The hint is the search string followed by searchType. The icon is chosen by comparing
   * searchType with two literals, with a generic icon as fallback.
   */
  @SuppressLint({"UseCompatLoadingForDrawables"})
  private void bindViews() {
    this.searchEditText = (ClearEditText) findViewById(R.id.search_specific_words);
    this.emptyLayout = (RelativeLayout) findViewById(R.id.rl_empty);
    ImageView imageView = (ImageView) findViewById(R.id.iv_search_icon);
    this.searchEditText.setHint(getString(R.string.search) + this.searchType);
    imageView.setImageDrawable(this.searchType.equals("部门") ? getDrawable(R.drawable.ic_search_org) : this.searchType.equals("人员") ? getDrawable(R.drawable.ic_search_user) : getDrawable(R.drawable.icon_search_message_content));
    if (this.searchMode.equals("search_mode_specific")) {
      BaseActivity.showSoftInput(this, this.searchEditText);
    }
    // Both back buttons route to this activity's onClick, and so through the click guard.
    findViewById(R.id.search_selector_back).setOnClickListener(this);
    findViewById(R.id.search_specific_back).setOnClickListener(this);
  }

  /**
   * Null, empty or whitespace-only names get the empty-name toast. Otherwise
   * RegularUtil.isValidName decides, and a rejected name gets the format toast. The untrimmed text
   * is what gets validated and later sent.
   */
  private boolean validateOrgName(String orgName) {
    if (!TextUtils.isEmpty(orgName) && orgName.trim().length() != 0) {
      if (!RegularUtil.isValidName(orgName)) {
        ToastUtils.showToastRes(this, R.string.user_org_name_regular_tip);
        return false;
      }
      return true;
    }
    ToastUtils.showToastRes(this, R.string.user_org_name_empty);
    return false;
  }

  /**
   * Button state is recomputed from the current selectedItem on each show, because the same sheet
   * is reused for different users. Assign is enabled or disabled, and switch is shown or hidden.
   */
  private void showSelectBottomDialog() {
    if (this.selectBottomDialog == null) {
      setupSelectBottomDialog();
    }
    if (this.selectBottomDialog.isShowing()) {
      return;
    }
    this.selectBottomDialog.setBtn1Enabled(canAssignDevice());
    this.selectBottomDialog.setBtn2Visible(canSwitchDepartment());
    this.selectBottomDialog.show();
  }
}
