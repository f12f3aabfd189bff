/*
 * Lets the user choose face groups for a device from a selectable list, then hands every group,
 * with its checked flag, back to the calling screen. onCreate reads the title, device id and
 * pre-selected group ids from the intent, builds the list and creates the view model; onResume
 * requests the groups each time the screen shows. The observer fills the adapter and pre-checks
 * any group whose id is in the passed ids. After each change to the checked flags, setBtnEnable
 * recomputes the confirm button and the select-all label, and the shared mCheckedAll flag decides
 * what the right top-bar action does next.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.peoplemg.adapter.PeopleGroupAdapter;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class NvrFaceGroupActivity extends BaseActivity {
    private String mTitle;
    /**
     * True when every row is checked; only setBtnEnable writes it, and the right top-bar action
     * reads it to choose between checking all and clearing all.
     */
    private boolean mCheckedAll = false;
    PeopleGroupAdapter mAdapter;
    private RecyclerView mRecyclerView;

    private TextView mTvConfirm;
    private FaceGroupVipConfigViewModel mConfigViewModel;
    private String mDeviceId;
    /**
     * Ids of groups to show as already checked; null when the intent has no such extra, which the
     * observer guards against.
     */
    private long[] mFaceIds;

    @Override
    @PageTrackPoint
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_management);
        mTitle = getIntent().getStringExtra("title");
        mDeviceId = getIntent().getStringExtra("device_id");
        mFaceIds = getIntent().getLongArrayExtra("face_id_list");
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, mTitle, this);
        mTvConfirm = findViewById(R.id.btn_add);
        mTvConfirm.setVisibility(View.VISIBLE);
        mTvConfirm.setOnClickListener(this);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PeopleGroupAdapter(this);
        mAdapter.setSelectMode(true);
        mRecyclerView.setAdapter(mAdapter);
        View emptyView = View.inflate(this, R.layout.layout_empty_message, null);
        mAdapter.setEmptyView(emptyView);
        // Keeps the empty placeholder hidden until the first response arrives, so an empty message
        // is not shown while loading; the observer turns it back on.
        mAdapter.setUseEmpty(false);
        mAdapter.notifyDataSetChanged();
        mAdapter.addChildClickViewIds(R.id.item_layout);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                int id = view.getId();
                if (id == R.id.item_layout) {
                    // The flag is flipped on the item's own model, so it stays in getData(), which
                    // is the list that confirm returns.
                    mAdapter.getItem(position).setChecked(!mAdapter.getItem(position).isChecked());
                    mAdapter.notifyItemChanged(position);
                    setBtnEnable();
                }
            }
        });
        mConfigViewModel = new ViewModelProvider(this, new FaceGroupVipConfigViewModelFactory())
                .get(FaceGroupVipConfigViewModel.class);
        observeData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requests the groups on every resume, not only at creation, so the observer runs again
        // and replaces the adapter data with the new response.
        mConfigViewModel.getFaceGroupList(mDeviceId);
    }

    private void observeData() {
        mConfigViewModel.getGetFaceGroupListResponse().observe(this, new Observer<ResponseData<FaceGroupListBean>>() {
            @Override
            public void onChanged(ResponseData<FaceGroupListBean> responseData) {
                dismissLoading();
                mAdapter.setUseEmpty(true);
                mAdapter.notifyDataSetChanged();
                if (responseData.getCode() == 1000) {
                    // On a success response with no data or no groups, the current rows are left
                    // as they are and only the button and label state is refreshed.
                    if (responseData.getData() == null || responseData.getData().getGroups() == null) {
                        setBtnEnable();
                        return;
                    }

                    List<FaceGroup> list = new ArrayList<>();
                    for (FaceGroup faceGroup : responseData.getData().getGroups()) {
                        // The pre-check below compares getId(), so the group id is copied into id
                        // before the match.
                        faceGroup.setId(faceGroup.getGroupId());
                        faceGroup.setName(faceGroup.getName());

                        // Pre-check the groups that were passed in as already selected
                        if (mFaceIds != null) {
                            // For example, with mFaceIds {3, 7}, a group with id 7 is checked, and
                            // break stops at the first match.
                            for (long faceId : mFaceIds) {
                                if (faceGroup.getId() == faceId) {
                                    faceGroup.setChecked(true);
                                    break;
                                }
                            }
                        }

                        list.add(faceGroup);
                    }
                    mAdapter.setNewData(list);
                    setBtnEnable();
                } else {
                    // The IVM error code is checked before the general code. If neither one is
                    // recognized, no toast is shown, but the button state is still refreshed.
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.checkIVMError(responseData.getErrorCode())) {
                        ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(responseData.getErrorCode()));
                    } else if (errorUtil.checkError(responseData.getCode())) {
                        ToastUtils.show(mActivity, errorUtil.getErrorMsg(responseData.getCode()));
                    }

                    setBtnEnable();
                }
            }
        });
    }

    final void setBtnEnable() {
        int isCheckedCnt = 0;
        for (FaceGroup faceGroup : mAdapter.getData()) {
            if (faceGroup.isChecked()) {
                isCheckedCnt++;
            }
        }

        // Confirm stays disabled until at least one group is checked.
        mTvConfirm.setEnabled(isCheckedCnt > 0);

        // An empty list gives 0 == 0, so mCheckedAll becomes true and the label offers to cancel
        // select-all.
        if (isCheckedCnt == mAdapter.getData().size()) {
            mCheckedAll = true;
        } else {
            mCheckedAll = false;
        }

        if (mCheckedAll) {
            getTopBarView().setRightText(getString(R.string.check_all_cancel));
        } else {
            getTopBarView().setRightText(getString(R.string.select_all));
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // Puts the whole adapter list, checked and unchecked, under "face_group_bean", so
                // the receiver must read isChecked() to find the selection; the cast relies on the
                // list being Serializable, such as the ArrayList built in the observer.
                bundle.putSerializable("face_group_bean", (Serializable) mAdapter.getData());
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                // For example, if 3 of 4 groups are checked, mCheckedAll is false and all four
                // become checked; if all are checked, all are cleared.
                for (FaceGroup faceGroup : mAdapter.getData()) {
                    faceGroup.setChecked(!mCheckedAll);
                }
                mAdapter.notifyDataSetChanged();
                setBtnEnable();
                break;
            default:
                break;
        }
    }
}
