/*
 * Lets the user pick phone contacts to invite into an organization unit. Once READ_CONTACTS is
 * granted, contacts are loaded through ContactUtil and sorted by letter group. Their phone numbers
 * then go out in one account-status query, whose results set each contact's state before the grid
 * adapter is attached. The letter list jumps the grid to a group, and pressing Enter in the search
 * box swaps the grid and letter list for a filtered list that back press undoes. Tapping a
 * contact's action in either list sends an invite request; on success that contact's state becomes
 * 0 and a reminder dialog may appear.
 */
package com.huawei.holosens.main.fragment.my.organization;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holobase.bean.AccountStatusBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.main.fragment.my.organization.adapter.ContactAdapter;
import com.huawei.holosens.main.fragment.my.organization.adapter.ContactLetterAdapter;
import com.huawei.holosens.main.fragment.my.organization.adapter.ContactSearchAdapter;
import com.huawei.holosens.main.fragment.my.organization.bean.ContactItem;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

public class AddOrgUserSelectActivity extends BaseActivity {
    /**
     * Request code passed to EasyPermissions and checked in onPermissionsGranted, so only this
     * request triggers a contact load.
     */
    public static final int REQUEST_CONTACTS_PERMISSION = 2020;
    private RecyclerView mRecyclerView;
    private ContactLetterAdapter mLetterAdapter;
    private ContactAdapter mContactAdapter;
    private EditText mEtSearch;
    private GridView mGridView;
    private RecyclerView mRvSearch;
    private ContactSearchAdapter mSearchAdapter;
    /**
     * Index into mContactData of the last contact tapped in the grid; inviteUser reads the contact
     * through this field.
     */
    private int mCurrentPosition;
    /**
     * Index into the search adapter's data of the last search row tapped; inviteUser reads the
     * contact through this field when the tap came from search.
     */
    private int mSearchPosition;
    /**
     * Sorted contacts. The search results hold the same ContactItem objects, so a state change
     * made through either list is seen by both adapters.
     */
    private List<ContactItem> mContactData;
    /**
     * Sent as user_org_id with every invite; getStringExtra gives null when the launching intent
     * has no such extra.
     */
    private String userOrgId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_org_user_select);
        userOrgId = getIntent().getStringExtra("user_org_id");
        initTopBarView();
        initView();
        addListener();
    }

    private void initTopBarView() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.add_org_user_phone, this);
    }

    private void initView() {
        mGridView = findViewById(R.id.grid_view);
        // Starts as an empty list so that search and queryAccountStatus see size 0, not null,
        // while the permission request is still pending.
        mContactData = new ArrayList<>();
        // Created here but attached to the grid only after the status query succeeds, so the grid
        // stays empty until then.
        mContactAdapter = new ContactAdapter(mActivity);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setHasFixedSize(true);
        mLetterAdapter = new ContactLetterAdapter();
        mRecyclerView.setAdapter(mLetterAdapter);
        mEtSearch = findViewById(R.id.et_search);
        mRvSearch = findViewById(R.id.rv_search);
        mRvSearch.setLayoutManager(new LinearLayoutManager(this));
        mRvSearch.setHasFixedSize(true);
        mSearchAdapter = new ContactSearchAdapter();
        mRvSearch.setAdapter(mSearchAdapter);
        String[] permissions = {Manifest.permission.READ_CONTACTS};
        // With the permission already held, contacts load at once. Otherwise the system prompt is
        // shown, and loading continues in onPermissionsGranted, or the screen closes in
        // onPermissionsDenied.
        if (EasyPermissions.hasPermissions(this, permissions)) {
            getContactData();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_request,
                    CommonPermissionUtils.getInstance().getNameByPermissionArray(this, permissions)), REQUEST_CONTACTS_PERMISSION, permissions);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == REQUEST_CONTACTS_PERMISSION) {
            getContactData();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Denial goes through onBackPressed, which finishes the screen unless the search list is
        // showing.
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.left_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first leaves search mode: it clears the box and restores the grid and the letter
        // list. Only a later back press finishes the screen.
        if (mRvSearch.getVisibility() == View.VISIBLE) {
            mEtSearch.setText("");
            mRvSearch.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    private void addListener() {
        mLetterAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Finds the first contact of the tapped letter. Because mContactData is sorted by
                // group, that index is where the group starts. The selection adds the letter's
                // position, so the third letter (position 2) whose group starts at contact 10
                // selects grid item 12.
                for (int i = 0; i < mContactData.size(); i++) {
                    if (TextUtils.equals(mContactData.get(i).getGroup(), adapter.getItem(position).toString())) {
                        mGridView.setSelection(i + position);
                        break;
                    }
                }
            }
        });
        mEtSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // 回车键触发搜索
                if (i == KeyEvent.KEYCODE_ENTER && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    String text = mEtSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(text)) {
                        // 隐藏软键盘
                        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Hides the keyboard before the search list replaces the grid.
                        manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        search();
                    } else {
                        return false;
                    }
                }
                // Both branches return false, so the key event is never consumed here and the
                // EditText still handles Enter itself.
                return false;
            }
        });

        mContactAdapter.setOnChildViewClickListener(new ContactAdapter.ChildViewClickListener() {
            @Override
            public void onChildViewClickListener(View childView, View view, int position) {
                // Stored because inviteUser looks the contact up through mCurrentPosition rather
                // than through this argument.
                mCurrentPosition = position;
                inviteUser(mContactData.get(position).getName(), mContactData.get(position).getPhone(), false);
            }
        });
        // Only the contact_state view of a search row fires the child click listener below.
        mSearchAdapter.addChildClickViewIds(R.id.contact_state);
        mSearchAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                mSearchPosition = position;
                inviteUser(mSearchAdapter.getData().get(position).getName(), mSearchAdapter.getData().get(position).getPhone(), true);
            }
        });
        mSearchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }

    private void getContactData() {
        // ContactUtil returns a fresh list, which replaces the empty one created in initView.
        mContactData = ContactUtil.getContactData(this);
        // Sorting must come before grouping, because the group order in the letter list and the
        // jump in the letter click handler both rely on each group's contacts being adjacent and
        // in letter order.
        Collections.sort(mContactData, new LetterComparator());
        // The status request is asynchronous. The letter list is filled right after it is sent,
        // while the grid is filled only in the response callback.
        queryAccountStatus();
        List<String> groups = new ArrayList<>();
        // Collects distinct groups in first-seen order; for example, groups A, A, B, # give the
        // list A, B, #.
        for (ContactItem item : mContactData) {
            if (!groups.contains(item.getGroup())) {
                groups.add(item.getGroup());
            }
        }
        mLetterAdapter.setNewData(groups);
    }

    private void queryAccountStatus() {
        // With no contacts, a toast is shown and no request is sent, so the grid adapter is never
        // attached.
        if (mContactData.size() == 0) {
            ToastUtilsB.show("暂无手机联系人");
            return;
        }
        // Numbers are sent as loaded, spaces included, while the response is matched below against
        // space-stripped numbers.
        List<String> accounts = new ArrayList<>();
        for (int i = 0; i < mContactData.size(); i++) {
            accounts.add(mContactData.get(i).getPhone());
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        map.put("user_accounts", accounts);
        requestParam.putAll(map);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).queryAccountStatus(requestParam).subscribe(new Action1<ResponseData<List<AccountStatusBean>>>() {
            @Override
            public void call(ResponseData<List<AccountStatusBean>> responseData) {
                // On code 1000, each contact takes the status of the first response entry whose
                // account equals its phone with spaces removed; "123 4567" matches account
                // "1234567". Contacts with no match keep their earlier state.
                if (responseData.getCode() == 1000) {
                    List<AccountStatusBean> accountStatusBeans = responseData.getData();
                    for (ContactItem item : mContactData) {
                        for (int i = 0; i < accountStatusBeans.size(); i++) {
                            if (item.getPhone().replace(" ", "").equals(accountStatusBeans.get(i).getAccount())) {
                                item.setState(accountStatusBeans.get(i).getStatus());
                                break;
                            }
                        }
                    }
                    // The only place the grid gets its adapter, and it runs after the states are
                    // set.
                    mContactAdapter.setData(mContactData);
                    mGridView.setAdapter(mContactAdapter);
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Sends one invite with the contact's name, its space-free number and user_role 2.
     * isSearchItemClick records which list the tap came from and which adapter to refresh.
     */
    private void inviteUser(String name, String phone, boolean isSearchItemClick) {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> innerMap = new LinkedHashMap<>();
        innerMap.put("user_org_id", userOrgId);
        innerMap.put("nickname", name);
        innerMap.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        // Inner spaces are removed first, so "12 34" is sent as "1234". trim then drops any
        // remaining leading or trailing whitespace.
        innerMap.put("account", phone.replace(" ", "").trim());
        innerMap.put("user_role", 2);
        requestParam.putAll(innerMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        // The tapped contact is taken from mCurrentPosition or mSearchPosition when the tap
        // happens, not when the response arrives.
        final ContactItem invitedItem = isSearchItemClick ? mSearchAdapter.getData().get(mSearchPosition) : mContactData.get(mCurrentPosition);
        AppImpl.getInstance(this).inputUserInfo(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    // Both branches set state 0 on the captured item; only the adapter that gets
                    // refreshed differs.
                    if (!isSearchItemClick) {
                        invitedItem.setState(0);
                        mContactAdapter.notifyDataSetChanged();
                    } else {
                        invitedItem.setState(0);
                        mSearchAdapter.notifyDataSetChanged();
                        // A search tap also updates every grid contact whose raw phone string
                        // equals this one, and then refreshes the grid.
                        setConnectStatus(name, phone);
                    }
                    // The dialog appears after each successful invite until the user presses its
                    // negative button, which stores NOT_REMIND.
                    if (!MySharedPreference.getBoolean("NOT_REMIND")) {
                        hintDialog();
                    }
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    private void setConnectStatus(String contactName, String contactPhone) {
        // Compares phone strings exactly as loaded, spaces included. Every match is set, so
        // duplicate entries of one number all change.
        for (ContactItem contact : mContactData) {
            if (contact.getPhone().equals(contactPhone)) {
                contact.setState(0);
            }
        }
        mContactAdapter.notifyDataSetChanged();
    }

    private void search() {
        if (mContactData.size() == 0) {
            ToastUtilsB.show("暂无手机联系人");
            return;
        }
        // Matching is a case-sensitive substring test on the display name alone, using the
        // untrimmed text. The key "an" matches "Dana" but not "ANN", and phone numbers and letters
        // are not searched.
        String key = mEtSearch.getText().toString();
        List<ContactItem> result = new ArrayList<>();
        for (ContactItem contactItem : mContactData) {
            if (contactItem.getName().contains(key)) {
                result.add(contactItem);
            }
        }
        // An empty result still switches the screen to the (empty) search list.
        mSearchAdapter.setNewData(result);
        mRvSearch.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
    }

    /**
     * A new dialog is built on each call. The positive button only dismisses it; the negative
     * button also stores NOT_REMIND, which stops inviteUser from showing it again.
     */
    private void hintDialog() {
        TipDialog dialog = new TipDialog(this);
        dialog.setMessage(getString(R.string.invite_hint))
                .setNegtive(getString(R.string.not_remind))
                .setPositive(getString(R.string.I_know))
                .setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        MySharedPreference.putBoolean("NOT_REMIND", true);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Orders contacts by group only. "#" goes after every other group, and the remaining groups
     * compare through an English Collator. Collections.sort is stable, so contacts within a group
     * keep their cursor order.
     */
    class LetterComparator implements Comparator<ContactItem> {
        @Override
        public int compare(ContactItem obj1, ContactItem obj2) {
            // 根据拼音首字母分组排序，"#"排在最后
            Collator instance = Collator.getInstance(Locale.ENGLISH);
            if (obj1.getGroup().equals("#") && !obj2.getGroup().equals("#")) {
                return 1;
            } else if (!obj1.getGroup().equals("#") && obj2.getGroup().equals("#")) {
                return -1;
            } else {
                if (instance.compare(obj1.getGroup(), obj2.getGroup()) < 0) {
                    return -1;
                } else if (instance.compare(obj1.getGroup(), obj2.getGroup()) > 0) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }
}
