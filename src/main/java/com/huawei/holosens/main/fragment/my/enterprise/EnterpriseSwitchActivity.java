/*
 * Lists the enterprises the signed-in account belongs to, lets the user pick one, and stores that
 * pick in shared preferences. onCreate reads the fromNoEnterprise flag, builds the list and its
 * listeners, then fetches the list; pull-to-refresh fetches it again. Each successful response
 * replaces mList and calls setCurrentEnterprise, which either auto-selects the first entry
 * (fromNoEnterprise) or highlights the stored one. A row tap writes the same preference keys,
 * posts a MsgEvent with tag 18, returns RESULT_OK and finishes, while the info icon opens
 * EnterpriseDetailActivity instead. In fromNoEnterprise mode, back navigation restarts
 * MainActivity rather than returning to the caller.
 */
package com.huawei.holosens.main.fragment.my.enterprise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holobase.bean.EnterpriseBean;
import com.huawei.holobasic.utils.ActivityManager;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

public class EnterpriseSwitchActivity extends BaseActivity {
    private EnterpriseAdapter mAdapter;
    /**
     * Replaced wholesale by each successful fetch, so adapter positions always index into the
     * latest server list.
     */
    private List<EnterpriseBean.EnterpriseListBean> mList = new ArrayList<>();
    private RecyclerView mRv;
    private RefreshLayout refreshLayout;
    /**
     * Controls both back navigation and how the fetched list gets its selection.
     */
    private boolean fromNoEnterprise;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enterprise_switch);
        // Defaults to false when the extra is absent, which gives the ordinary switch behaviour.
        fromNoEnterprise = getIntent().getBooleanExtra("fromNoEnterprise", false);

        // Order matters: mAdapter must exist before addListener registers on it, and the fetch
        // runs last because its callback calls finishRefresh on refreshLayout, which is assigned
        // in addListener.
        initView();
        addListener();
        getEnterpriseList();
    }

    private void initView() {
        TopBarLayout topBar = findViewById(R.id.topbar);
        topBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.enterprise_change, this);
        mRv = findViewById(R.id.enterprise_list);
        mRv.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(mActivity);
        manager.setOrientation(RecyclerView.VERTICAL);
        mRv.setLayoutManager(manager);
        mAdapter = new EnterpriseAdapter();
        mRv.setAdapter(mAdapter);
    }

    private void addListener() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getEnterpriseList();
            }
        });

        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int number) {
                // The tapped position becomes the adapter's number before the list is redrawn.
                mAdapter.number = number;
                mAdapter.notifyDataSetChanged();
                // 每个帐号登陆后，应记录所属企业信息，企业切换后保留切换动作
                MySharedPreference.putString("current_enterprise_userid"
                        + MySharedPreference.getString("accountuserid"), mList.get(number).getEnterprise_id());
                // The per-account key above joins "current_enterprise_userid" with the stored
                // "accountuserid", so each account keeps its own choice, while these keys hold the
                // active enterprise.
                MySharedPreference.putString("current_enterprirse", mList.get(number).getEnterprise_id());
                MySharedPreference.putString("enterprise_name", mList.get(number).getEnterprise_name());
                // Stores true only when user_role equals 1; any other role value stores false.
                MySharedPreference.putBoolean("enterprise_role_manager",
                        mList.get(number).getUser_role() == 1);
                // Tag 18 is the same event setCurrentEnterprise posts after auto-selecting an
                // enterprise.
                MsgEvent event = new MsgEvent();
                event.setMsgTag(18);
                EventBus.getDefault().post(event);
                ToastUtils.show(mActivity, getString(R.string.opration_success));
                // The empty intent only carries RESULT_OK back to the caller.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        // Taps on iv_info go to the child listener rather than the item listener, so they open
        // details without changing the stored selection.
        mAdapter.addChildClickViewIds(R.id.iv_info);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(mActivity, EnterpriseDetailActivity.class);
                intent.putExtra("enterprise_detail", (Serializable) mList.get(position));
                intent.putExtra("showoper", false);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        // Normal mode uses default back handling. Otherwise ActivityManager's
        // popAllActivityExceptThis runs first, then MainActivity is started with NEW_TASK and
        // CLEAR_TOP and this screen finishes.
        if (!fromNoEnterprise) {
            super.onBackPressed();
        } else {
            ActivityManager.getInstance().popAllActivityExceptThis();
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    private void getEnterpriseList() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        // The parameter map is empty, so the request carries only the token header.
        baseRequestParam.putAll(new LinkedHashMap<>());
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getEnterpriseList(baseRequestParam).subscribe(new Action1<ResponseData<EnterpriseBean>>() {
            @Override
            public void call(ResponseData<EnterpriseBean> enterpriseBean) {
                // Code 1000 is success. The refresh indicator is finished on both paths.
                if (enterpriseBean.getCode() == 1000) {
                    refreshLayout.finishRefresh();
                    // The list is swapped before setCurrentEnterprise runs, so the indices it
                    // picks match the new data.
                    mList = enterpriseBean.getData().getEnterprise_list();
                    mAdapter.setNewData(mList);
                    mAdapter.notifyDataSetChanged();
                    setCurrentEnterprise();
                } else {
                    refreshLayout.finishRefresh();
                    // A toast appears only when ErrorUtil.CheckError accepts the code; other
                    // failure codes just end the refresh silently.
                    if (ErrorUtil.CheckError(enterpriseBean.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(enterpriseBean.getCode()));
                    }
                }
            }
        });
    }

    private void setCurrentEnterprise() {
        if (fromNoEnterprise) {
            // Example: with three enterprises returned, entry 0 is highlighted, its id, name and
            // role are stored, and the tag-18 event is posted.
            if (mList.size() > 0) {
                mAdapter.number = 0;
                mAdapter.notifyDataSetChanged();

                MySharedPreference.putString("current_enterprise_userid"
                        + MySharedPreference.getString("accountuserid"), mList.get(0).getEnterprise_id());
                MySharedPreference.putString("current_enterprirse", mList.get(0).getEnterprise_id());
                MySharedPreference.putString("enterprise_name", mList.get(0).getEnterprise_name());
                MySharedPreference.putBoolean("enterprise_role_manager",
                        mList.get(0).getUser_role() == 1);

                MsgEvent event = new MsgEvent();
                event.setMsgTag(18);
                EventBus.getDefault().post(event);
            } else {
                // 当前用户没有企业时清空已保存的企业信息，不发送切换企业事件
                MySharedPreference.putString("current_enterprise_userid"
                        + MySharedPreference.getString("accountuserid"), "");
                MySharedPreference.putString("current_enterprirse", "");
                MySharedPreference.putString("enterprise_name", "");
                MySharedPreference.putBoolean("enterprise_role_manager", false);
            }
        }else{
            // Normal mode writes nothing. Each id is compared with the stored one and the match is
            // highlighted; if several matched, the last would win, and with no match number keeps
            // its previous value.
            String currentEnterprise = MySharedPreference.getString("current_enterprirse");
            for (int i = 0; i < mList.size(); i++) {
                if (currentEnterprise.equals(mList.get(i).getEnterprise_id())) {
                    mAdapter.number = i;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

    }
}
