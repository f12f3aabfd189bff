/*
 * Shows the faces of one group on a device as a paged three-column grid, with a browse mode for
 * opening or adding faces and an edit mode for selecting and deleting them. Requests go through
 * PeopleMgViewModel, and LiveData observers apply the responses: one sets the total count, another
 * replaces or appends a page of Targets, and a third handles deletions. The listener classes in
 * this package read and update the package-private fields to check mIsEdit and to change the
 * adapter, checkbox, delete button and count text. changeEdit flips between the two modes and
 * clears every selection on each flip.
 */
package com.huawei.holosens.ui.mine.peoplemg.people;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceAddResult;
import com.huawei.holosens.data.model.peoplemg.Target;
import com.huawei.holosens.data.model.peoplemg.TargetCount;
import com.huawei.holosens.data.model.peoplemg.Targets;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.frequency.CustomLoadMoreView;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModel;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModelFactory;
import com.huawei.holosens.ui.mine.peoplemg.adapter.FaceImageAdapter;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Face library photo display
 *
 */
public class FaceImageActivity extends BaseActivity {

    /**
     * Request code for the add screen; a RESULT_OK return reloads the count and the list from the
     * start.
     */
    private static final int REQUEST_ADD = 618;

    /**
     * Request code for the detail screen; ItemClickListener passes the same value as the literal
     * 619.
     */
    private static final int REQUEST_EDIT = 619;

    String mDeviceType;

    String mDeviceId;

    long mGroupId;

    TextView mTvSelectCount;

    FaceImageAdapter mAdapter;

    CheckBox mCbAll;

    TextView mBtnDelete;

    /**
     * True while selecting for deletion; ItemClickListener reads it to decide between toggling an
     * item and opening it.
     */
    boolean mIsEdit = false;

    private RelativeLayout mEditLayout;

    private ImageButton mIvAddTarget;

    private String mTitle;

    private RecyclerView mRecyclerView;

    private PeopleMgViewModel mPeopleMgViewModel;

    /**
     * Total number of faces from the count request; zero hides the choose action and the count
     * text.
     */
    private long mFaceCount = 0;

    /**
     * Items asked for per request; a page with fewer items than this ends paging.
     */
    private int mPageSize = 40;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_image);

        mTitle = getIntent().getStringExtra("title");
        mDeviceId = getIntent().getStringExtra("device_id");
        mDeviceType = getIntent().getStringExtra("device_type");
        // Defaults to 0 when the extra is absent.
        mGroupId = getIntent().getLongExtra("group_id", 0L);

        mTvSelectCount = findViewById(R.id.tv_select_count);
        mEditLayout = findViewById(R.id.edit_layout);
        mIvAddTarget = findViewById(R.id.iv_add_target);
        mIvAddTarget.setOnClickListener(this);
        // The check-all box lives in the top bar and gets its own listener, while the other
        // buttons go to onClick.
        mCbAll = getTopBarView().findViewById(R.id.cb_all);
        mBtnDelete = findViewById(R.id.btn_delete);
        findViewById(R.id.tv_go_top).setOnClickListener(this);
        mCbAll.setOnClickListener(new CheckAllClickListener(this));
        mBtnDelete.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new FaceImageAdapter();
        mRecyclerView.setAdapter(mAdapter);
        View inflate = View.inflate(this, R.layout.layout_empty_message, null);
        mAdapter.setEmptyView(inflate);
        // The empty view stays off until the first targets response, so an empty message is not
        // shown before loading finishes.
        mAdapter.setUseEmpty(false);
        mAdapter.notifyDataSetChanged();

        mAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(new LoadMoreListener(this));
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // Lets load more fire even when the first page doesn't fill the screen; observeGetTargets
        // stops it with loadMoreEnd once a short page arrives.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(true);
        mAdapter.setOnItemClickListener(new ItemClickListener(this));
        mRecyclerView.addOnScrollListener(new GoTopScrollListener(this));

        // Set to true so the changeEdit call below flips it to false and the screen opens in
        // browse mode with the back icon.
        mIsEdit = true;
        changeEdit();
        loading(false);
        // The view model must exist before the observers attach, and the observers attach before
        // the first requests so their responses are delivered.
        initViewModel();
        observeGetTargets();
        observeGetTargetCount();
        getFaceCount();
        getFaceData();
    }

    /**
     * Change the edit status
     */
    private void changeEdit() {
        // Edit mode shows the close icon, the check-all box and the delete bar with a zero count;
        // browse mode shows the back icon, the choose action only when mFaceCount is nonzero, and
        // the total.
        mIsEdit = !mIsEdit;
        if (mIsEdit) {
            getTopBarView().setTopBar(R.mipmap.ic_playfunc_close_default, -1, mTitle, this);
            getTopBarView().showRightCb(true);
            mTvSelectCount.setText(getString(R.string.select_count, 0));
            mEditLayout.setVisibility(View.VISIBLE);
            mIvAddTarget.setVisibility(View.GONE);
        } else {
            getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, mTitle, this);
            if (mFaceCount != 0) {
                getTopBarView().setRightTextRes(R.string.choose);
            } else {
                getTopBarView().setRightTextRes(-1);
            }
            mTvSelectCount.setText(getString(R.string.all_count, mFaceCount));
            mEditLayout.setVisibility(View.GONE);
            mIvAddTarget.setVisibility(View.VISIBLE);
        }
        // Selections are cleared in both directions, so entering or leaving edit mode starts with
        // nothing checked and delete disabled.
        for (Target target : mAdapter.getData()) {
            target.setChecked(false);
        }
        mAdapter.setEdit(mIsEdit);
        mCbAll.setChecked(false);
        mCbAll.setText(R.string.check_all);
        mBtnDelete.setEnabled(false);

        // Paging runs only in browse mode, so the loaded list doesn't grow while items are being
        // selected.
        mAdapter.getLoadMoreModule().setEnableLoadMore(!mIsEdit);
    }

    /**
     * Delete data
     */
    private void deleteFaceData() {
        // Splits the loaded items into checked ids to send and unchecked items to keep; with
        // nothing checked no request is made.
        List<String> delIds = new ArrayList<>();
        final List<Target> surplusTargets = new ArrayList<>();
        for (Target target : mAdapter.getData()) {
            if (target.isChecked()) {
                delIds.add(target.getTargetId());
            } else {
                surplusTargets.add(target);
            }
        }
        if (delIds.size() == 0) {
            return;
        }
        loading(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap map = new LinkedHashMap<String, Object>();
        map.put("device_id", mDeviceId);
        map.put("group_id", mGroupId);
        map.put("target_ids", delIds);
        // enterprise_id is sent only for non-personal accounts; the same rule holds in each
        // request built here.
        if (!AppUtils.isPersonal()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The deletion observer is attached with the kept items before the request is sent, so its
        // success handler can show them without a reload.
        observeDelTargets(surplusTargets);
        mPeopleMgViewModel.delTargets(AppUtils.getUserId(), baseRequestParam);
    }

    /**
     * Get face quantity
     */
    private void getFaceCount() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap map = new LinkedHashMap<String, Object>();
        if (!AppUtils.isPersonal()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("group_id", mGroupId);
        map.put("device_id", mDeviceId);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The response reaches observeGetTargetCount, which stores mFaceCount and updates the
        // count text and choose action.
        mPeopleMgViewModel.getTargetCount(AppUtils.getUserId(), baseRequestParam);
    }

    /**
     * Get face data
     */
    final void getFaceData() {
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap map = new LinkedHashMap<String, Object>();
        if (!AppUtils.isPersonal()) {
            map.put("enterprise_id", LocalStore.INSTANCE.getString("current_enterprirse"));
        }
        map.put("device_id", mDeviceId);
        map.put("group_id", mGroupId);
        // Paging is offset based: start is the number of items already loaded, e.g. 80 after two
        // full pages of 40, and 0 after the adapter is cleared.
        map.put("start", mAdapter.getData().size());
        map.put("count", mPageSize);
        baseRequestParam.putAll(map);
        baseRequestParam.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        mPeopleMgViewModel.getTargets(AppUtils.getUserId(), baseRequestParam);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // A disabled delete button does nothing; deleteFaceData still returns early if
                // nothing is checked.
                if (mBtnDelete.isEnabled()) {
                    showDeleteDialog();
                }
                break;
            case R.id.event_track_fl_left:
                // The left top-bar button closes edit mode when editing and otherwise leaves the
                // screen.
                if (mIsEdit) {
                    changeEdit();
                } else {
                    onBackPressed();
                }
                break;
            case R.id.event_track_fl_right:
                // The right action only enters edit mode and is ignored while editing.
                if (!mIsEdit) {
                    changeEdit();
                }
                break;
            case R.id.iv_add_target:
                // Empties the stored face_bean that ItemClickListener writes for large items
                // before opening the screen without a face_bean extra.
                LocalStore.INSTANCE.putString("face_bean", "");
                Intent intent = new Intent(this, FaceImageAddOrDetailActivity.class);
                intent.putExtra("device_id", mDeviceId);
                intent.putExtra("device_type", mDeviceType);
                intent.putExtra("group_id", mGroupId);
                startActivityForResult(intent, REQUEST_ADD);
                break;
            case R.id.tv_go_top:
                mRecyclerView.smoothScrollToPosition(0);
                break;
            default:
                Timber.e("unknown view id");
                break;
        }
    }

    private void initViewModel() {
        mPeopleMgViewModel = new ViewModelProvider(this, new PeopleMgViewModelFactory()).get(PeopleMgViewModel.class);
    }

    /**
     * Observing Data Deletion
     */
    private void observeDelTargets(final List<Target> targets) {
        // Dropping earlier observers keeps a repeated delete from running older handlers with
        // stale kept lists.
        mPeopleMgViewModel.getDelTargetsLiveData().removeObservers(this);
        // A newly attached LiveData observer receives the current value at once; comparing with
        // the value held before observing skips that stale delivery so only the new response is
        // handled.
        final ResponseData<FaceAddResult> previous = mPeopleMgViewModel.getDelTargetsLiveData().getValue();
        mPeopleMgViewModel.getDelTargetsLiveData().observe(this, new Observer<ResponseData<FaceAddResult>>() {
            @Override
            public void onChanged(ResponseData<FaceAddResult> responseData) {
                if (responseData == previous) {
                    return;
                }
                // On success the grid shows the kept items, the count is refetched and edit mode
                // closes; when nothing is left a fresh page from offset 0 is loaded.
                if (responseData.getCode() == 1000) {
                    mAdapter.setNewData(targets);
                    getFaceCount();
                    changeEdit();
                    if (targets.size() == 0) {
                        getFaceData();
                    }
                } else {
                    if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    }
                }
                // Loading ends on success and on error alike.
                dismissLoading();
            }
        });
    }

    /**
     * Observing the face count
     */
    private void observeGetTargetCount() {
        mPeopleMgViewModel.getGetTargetCountLiveData().observe(this, new Observer<ResponseData<TargetCount>>() {
            @Override
            public void onChanged(ResponseData<TargetCount> responseData) {
                // 1000 is the success code; a successful response with no data changes nothing.
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null) {
                        mFaceCount = responseData.getData().getTargetCount();
                        mTvSelectCount.setText(getString(R.string.all_count, mFaceCount));
                        if (mFaceCount == 0) {
                            mTvSelectCount.setVisibility(View.GONE);
                            getTopBarView().setRightTextRes(-1);
                        } else {
                            getTopBarView().setRightTextRes(R.string.choose);
                            mTvSelectCount.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Observing Data Retrieval
     */
    private void observeGetTargets() {
        mPeopleMgViewModel.getGetTargetsLiveData().observe(this, new Observer<ResponseData<Targets>>() {
            @Override
            public void onChanged(ResponseData<Targets> responseData) {
                if (responseData.isSuccess()) {
                    // A successful response without data ends any pending load more and returns
                    // here.
                    if (responseData.isDataNull()) {
                        if (mAdapter.getLoadMoreModule().isLoading()) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                        dismissLoading();
                        return;
                    }
                    Targets targets = responseData.getData();
                    if (AppUtils.isListNotEmpty(targets.getTargets())) {
                        // While loading more, the page is appended and paging continues only after
                        // a full page: e.g. 25 of 40 ends it, 40 of 40 completes it.
                        if (mAdapter.getLoadMoreModule().isLoading()) {
                            if (targets.getTargets().size() < mPageSize) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            } else {
                                mAdapter.getLoadMoreModule().loadMoreComplete();
                            }
                            mAdapter.addData(targets.getTargets());
                        } else {
                            // Otherwise the page replaces the list, as after the initial load, a
                            // delete that emptied the grid, or a return from the add screen.
                            mAdapter.setNewData(targets.getTargets());
                            if (targets.getTargets().size() < mPageSize) {
                                mAdapter.getLoadMoreModule().loadMoreEnd();
                            }
                        }
                    } else {
                        // An empty page during load more means there is nothing further.
                        if (mAdapter.getLoadMoreModule().isLoading()) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        }
                    }
                } else {
                    if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                    }
                }
                dismissLoading();
                // From the first completed response on, an empty list shows the empty view.
                mAdapter.setUseEmpty(true);
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Delete pop-ups
     */
    private void showDeleteDialog() {
        TipDialog dialog = new TipDialog(this);
        // Only the positive button deletes; both buttons close the dialog first.
        dialog.setTitle(getString(R.string.delete_confirm)).setPositive(getString(R.string.delete))
                .setNegative(getString(R.string.cancel)).setPositiveResId(getColor(R.color.red_2)).setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        deleteFaceData();
                    }

                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, such as cancelling the child screen, change nothing.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_ADD) {
            getFaceCount();
            // Clearing the adapter makes getFaceData request from offset 0 and lets the response
            // replace the list.
            mAdapter.setNewData(new ArrayList<>());
            getFaceData();
        } else if (requestCode == REQUEST_EDIT) {
            // The edited face comes back as a Serializable face_bean extra; without it nothing is
            // updated.
            if (data == null) {
                return;
            }
            Target target = (Target) data.getSerializableExtra("face_bean");
            if (target == null) {
                return;
            }
            // Updates the first loaded item with the same target id in place and redraws only that
            // cell; if the face isn't loaded, nothing changes.
            for (int i = 0; i < mAdapter.getData().size(); i++) {
                Target surplusTarget = mAdapter.getData().get(i);
                if (surplusTarget.getTargetId().equals(target.getTargetId())) {
                    surplusTarget.setJpg(target.getJpegBase64());
                    surplusTarget.setName(target.getName());
                    surplusTarget.setGender(target.getGender());
                    surplusTarget.setAge(target.getAge());
                    surplusTarget.setCountry(target.getCountry());
                    surplusTarget.setWorkNo(target.getWorkNo());
                    surplusTarget.setOccupation(target.getOccupation());
                    surplusTarget.setPhone(target.getPhone());
                    surplusTarget.setEmail(target.getEmail());
                    surplusTarget.setDomicile(target.getDomicile());
                    surplusTarget.setRemark(target.getRemark());
                    mAdapter.notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * Opens the faces of one group of a device; onCreate reads these extras back.
     */
    public static void start(Context context, String title, String deviceId, String deviceType, long groupId) {
        Intent intent = new Intent(context, FaceImageActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }
}
