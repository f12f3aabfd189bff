/*
 * Lets the user pick a target group from a list fetched from the server and returns that group to
 * the caller. onCreate sets up the top bar with confirm text on the right, prepares a vertical
 * RecyclerView, then requests the groups. A 1000 response replaces mGroupList and builds a
 * GroupMoveAdapter over it. Tapping a row records its position in the adapter, and the confirm
 * button reads that position back to return the group's id and name with RESULT_OK. Confirm acts
 * only once the adapter exists and its selected index is zero or more.
 */
package com.huawei.holosens.main.fragment.device;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holobase.bean.DevGroupBean;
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
import java.util.Map;

import rx.functions.Action1;

/**
 * 设备移动分组界面
 */
public class GroupMoveActivity extends BaseActivity implements View.OnClickListener {
    //列表
    private RecyclerView mRv;
    //列表适配器
    private GroupMoveAdapter mAdapter;
    //分组列表
    private List<DevGroupBean> mGroupList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_move);
        //设置TopBar
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.group_move_to_group, this);
        //设置右侧
        getTopBarView().setRightText(getResources().getString(R.string.confirm));

        initView();
        // initView must run first so that mRv exists when the response builds the adapter.
        getDevGroup();
    }

    //初始化列表
    private void initView() {
        mRv = $(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRv.setLayoutManager(manager);

    }

    // 获取视频分组列表
    private void getDevGroup() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        Map<String, Object> parameters = new LinkedHashMap<String, Object>();
        // The request carries no body parameters; the empty map is still copied in, and only the
        // token header is added.
        baseRequestParam.putAll(parameters);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getDevGroup(baseRequestParam).subscribe(new Action1<ResponseData<List<DevGroupBean>>>() {
            @Override
            public void call(ResponseData<List<DevGroupBean>> result) {
                if (result.getCode() == 1000) {
                    // 成功
                    mGroupList = result.getData();
                    showGroup();
                } else {
                    if (ErrorUtil.CheckError(result.getCode())) {
                        //提示错误信息
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(result.getCode()));
                    }
                }
            }
        });
    }

    //显示列表
    private void showGroup() {
        // A new adapter is created on each call, so any earlier selection is dropped.
        mAdapter = new GroupMoveAdapter(mGroupList);
        mRv.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selection is held by the adapter rather than this activity; onClick reads it
                // back through getSelectIndex.
                mAdapter.setSelectIndex(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:// 左侧back按钮
                // 关闭界面
                finish();
                break;
            case R.id.right_btn:// 完成按钮
                // The null check covers a confirm tap before the list has loaded, and only a
                // non-negative index is used as a position in mGroupList.
                if (mAdapter != null && mAdapter.getSelectIndex() >= 0) {
                    Intent intent = new Intent();
                    // The chosen group's id and name travel back to the caller as the "group_id"
                    // and "group_name" extras.
                    intent.putExtra("group_id", mGroupList.get(mAdapter.getSelectIndex()).getGroup_id());
                    intent.putExtra("group_name", mGroupList.get(mAdapter.getSelectIndex()).getGroup_name());
                    setResult(Activity.RESULT_OK, intent);
                    finish();// 关闭界面
                }

                break;
            default:
                break;
        }
    }
}
