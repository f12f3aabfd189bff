/*
 * Shows the user groups fetched from the server in a vertical list, lets the user pick one, and
 * returns the picked group's id and name to the calling screen. onCreate binds the adapter to an
 * initially empty list and starts the request. The response callback swaps in the server list and
 * attaches the item click handler, which stores the selection in the adapter. The top bar's
 * confirm button reads that selection back, so it does nothing until a row has been tapped.
 */
package com.huawei.holosens.main.fragment.home.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holobase.bean.AccountGroupBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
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

public class AccountGroupActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mRv;
    /**
     * Starts empty so the adapter has a list to bind before the response arrives; when the groups
     * come back it is replaced wholesale, not appended to.
     */
    private List<AccountGroupBean> mData = new ArrayList<>();
    private AccountGroupAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_move);
        getTopBarView().setTopBarBackgroundResource(R.color.white);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.group_move_to_group,this);
        getTopBarView().setTitleColor(getResources().getColor(R.color.subtitle));

        getTopBarView().setRightTextRes(R.string.confirm);
        mRv = $(R.id.rv);
        LinearLayoutManager hospitalLayoutManager = new LinearLayoutManager(this);
        hospitalLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(hospitalLayoutManager);
        mAdapter = new AccountGroupAdapter(mData);
        mRv.setAdapter(mAdapter);
        getUserGroup();
    }

    private void getUserGroup() {
        BaseRequestParam params = new BaseRequestParam();
        // The request body is an empty map; only the token header identifies the caller.
        params.putAll(new LinkedHashMap<String, Object>());
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(this).getUserGroup(params)
                .subscribe(new Action1<ResponseData<List<AccountGroupBean>>>() {
                    @Override
                    public void call(ResponseData<List<AccountGroupBean>> responseData) {
                        // Only code 1000 replaces the list. Any other code leaves the current rows
                        // as they were, and shows a toast only when ErrorUtil recognises the code.
                        if (responseData.getCode() == 1000) {
                            mData = responseData.getData();
                            showGroup();
                        } else {
                            if (ErrorUtil.CheckError(responseData.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                            }
                        }
                    }
                });
    }

    private void showGroup() {
        // mData and the adapter now hold the same list, so a position taken from the adapter
        // indexes mData directly in onClick.
        mAdapter.setNewData(mData);
        // Tapping a row only stores its position; the choice takes effect through the top bar's
        // right button.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mAdapter.setSelectIndex(position);
            }
        });
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.left_btn) {
            finish();
        } else if (viewId == R.id.right_btn) {
            // A negative index means no row has been tapped yet, so confirming does nothing and
            // the screen stays open.
            if (mAdapter.getSelectIndex()<0){
                return;
            }
            Intent intent = new Intent();
            // The caller reads the extras "group_id" and "group_name" on RESULT_OK; leaving
            // through the left button sets no result.
            intent.putExtra("group_id",mData.get(mAdapter.getSelectIndex()).getGroup_id());
            intent.putExtra("group_name",mData.get(mAdapter.getSelectIndex()).getGroup_name());
            setResult(RESULT_OK,intent);
            finish();
        }
    }
}
