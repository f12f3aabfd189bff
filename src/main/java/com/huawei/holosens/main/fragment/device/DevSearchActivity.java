/*
 * Lets the user search devices by name and returns the chosen one to the caller. The keyboard's
 * search action or the search button sends one "searchDev" request with the typed name. Results
 * fill a list through DevSearchAdapter, and tapping an item finishes the screen with RESULT_OK and
 * the DevSearch in the "dev_bean" extra.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.DevSearch;
import com.huawei.holobase.bean.DevSearchBean;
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

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class DevSearchActivity extends BaseActivity implements View.OnClickListener, DevSearchAdapter.DevSearchListener {
    private ClearEditText mName;
    private RecyclerView mRv;
    private DevSearchAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dev_search);

        // Window.setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(getResources().getColor(R.color.bg_settings));
        }

        // The shared top bar is hidden because this layout supplies its own back and search
        // controls.
        getTopBarView().setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        mName = $(R.id.name);
        mRv = $(R.id.search_list);
        mRv.setVisibility(View.VISIBLE);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRv.setLayoutManager(manager);
        findViewById(R.id.search_back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);
        // Returning true consumes the search action; any other action returns false and gets the
        // default handling.
        mName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    getSearchDev(mName.getText().toString());
                    return true;
                }
                return false;
            }
        });
        showSoftInputFromWindow(this, mName);

    }

    /**
     * Makes the field focusable, focuses it and sets the window's soft-input mode to always
     * visible, so the keyboard opens with the screen without waiting for a tap.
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
            case R.id.search_back:
                finish();
                break;
            case R.id.search:
                getSearchDev(mName.getText().toString());
                break;
            default:
                break;
        }
    }

    private void getSearchDev(String name) {
        // A blank or whitespace-only name sends no request and leaves the current list as it is.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(name.trim())) {
            return;
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> hashMap = new LinkedHashMap<>();
        hashMap.put("name", name);
        // Only the first page of at most 10 matches is requested; no further pages are fetched.
        hashMap.put("page", 1);
        hashMap.put("size", 10);
        baseRequestParam.putAll(hashMap);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(this).searchDev(baseRequestParam).subscribe(new Action1<ResponseData<DevSearchBean>>() {
            @Override
            public void call(ResponseData<DevSearchBean> responseData) {
                if (responseData.getCode() == 1000) {
                    showList(responseData.getData().getItems());
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        String msg = ErrorUtil.getInstance().getErrorValue(responseData.getCode());
                        ToastUtils.show(mActivity, msg);
                    }
                }
            }
        });
    }

    private void showList(List<DevSearch> devDevSearch) {
        // The adapter is created on the first successful search, with an empty list in place of
        // null so the empty-search layout can show. Later searches only swap in the new data.
        if (mAdapter == null) {
            if (devDevSearch == null) {
                devDevSearch = new ArrayList<>();
            }
            mAdapter = new DevSearchAdapter(devDevSearch, this);
            mRv.setAdapter(mAdapter);
            mAdapter.setEmptyView(R.layout.layout_empty_search);
        } else {
            mAdapter.setNewData(devDevSearch);
        }
    }

    @Override
    public void onClick(int pos, DevSearch bean) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dev_bean", bean);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }
}
