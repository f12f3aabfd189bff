/*
 * Lets the user pick a phone contact and returns that contact's phone number to the calling
 * activity as a result. onCreate builds the views, creates the adapter, attaches it to the list,
 * installs the search watcher and then loads the contacts. The contacts field keeps the full
 * loaded list. Search text either restores this list or shows the names that contain it, and both
 * paths go through showContacts. Tapping a row sets RESULT_OK with the phone number and finishes,
 * while a denied permission closes the screen.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.departmanagement.data.ContactItem;
import com.huawei.holosens.ui.mine.departmanagement.data.ContactUtil;
import com.huawei.holosens.ui.mine.share.adapter.ShareContactListAdapter;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机通讯录中选择联系人
 */

public class ShareSelectContactActivity extends BaseActivity {
    private RelativeLayout emptyLayout;
    private IndexBarRecyclerView indexBarRecyclerView;
    protected ClearEditText searchEditText;
    protected IndexableAdapter<ContactItem, ? extends RecyclerView.ViewHolder> adapter;
    /**
     * Holds the most recent load. Searches only filter it, so only loadContacts replaces it.
     */
    protected List<ContactItem> contacts = new ArrayList<>();

    /**
     * The caller receives the picked number in onActivityResult under the requestCode it passes
     * here.
     */
    public static void launchForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, ShareSelectContactActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Only a grant for request code 2020 reloads the list. Grants for other codes are ignored.
        if (requestCode == 2020) {
            loadContacts();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Closing here leaves no result set, so the caller gets the default cancelled result.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    /**
     * 页面创建
     *
     * @param savedInstanceState 保存的状态
     */
    @PageTrackPoint
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_org_user_select);

        // Order matters: the views must be found before the adapter, search and load steps use
        // them, and the adapter must exist before setupRecyclerView attaches it.
        setupTitleBar();
        findViews();
        setupAdapter();
        setupRecyclerView();
        setupSearch();
        loadContacts();
    }

    public void setupTitleBar() {
        getTitleBar().setTitleBar(R.drawable.selector_back_icon, -1, R.string.contact_person, this);
    }


    /**
     * 获取控件
     */
    private void findViews() {
        indexBarRecyclerView = findViewById(R.id.index_rv);
        searchEditText = findViewById(R.id.search_words);
        emptyLayout = findViewById(R.id.rl_empty);
    }

    /**
     * 设置搜索
     */
    private void setupSearch() {
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text that is empty or only whitespace restores the full list rather than
                // filtering.
                if (TextUtils.isEmpty(editable.toString().trim())) {
                    showContacts(contacts);
                } else {
                    filterContacts();
                }
            }
        });
    }

    /**
     * 加载联系人列表
     */
    public void loadContacts() {
        contacts = ContactUtil.loadContacts(this);
        // The hint shows the loaded count, for example 25 contacts formatted into the
        // search_contact string.
        searchEditText.setHint(getString(R.string.search_contact, contacts.size()));
        showContacts(contacts);
    }

    /**
     * 展示联系人列表
     *
     * @param result 联系人列表
     */
    public void showContacts(List<ContactItem> result) {
        if (result.isEmpty()) {
            emptyLayout.setVisibility(View.VISIBLE);
            indexBarRecyclerView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            indexBarRecyclerView.setVisibility(View.VISIBLE);

            // Nine results hide the letter index bar, and ten or more show it.
            if (result.size() < 10) {
                indexBarRecyclerView.setIndexBarVisibility(false);
            } else {
                indexBarRecyclerView.setIndexBarVisibility(true);
            }

            // Only reached for a non-empty list, so an empty result hides the list but leaves the
            // adapter holding its previous data.
            adapter.setData(result);
        }
    }

    private void filterContacts() {
        String searchKey;
        // With nothing loaded there is nothing to match, so the empty view and a toast are shown
        // instead.
        if (contacts.size() == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            indexBarRecyclerView.setVisibility(View.GONE);
            ToastUtils.show(this, getString(R.string.no_phone_contact));
            return;
        }

        searchKey = searchEditText.getText().toString();
        List<ContactItem> matchedResults = new ArrayList<>();
        for (ContactItem item : contacts) {
            // Uses String.contains, which is case-sensitive and uses the text as typed. For
            // example, "Li" matches "Li Lei" but not "li lei".
            if (item.getName().contains(searchKey)) {
                matchedResults.add(item);
            }
        }

        showContacts(matchedResults);
    }

    /**
     * 设置适配器
     */
    public void setupAdapter() {
        adapter = new ShareContactListAdapter(this);
        ((ShareContactListAdapter) adapter).setOnItemClickListener((view, entity) -> {
            Intent intent = new Intent();
            // The caller reads the selected number from this extra key.
            intent.putExtra("account_phone_num", entity.getPhone());
            setResult(RESULT_OK, intent);
            finish();
        });
    }

    /**
     * 设置 RecyclerView
     */
    private void setupRecyclerView() {
        indexBarRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Relies on setupAdapter having run first, otherwise a null adapter is attached.
        indexBarRecyclerView.setAdapter(adapter);
    }
}
