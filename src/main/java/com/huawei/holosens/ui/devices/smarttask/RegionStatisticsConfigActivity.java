/*
 * Lets the user draw polygon regions over a camera snapshot for one device channel and save them.
 * The regions are saved either as a region-statistics command config (heat map, queue or region
 * people count) fetched from the device, or as the region part of a leave-station alarm bean
 * passed in through the intent. onCreate reads the intent and sizes a 16:9 drawing view.
 * getSnapPic then loads the snapshot background and calls loadData, which either renders the
 * passed-in bean or fetches the config with the "method" command and renders it through setView.
 * Areas live in InvadeAreaView in view pixels, and the RegionTabAdapter tabs are kept aligned with
 * them by position; points are scaled to and from device coordinates on load and save. The right
 * top-bar button checks the drawing, then sends the heat map config directly or opens a parameter
 * page whose RESULT_OK also closes this screen.
 */
package com.huawei.holosens.ui.devices.smarttask;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgRes;
import com.huawei.holosens.ui.devices.smarttask.data.model.CrowdBaseResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.data.model.LeaveStationAlarmBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.RegionStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import rx.functions.Action1;

/**
 * 区域统计配置
 */
public class RegionStatisticsConfigActivity extends BaseActivity {
    /**
     * 区域tab数字凑数
     */
    private final List<Integer> mIndexPool = Arrays.asList(1, 2, 3, 4, 5);
    /**
     * Command name from the intent; it selects the get command loadData sends, the set command
     * setData sends, the page next() opens, and whether the right button reads finish or next
     * step.
     */
    private String mMethod;
    private String mDeviceId;
    private int mChannelId;
    /**
     * View pixels per device coordinate unit; points are divided by these when saving and
     * multiplied by them when loading.
     */
    private float scaleW = 1f;
    private float scaleH = 1f;
    /**
     * True when the screen started with no saved regions; only then does resetRightColor gray out
     * and detach the right button while nothing is drawn.
     */
    private boolean mInitDataEmpty;
    /**
     * Config parsed from the device response in setView; saveData creates it if absent and
     * overwrites its region list before sending it or passing it on.
     */
    private RegionStatisticsBean mData;
    /**
     * Height of the drawing view, 9/16 of the screen width; e.g. a 1080 px wide screen gives 9720
     * / 16 = 607 with integer division.
     */
    private int mViewHeight;
    private RecyclerView mRecyclerView;
    RegionTabAdapter mAdapter;
    InvadeAreaView mAreaView;
    private TextView mTvHide;
    private View mVDivider;
    /**
     * Cap on the region count; it stays 1 until a config or the leave bean supplies
     * max_region_cnt, so one region can be added before loading finishes.
     */
    private int mMaxCount = 1;

    /**
     * When set from the crowd_leave_data extra, the screen edits this bean's regions locally
     * instead of fetching and saving a device command config.
     */
    LeaveStationAlarmBean mLeaveBean;

    private int userType;
    private String enterPriseId;
    /**
     * Marks the parameter pages started from here, so onActivityResult can close this screen after
     * they succeed.
     */
    private final int REQUEST_CODE = 1212;

    @Override
    @PageTrackPoint
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_statistics_config);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("title"), this);
        mMethod = getIntent().getStringExtra("method");
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);

        mLeaveBean = JSON.parseObject(getIntent().getStringExtra("crowd_leave_data"), LeaveStationAlarmBean.class);

        userType = LocalStore.INSTANCE.getInt("user_type", 0);
        enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");

        // resetRegionIndex runs before isInitDataEmpty and before any area is built from the bean.
        if (mLeaveBean != null) {
            mLeaveBean.resetRegionIndex();
        }

        // On the command path mData is still null here, so this stays true until loadData's
        // callback recomputes it from the fetched config.
        mInitDataEmpty = isInitDataEmpty();

        if (TextUtils.equals(mMethod, "heatmap_get")) {
            getTopBarView().setRightTextRes(R.string.finish);
        } else {
            getTopBarView().setRightTextRes(R.string.next_step);
        }

        mViewHeight = ScreenUtils.getScreenWidth() * 9 / 16;
        // device coordinates span 0..65535 on both axes
        scaleW = (float) mScreenWidth / 65535;
        scaleH = (float) mViewHeight / 65535;

        mAreaView = findViewById(R.id.invade_area_view);
        mAreaView.getLayoutParams().height = mViewHeight;
        mAreaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);
        mRecyclerView = findViewById(R.id.rv_region_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mAdapter = new RegionTabAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Re-tapping the selected tab is ignored; otherwise the tab position is also the
                // area position in the view, because tabs and areas are loaded, added and removed
                // in the same order.
                if (mAdapter.getSelectedPosition() == position) {
                    return;
                }
                mAdapter.setSelectedPosition(position);
                mAreaView.checkArea(position);
            }
        });

        mTvHide = findViewById(R.id.tv_hide);
        mVDivider = findViewById(R.id.v_divider);

        findViewById(R.id.btn_add).setOnClickListener(this);
        mTvHide.setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);

        // The tab strip stays hidden until at least one region exists, whether loaded or added.
        findViewById(R.id.layout_region).setVisibility(View.GONE);
        // Loading starts with the snapshot; the saved regions are loaded from inside its callback.
        getSnapPic();
    }

    private void getSnapPic() {
        // With no command name and no leave bean, or with no device id, nothing is loaded, not
        // even the regions, because loadData is only reached from this request's callback.
        if ((TextUtils.isEmpty(mMethod) && mLeaveBean == null) || TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        loading(false);
        ApiForDevice.INSTANCE.requestSnapPic(mDeviceId, mChannelId).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> responseData) {
                // loadData runs first on every response, successful or not, so the regions still
                // load over the default background when the snapshot fails.
                loadData();
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null && responseData.getData().getResult() != null) {
                        Gson gson = new Gson();
                        // The untyped result is serialized back to JSON and parsed into
                        // CMDHeatMapBgRes to get a typed view of it.
                        CMDHeatMapBgRes bgRes = gson.fromJson(gson.toJson(responseData.getData().getResult()), CMDHeatMapBgRes.class);
                        if (TextUtils.isEmpty(bgRes.getData())) {
                            return;
                        }
                        // The snapshot arrives as Base64 image data; it is decoded to bytes, then
                        // to a bitmap that becomes the drawing view's background.
                        byte[] decode = Base64.decode(bgRes.getData(), Base64.DEFAULT);
                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        mAreaView.setBackground(drawable);
                    }
                } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                }
            }
        });
    }

    private void loadData() {
        // The leave-station bean already holds the regions, so no command is sent; the loading
        // started by getSnapPic is dismissed here.
        if (mLeaveBean != null) {
            dismissLoading();
            setNewConfigView();
            resetRightColor();
            return;
        }
        if ((TextUtils.isEmpty(mMethod) && mLeaveBean == null) || TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        loading(false);

        // The get command carries only the channel id as its parameter.
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", mChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // LinkedHashMap keeps method before param in the serialized command.
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("method", mMethod);
        map.put("param", param);

        SendCmdInterfaceUtils.getInstanse().sendCmd(map, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> resultResponseData) {
                dismissLoading();
                if (resultResponseData.getCode() == 1000) {
                    if (resultResponseData.getData() != null && resultResponseData.getData().getResult() != null) {
                        Gson gson = new Gson();
                        // The whole command data, not only its result, is re-serialized and parsed
                        // as RegionStatisticsBean, whose getResult holds the region config.
                        setView(gson.toJson(resultResponseData.getData()));
                        // Recomputed now that mData exists, so a device that already has saved
                        // regions leaves the right button untouched by resetRightColor.
                        mInitDataEmpty = isInitDataEmpty();
                        resetRightColor();
                    }

                } else if (ErrorUtil.INSTANCE.checkError(resultResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(resultResponseData.getCode()));
                }
            }
        });
    }

    /**
     * Returns the first number from 1..5 not used by any drawn area, or one past the highest used
     * index when all five are taken; e.g. used indices 1 and 3 give 2, and 1 through 5 give 6.
     */
    private int pickValidIndex() {
        List<Integer> list = new ArrayList<>(mIndexPool);
        int maxUsed = 0;
        for (int i = 0; i < mAreaView.getData().size(); i++) {
            // The Integer cast makes remove drop the matching value rather than the element at
            // that position.
            list.remove((Integer) mAreaView.getData().get(i).getIndex());
            maxUsed = Math.max(maxUsed, mAreaView.getData().get(i).getIndex());
        }
        if (list.isEmpty()) {
            return maxUsed + 1;
        }
        return list.get(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.btn_add:
                // Add does nothing once the region count reaches mMaxCount.
                if (mAreaView.getData().size() >= mMaxCount) {
                    return;
                }
                findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
                // Before a new region is added, each existing region needs at least three points,
                // i.e. a polygon; the tab strip is already visible even if this check stops the
                // add.
                if (mAreaView.getCheckedIndex() != -1) {
                    for (int i = 0; i < mAreaView.getData().size(); i++) {
                        if (mAreaView.getData().get(i).getPoints().size() < 3) {
                            ToastUtilsB.show(R.string.region_error);
                            return;
                        }
                    }
                }
                // New indices continue from the highest one in use and do not fill gaps; with
                // areas 1 and 3 the new area is 4 and its tab reads 区域4.
                int max = 0;
                for (InvadeArea area : mAreaView.getData()) {
                    if (area.getIndex() > max) {
                        max = area.getIndex();
                    }
                }
                mAreaView.addArea(max + 1);
                mAdapter.addData("区域" + (max + 1));
                // The new tab is selected at the last position, matching where addArea appended
                // the area.
                mAdapter.setSelectedPosition(mAreaView.getData().size() - 1);

                if (mAreaView.getData().size() >= mMaxCount) {
                    findViewById(R.id.btn_add).setVisibility(View.GONE);
                }

                // Hiding the other regions only matters with two or more, so the toggle and its
                // divider are shown only then.
                if (mAreaView.getData().size() <= 1) {
                    mTvHide.setVisibility(View.GONE);
                    mVDivider.setVisibility(View.GONE);
                } else {
                    mTvHide.setVisibility(View.VISIBLE);
                    mVDivider.setVisibility(View.VISIBLE);
                }

                resetRightColor();
                break;
            case R.id.tv_hide:
                // The selected state means only the current region is drawn; the label then offers
                // to show the others again.
                mTvHide.setSelected(!mTvHide.isSelected());
                if (mTvHide.isSelected()) {
                    mTvHide.setText(R.string.show_other_alarm_area);
                } else {
                    mTvHide.setText(R.string.hide_other_alarm_area);
                }
                mAreaView.setOnlyShowCurrent(mTvHide.isSelected());
                break;
            case R.id.btn_delete:
                if (mAreaView.getCheckedIndex() == -1) {
                    return;
                }
                // The tab is removed at the checked position before removeArea runs, so both lists
                // drop the same entry.
                mAdapter.remove(mAreaView.getCheckedIndex());
                mAreaView.removeArea();

                if (mAreaView.getData().size() > 0) {
                    // The view's checked index after the removal becomes the selected tab.
                    mAdapter.setSelectedPosition(mAreaView.getCheckedIndex());
                    // After a removal the count is below the cap again, so add is offered in both
                    // branches.
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                } else {
                    // With no areas left, the tab list is reset to empty and the tab strip is
                    // hidden, as in the initial state.
                    mAdapter.setNewData(new ArrayList<>());
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_region).setVisibility(View.GONE);
                }

                if (mAreaView.getData().size() <= 1) {
                    mTvHide.setVisibility(View.GONE);
                    mVDivider.setVisibility(View.GONE);
                } else {
                    mTvHide.setVisibility(View.VISIBLE);
                    mVDivider.setVisibility(View.VISIBLE);
                }
                resetRightColor();
                break;
            case R.id.event_track_fl_right:
                // Same three-point rule as for add, checked before anything is saved.
                if (mAreaView.getCheckedIndex() != -1) {
                    for (int i = 0; i < mAreaView.getData().size(); i++) {
                        if (mAreaView.getData().get(i).getPoints().size() < 3) {
                            ToastUtilsB.show(R.string.region_error);
                            return;
                        }
                    }
                }

                if (mLeaveBean != null) {
                    // Copies the drawn areas back into the leave bean before deciding whether the
                    // application stays enabled.
                    updateDataFromView();
                    if (mLeaveBean.getRegion().size() > 0) {
                        mLeaveBean.toEnableState();
                        gotoNextPage();
                    } else {
                        // An empty region list needs confirmation because it turns the smart
                        // application off; confirming disables the bean and still opens the
                        // parameter page, while cancelling keeps the user here.
                        TipDialog dialog = new TipDialog(RegionStatisticsConfigActivity.this);
                        dialog.setCancelable(false);
                        dialog.setMessage(String.format(Locale.ROOT, "清空区域将关闭%s", getIntent().getStringExtra("title"))).setTitle("关闭智能应用")
                                .setPositiveResId(getResources().getColor(R.color.text_gray_5))
                                .setPositive("确定")
                                .setNegativeResId(getResources().getColor(R.color.text_blue))
                                .setNegative("取消")
                                .setSingle(false)
                                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                    @Override
                                    public void onPositiveClick() {
                                        dialog.dismiss();
                                        mLeaveBean.toDisableState();
                                        gotoNextPage();
                                    }

                                    @Override
                                    public void onNegativeClick() {
                                        dialog.dismiss();
                                    }
                                }).show();
                    }
                } else {
                    saveData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds mData's region list from the drawn areas. A saved region with the same index is
     * reused so its other fields are kept. Points are converted back to device coordinates, and
     * missing indices and names are filled in. Enable is set from whether any region remains; an
     * empty list asks for confirmation first.
     */
    private void saveData() {
        // Each missing level is created so that a device which returned no config can still be
        // saved.
        if (mData == null) {
            mData = new RegionStatisticsBean();

        }
        if (mData.getResult() == null) {
            mData.setResult(new CrowdBaseResult());
        }

        if (mData.getResult().getRegion() == null) {
            mData.getResult().setRegion(new ArrayList<>());
        }

        int maxIndex = 0;
        for (AlarmRegion area : mData.getResult().getRegion()) {
            if (area.getIndex() > maxIndex) {
                maxIndex = area.getIndex();
            }
        }

        List<AlarmRegion> list = new ArrayList<>();

        for (int i = 0; i < mAreaView.getData().size(); i++) {
            AlarmRegion area = null;
            InvadeArea bean = mAreaView.getData().get(i);
            if (bean.getIndex() != -1) {
                for (int j = 0; j < mData.getResult().getRegion().size(); j++) {
                    if (bean.getIndex() == mData.getResult().getRegion().get(j).getIndex()) {
                        area = mData.getResult().getRegion().get(j);
                        maxIndex--;
                    }
                }
            }
            if (area == null) {
                area = new AlarmRegion();
            }

            List<Point> points = new ArrayList<>();
            for (Point point : bean.getPoints()) {
                // Division undoes the scaling done in setView; e.g. on a 1080 px wide screen
                // scaleW is 1080 / 65535 ≈ 0.01648, so x = 540 becomes about 32767.
                points.add(new Point(((int) (point.x / scaleW)), ((int) (point.y / scaleH))));
            }
            area.setPoints(points);
            // A region without a positive index gets one past the running maxIndex, offset by its
            // position in the list.
            if (area.getIndex() <= 0) {
                area.setIndex(maxIndex + 1 + i);
            }
            // An unnamed region gets the default name 区域 plus its index, matching the tab labels
            // created by add.
            if (TextUtils.isEmpty(area.getName())) {
                area.setName("区域" + area.getIndex());
            }
            list.add(area);
        }

        // Regions no longer drawn are dropped, because the list is replaced rather than merged.
        mData.getResult().setRegion(list);
        mData.getResult().setChannel_id(mChannelId);
        mData.getResult().setEnable(mData.getResult().getRegion().size() > 0);

        if (mData.getResult().getRegion().size() > 0) {
            next();
        } else {
            TipDialog tipDialog = new TipDialog(RegionStatisticsConfigActivity.this);
            tipDialog.setCancelable(false);
            tipDialog.setMessage(String.format(Locale.ROOT, "清空区域将关闭%s", getIntent().getStringExtra("title"))).setTitle("关闭智能应用")
                    .setPositiveResId(getResources().getColor(R.color.text_gray_5))
                    .setPositive("确定")
                    .setNegativeResId(getResources().getColor(R.color.text_blue))
                    .setNegative("取消")
                    .setSingle(false)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick() {
                            tipDialog.dismiss();
                            next();
                        }

                        @Override
                        public void onNegativeClick() {
                            tipDialog.dismiss();
                        }
                    }).show();
        }
    }


    /**
     * The heat map config is sent from here directly. Queue and region-count configs go to their
     * parameter pages as JSON of the result, and a RESULT_OK from those pages closes this screen.
     * Any other method value does nothing.
     */
    private void next() {
        if (TextUtils.equals(mMethod, "heatmap_get")) {
            setData();
        } else if (TextUtils.equals(mMethod, "people_queue_get")) {
            Intent intent = new Intent(RegionStatisticsConfigActivity.this, QueueParamActivity.class);
            intent.putExtra("smart_param", new Gson().toJson(mData.getResult()));
            intent.putExtra("device_id", mDeviceId);
            intent.putExtra("channel_id", mChannelId);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (TextUtils.equals(mMethod, "people_count_region_get")) {
            Intent intent = new Intent(RegionStatisticsConfigActivity.this, RegionParamActivity.class);
            intent.putExtra("smart_param", new Gson().toJson(mData.getResult()));
            intent.putExtra("device_id", mDeviceId);
            intent.putExtra("channel_id", mChannelId);
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    private void setData() {
        loading(false);

        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        // Each get command is answered with its matching set command; in this class setData is
        // reached only for heatmap_get.
        switch (mMethod) {
            case "heatmap_get":
                map.put("method", "heatmap_set");
                break;
            case "people_queue_get":
                map.put("method", "people_queue_set");
                break;
            case "people_count_region_get":
                map.put("method", "people_count_region_set");
                break;
            default:
                break;
        }
        // The whole result object, including channel id, enable flag and regions, is the command
        // parameter.
        map.put("param", mData.getResult());
        SendCmdInterfaceUtils.getInstanse().sendCmd(map, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> resultResponseData) {
                dismissLoading();
                if (resultResponseData.getCode() == 1000) {
                    // Success needs both transport code 1000 and an error object with code 0; a
                    // missing error object counts as a failure.
                    if (resultResponseData.getData() != null && resultResponseData.getData().getError() != null && resultResponseData.getData().getError().getErrorCode() == 0) {
                        finish();
                    } else {
                        ToastUtilsB.show(R.string.opration_fail);
                    }
                } else if (ErrorUtil.INSTANCE.checkError(resultResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(resultResponseData.getCode()));
                }
            }
        });
    }

    /**
     * Passes the edited leave bean, serialized with fastjson, plus the device and channel to
     * LeaveStationParamActivity.
     */
    final void gotoNextPage() {
        Intent intent = new Intent(RegionStatisticsConfigActivity.this, LeaveStationParamActivity.class);
        intent.putExtra("smart_param", JSON.toJSONString(mLeaveBean));
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("channel_id", mChannelId);
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Parses the fetched config and converts each region's device points to view pixels. It hands
     * the areas to the drawing view with matching tab names, then applies the region and point
     * caps.
     */
    private void setView(String json) {
        Gson gson = new Gson();
        mData = gson.fromJson(json, RegionStatisticsBean.class);
        if (mData != null && mData.getResult() != null && mData.getResult().getRegion() != null) {
            List<String> names = new ArrayList<>();
            List<InvadeArea> list = new ArrayList<>();
            for (int i = 0; i < mData.getResult().getRegion().size(); i++) {
                AlarmRegion bean = mData.getResult().getRegion().get(i);
                // A region without points is skipped together with its name, so tabs and areas
                // stay aligned by position.
                if (bean.getPoints() == null) {
                    continue;
                }
                InvadeArea area = new InvadeArea();
                area.setIndex(bean.getIndex());
                List<Point> points = new ArrayList<>();
                for (Point point : bean.getPoints()) {
                    // Multiplying maps device coordinates onto the view, so y = 65535 lands at
                    // about mViewHeight.
                    points.add(new Point(((int) (point.x * scaleW)), ((int) (point.y * scaleH))));
                }
                area.setPoints(points);
                // The first kept area starts as the current one.
                area.setCurrent(list.size() == 0);
                list.add(area);
                names.add(bean.getName());
            }
            mAdapter.setNewData(names);
            mMaxCount = mData.getResult().getMax_region_cnt();
            // A negative cap counts as zero, and a zero cap or a full list hides the add button.
            if (mMaxCount < 0) {
                mMaxCount = 0;
            }
            if (mMaxCount == 0 || list.size() >= mMaxCount) {
                findViewById(R.id.btn_add).setVisibility(View.GONE);
            }
            mAreaView.setMaxPointCount(mData.getResult().getMax_point_cnt());
            mAreaView.setData(list);

            if (mAreaView.getData().size() <= 1) {
                mTvHide.setVisibility(View.GONE);
                mVDivider.setVisibility(View.GONE);
            } else {
                mTvHide.setVisibility(View.VISIBLE);
                mVDivider.setVisibility(View.VISIBLE);
            }

            if (list.size() > 0) {
                findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
            }
        } else if (mData != null && mData.getResult() != null) {
            mMaxCount = mData.getResult().getMax_region_cnt();
            mAreaView.setMaxPointCount(mData.getResult().getMax_point_cnt());
        }
    }

    /**
     * Same steps as setView, but the regions and caps come from the leave bean instead of a
     * fetched config.
     */
    private void setNewConfigView() {
        if (mLeaveBean != null && mLeaveBean.getRegion() != null) {
            List<String> names = new ArrayList<>();
            List<InvadeArea> list = new ArrayList<>();
            for (int i = 0; i < mLeaveBean.getRegion().size(); i++) {
                RegionBean bean = mLeaveBean.getRegion().get(i);
                if (bean.getPoints() == null) {
                    continue;
                }
                InvadeArea area = new InvadeArea();
                area.setIndex(bean.getIndex());
                List<Point> points = new ArrayList<>();
                for (Point point : bean.getPoints()) {
                    points.add(new Point(((int) (point.x * scaleW)), ((int) (point.y * scaleH))));
                }
                area.setPoints(points);
                area.setCurrent(list.size() == 0);
                list.add(area);
                names.add(bean.getName());
            }
            mAdapter.setNewInstance(names);
            mMaxCount = mLeaveBean.getMax_region_cnt();
            if (mMaxCount < 0) {
                mMaxCount = 0;
            }
            if (mMaxCount == 0 || list.size() >= mMaxCount) {
                findViewById(R.id.btn_add).setVisibility(View.GONE);
            }
            mAreaView.setMaxPointCount(mLeaveBean.getMax_point_cnt());
            mAreaView.setData(list);

            if (mAreaView.getData().size() <= 1) {
                mTvHide.setVisibility(View.GONE);
                mVDivider.setVisibility(View.GONE);
            } else {
                mTvHide.setVisibility(View.VISIBLE);
                mVDivider.setVisibility(View.VISIBLE);
            }

            if (list.size() > 0) {
                findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
            }
        } else if (mLeaveBean != null) {
            mMaxCount = mLeaveBean.getMax_region_cnt();
            mAreaView.setMaxPointCount(mLeaveBean.getMax_point_cnt());
        }
    }

    /**
     * True when the source of the initial regions has no region list or an empty one; that source
     * is the leave bean if present, otherwise mData.
     */
    private boolean isInitDataEmpty() {
        if (mLeaveBean != null) {
            return mLeaveBean.getRegion() == null || mLeaveBean.getRegion().size() == 0;
        }

        return mData == null || mData.getResult() == null || mData.getResult().getRegion() == null
                || mData.getResult().getRegion().size() == 0;
    }


    /**
     * Acts only when the screen started empty: while no area is drawn the right button is gray
     * with no listener, otherwise it gets the main color and this activity as its listener. When
     * regions existed at the start, the button is left alone, so the user can clear every region
     * and confirm.
     */
    private void resetRightColor() {
        if (!mInitDataEmpty) {
            return;
        }
        if (viewEmpty()) {
            getTopBarView().setRightTextColor(R.color.text_gray);
            getTopBarView().setRightListener(null);
        } else {
            getTopBarView().setRightTextColor(R.color.main2);
            getTopBarView().setRightListener(this);
        }
    }

    private boolean viewEmpty() {
        return mAreaView.getData().size() == 0;
    }


    /**
     * Rebuilds the leave bean's region list from the drawn areas, converting points back to device
     * coordinates and keeping saved regions that have a matching index.
     */
    private void updateDataFromView() {
        if (mLeaveBean == null) {
            mLeaveBean = new LeaveStationAlarmBean();
        }

        if (mLeaveBean.getRegion() == null) {
            mLeaveBean.setRegion(new ArrayList<>());
        }

        int maxIndex = 0;
        for (RegionBean region : mLeaveBean.getRegion()) {
            if (region.getIndex() > maxIndex) {
                maxIndex = region.getIndex();
            }
        }

        List<RegionBean> list = new ArrayList<>();
        for (int i = 0; i < mAreaView.getData().size(); i++) {
            RegionBean area = null;
            InvadeArea bean = mAreaView.getData().get(i);
            // An area with index -1 never matches a saved region and gets a new enabled
            // RegionBean.
            if (bean.getIndex() != -1) {
                for (int j = 0; j < mLeaveBean.getRegion().size(); j++) {
                    if (bean.getIndex() == mLeaveBean.getRegion().get(j).getIndex()) {
                        area = mLeaveBean.getRegion().get(j);
                        // The first saved region with the same index is reused so its other fields
                        // are kept.
                        break;
                    }
                }
            }
            if (area == null) {
                area = new RegionBean().toEnable();
            }

            List<Point> points = new ArrayList<>();
            for (Point point : bean.getPoints()) {
                points.add(new Point(((int) (point.x / scaleW)), ((int) (point.y / scaleH))));
            }
            area.setPoints(points);
            // Unlike saveData, the index is always taken from the drawn area.
            area.setIndex(bean.getIndex());
            if (TextUtils.isEmpty(area.getName())) {
                area.setName("区域" + area.getIndex());
            }
            // Each region in the rebuilt list is marked enabled through toEnable.
            list.add(area.toEnable());
        }

        // Saved regions with no drawn area are dropped, because the list is replaced.
        mLeaveBean.setRegion(list);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK ends the flow once the parameter page has saved; any other result keeps this
        // screen open for more edits.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

}
