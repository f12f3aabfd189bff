/*
 * Searches accounts by nickname and returns the one the user taps to the calling activity. The
 * search button and the keyboard's search action both feed getSearchUser, which asks for the first
 * page of up to ten matches. A 1000 response passes the items to showList, which creates the
 * adapter on the first result and swaps its data afterwards. Tapping a row comes back through the
 * adapter listener, which sets RESULT_OK with the chosen AccountInfo and finishes, so callers read
 * it in their result callback.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.AccountInfo;
import com.huawei.holobase.bean.SearchAccountBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.ClearEditText;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class AccountSearchActivity extends BaseActivity implements View.OnClickListener, AccountSearchAdapter.AccountSearchListener {
    private RecyclerView mRv;
    private ClearEditText mName;
    private AccountSearchAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_search);
        // The shared top bar is hidden, and the layout's own search_back view handles leaving the
        // screen.
        getTopBarView().setVisibility(View.GONE);
        initView();

    }

    private void initView() {
        mName = $(R.id.name);
        mRv = $(R.id.search_list);
        mRv.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(manager);
        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        mName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Returning true consumes only the search action; other editor actions fall
                // through to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchUser(mName.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search:
                getSearchUser(mName.getText().toString());
                break;
            case R.id.search_back:
                finish();
                break;
        }
    }

    private void getSearchUser(String name) {
        // Blank input such as "" or "   " sends nothing. The check uses the trimmed text, but the
        // request keeps the text as typed, spaces included.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return;
        }
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> bodys = new LinkedHashMap<>();
        bodys.put("nickname", name);
        // The request always asks for page 1 with size 10, so at most the first ten matches are
        // listed and no further pages are loaded here.
        bodys.put("page", 1);
        bodys.put("size", 10);
        params.putAll(bodys);
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl api = AppImpl.getInstance(this);
        api.getSearchUser(params)
                .subscribe(new Action1<ResponseData<SearchAccountBean>>() {
                    @Override
                    public void call(ResponseData<SearchAccountBean> data) {
                        if (data.getCode() == 1000) {
                            showList(data.getData().getItems());
                        } else if (ErrorUtil.CheckError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(data.getCode()));
                        }
                    }
                });
    }

    /**
     * The first call creates the adapter and attaches the empty-search layout. Later calls reuse
     * that adapter and only replace its list.
     */
    private void showList(List<AccountInfo> data) {
        if (mAdapter == null) {
            mAdapter = new AccountSearchAdapter(data, this);
            mRv.setAdapter(mAdapter);
            mAdapter.setEmptyView(R.layout.layout_empty_search);
        } else {
            mAdapter.setNewData(data);
        }
    }

    /**
     * Puts the tapped AccountInfo under "account_bean" as a Serializable; pos is not used.
     */
    @Override
    public void onClick(int pos, AccountInfo info) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("account_bean", info);
        intent.putExtras(bundle);
        this.setResult(RESULT_OK, intent);
        finish();
    }
}
