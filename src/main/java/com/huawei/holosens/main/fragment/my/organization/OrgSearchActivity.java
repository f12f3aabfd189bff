/*
 * Searches the current enterprise's users and organization groups by nickname. A search starts
 * from the search button or the keyboard's search action. It requests page 1 with size 10, and on
 * code 1000 puts the user items and then the group items into one list. The adapter is created on
 * the first shown result and reused after that. Tapping a group opens its tree, and tapping a user
 * opens the user detail screen with that user passed as JSON. On open the top bar is hidden, the
 * status bar recolored and the keyboard shown.
 */
package com.huawei.holosens.main.fragment.my.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.huawei.holobase.bean.OrgItemBean;
import com.huawei.holobase.bean.OrgMultiEntity;
import com.huawei.holobase.bean.QueryUserAndOrg;
import com.huawei.holobase.bean.UserItemBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.my.organization.adapter.OrgSearchAdapter;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.ClearEditText;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class OrgSearchActivity extends BaseActivity implements View.OnClickListener {
  private ClearEditText mName;
  private RecyclerView mRv;
  /**
   * Null until the first result reaches showList. Later searches only replace its data.
   */
  private OrgSearchAdapter mAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_org_search);
    // setStatusBarColor exists only from API 21, hence the guard.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().setStatusBarColor(getResources().getColor(R.color.bg_settings));
    }
    getTopBarView().setVisibility(View.GONE);
    initView();
  }

  private void initView() {
    mName = $(R.id.name);
    mRv = $(R.id.search_list);
    mRv.setVisibility(View.VISIBLE);
    mRv.setLayoutManager(new LinearLayoutManager(OrgSearchActivity.this));
    findViewById(R.id.search_back).setOnClickListener(this);
    findViewById(R.id.search).setOnClickListener(this);
    // Returning true consumes the search action. Other editor actions return false and keep their
    // default handling.
    mName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
          search(mName.getText().toString());
          return true;
        }
        return false;
      }
    });
    showSoftInputFromWindow(OrgSearchActivity.this, mName);
  }

  /**
   * Focuses the field and asks the window to keep the soft keyboard visible, so it appears as the
   * screen opens.
   */
  public static void showSoftInputFromWindow(Activity activity, EditText editText) {
    editText.setFocusable(true);
    editText.setFocusableInTouchMode(true);
    editText.requestFocus();
    activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.search:
        search(mName.getText().toString());
        break;
      case R.id.search_back:
        finish();
        break;
    }
  }

  /**
   * Shared by the search button and the keyboard action, so both send the same request for the
   * same text.
   */
  private void search(String keyword) {
    // Empty or whitespace-only input sends nothing: "   " trims to "" and returns. Any other
    // keyword is sent untrimmed, so " ann " goes out with its spaces.
    if (!TextUtils.isEmpty(keyword) && !TextUtils.isEmpty(keyword.trim())) {
      BaseRequestParam param = new BaseRequestParam();
      LinkedHashMap<String, Object> params = new LinkedHashMap<>();
      params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
      params.put("nickname", keyword);
      // Only the first page of at most 10 entries is requested, and nothing here loads further
      // pages.
      params.put("page", 1);
      params.put("size", 10);
      param.putAll(params);
      param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
      AppImpl.getInstance(this).queryUserOrg(param).subscribe(
          new Action1<ResponseData<QueryUserAndOrg>>() {
            @Override
            public void call(ResponseData<QueryUserAndOrg> responseData) {
              if (responseData.getCode() == 1000) {
                QueryUserAndOrg data = responseData.getData();
                // On no data, the toast appears and showList is not called, so the previous
                // results stay on screen.
                if (data == null || !data.containData()) {
                  com.huawei.holosens.utils.ToastUtils.show(mActivity, getString(R.string.search_no_result));
                } else {
                  showList(data);
                }
              } else if (ErrorUtil.CheckError(responseData.getCode())) {
                com.huawei.holosens.utils.ToastUtils.show(mActivity,
                    ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
              }
            }
          });
    }
  }

  private void showList(QueryUserAndOrg data) {
    // The empty view is attached once, together with the adapter.
    if (mAdapter == null) {
      mAdapter = new OrgSearchAdapter();
      mRv.setAdapter(mAdapter);
      mAdapter.setEmptyView(R.layout.layout_empty_search);
    }
    if (data != null) {
      // Users come first and groups after them, so adapter positions follow that order. For
      // example, 2 users and 3 groups give positions 0–1 for users and 2–4 for groups.
      List<OrgMultiEntity> list = new ArrayList<>();
      if (data.getUser_items() != null) {
        list.addAll(data.getUser_items());
      }
      if (data.getUser_org_items() != null) {
        list.addAll(data.getUser_org_items());
      }
      mAdapter.setNewData(list);
    }
    // The click listener is set again each time showList runs, and it always reads the item at the
    // tapped position from the adapter's current data.
    mAdapter.setListener(new OrgSearchAdapter.Listener() {
      @Override
      public void onItemClick(int position) {
        OrgMultiEntity entity = mAdapter.getItem(position);
        // view type 1 is an organization, anything else a user
        if (entity.getItemViewType() == 1) {
          // The cast relies on view type 1 entries being the OrgItemBean objects added from the
          // user_org_items list.
          OrgItemBean detail = (OrgItemBean) entity;
          Intent intent = new Intent(mActivity, OrganizationTreeActivity.class);
          intent.putExtra("dev_group", detail);
          startActivity(intent);
          // Only the group branch hides the keyboard before leaving.
          hideKeyboard();
        } else {
          UserItemBean item = (UserItemBean) entity;
          Intent intent = new Intent(mActivity, OrgUserDetailActivity.class);
          // The user is sent as a fastjson string, and OrgUserDetailActivity reads it back with
          // Gson from the same key. The group id goes in a separate extra.
          intent.putExtra("org_user_detail", JSON.toJSONString(item));
          intent.putExtra("user_org_id", item.getUser_org_id());
          startActivity(intent);
        }
      }
    });
  }
}
