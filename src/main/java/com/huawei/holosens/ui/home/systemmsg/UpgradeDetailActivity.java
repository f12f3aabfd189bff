/*
 * Shows the upgrade result for one message: it reads the message, a list of per-file statuses and
 * a main-version flag from the launching intent, lists each status in a RecyclerView, and styles a
 * two-step progress graph of base patch then algorithm patch. onCreate fixes the order: views are
 * bound first, then the intent fields are read, and only then are the list and graph built from
 * those fields.
 */
package com.huawei.holosens.ui.home.systemmsg;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.list.data.model.UpdateCheckBean;
import com.huawei.holosens.ui.devices.list.data.model.UpgradeStatus;

import java.util.List;

public class UpgradeDetailActivity extends BaseActivity {
    private View basePatchDot;
    private TextView basePatchText;
    private View line;
    private View algPatchDot;
    private TextView algPatchText;
    private TextView thirdPartyText;
    private RecyclerView mRv;
    private List<UpgradeStatus.Status> statusList;
    private boolean baseResult;
    private Message msg;
    private UpgradeDetailAdapter mAdapter;
    private DeviceBasicInfoViewModel basicInfoViewModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_detail);
        // Views must be looked up before initRecyclerView and initProgressGraph write to them.
        bindView();
        initTopBar();
        // Must run before initRecyclerView and initProgressGraph, which read statusList, msg and
        // baseResult.
        getIntentData();
        initRecyclerView();
        initProgressGraph();

    }

    private void bindView() {
        basePatchDot = findViewById(R.id.basePatch_dot);
        basePatchText = findViewById(R.id.basePatch_text);
        line = findViewById(R.id.upgrade_line);
        algPatchDot = findViewById(R.id.algPatch_dot);
        algPatchText = findViewById(R.id.algPatch_text);
        thirdPartyText = findViewById(R.id.third_party_text);
        mRv = findViewById(R.id.upgrade_patch_recyler);
    }

    private void getIntentData() {
        // The casts here are unchecked, and baseResult is unboxed from Boolean, so the
        // is_main_version extra must be present.
        msg = (Message) getIntent().getSerializableExtra("message");
        statusList = (List<UpgradeStatus.Status>) getIntent().getSerializableExtra("status_list");
        baseResult = (Boolean) getIntent().getSerializableExtra("is_main_version");
    }

    /**
     * Gets the view model through its factory, scoped to this activity, and observes the
     * update-check result for the activity's lifetime, unwrapping response data to the result
     * bean.
     */
    private void initMvvm() {
        basicInfoViewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(DeviceBasicInfoViewModel.class);
        basicInfoViewModel.getUpdateCheckResult().observe(this, new Observer<ResponseData<CmdResult<UpdateCheckBean>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<UpdateCheckBean>> cmdResultResponseData) {
                UpdateCheckBean bean = cmdResultResponseData.getData().getResult();
                bean.getPackages();
            }
        });

    }

    /**
     * With no message the graph keeps its layout defaults.
     */
    private void initProgressGraph() {
        if (null == msg) {
            return;
        }
        // The base step is styled from the flag alone: true gives a hollow blue dot, 14sp lighter
        // text and a blue connector; false gives a solid red dot, 16sp darker text and a gray
        // connector.
        basePatchDot.setBackgroundResource(baseResult ? R.drawable.bg_blue_dot_empty : R.drawable.bg_red_dot_solid);
        basePatchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseResult ? 14 : 16);
        basePatchText.setTextColor(getColor(baseResult ? R.color.black_60 : R.color.black_D9));
        line.setBackgroundResource(baseResult ? R.color.blue_2 : R.color.black_10);
        // A failed base step means the algorithm step was not reached, so it is grayed out without
        // looking at the statuses.
        if (!baseResult) {
            algPatchDot.setBackgroundResource(R.drawable.bg_gray_dot_solid);
        } else {
            // Only an exact "success" on every entry counts. An empty or missing list leaves this true.
            boolean algSuccess = true;
            if (null != statusList) {
                for (UpgradeStatus.Status status : statusList) {
                    if (!("success".equals(status.getStatus()))) {
                        algSuccess = false;
                    }
                }
            }
            // For example, statuses [success, failed] give a red dot, while [success, success]
            // give a blue one.
            algPatchDot.setBackgroundResource(algSuccess ? R.drawable.bg_blue_dot_solid : R.drawable.bg_red_dot_solid);
        }
        // Emphasis swaps to the algorithm step when the base step passed: its text becomes 16sp
        // and dark, the reverse of the base text.
        algPatchText.setTextSize(TypedValue.COMPLEX_UNIT_SP, baseResult ? 16 : 14);
        algPatchText.setTextColor(getColor(baseResult ? R.color.black_D9 : R.color.black_60));
    }

    private void initRecyclerView() {
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new UpgradeDetailAdapter();
        mRv.setAdapter(mAdapter);
        // With a null list the adapter is never given data and its count stays 0.
        if (null != statusList) {
            mAdapter.setData(statusList);
        }
    }


    private void initTopBar() {
        getTopBarView().setTitle(R.string.title_upgrade_detail);
    }

}
