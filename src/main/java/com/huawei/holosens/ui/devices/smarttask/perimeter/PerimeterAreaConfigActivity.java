/*
 * Lets the user draw, add, delete and save up to a device-given number of polygon detection areas
 * over a camera snapshot for one channel of a device. Points are stored on the device in a 0–65535
 * space and scaled into view pixels on load, then scaled back on save. There are two paths, chosen
 * by whether a perimeter type was passed. With a type, the regions come from the "perimeter_data"
 * extra and are saved through PerimeterConfigViewModel. Without one, they are fetched with the
 * "perimeter_detect_get" command and saved with "perimeter_detect_set", or, for "linger", handed
 * on to LingerParamActivity. The snapshot request always runs first, and its callback starts the
 * region load.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import android.content.Context;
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
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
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
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgRes;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.data.model.PerimeterConfigRequest;
import com.huawei.holosens.ui.devices.smarttask.data.model.PutConfigResponse;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterBaseResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.RegionBean;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class PerimeterAreaConfigActivity extends BaseActivity {
    /**
     * 屏幕分辨率 65535
     */
    private float scaleW = 1, scaleH = 1;
    /**
     * Region data for the detect-mode path; stays null until a "perimeter_detect_get" reply is
     * parsed in setView, and saveData builds it if still null.
     */
    private PerimeterStatisticsBean mData;
    /**
     * Region data for the perimeter-type path, parsed from the "perimeter_data" intent extra;
     * updateDataFromView rewrites its region list before upload.
     */
    private PerimeterConfigBean mPerimeterData;
    private String mDetectMode;
    private String mDeviceId;
    /**
     * Height of the drawing view in pixels, a 16:9 box based on the screen width.
     */
    private int mViewHeight;
    private String enterPriseId;
    private PerimeterType mPerimeterType;

    private int userType;
    private TextView mTvHide;
    private View mVDivider;
    RegionTabAdapter mAdapter;
    InvadeAreaView mAreaView;
    private int mChannelId;
    /**
     * Highest number of areas allowed; it is 1 until a device or extra reply sets max_region_cnt.
     */
    private int mMaxCount = 1;
    /**
     * Fixed-size list of the area indexes offered to new areas; pickValidIndex copies it before
     * removing from it.
     */
    private final List<Integer> mIndexPool = Arrays.asList(1, 2, 3, 4, 5);
    private PerimeterConfigViewModel mViewModel;
    private RecyclerView mRecyclerView;
    /**
     * True when no regions existed at start; only then does resetRightColor lock the right top-bar
     * button while nothing is drawn.
     */
    private boolean mInitDataEmpty;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_region_statistics_config);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("title"), this);
        mViewModel = new ViewModelProvider(this, new PerimeterConfigViewModelFactory())
                .get(PerimeterConfigViewModel.class);

        mDetectMode = getIntent().getStringExtra("detect_mode");
        mPerimeterType = (PerimeterType) getIntent().getSerializableExtra("perimeter_type");
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        userType = LocalStore.INSTANCE.getInt("user_type", 0);
        enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");

        // Data for the perimeter-type path; without this extra mPerimeterData is left null and the
        // detect-mode path applies.
        mPerimeterData = JSON.parseObject(getIntent().getStringExtra("perimeter_data"), PerimeterConfigBean.class);
        // Evaluated before any reply has arrived, so mData is still null here; with no
        // mPerimeterData this always gives true.
        mInitDataEmpty = isInitDataEmpty();
        getTopBarView().setRightTextRes(R.string.finish);
        // For "linger" the right button leads on to a parameter screen instead of saving here.
        if (TextUtils.equals(mDetectMode, "linger")) {
            getTopBarView().setRightTextRes(R.string.next_step);
        }
        // 16:9 view, e.g. a 1080-pixel-wide screen gives 1080 * 9 / 16 = 607 pixels of height.
        mViewHeight = ScreenUtils.getScreenWidth() * 9 / 16;
        // Factors from device coordinates (0–65535) to view pixels; with width 1080, scaleW is
        // about 0.01648, so x = 32768 draws at 540.
        scaleW = mScreenWidth / 65535f;
        scaleH = mViewHeight / 65535f;

        mAreaView = findViewById(R.id.invade_area_view);
        mAreaView.getLayoutParams().height = mViewHeight;
        mAreaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);

        mRecyclerView = findViewById(R.id.rv_region_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new RegionTabAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping the tab that is already selected does nothing, so the area view is not
                // re-checked needlessly.
                if (mAdapter.getSelectedPosition() == position) {
                    return;
                }
                mAdapter.setSelectedPosition(position);
                // Tab positions match the order of areas in the view, so the same position selects
                // the area to edit.
                mAreaView.checkArea(position);
            }
        });
        mTvHide = findViewById(R.id.tv_hide);
        mVDivider = findViewById(R.id.v_divider);
        findViewById(R.id.btn_add).setOnClickListener(this);
        mTvHide.setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        // The region tab panel stays hidden until at least one area exists.
        findViewById(R.id.layout_region).setVisibility(View.GONE);
        // Region data is loaded only from the snapshot callback, so the background request always
        // comes first.
        getSnapPic();
    }

    private void getSnapPic() {
        // Nothing is requested when there is neither a detect mode nor a perimeter type, or when
        // there is no device id; then loadData never runs either.
        if ((TextUtils.isEmpty(mDetectMode) && mPerimeterType == null)
                || TextUtils.isEmpty(mDeviceId)) {
            return;
        }

        loading(false);
        ApiForDevice.INSTANCE.requestSnapPic(mDeviceId, mChannelId)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseData) {
                        // Regions are loaded whatever the snapshot outcome, so a failed snapshot
                        // only leaves the default background.
                        loadData();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null && responseData.getData().getResult() != null) {
                                // The result comes back as a generic object, so it is serialised
                                // to JSON and read again to get a typed CMDHeatMapBgRes.
                                Gson gson = new Gson();
                                String jsonStr = gson.toJson(responseData.getData().getResult());
                                CMDHeatMapBgRes bgRes = gson.fromJson(jsonStr, CMDHeatMapBgRes.class);
                                if (TextUtils.isEmpty(bgRes.getData())) {
                                    return;
                                }
                                // The snapshot arrives as Base64 text and is decoded into a bitmap
                                // used as the view background.
                                byte[] bytes = Base64.decode(bgRes.getData(), Base64.DEFAULT);
                                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                BitmapDrawable backgroundDrawable = new BitmapDrawable(bitmap);
                                mAreaView.setBackground(backgroundDrawable);
                            }
                        } else {
                            // Only codes that ErrorUtil recognises produce a message; other
                            // failures are silent.
                            if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                            }
                        }
                    }
                });
    }

    /**
     * True when the source in use (mPerimeterData if present, else mData) has a null or empty
     * region list.
     */
    private boolean isInitDataEmpty() {
        if (mPerimeterData != null) {
            if (mPerimeterData.getRegion() == null || mPerimeterData.getRegion().size() == 0) {
                return true;
            }
        } else {
            if (mData == null || mData.getResult() == null ||
                    mData.getResult().getRegion() == null || mData.getResult().getRegion().size() == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The perimeter-type path is chosen only by whether a type was passed in the intent.
     */
    private boolean isNewConfig() {
        return mPerimeterType != null;
    }

    /**
     * 获取设备的周界参数并显示
     */
    private void loadData() {
        // The perimeter-type path already has its data from the intent, so no request is made; the
        // loading shown by getSnapPic is closed here.
        if (isNewConfig()) {
            dismissLoading();
            setNewConfigView();
            resetRightColor();
            return;
        }

        // The detect-mode path needs both a mode and a device id to build the command.
        if (TextUtils.isEmpty(mDetectMode) || TextUtils.isEmpty(mDeviceId)) {
            return;
        }

        loading(false);

        // Command parameters name the channel and the detect mode whose regions are wanted.
        JSONObject param = new JSONObject();
        try {
            param.put("channel_id", mChannelId);
            param.put("detect_mode", mDetectMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LinkedHashMap<String, Object> sendCmdParam = new LinkedHashMap<>();
        sendCmdParam.put("method", "perimeter_detect_get");
        sendCmdParam.put("param", param);
        SendCmdInterfaceUtils.getInstanse().sendCmd(sendCmdParam, userType, enterPriseId, mDeviceId,
                String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null && responseData.getData().getResult() != null) {
                                // Only a reply with code 1000 and a non-null result is drawn; the
                                // whole data object is re-serialised for setView.
                                setView(new Gson().toJson(responseData.getData()));
                                resetRightColor();
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                            }
                        }
                    }
                });
    }

    private void setNewConfigView() {
        // With no region list, only the limits are read, so the user can still draw new areas up
        // to them.
        if (mPerimeterData == null || mPerimeterData.getRegion() == null) {
            if (mPerimeterData != null) {
                mMaxCount = mPerimeterData.getMax_region_cnt();
                mAreaView.setMaxPointCount(mPerimeterData.getMax_point_cnt());
            }
            return;
        }

        List<String> titleList = new ArrayList<>();
        List<InvadeArea> areaList = new ArrayList<>();
        for (int i = 0; i < mPerimeterData.getRegion().size(); i++) {
            RegionBean region = mPerimeterData.getRegion().get(i);
            // Regions without points are skipped for both lists, which keeps tab titles and areas
            // aligned by position.
            if (region.getPoints() == null) {
                continue;
            }
            InvadeArea invadeArea = new InvadeArea();
            invadeArea.setIndex(region.getIndex());
            List<Point> points = new ArrayList<>();
            for (Point point : region.getPoints()) {
                // Device coordinates to pixels, e.g. (65535, 65535) with width 1080 and height 607
                // maps to about (1080, 607).
                points.add(new Point((int) (point.x * scaleW), (int)(point.y * scaleH)));
            }
            invadeArea.setPoints(points);
            // Only the first drawn area starts as the current one.
            invadeArea.setCurrent(areaList.size() == 0);
            areaList.add(invadeArea);
            titleList.add(region.getName());
        }
        mAdapter.setNewInstance(titleList);

        mMaxCount = mPerimeterData.getMax_region_cnt();
        // A negative limit is treated as zero, which hides the add button.
        mMaxCount = mMaxCount < 0 ? 0 : mMaxCount;
        if (mMaxCount == 0 || areaList.size() >= mMaxCount) {
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        }
        // The hide-others toggle only makes sense with two or more areas.
        if (areaList.size() <= 1) {
            mTvHide.setVisibility(View.GONE);
            mVDivider.setVisibility(View.GONE);
        } else {
            mTvHide.setVisibility(View.VISIBLE);
            mVDivider.setVisibility(View.VISIBLE);
        }
        // The point limit is passed before the areas are set on the view.
        mAreaView.setMaxPointCount(mPerimeterData.getMax_point_cnt());
        mAreaView.setData(areaList);
        if (areaList.size() > 0) {
            findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 画面设置新参数
     */
    private void setView(String data) {
        Gson gson = new Gson();
        mData = gson.fromJson(data, PerimeterStatisticsBean.class);
        //设置绘制区域显示
        if (mData == null || mData.getResult() == null || mData.getResult().getRegion() == null) {
            // As in setNewConfigView, a missing region list still yields the area and point
            // limits.
            if (mData != null && mData.getResult() != null) {
                mMaxCount = mData.getResult().getMax_region_cnt();
                mAreaView.setMaxPointCount(mData.getResult().getMax_point_cnt());
            }
            return;
        }

        List<String> titleList = new ArrayList<>();
        List<InvadeArea> areaList = new ArrayList<>();
        for (int i = 0; i < mData.getResult().getRegion().size(); i++) {
            AlarmRegion region = mData.getResult().getRegion().get(i);
            // Skipping point-less regions keeps the tab list and area list the same length and
            // order.
            if (region.getPoints() == null) {
                continue;
            }
            InvadeArea invadeArea = new InvadeArea();
            invadeArea.setIndex(region.getIndex());
            List<Point> points = new ArrayList<>();
            for (Point point : region.getPoints()) {
                points.add(new Point((int) (point.x * scaleW), (int)(point.y * scaleH)));
            }
            invadeArea.setPoints(points);
            // The first loaded area becomes the current one.
            invadeArea.setCurrent(areaList.size() == 0);
            areaList.add(invadeArea);
            titleList.add(region.getName());
        }
        // Same mapping as setNewConfigView, but for the detect-mode reply held in mData.
        mAdapter.setNewData(titleList);

        mMaxCount = mData.getResult().getMax_region_cnt();
        // Negative max_region_cnt becomes zero and hides the add button.
        mMaxCount = mMaxCount < 0 ? 0 : mMaxCount;
        if (mMaxCount == 0 || areaList.size() >= mMaxCount) {
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        }
        if (areaList.size() <= 1) {
            mTvHide.setVisibility(View.GONE);
            mVDivider.setVisibility(View.GONE);
        } else {
            mTvHide.setVisibility(View.VISIBLE);
            mVDivider.setVisibility(View.VISIBLE);
        }
        mAreaView.setMaxPointCount(mData.getResult().getMax_point_cnt());
        mAreaView.setData(areaList);
        if (areaList.size() > 0) {
            findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1212 is the request code used in next() for LingerParamActivity; a successful result
        // there closes this screen too.
        if (requestCode == 1212 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.btn_add:
                // Adding stops at the area limit from the loaded data.
                if (mAreaView.getData().size() >= mMaxCount) {
                    return;
                }
                findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
                // 区域有点没点，禁止添加下一个区域
                if (mAreaView.getCheckedIndex() != -1) {
                    for (int i = 0; i < mAreaView.getData().size(); i++) {
                        if (mAreaView.getData().get(i).getPoints().size() < 3) {
                            ToastUtilsB.show(R.string.region_error);
                            return;
                        }
                    }
                }
                // The new area's index comes from the pool of 1 to 5 not yet in use, and its tab
                // is named after that index.
                int index = pickValidIndex();
                mAreaView.addArea(index);
                mAdapter.addData("区域" + index);

                // The new area is last in the view, so its tab becomes the selected one.
                mAdapter.setSelectedPosition(mAreaView.getData().size() - 1);

                if (mAreaView.getData().size() >= mMaxCount) {
                    findViewById(R.id.btn_add).setVisibility(View.GONE);
                }
                if (mAreaView.getData().size() <= 1) {
                    mTvHide.setVisibility(View.GONE);
                    mVDivider.setVisibility(View.GONE);
                } else {
                    mTvHide.setVisibility(View.VISIBLE);
                    mVDivider.setVisibility(View.VISIBLE);
                }
                // Drawing the first area can unlock the right button when the screen opened with
                // no regions.
                resetRightColor();
                break;
            case R.id.btn_delete:
                // -1 means no area is checked, so there is nothing to delete.
                if (mAreaView.getCheckedIndex() == -1) {
                    return;
                }
                // The tab is removed at the checked position before the area view drops that area,
                // because the checked index can change once the area is gone.
                mAdapter.remove(mAreaView.getCheckedIndex());
                mAreaView.removeArea();

                // After a delete the count is below the limit again, so the add button is shown;
                // when no area is left, the tabs are cleared and the panel hidden.
                if (mAreaView.getData().size() > 0) {
                    mAdapter.setSelectedPosition(mAreaView.getCheckedIndex());
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                } else {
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
                break;
            case R.id.tv_hide:
                // Selected state means other areas are hidden; the label then offers to show them
                // again.
                mTvHide.setSelected(!mTvHide.isSelected());
                if (mTvHide.isSelected()) {
                    mTvHide.setText(R.string.show_other_alarm_area);
                } else {
                    mTvHide.setText(R.string.hide_other_alarm_area);
                }
                mAreaView.setOnlyShowCurrent(mTvHide.isSelected());
                break;
            case R.id.event_track_fl_right:
                // 区域点数不足3个，禁止保存
                if (mAreaView.getCheckedIndex() != -1) {
                    for (int i = 0; i < mAreaView.getData().size(); i++) {
                        if (mAreaView.getData().get(i).getPoints().size() < 3) {
                            ToastUtilsB.show(R.string.region_error);
                            return;
                        }
                    }
                }
                if (isNewConfig()) {
                    // Drawn areas are copied into mPerimeterData first, so the size check below
                    // sees what the user drew.
                    updateDataFromView();
                    if (mPerimeterData.getRegion().size() > 0) {
                        uploadConfig();
                    } else {
                        // Saving zero areas needs confirmation; only the positive button goes on
                        // to upload the empty list.
                        TipDialog tipDialog = new TipDialog(this);
                        tipDialog.setCancelable(false);
                        tipDialog.setMessage(getString(R.string.close_empty_area, getIntent().getStringExtra("title"))).setTitle(getString(R.string.close_smart_app))
                                .setPositiveResId(getResources().getColor(R.color.text_gray_5))
                                .setPositive(getString(R.string.sure))
                                .setNegativeResId(getResources().getColor(R.color.text_blue))
                                .setNegative(getString(R.string.cancel)).setSingle(false)
                                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                                    @Override
                                    public void onNegativeClick() {
                                        tipDialog.dismiss();
                                    }

                                    @Override
                                    public void onPositiveClick() {
                                        tipDialog.dismiss();
                                        uploadConfig();

                                    }
                                }).show();
                    }
                } else {
                    // The detect-mode path builds mData from the drawn areas and then sends or
                    // forwards it.
                    saveData();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Returns the smallest index from 1 to 5 that no area uses. For example, areas with indexes 1
     * and 3 give 2. If all five are taken, the next index above the largest one in use is given.
     */
    private int pickValidIndex() {
        List<Integer> validIndexes = new ArrayList<>(mIndexPool);
        int maxUsed = 0;
        for (int i = 0; i < mAreaView.getData().size(); i++) {
            // The Integer cast selects remove(Object) rather than remove(int index), so the value
            // itself is removed, not the element at that position.
            validIndexes.remove((Integer) mAreaView.getData().get(i).getIndex());
            maxUsed = Math.max(maxUsed, mAreaView.getData().get(i).getIndex());
        }
        if (validIndexes.isEmpty()) {
            return maxUsed + 1;
        }
        return validIndexes.get(0);
    }

    private void resetRightColor() {
        // The lock applies only when the screen opened with no regions; with existing regions the
        // right button is left as set up.
        if (!mInitDataEmpty) {
            return;
        }
        // With no drawn areas the right button is greyed and its listener removed, so an empty
        // save cannot be started from it.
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
     * Makes sure mData, its result and its region list exist so drawn areas can be merged in.
     */
    private void saveData() {
        if (mData == null) {
            mData = new PerimeterStatisticsBean();
        }
        if (mData.getResult() == null) {
            mData.setResult(new PerimeterBaseResult());
        }
        if (mData.getResult().getRegion() == null) {
            mData.getResult().setRegion(new ArrayList<>());
        }
        // Starts from the largest index among the regions loaded from the device.
        int maxIndex = 0;
        for (AlarmRegion alarmRegion : mData.getResult().getRegion()) {
            if (alarmRegion.getIndex() > maxIndex) {
                maxIndex = alarmRegion.getIndex();
            }
        }
        List<AlarmRegion> regionList = new ArrayList<>();
        for (int i = 0; i < mAreaView.getData().size(); i++) {
            InvadeArea invadeArea = mAreaView.getData().get(i);
            AlarmRegion region = null;
            // A drawn area whose index matches a loaded region reuses that region, so its name and
            // other fields carry over; each match lowers maxIndex by one.
            if (invadeArea.getIndex() != -1) {
                for (int j = 0; j < mData.getResult().getRegion().size(); j++) {
                    if (invadeArea.getIndex() == mData.getResult().getRegion().get(j).getIndex()) {
                        region = mData.getResult().getRegion().get(j);
                        maxIndex--;
                    }
                }
            }
            if (region == null) {
                region = new AlarmRegion();
            }
            List<Point> points = new ArrayList<>();
            for (Point point : invadeArea.getPoints()) {
                // Pixels back to device coordinates, e.g. x = 540 with width 1080 gives 540 /
                // 0.0164797 = 32767.
                points.add(new Point((int) (point.x / scaleW), (int) (point.y / scaleH)));
            }
            region.setPoints(points);
            // A fresh region whose index is 0 or below gets maxIndex + i + 1; e.g. loaded indexes
            // 1 and 2 give maxIndex 2, area 0 matches 1 (maxIndex 1), and new area 1 gets 1 + 1 +
            // 1 = 3.
            if (region.getIndex() <= 0) {
                region.setIndex(maxIndex + i + 1);
            }
            if (TextUtils.isEmpty(region.getName())) {
                region.setName("区域" + region.getIndex());
            }
            // Every saved region is sent as enabled.
            region.setEnable(true);
            regionList.add(region);
        }
        mData.getResult().setRegion(regionList);
        mData.getResult().setChannel_id(mChannelId);
        mData.getResult().setDetect_mode(mDetectMode);

        // An empty list is still sent, but only after the user confirms in the dialog.
        if (mData.getResult().getRegion().size() > 0) {
            next();
        } else {
            TipDialog tipDialog = new TipDialog(this);
            tipDialog.setCancelable(false);
            tipDialog.setMessage(getString(R.string.close_empty_area, getIntent().getStringExtra("title"))).setTitle(getString(R.string.close_smart_app))
                    .setPositiveResId(getResources().getColor(R.color.text_gray_5))
                    .setPositive(getString(R.string.sure))
                    .setNegativeResId(getResources().getColor(R.color.text_blue))
                    .setNegative(getString(R.string.cancel)).setSingle(false)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            tipDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            tipDialog.dismiss();
                            next();
                        }
                    }).show();
        }

    }

    private void next() {
        // "linger" needs more parameters, so the regions are passed on as JSON instead of being
        // sent here.
        if (TextUtils.equals(mDetectMode, "linger")) {
            Intent intent = new Intent(this, LingerParamActivity.class);
            intent.putExtra("smart_param", new Gson().toJson(mData.getResult()));
            intent.putExtra("device_id", mDeviceId);
            intent.putExtra("channel_id", mChannelId);
            // Started for a result so that onActivityResult can close this screen once the next
            // step succeeds.
            startActivityForResult(intent, 1212);
        } else {
            setData();
        }
    }

    private void setData() {
        loading(false);
        LinkedHashMap<String, Object> sendCmdParam = new LinkedHashMap<>();
        sendCmdParam.put("method", "perimeter_detect_set");
        // The merged result from saveData, with regions, channel and detect mode, is the command
        // parameter.
        sendCmdParam.put("param", JSON.toJSON(mData.getResult()));
        SendCmdInterfaceUtils.getInstanse().sendCmd(sendCmdParam, userType, enterPriseId, mDeviceId,
                String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading();
                        // Success needs code 1000 and an error object with error code 0; anything
                        // else with code 1000 shows a generic failure toast.
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null && responseData.getData().getError() != null &&
                                    responseData.getData().getError().getErrorCode() == 0) {
                                finish();
                            } else {
                                ToastUtilsB.show(R.string.opration_fail);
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
     * Expects mPerimeterData to be non-null; the drawn areas replace its region list in view
     * order.
     */
    private void updateDataFromView() {
        if (mPerimeterData.getRegion() == null || mPerimeterData.getRegion().size() == 0) {
            mPerimeterData.setRegion(new ArrayList<>());
        }
        int maxIndex = 0;
        for (RegionBean alarmRegion : mPerimeterData.getRegion()) {
            if (alarmRegion.getIndex() > maxIndex) {
                maxIndex = alarmRegion.getIndex();
            }
        }
        List<RegionBean> regionList = new ArrayList<>();
        for (int i = 0; i < mAreaView.getData().size(); i++) {
            InvadeArea invadeArea = mAreaView.getData().get(i);
            RegionBean region = null;
            // A drawn area with a matching index reuses that region so its other fields carry
            // over; otherwise a new enabled region is made.
            if (invadeArea.getIndex() != -1) {
                for (int j = 0; j < mPerimeterData.getRegion().size(); j++) {
                    if (invadeArea.getIndex() == mPerimeterData.getRegion().get(j).getIndex()) {
                        region = mPerimeterData.getRegion().get(j);
                    }
                }
            }
            if (region == null) {
                region = new RegionBean().toEnable();
            }
            List<Point> points = new ArrayList<>();
            for (Point point : invadeArea.getPoints()) {
                // Scaled back from pixels to the 0–65535 device space before upload.
                points.add(new Point((int) (point.x / scaleW), (int) (point.y / scaleH)));
            }
            region.setPoints(points);
            // Unlike saveData, the region index always comes from the drawn area, including pool
            // indexes given when it was added.
            region.setIndex(invadeArea.getIndex());
            if (TextUtils.isEmpty(region.getName())) {
                region.setName("区域" + region.getIndex());
            }
            regionList.add(region);
        }
        mPerimeterData.setRegion(regionList);
    }

    /**
     * Only the three listed perimeter types can be saved; any other type throws
     * IllegalArgumentException.
     */
    final void uploadConfig() {
        loading(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        PerimeterConfigRequest request = PerimeterConfigRequest.from(mDeviceId, mChannelId, mPerimeterData);
        baseRequestParam.putAll(request.toParam());
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        // Each case sends a write request (isPost true) for its own type through
        // getPerimeterConfig.
        switch (mPerimeterType) {
            case ITEM_LEFT:
                getPerimeterConfig(PerimeterType.ITEM_LEFT, true);
                break;
            case ITEM_REMOVE:
                getPerimeterConfig(PerimeterType.ITEM_REMOVE, true);
                break;
            case ELE_BICYCLE:
                getPerimeterConfig(PerimeterType.ELE_BICYCLE, true);
                break;
            default:
                throw new IllegalArgumentException("invalid perimeter type");
        }
    }

    /**
     * Builds the request from the current mPerimeterData and the stored token, then sends it
     * through the view model with the stored user id.
     */
    public void getPerimeterConfig(PerimeterType type, boolean isPost) {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        PerimeterConfigRequest request = PerimeterConfigRequest.from(mDeviceId, mChannelId, mPerimeterData);
        baseRequestParam.putAll(request.toParam());
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token")));
        mViewModel.putPerimeterConfigs(type, baseRequestParam, getUserId_2(), isPost);
        // The observer is added only once, so repeated saves do not stack observers that would
        // each react to the same reply.
        if (mViewModel.putConfigs().hasObservers()) {
            return;
        }
        mViewModel.putConfigs().observe(this, new Observer<ResponseData<PutConfigResponse>>() {
            @Override
            public void onChanged(ResponseData<PutConfigResponse> putConfigResponseResponseData) {
                dismissLoading();
                if (putConfigResponseResponseData != null) {
                    // Success means the reply names this device and this channel, with the channel
                    // id compared as a string; a null reply only closes the loading.
                    if (putConfigResponseResponseData.getData() != null
                            && putConfigResponseResponseData.getData().device_id.equals(mDeviceId)
                            && putConfigResponseResponseData.getData().channel_id.equals(String.valueOf(mChannelId))) {
                        finish();
                    } else {
                        ToastUtilsB.show(R.string.opration_fail);
                    }
                }
            }
        });
    }

    public String getUserId_2() {
        // User id saved in LocalStore under "user_id", passed with each config request.
        return LocalStore.INSTANCE.getString("user_id");
    }

    /** Opens the area drawing of one detect mode (such as "ele_mobile_invade_elevator") on a channel. */
    public static void start(Context context, String title, String detectMode, String deviceId, int channelId) {
        // No perimeter type or perimeter data is passed, so a screen opened here always takes the
        // detect-mode path.
        Intent intent = new Intent(context, PerimeterAreaConfigActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("detect_mode", detectMode);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        context.startActivity(intent);
    }
}
