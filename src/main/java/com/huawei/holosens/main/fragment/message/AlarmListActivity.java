/*
 * Shows one category of alarms or system messages as a paged list, chosen by the "alarm_type"
 * extra, with pull-to-refresh, automatic load-more and an edit mode for marking rows read or
 * deleting them. onCreate sets the title, and initView builds the list and requests the first
 * page. getAlarmBeanList fetches a page and showAlarmList either replaces the list or appends to
 * it, and mPageIndex decides which. Adapter callbacks and the bottom bar pass the chosen rows to
 * deleteAlarmList and modifyAlarmStatus, whose success handlers update the adapter data in place
 * and leave edit mode. mSelectedNum and mIsCheckedAll are shared across these paths: when nothing
 * or everything is selected, the bottom actions apply to the whole loaded list.
 */
package com.huawei.holosens.main.fragment.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holobase.bean.AlarmBean;
import com.huawei.holobase.bean.AlarmListBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.consts.AppConsts;
import com.huawei.holobasic.utils.FileUtil;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.bean.BatchDeleteAlarmReq;
import com.huawei.holosens.bean.BatchUpdateAlarmReq;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.home.share.ShareManagerActivity;
import com.huawei.holosens.utils.AnimUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.CustomLoadMoreView;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Receives row clicks, checks and per-row delete and read actions from the adapter through
 * MessageListener, and top bar and bottom bar clicks through onClick.
 */
public class AlarmListActivity extends BaseActivity implements AlarmAdapter.MessageListener {
    /**
     * Category key sent as alarm_classification on every request. It also picks the title, the
     * empty text and what a row click does, and it defaults to INTELLIGENT when the extra is
     * missing or empty.
     */
    private String mAlarmType;
    private RecyclerView mRv;
    private RefreshLayout refreshLayout;
    private AlarmAdapter mAdapter;
    private TextView mTvEmpty;
    private boolean mWatchDetail = false;
    /**
     * Number of pages shown since the last reset. 0 means the next response replaces the list, and
     * the value is also sent as the offset of a request that is not a load-more.
     */
    private int mPageIndex = 0;
    /**
     * Used both as the request limit and as the threshold below which a page counts as the last
     * one.
     */
    private int mPageSize = 10;
    /**
     * True while the checkboxes and bottom bar are shown; each successful batch read or delete
     * turns it back off.
     */
    private boolean mIsEdit = false;
    private boolean mIsCheckedAll = false;
    /**
     * Count of checked rows, kept in step by onItemCheck. When it is 0, or when mIsCheckedAll is
     * set, the bottom actions target every loaded row.
     */
    private int mSelectedNum = 0;

    private RelativeLayout mBottom;
    private TextView mTvSelectedNum;
    private TextView mTvRead;
    private TextView mTvDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);
        mAlarmType = getIntent().getStringExtra("alarm_type");
        if (TextUtils.isEmpty(mAlarmType)) {
            mAlarmType = "INTELLIGENT";
        }
        // Any type other than these four leaves the title unset here.
        switch (mAlarmType) {
            case "INTELLIGENT":
                getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.intelligence_alarm, this);
                break;
            case "FACE":
                getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.face_alarm, this);
                break;
            case "DEVICE":
                getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.device_alarm, this);
                break;
            case "system_msg_v2":
                getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.system_alarm, this);
                break;
        }

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread so it can change adapter rows directly. Only events tagged 12 whose
     * JSON attachment has updateItem true are handled. The row is found by alarm_id against
     * alarm_uuid, or else by msg_id, and only the first match is set to read and redrawn. A
     * malformed attachment is caught and logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent event) {
        //将对应条目标记为已读
        if (event.getMsgTag() == 12) {
            try {
                if (!TextUtils.isEmpty(event.getAttachment())) {
                    JSONObject jsonObject = new JSONObject(event.getAttachment());
                    boolean isUpdateItem = jsonObject.optBoolean("updateItem");
                    if (isUpdateItem) {
                        // A missing alarm_id falls through to the msg_id lookup.
                        if (!TextUtils.isEmpty(jsonObject.optString("alarm_id"))) {
                            String id = jsonObject.optString("alarm_id");
                            for (int i = 0; i < mAdapter.getData().size(); i++) {
                                if (TextUtils.equals(mAdapter.getData().get(i).getAlarm_uuid(), id)) {
                                    mAdapter.getData().get(i).setRead_status(1);
                                    mAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        } else if (!TextUtils.isEmpty(jsonObject.optString("msg_id"))) {
                            String id = jsonObject.optString("msg_id");
                            for (int i = 0; i < mAdapter.getData().size(); i++) {
                                if (TextUtils.equals(mAdapter.getData().get(i).getMsg_id(), id)) {
                                    mAdapter.getData().get(i).setRead_status(1);
                                    mAdapter.notifyItemChanged(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        initRefresh();

        mRv = findViewById(R.id.alarm_list);
        mRv.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRv.setLayoutManager(layoutManager);
        // The adapter starts empty; rows arrive only through showAlarmList.
        mAdapter = new AlarmAdapter(new ArrayList<>(), this);
        mAdapter.setAnimationEnable(true);
        mAdapter.setAlarmType(mAlarmType);
        mRv.setAdapter(mAdapter);
        initLoadMore();

        View empty = View.inflate(this, R.layout.layout_empty_message, null);
        mTvEmpty = empty.findViewById(R.id.tv_empty);
        switch (mAlarmType) {
            case "INTELLIGENT":
                mTvEmpty.setText(R.string.intelligence_alarm_empty);
                break;
            case "FACE":
                mTvEmpty.setText(R.string.face_alarm_empty);
                break;
            case "DEVICE":
                mTvEmpty.setText(R.string.device_alarm_empty);
                break;
            case "system_msg_v2":
                mTvEmpty.setText(R.string.system_alarm_empty);
                break;
        }
        // The empty view carries category-specific text, and it is set before the first request
        // goes out.
        mAdapter.setEmptyView(empty);
        getAlarmBeanList(false);
        mBottom = findViewById(R.id.bottom);
        mTvSelectedNum = findViewById(R.id.selected_num);
        mTvRead = findViewById(R.id.set_read);
        mTvDelete = findViewById(R.id.delete);

        mTvRead.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
    }

    private void initRefresh() {
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Resetting to 0 makes the next showAlarmList replace the list instead of
                // appending to it.
                mPageIndex = 0;
                getAlarmBeanList(false);
            }
        });
    }

    /**
     * 加载更多
     */
    private void initLoadMore() {
        mAdapter.getLoadMoreModule().setLoadMoreView(new CustomLoadMoreView());
        mAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> getAlarmBeanList(true));
        mAdapter.getLoadMoreModule().setAutoLoadMore(true);
        // With this off, load-more does not fire when the first page does not fill the screen.
        mAdapter.getLoadMoreModule().setEnableLoadMoreIfNotFullPage(false);
    }

    /**
     * Builds the history URL by hand from the stored enterprise and user ids, the category and
     * mPageSize. A refresh pages by offset=mPageIndex, while load-more pages by the id of the last
     * loaded row, so load-more needs the adapter to hold at least one row. The response handler
     * stops the spinner, marks the end of data on a short page, fills in bean fields and hands the
     * beans to showAlarmList. Any code other than 1000 fails the load-more.
     */
    private void getAlarmBeanList(boolean isLoadMore) {
        BaseRequestParam params = new BaseRequestParam();
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        String enterpriseId = MySharedPreference.getString("current_enterprirse");
        String userId = MySharedPreference.getString("accountuserid");

        String url = "";
        if (isLoadMore) {
            String id = mAdapter.getData().get(mAdapter.getData().size() - 1).getId();
            url = "v1/uac/alarms/history?enterprise_id=" + enterpriseId + "&" + "user_id=" + userId
                    + "&alarm_classification=" + mAlarmType + "&id=" + id + "&limit=" + mPageSize;
        } else {
            url = "v1/uac/alarms/history?enterprise_id=" + enterpriseId + "&" + "user_id=" + userId
                    + "&alarm_classification=" + mAlarmType + "&offset=" + mPageIndex + "&limit=" + mPageSize;
        }
        Log.d("bbb", "url:" + url);
        AppImpl.getInstance(mActivity).getAlarmList(params, url).subscribe(new Action1<ResponseData<AlarmListBean>>() {
            @Override
            public void call(ResponseData<AlarmListBean> responseData) {
                // Load-more is re-enabled on every response, before the end, complete or fail
                // state is set below.
                mAdapter.getLoadMoreModule().setEnableLoadMore(true);
                // mPageIndex has not been incremented yet at this point, so 0 still means this
                // response answers a refresh.
                if (mPageIndex == 0) {
                    refreshLayout.finishRefresh(1000);
                } else {
                    refreshLayout.finishLoadMore(1000);
                }

                if (responseData.getCode() == 1000) {
                    // For system messages, msg_time is copied into alarm_time and id into
                    // alarm_uuid. This lets the uuid-based code that follows work on them too:
                    // duplicate removal, event matching and the batch requests.
                    if (TextUtils.equals(mAlarmType, "system_msg_v2")) {
                        for (AlarmBean bean : responseData.getData().getMsgs()) {
                            bean.setAlarm_time(bean.getMsg_time());
                            bean.setAlarm_uuid(bean.getId());
                        }
                        // A page shorter than mPageSize ends load-more; for example, 7 of 10 rows
                        // ends it. A full page of 10 leaves load-more enabled.
                        if (responseData.getData().getMsgs().size() < mPageSize) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }
                        showAlarmList(responseData.getData().getMsgs());
                    } else {
                        if (responseData.getData().getAlarms().size() < mPageSize) {
                            mAdapter.getLoadMoreModule().loadMoreEnd();
                        } else {
                            mAdapter.getLoadMoreModule().loadMoreComplete();
                        }

                        // For each alarm with a thumbnail URL, local file paths are derived from
                        // the URL's file name and stored on the bean. A parse failure only skips
                        // the paths for that bean.
                        for (AlarmBean bean : responseData.getData().getAlarms()) {
                            if (!TextUtils.isEmpty(bean.getThumbnail_url())) {
                                try {
                                    String savePath = AppConsts.ALARM_IMG_PATH;
                                    // Drops the query string and keeps the last path segment as
                                    // the local file name, e.g. ".../dir/pic.jav?x" gives
                                    // "pic.jav". A URL with no "?" is taken whole.
                                    String temp = bean.getThumbnail_url().split("\\?")[0];
                                    String fileName = temp.substring(temp.lastIndexOf("/") + 1);
                                    // Names with this suffix get a main path with the suffix
                                    // swapped to .jpeg, plus a second path under ALARM_IMG_PATH_E
                                    // that keeps the name unchanged. Other names keep their own
                                    // name under ALARM_IMG_PATH.
                                    if (fileName.endsWith(".jav")) {
                                        bean.setThumbnailFilePath(savePath + fileName.replace(".jav", ".jpeg"));
                                        bean.setThumbnailFilePathE(AppConsts.ALARM_IMG_PATH_E + fileName);
                                    } else {
                                        bean.setThumbnailFilePath(savePath + fileName);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        showAlarmList(responseData.getData().getAlarms());
                    }
                } else {
                    mAdapter.getLoadMoreModule().loadMoreFail();
                }
            }
        });
    }

    /**
     * A null list changes nothing, not even the page count. The first page after a reset replaces
     * the data and shows the Edit button when it has rows and edit mode is off. Later pages are
     * appended, minus any bean whose uuid matches one of the last rows already shown. After that,
     * DEVICE pages are sent as read, and the selection count and bottom labels are brought in line
     * with the new data.
     */
    private void showAlarmList(List<AlarmBean> beans) {
        if (beans == null) {
            return;
        }
        mPageIndex++;
        if (mAdapter != null) {
            if (mPageIndex == 1) {
                mAdapter.setNewData(beans);
                if (!mIsEdit) {
                    if (beans.size() > 0) {
                        getTopBarView().setRightTextRes(R.string.edit);
                    }
                }
            } else {
                // Only the tail of the current list is checked, as many rows as the new page has.
                // With 25 rows and a page of 10, rows 24 down to 15 are compared; with 3 rows and
                // a page of 10, rows 2 down to 0.
                int count = Math.min(mAdapter.getData().size(), beans.size());
                List<AlarmBean> temp = new ArrayList<>();
                for (AlarmBean bean : beans) {
                    boolean isContain = false;
                    for (int i = mAdapter.getData().size() - 1; i >= mAdapter.getData().size() - count; i--) {
                        if (TextUtils.equals(bean.getAlarm_uuid(), mAdapter.getData().get(i).getAlarm_uuid())) {
                            isContain = true;
                            break;
                        }
                    }
                    if (!isContain) {
                        temp.add(bean);
                    }
                }

                // A page made only of duplicates adds nothing and triggers no redraw.
                if (temp.size() > 0) {
                    mAdapter.addData(temp);
                    mAdapter.notifyItemChanged(mAdapter.getData().size() - 1 - beans.size());
                }
            }

            // DEVICE alarms are marked read as soon as they load. isModifyAll true leaves the uuid
            // list out of the request, while the local update still touches only the rows of this
            // page.
            if (TextUtils.equals(mAlarmType, "DEVICE")) {
                modifyAlarmStatus(beans, true);
            }

            // A replaced list drops old selections, so the count restarts at 0. With 0 rows and 0
            // selected, mIsCheckedAll becomes true, which gives the same "all" labels as no
            // selection.
            if (mPageIndex == 1) mSelectedNum = 0;
            mIsCheckedAll = (mSelectedNum == mAdapter.getData().size());

            mTvSelectedNum.setText(String.valueOf(mSelectedNum));
            if ((mSelectedNum == 0) || mIsCheckedAll) {
                mTvRead.setText(R.string.read_all);
                mTvDelete.setText(R.string.delete_all);
            } else {
                mTvRead.setText(R.string.read);
                mTvDelete.setText(R.string.delete);
            }
        }
    }

    /**
     * Dispatches the bottom bar's read and delete buttons and the top bar's left and right
     * buttons.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.delete:
                // With nothing or everything selected, delete means all: after confirmation, every
                // loaded row is passed with isDeleteAll true, which leaves the uuid list out of
                // the request. Otherwise only the checked rows are collected and confirmed.
                if ((mSelectedNum == 0) || mIsCheckedAll) {
                    TipDialog dialog = new TipDialog(mActivity);
                    dialog.setTitle(getResources().getString(R.string.delete_all_message_tip)).
                            setSingle(false).
                            setOnClickBottomListener(
                                    new TipDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            dialog.dismiss();
                                            deleteAlarmList(mAdapter.getData(), true);
                                        }

                                        @Override
                                        public void onNegtiveClick() {
                                            dialog.dismiss();
                                        }
                                    }
                            ).show();
                } else {
                    List<AlarmBean> list = new ArrayList<>();
                    for (AlarmBean bean : mAdapter.getData()) {
                        if (bean.isChecked()) {
                            list.add(bean);
                        }
                    }

                    // No dialog or request is made when no bean reports itself checked.
                    if (list.size() == 0) return;

                    TipDialog dialog = new TipDialog(mActivity);
                    dialog.setTitle(getResources().getString(R.string.delete_message_tip)).
                            setSingle(false).
                            setOnClickBottomListener(
                                    new TipDialog.OnClickBottomListener() {
                                        @Override
                                        public void onPositiveClick() {
                                            dialog.dismiss();
                                            deleteAlarmList(list, false);
                                        }

                                        @Override
                                        public void onNegtiveClick() {
                                            dialog.dismiss();
                                        }
                                    }
                            ).show();
                }
                break;
            // In edit mode the left button leaves edit mode instead of closing the screen.
            case R.id.left_btn:
                if (mIsEdit) {
                    mIsEdit = false;
                    getTopBarView().setLeftButtonRes(R.drawable.selector_back_icon);
                    getTopBarView().setRightTextRes(R.string.edit);
                    AnimUtil.hiddenToBottom(mBottom);
                    mAdapter.setEditState(mIsEdit);
                } else {
                    onBackPressed();
                }
                break;
            case R.id.right_btn:
                // Edit mode is never entered on an empty list. Entering it clears all checks and
                // resets the count and the bottom labels to the "all" variants.
                if (mAdapter.getData().size() == 0) {
                    return;
                }
                if (!mIsEdit) {
                    mIsEdit = true;
                    getTopBarView().setLeftButtonRes(R.mipmap.ic_playfunc_close_default);
                    getTopBarView().setRightTextRes(-1);
                    AnimUtil.showFromBotton(mBottom);
                    mAdapter.setEditState(mIsEdit);
                    mAdapter.setCheckAll(false);
                    mSelectedNum = 0;
                    mTvSelectedNum.setText(String.valueOf(mSelectedNum));
                    mTvRead.setText(R.string.read_all);
                    mTvDelete.setText(R.string.delete_all);
                }
                break;
            // Same rule as delete: with nothing or everything selected, all loaded rows are marked
            // read and the uuid list is left out; otherwise only the checked rows are sent. This
            // path shows no confirmation dialog.
            case R.id.set_read:
                if ((mSelectedNum == 0) || mIsCheckedAll) {
                    modifyAlarmStatus(mAdapter.getData(), true);
                } else {
                    List<AlarmBean> list = new ArrayList<>();
                    for (AlarmBean bean : mAdapter.getData()) {
                        if (bean.isChecked()) {
                            list.add(bean);
                        }
                    }

                    if (list.size() == 0) return;

                    modifyAlarmStatus(list, false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position, AlarmBean bean) {
        if (TextUtils.equals(mAlarmType, "INTELLIGENT") ||
                TextUtils.equals(mAlarmType, "FACE")) {
            mWatchDetail = true;
            Intent intent = new Intent(mActivity, AlarmDetailListActivity.class);
            intent.putExtra("alarm_id", bean.getAlarm_uuid());
            intent.putExtra("alarm_type", mAlarmType);
            startActivity(intent);
        } else if (TextUtils.equals(mAlarmType, "system_msg_v2")) {
            Intent intent = new Intent(AlarmListActivity.this, ShareManagerActivity.class);
            intent.putExtra("share_form_msg", true);
            startActivity(intent);
        }
    }

    @Override
    public void onItemCheck(int position, AlarmBean bean, boolean isCheckAll) {
        mIsCheckedAll = isCheckAll;
        if (isCheckAll) {
            mSelectedNum = mAdapter.getData().size();
        } else {
            if (bean.isChecked()) {
                mSelectedNum++;
            } else {
                mSelectedNum--;
            }
        }

        mTvSelectedNum.setText(String.valueOf(mSelectedNum));
        if ((mSelectedNum == 0) || mIsCheckedAll) {
            mTvRead.setText(R.string.read_all);
            mTvDelete.setText(R.string.delete_all);
        } else {
            mTvRead.setText(R.string.read);
            mTvDelete.setText(R.string.delete);
        }
    }

    @Override
    public void onDelete(int position, AlarmBean bean) {
        List<AlarmBean> list = new ArrayList<>();
        list.add(bean);
        deleteAlarmList(list, false);
    }

    @Override
    public void onRead(int position, AlarmBean bean) {
        // Rows whose read status is not 0 send nothing.
        if (bean.getRead_status() == 0) {
            List<AlarmBean> list = new ArrayList<>();
            list.add(bean);
            modifyAlarmStatus(list, false);
        }
    }

    private void deleteAllAlarm() {
        BaseRequestParam params = new BaseRequestParam();
        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity).deleteAllAlarm(params, mAlarmType).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    for (AlarmBean bean : mAdapter.getData()) {
                        FileUtil.deleteFile(bean.getThumbnailFilePath());
                    }
                    mAdapter.setNewData(new ArrayList<>());
                    mPageIndex = 0;
                    if (mIsEdit) {
                        mIsEdit = false;
                        getTopBarView().setLeftButtonRes(R.drawable.selector_back_icon);
                        AnimUtil.hiddenToBottom(mBottom);
                        mAdapter.setEditState(mIsEdit);
                    }
                } else {
                    if (ErrorUtil.CheckError(responseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            }
        });
    }

    /**
     * Sends a batch-delete request whose body is the request bean serialized by fastjson under
     * put_params_key. The uuid list is added only when isDeleteAll is false, so a delete-all
     * request carries just the enterprise, user and category. On code 1000, the local rows and
     * their thumbnail files are removed and the page index is recalculated. On any other code, a
     * toast is shown when ErrorUtil recognizes the code.
     */
    private void deleteAlarmList(List<AlarmBean> list, boolean isDeleteAll) {
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> requestData = new LinkedHashMap<>();

        ArrayList<String> temp = new ArrayList<>();
        for (AlarmBean bean : list) {
            temp.add(bean.getAlarm_uuid());
        }

        String enterpriseId = MySharedPreference.getString("current_enterprirse");
        String userId = MySharedPreference.getString("accountuserid");
        BatchDeleteAlarmReq req = new BatchDeleteAlarmReq();
        req.setEnterprise_id(enterpriseId);
        req.setUser_id(userId);
        req.setAlarm_classification(mAlarmType);
        if (!isDeleteAll) {
            req.setAlarm_uuid_list(temp);
        }
        requestData.put("put_params_key", com.alibaba.fastjson.JSONObject.toJSON(req).toString());
        params.putAll(requestData);

        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity).deleteAlarm(params, "/v1/uac/alarms/batch-delete").
                subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        if (responseData.getCode() == 1000) {
                            // The list is copied before removing because in the delete-all path it
                            // is the adapter's own data list, which mAdapter.remove shrinks during
                            // the loop.
                            List<AlarmBean> items = new ArrayList<>(list);
                            for (int i = 0; i < items.size(); i++) {
                                AlarmBean item = items.get(i);
                                mAdapter.remove(item);
                                FileUtil.deleteFile(item.getThumbnailFilePath());
                            }
                            if (isDeleteAll) {
                                mAdapter.setNewData(new ArrayList<>());
                            } else {
                                // When a partial delete empties the list, a refresh reloads the
                                // first page.
                                if (mAdapter.getData().size() == 0) {
                                    refreshLayout.autoRefresh();
                                } else {
                                    // The page index is rebuilt from the rows that remain. 25 rows
                                    // give 25/10 = 2 with remainder 5, so it stays 2; 20 rows give
                                    // 2 with remainder 0, so it becomes 3.
                                    mPageIndex = mAdapter.getData().size() / mPageSize;
                                    if (mAdapter.getData().size() % mPageSize == 0) {
                                        mPageIndex += 1;
                                    }
                                }
                            }
                            if (mIsEdit) {
                                mIsEdit = false;
                                getTopBarView().setLeftButtonRes(R.drawable.selector_back_icon);
                                // Edit is offered again only if rows remain.
                                if (mAdapter.getData().size() > 0) {
                                    getTopBarView().setRightTextRes(R.string.edit);
                                }
                                AnimUtil.hiddenToBottom(mBottom);
                                mAdapter.setEditState(mIsEdit);
                            }
                        } else {
                            if (ErrorUtil.CheckError(responseData.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                            }
                        }
                    }
                });
    }

    private void modifyAllAlarmStatus() {
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> requestData = new LinkedHashMap<>();
        requestData.put("read", 1);
        params.putAll(requestData);

        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity).modifyAllAlarmStatus(params, mAlarmType).
                subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        if (responseData.getCode() == 1000) {
                            for (AlarmBean bean : mAdapter.getData()) {
                                if (bean.getRead_status() == 0) {
                                    bean.setRead_status(1);
                                }
                            }
                            if (mIsEdit) {
                                mIsEdit = false;
                                getTopBarView().setLeftButtonRes(R.drawable.selector_back_icon);
                                getTopBarView().setRightTextRes(R.string.edit);
                                AnimUtil.hiddenToBottom(mBottom);
                                mAdapter.setEditState(mIsEdit);
                            } else {
                                mAdapter.notifyDataSetChanged();
                            }
                        } else {
                            if (ErrorUtil.CheckError(responseData.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                            }
                        }
                    }
                });
    }


    /**
     * 调用批量更新报警状态
     *
     * @param list
     */
    private void modifyAlarmStatus(List<AlarmBean> list, boolean isModifyAll) {
        // Builds a READ batch-update the same way as the delete: the uuid list goes in only when
        // isModifyAll is false, so true marks the whole category on the server. On code 1000, only
        // rows whose uuid matches an entry of list and whose status is 0 are set to 1 and redrawn,
        // and then edit mode is left.
        BaseRequestParam params = new BaseRequestParam();
        LinkedHashMap<String, Object> requestData = new LinkedHashMap<>();

        ArrayList<String> temp = new ArrayList<>();
        for (AlarmBean bean : list) {
            temp.add(bean.getAlarm_uuid());
        }

        String enterpriseId = MySharedPreference.getString("current_enterprirse");
        String userId = MySharedPreference.getString("accountuserid");
        BatchUpdateAlarmReq req = new BatchUpdateAlarmReq();
        req.setEnterprise_id(enterpriseId);
        req.setUser_id(userId);
        req.setAlarm_classification(mAlarmType);
        req.setRead_state("READ");
        if (!isModifyAll) {
            req.setAlarm_uuid_list(temp);
        }
        requestData.put("put_params_key", com.alibaba.fastjson.JSONObject.toJSON(req).toString());
        params.putAll(requestData);

        params.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));

        AppImpl.getInstance(mActivity).modifyAlarmStatus(params, "/v1/uac/alarms/batch-update").
                subscribe(new Action1<ResponseData<bean>>() {
                    @Override
                    public void call(ResponseData<bean> responseData) {
                        if (responseData.getCode() == 1000) {
                            for (AlarmBean item : list) {
                                for (int i = 0; i < mAdapter.getData().size(); i++) {
                                    if (TextUtils.equals(item.getAlarm_uuid(), mAdapter.getData().get(i).getAlarm_uuid())) {
                                        if (mAdapter.getData().get(i).getRead_status() == 0) {
                                            mAdapter.getData().get(i).setRead_status(1);
                                            mAdapter.notifyItemChanged(i);
                                        }
                                        // Stops at the first uuid match, so each entry updates at
                                        // most one row.
                                        break;
                                    }
                                }
                            }
                            if (mIsEdit) {
                                mIsEdit = false;
                                getTopBarView().setLeftButtonRes(R.drawable.selector_back_icon);
                                getTopBarView().setRightTextRes(R.string.edit);
                                AnimUtil.hiddenToBottom(mBottom);
                                mAdapter.setEditState(mIsEdit);
                            }
                        } else {
                            if (ErrorUtil.CheckError(responseData.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                            }
                        }
                    }
                });
    }

}
