/*
 * Shows one device's face target groups in a list, where the user can open, rename, delete or add
 * groups. When launched for a result, it instead lets the user tick several groups and returns
 * them. parseIntent reads the launch extras and fixes the mode in mNeedResult before the top bar
 * and list are built. Loading and deletion go through PeopleMgViewModel: getData runs on every
 * resume, deleteGroup runs after a confirmed delete, and two LiveData observers registered in
 * onCreate fill or shrink the adapter. In select mode the shared state is the checked flag on each
 * FaceGroup in the adapter, which updateCheckStatus presets and setBtnEnable, reset and confirm
 * read.
 */
package com.huawei.holosens.ui.mine.peoplemg.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.FaceGroupListBean;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModel;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModelFactory;
import com.huawei.holosens.ui.mine.peoplemg.adapter.PeopleGroupAdapter;
import com.huawei.holosens.ui.mine.peoplemg.people.FaceImageActivity;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action2;

import timber.log.Timber;

/**
 * 人员群组管理
 */
public class PeopleGroupActivity extends BaseActivity {
    private RecyclerView mRecyclerView;
    /**
     * Holds the displayed groups; the checked flags of its items are the selection that confirm
     * and reset work on.
     */
    PeopleGroupAdapter mAdapter;
    /**
     * True only when started through startActionForResult with needResult set; switches the screen
     * to select mode with reset and confirm buttons instead of the add action.
     */
    boolean mNeedResult;

    private String mTitle;
    /**
     * Sent with every list and delete request and forwarded to the rename, add and face image
     * screens.
     */
    public String mDeviceId;
    String mDeviceType;
    /**
     * Set when a delete is confirmed so the delete observer can locate the row to remove once the
     * server answers; it holds the most recent confirmed group.
     */
    private FaceGroup mDelFaceGroup;
    /**
     * Ids supplied by the caller in select mode, used to pre-check matching groups; may be null
     * when not provided.
     */
    private long[] mFaceIds;
    private PeopleMgViewModel mPeopleMgViewModel;

    @Override
    @PageTrackPoint
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people_management);
        // Observers are registered here, before any request is sent, because the first getData
        // call happens later in onResume.
        initViewModel();
        observeGroups();
        observeDelGroup();
        parseIntent();
        initTopBar();
        // Select mode shows the bottom reset and confirm buttons; browse mode puts an add label on
        // the top bar's right side, whose click arrives as event_track_fl_right in onClick.
        if (mNeedResult) {
            mFaceIds = getIntent().getLongArrayExtra("face_id_list");
            findViewById(R.id.layout_btn).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_reset).setOnClickListener(this);
            findViewById(R.id.btn_confirm).setOnClickListener(this);
        } else {
            getTopBarView().setRightTextRes(R.string.add_target_group);
        }

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new PeopleGroupAdapter(this);
        // The adapter reports bubble menu actions as the strings "rename" and "delete"; any other
        // string is ignored.
        mAdapter.setBubbleCallback(new Action2<String, FaceGroup>() {
            @Override
            public void call(String action, FaceGroup faceGroup) {
                Timber.d("BubbleCallback name %s", faceGroup.getName());
                if ("rename".equals(action)) {
                    // No result is awaited from the rename screen; the new name shows up because
                    // onResume reloads the list when this screen returns.
                    Intent intent = new Intent(mActivity, RenameTargetGroupActivity.class);
                    intent.putExtra("bundle_bean", faceGroup);
                    intent.putExtra("device_id", mDeviceId);
                    startActivity(intent);
                } else if ("delete".equals(action)) {
                    showDeleteDialog(faceGroup);
                }
            }
        });
        mAdapter.setSelectMode(mNeedResult);
        mRecyclerView.setAdapter(mAdapter);
        // The empty view is attached but kept hidden until observeGroups finds the filtered list
        // empty, so it does not appear before the first load.
        View emptyView = View.inflate(this, R.layout.layout_empty_message, null);
        mAdapter.setEmptyView(emptyView);
        mAdapter.setUseEmpty(false);
        // Only clicks on btn_choose reach the child click listener below.
        mAdapter.addChildClickViewIds(R.id.btn_choose);
        mAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Flips the row's checked flag, redraws that row and recomputes the confirm button
                // state.
                mAdapter.getItem(position).setChecked(!mAdapter.getItem(position).isChecked());
                mAdapter.notifyItemChanged(position);
                setBtnEnable();
            }
        });
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                // In select mode a row tap toggles the selection just like btn_choose; otherwise
                // it opens the group's face images using the id copied from getGroupId in
                // observeGroups.
                if (mNeedResult) {
                    mAdapter.getItem(position).setChecked(!mAdapter.getItem(position).isChecked());
                    mAdapter.notifyItemChanged(position);
                    setBtnEnable();
                } else {
                    Intent intent = new Intent(PeopleGroupActivity.this, FaceImageActivity.class);
                    intent.putExtra("title", mAdapter.getItem(position).getName());
                    intent.putExtra("device_id", mDeviceId);
                    intent.putExtra("device_type", mDeviceType);
                    intent.putExtra("group_id", mAdapter.getItem(position).getId());
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Asks for confirmation before deleting; cancelling only dismisses the dialog and sends
     * nothing.
     */
    final void showDeleteDialog(FaceGroup faceGroup) {
        TipDialog tipDialog = new TipDialog(this);
        tipDialog.setTitle(getString(R.string.delete_confirm)).
                setPositive(getString(R.string.delete)).
                setPositiveResId(getColor(R.color.red_2)).
                setNegative(getString(R.string.cancel)).
                setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        tipDialog.dismiss();
                        mDelFaceGroup = faceGroup;
                        Timber.d("delete name %s", faceGroup.getName());
                        deleteGroup(faceGroup.getId());
                    }

                    @Override
                    public void onNegativeClick() {
                        tipDialog.dismiss();
                    }
                }).show();
    }

    /**
     * Builds the delete request; enterprise_id is added only for non-personal accounts, and the
     * reply is handled in observeDelGroup, which also dismisses the loading state.
     */
    private void deleteGroup(long id) {
        loading(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("device_id", mDeviceId);
        params.put("group_id", id);
        if (!AppUtils.isPersonal()) {
            params.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        mPeopleMgViewModel.deleteFaceGroup(AppUtils.getUserId(), baseRequestParam);
    }

    /**
     * Reloads on every resume, so groups added or renamed in child screens appear on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        loading(false);
        getData();
    }

    /**
     * The query goes into the URL rather than the params map, which stays empty. For user id u1
     * and device d9 the URL is /v1/u1/target-groups?device_id=d9, with enterprise_id appended only
     * when the stored user_type is 1.
     */
    private void getData() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        String url = "/v1/{user_id}/target-groups".replace("{user_id}", AppUtils.getUserId());
        url = url + "?device_id=" + mDeviceId;
        if (LocalStore.INSTANCE.getInt("user_type") == 1) {
            url = url + "&enterprise_id=" + LocalStore.INSTANCE.getString("current_enterprirse");
        }
        mPeopleMgViewModel.getFaceGroupList(url, baseRequestParam);
    }

    /**
     * Counts checked items; at least one enables confirm with the main2 color, and zero disables
     * it with the disable color.
     */
    final void setBtnEnable() {
        int selectNum = 0;
        for (FaceGroup faceGroup : mAdapter.getData()) {
            if (faceGroup.isChecked()) {
                selectNum++;
            }
        }
        findViewById(R.id.btn_confirm).setEnabled(selectNum > 0);
        if (selectNum > 0) {
            findViewById(R.id.btn_confirm).setBackgroundColor(getResources().getColor(R.color.main2));
        } else {
            findViewById(R.id.btn_confirm).setBackgroundColor(getResources().getColor(R.color.disable));
        }
    }

    private void initTopBar() {
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, mTitle, this);
    }

    private void initViewModel() {
        mPeopleMgViewModel = new ViewModelProvider(this, new PeopleMgViewModelFactory()).get(PeopleMgViewModel.class);
    }

    /**
     * Handles list replies: success with data rebuilds the adapter, and failure shows a toast.
     */
    private void observeGroups() {
        mPeopleMgViewModel.getGroupsLiveData().observe(this, new Observer<ResponseData<FaceGroupListBean>>() {
            @Override
            public void onChanged(ResponseData<FaceGroupListBean> response) {
                dismissLoading();
                if (response.isSuccess()) {
                    // An empty payload returns early, leaving the current list and button state
                    // untouched.
                    if (response.isDataNull() || response.getData().isGroupsNull()) {
                        return;
                    }
                    List<FaceGroup> list = new ArrayList<>();
                    for (FaceGroup bean : response.getData().getGroups()) {
                        // Copies the server group id into id, since updateCheckStatus, the face
                        // image extra and the delete request all read getId.
                        bean.setId(bean.getGroupId());
                        updateCheckStatus(bean);
                        // A group whose name equals the localized stranger string is left out of
                        // the list.
                        if (!TextUtils.equals(bean.getName(), getString(R.string.stranger))) {
                            list.add(bean);
                        }
                    }
                    mAdapter.setNewInstance(list);
                    mAdapter.setUseEmpty(list.size() == 0);

                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    // The IVM error code is checked before the generic code; if neither is
                    // recognised, no message is shown.
                    if (errorUtil.checkIVMError(response.getErrorCode())) {
                        ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(response.getErrorCode()));
                    } else if (errorUtil.checkError(response.getCode())) {
                        ToastUtils.show(mActivity, errorUtil.getErrorMsg(response.getCode()));
                    }
                }
                setBtnEnable();
            }
        });
    }

    private void observeDelGroup() {
        mPeopleMgViewModel.getDelGroupLiveData().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> response) {
                dismissLoading();
                // Only code 1000 counts as success here, and the row removed is the one found for
                // mDelFaceGroup.
                if (response.getCode() == 1000) {
                    mAdapter.removeAt(mAdapter.getItemPosition(mDelFaceGroup));
                    ToastUtilsB.show(R.string.delete_success);
                } else {
                    ErrorUtil errorUtil = ErrorUtil.INSTANCE;
                    if (errorUtil.checkIVMError(response.getErrorCode())) {
                        ToastUtils.show(mActivity, errorUtil.getIVMErrorMsg(response.getErrorCode()));
                    } else if (errorUtil.checkError(response.getCode())) {
                        ToastUtils.show(mActivity, errorUtil.getErrorMsg(response.getCode()));
                    }
                }
            }
        });
    }

    @Override
    @SingleClick
    public void onClick(View view) {
        // Clicks are routed by view id; SingleClick wraps this handler.
        switch (view.getId()) {
            case R.id.btn_reset:
                // Reset clears every checked flag and disables confirm, using the gray color
                // rather than the one setBtnEnable uses.
                if (mNeedResult) {
                    for (FaceGroup faceGroup : mAdapter.getData()) {
                        faceGroup.setChecked(false);
                    }
                    mAdapter.notifyDataSetChanged();
                    findViewById(R.id.btn_confirm).setBackgroundColor(getResources().getColor(R.color.gray));
                    findViewById(R.id.btn_confirm).setEnabled(false);
                }
                break;
            case R.id.btn_confirm:
                if (mNeedResult) {
                    ArrayList<FaceGroup> faceGroups = new ArrayList<>();
                    for (FaceGroup faceGroup : mAdapter.getData()) {
                        if (faceGroup.isChecked()) {
                            faceGroups.add(faceGroup);
                        }
                    }
                    // Nothing happens when no group is checked.
                    if (faceGroups.size() == 0) {
                        return;
                    }
                    Intent intent = new Intent();
                    Bundle bundleInfo = new Bundle();
                    // The checked groups go back as a serializable ArrayList under
                    // face_group_bean, with RESULT_OK, and the screen then closes.
                    bundleInfo.putSerializable("face_group_bean", faceGroups);
                    intent.putExtras(bundleInfo);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.event_track_fl_right:
                Intent intent = new Intent(this, PeopleGroupAddActivity.class);
                intent.putExtra("device_id", mDeviceId);
                startActivity(intent);
                break;
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            default:
                Timber.e("unknown view id");
                break;
        }
    }

    private void parseIntent() {
        mTitle = getIntent().getStringExtra("title");
        mDeviceId = getIntent().getStringExtra("device_id");
        // A missing need_result extra defaults to false, which gives browse mode.
        mNeedResult = getIntent().getBooleanExtra("need_result", false);
        mDeviceType = getIntent().getStringExtra("device_type");
    }


    /**
     * Treats null and zero length the same, so updateCheckStatus does nothing in either case.
     */
    private boolean isFaceIdsEmpty() {
        return null == mFaceIds || mFaceIds.length == 0;
    }

    /**
     * Only ever sets checked to true and stops at the first match; for mFaceIds {3, 7}, a group
     * with id 7 becomes checked. It must run after setId in observeGroups.
     */
    private void updateCheckStatus(FaceGroup faceGroup) {
        if (isFaceIdsEmpty()) {
            return;
        }
        for (long id : mFaceIds) {
            if (faceGroup.getId() == id) {
                faceGroup.setChecked(true);
                return;
            }
        }
    }

    /**
     * Starts browse mode; need_result and face_id_list are not sent.
     */
    public static void startAction(Context context, String title, String deviceId, String deviceType) {
        Intent intent = new Intent(context, PeopleGroupActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_type", deviceType);
        context.startActivity(intent);
    }

    /**
     * The chosen groups return to the caller's onActivityResult under requestCode. device_type is
     * not sent, so mDeviceType stays null in this mode.
     */
    public static void startActionForResult(Activity activity, boolean needResult, String title, String deviceId, long[] faceIds, int requestCode) {
        Intent intent = new Intent(activity, PeopleGroupActivity.class);
        intent.putExtra("need_result", needResult);
        intent.putExtra("title", title);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("face_id_list", faceIds);
        activity.startActivityForResult(intent, requestCode);
    }
}
