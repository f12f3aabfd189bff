/*
 * Lets the user draw counting lines, with direction and an attached area, over a camera channel's
 * picture, then passes the edited set to the next step. On start it asks the device for a base64
 * snapshot to use as the drawing background, and that reply then triggers the "people_count_get"
 * request whose reply fills the line view and the tab list. Lines live in InvadeLineView in view
 * pixels, while the device uses a 0 to 65535 grid, so points are scaled by mScaleW/mScaleH on load
 * and divided back on save. Saving builds a LineStatisticsBean and hands it as JSON to
 * LineParamActivity; when that returns RESULT_OK this screen closes too.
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
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmLine;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgRes;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeLine;
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.LineStatisticsResult;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeLineView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class LineStatisticsConfigActivity extends BaseActivity {
    InvadeLineView mLineView;
    private int mViewHeight;

    RegionTabAdapter mAdapter;
    private RecyclerView mRecyclerView;

    /**
     * Pixels per device grid unit. The device grid spans 0 to 65535 on each axis, so a 1080 px
     * wide view gives about 0.0165, and device x 32768 lands near pixel 540.
     */
    private float mScaleW = 1;
    private float mScaleH = 1;
    /**
     * Upper bound on the number of lines. It stays 1 until setView reads max_line_cnt from the
     * device, so only one line can be added if the config never loads.
     */
    private int mMaxCount = 1;
    private int mUserType;
    private String mEnterPriseId;
    private String mDeviceId;
    private int mChannelId;
    private TextView mTvA2B;
    private TextView mTvB2A;
    private TextView mTvAB;
    private TextView mTvHide;
    private View mVDivider;
    private LineStatisticsBean mData;

    /**
     * Request code for LineParamActivity, matched in onActivityResult.
     */
    private int RESULT_CODE = 1212;
    /**
     * True when the device reported no regions at load time. Only then does resetRightColor grey
     * out and disable the next-step button while nothing is drawn.
     */
    private boolean mInitDataEmpty;

    @SingleClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_add:
                // Nothing happens once the line count has reached mMaxCount.
                if (mLineView.getLines().size() < mMaxCount) {
                    findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
                    List<InvadeLine> lines = mLineView.getLines();
                    // Index of the first line whose direction is still unset (checkMode below 0),
                    // or -1 if every line has one.
                    int check = -1;
                    for (int i = 0; i < lines.size(); i++) {
                        if (lines.get(i).getCheckMode() < 0) {
                            check = i;
                            break;
                        }
                    }
                    // A new line may only be added when every existing line already has a
                    // direction; otherwise the user gets the line_error toast.
                    if (check == -1) {
                        for (InvadeLine line : lines) {
                            line.setCurrent(false);
                        }
                        // New area numbers continue from the largest index in use. With areas 1
                        // and 3 the new one gets 4 and its tab reads the area string plus 4, so
                        // deleting a middle area never causes a repeated number.
                        int index = 0;
                        for (InvadeLine line : mLineView.getLines()) {
                            if (line.getRegion() != null && line.getRegion().getIndex() > index) {
                                index = line.getRegion().getIndex();
                            }
                        }
                        InvadeLine line = new InvadeLine();
                        line.setCurrent(true);
                        // -1 marks the direction as unset, which blocks both further adds and
                        // saving until one is picked.
                        line.setCheckMode(-1);
                        AlarmRegion region = new AlarmRegion();
                        region.setIndex(index + 1);
                        line.setRegion(region);
                        lines.add(line);
                        mLineView.setLines(lines);
                        mAdapter.addData(getString(R.string.area) + (index + 1));
                        // The tab is selected at the last position because the new line was
                        // appended and made current.
                        mAdapter.setSelectedPosition(lines.size() - 1);
                        // Uses the view's checked index, which should now be the new line. Its
                        // mode is -1, so all three direction buttons are cleared.
                        setDirectionView(mLineView.getLines().get(mLineView.getCheckedIndex()).getCheckMode());
                        if (mLineView.getLines().size() >= mMaxCount) {
                            findViewById(R.id.btn_add).setVisibility(View.GONE);
                        }
                        // The hide-others toggle and its divider only make sense with two or more
                        // lines.
                        if (mLineView.getLines().size() <= 1) {
                            mTvHide.setVisibility(View.GONE);
                            mVDivider.setVisibility(View.GONE);
                        } else {
                            mTvHide.setVisibility(View.VISIBLE);
                            mVDivider.setVisibility(View.VISIBLE);
                        }
                        resetRightColor();
                    } else {
                        ToastUtilsB.show(R.string.line_error);
                    }
                }
                break;
            case R.id.tv_direction_1:
                selectDirection(0);
                break;
            case R.id.tv_direction_2:
                selectDirection(1);
                break;
            case R.id.tv_direction_3:
                selectDirection(2);
                break;
            case R.id.tv_hide:
                // Selected means other areas are hidden, so the label then offers to show them
                // again.
                mTvHide.setSelected(!mTvHide.isSelected());
                if (mTvHide.isSelected()) {
                    mTvHide.setText(R.string.show_other_alarm_area);
                } else {
                    mTvHide.setText(R.string.hide_other_alarm_area);
                }
                mLineView.setOnlyShowCurrent(mTvHide.isSelected());
                break;
            case R.id.btn_delete:
                // -1 means no line is checked, so there is nothing to delete.
                if (mLineView.getCheckedIndex() == -1) {
                    return;
                }
                // The tab is removed before removeLine runs, while getCheckedIndex still points at
                // the line being deleted.
                mAdapter.remove(mLineView.getCheckedIndex());
                mLineView.removeLine();
                // After the removal, the view's new checked line drives the tab selection and the
                // direction buttons. When no lines are left, the tab list is cleared and the
                // direction panel is hidden.
                if (mLineView.getLines().size() > 0) {
                    mAdapter.setSelectedPosition(mLineView.getCheckedIndex());
                    setDirectionView(mLineView.getLines().get(mLineView.getCheckedIndex()).getCheckMode());
                    // Deleting always frees a slot below mMaxCount, so the add button comes back.
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                } else {
                    mAdapter.setNewData(new ArrayList<>());
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                    findViewById(R.id.layout_region).setVisibility(View.GONE);
                }
                if (mLineView.getLines().size() <= 1) {
                    mTvHide.setVisibility(View.GONE);
                    mVDivider.setVisibility(View.GONE);
                } else {
                    mTvHide.setVisibility(View.VISIBLE);
                    mVDivider.setVisibility(View.VISIBLE);
                }
                resetRightColor();
                break;
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            case R.id.event_track_fl_right:
                // Saving is refused while any line lacks a direction. The scan is the same one the
                // add button does.
                int check = -1;
                List<InvadeLine> lines = mLineView.getLines();
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.get(i).getCheckMode() < 0) {
                        check = i;
                        break;
                    }
                }
                if (check != -1) {
                    //规则未配置完整
                    ToastUtilsB.show(R.string.line_error);
                    return;
                }
                saveData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_line_statistics_config);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.line_statistics, this);
        getTopBarView().setRightTextRes(R.string.next_step);
        // channel_id defaults to 0 when the extra is missing.
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mUserType = LocalStore.INSTANCE.getInt("user_type", 0);
        mEnterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        //小屏16：9比例
        mViewHeight = ScreenUtils.getScreenWidth() * 9 / 16;
        // Both scales map the 65535-unit device grid onto the view. They must be set before any
        // point is converted in setView or saveData.
        mScaleW = mScreenWidth / 65535f;
        mScaleH = mViewHeight / 65535f;
        mLineView = findViewById(R.id.invade_line_view);
        mLineView.getLayoutParams().height = mViewHeight;
        // Default background, kept if the snapshot request fails or returns no data.
        mLineView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);
        mRecyclerView = findViewById(R.id.rv_region_list);
        mRecyclerView.setHasFixedSize(true);
        // Area tabs scroll horizontally, one per line, in the same order as mLineView.getLines().
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        mAdapter = new RegionTabAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping the tab that is already selected is ignored. Any other tab moves the
                // view's checked line to the same position and refreshes the direction buttons
                // from that line's mode.
                if (mAdapter.getSelectedPosition() == position) {
                    return;
                }
                mAdapter.setSelectedPosition(position);
                mLineView.checkedLine(position);
                setDirectionView(mLineView.getLines().get(mLineView.getCheckedIndex()).getCheckMode());
            }
        });
        mTvA2B = findViewById(R.id.tv_direction_1);
        mTvB2A = findViewById(R.id.tv_direction_2);
        mTvAB = findViewById(R.id.tv_direction_3);
        mTvHide = findViewById(R.id.tv_hide);
        mVDivider = findViewById(R.id.v_divider);
        findViewById(R.id.btn_add).setOnClickListener(this);
        mTvA2B.setOnClickListener(this);
        mTvB2A.setOnClickListener(this);
        mTvAB.setOnClickListener(this);
        mTvHide.setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        // The direction/area panel stays hidden until at least one line exists.
        findViewById(R.id.layout_region).setVisibility(View.GONE);
        getSnapPic();
    }

    /**
     * Requests a 352 x 288 base64 snapshot of the channel and uses it as the line view background.
     * With no device id it returns at once, so loadData is never reached and the loading indicator
     * is not shown.
     */
    private void getSnapPic() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        loading(false);
        CMDHeatMapBgParam param = new CMDHeatMapBgParam();
        param.setChannelId(mChannelId);
        param.setWidth(352);
        param.setHeight(288);
        LinkedHashMap<String, Object> sendJson = new LinkedHashMap<>();
        sendJson.put("method", "snapshot_get_base64");
        sendJson.put("param", JSON.toJSON(param));
        SendCmdInterfaceUtils.getInstanse().sendCmd(sendJson, mUserType, mEnterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        // The config load is chained here and runs for every reply code, so lines
                        // still load when the snapshot fails. The loading indicator started above
                        // is dismissed in loadData's callback.
                        loadData();
                        // 1000 is the success code. Other codes only toast when ErrorUtil
                        // recognises them.
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getResult() != null) {
                                Gson gson = new Gson();
                                // The untyped result is round-tripped through Gson to map it onto
                                // CMDHeatMapBgRes.
                                CMDHeatMapBgRes bgRes = gson.fromJson(gson.toJson(data.getData().getResult()), CMDHeatMapBgRes.class);
                                // An empty data string leaves the default background in place.
                                if (TextUtils.isEmpty(bgRes.getData())) {
                                    return;
                                }
                                byte[] bytes = Base64.decode(bgRes.getData(), Base64.DEFAULT);
                                Bitmap myBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                BitmapDrawable bd = new BitmapDrawable(myBitmap);
                                mLineView.setBackground(bd);
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        }
                    }
                });
    }

    /**
     * Reads the current counting configuration for the channel with "people_count_get", then
     * renders it and decides whether the next-step button must be gated.
     */
    private void loadData() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("channel_id", mChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, Object> sendJson = new LinkedHashMap<>();
        sendJson.put("method", "people_count_get");
        sendJson.put("param", jsonObject);
        SendCmdInterfaceUtils.getInstanse().sendCmd(sendJson, mUserType, mEnterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        dismissLoading();
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getResult() != null) {
                                Gson gson = new Gson();
                                // The whole CmdResult, not only its result, is serialised, because
                                // setView parses it as a LineStatisticsBean that wraps the result
                                // object.
                                String resultJson = gson.toJson(data.getData());
                                setView(resultJson);
                                // Worked out after setView has replaced mData. If this reply
                                // fails, the flag stays false and the next-step button is never
                                // greyed out.
                                mInitDataEmpty = isInitDataEmpty();
                                resetRightColor();
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        }
                    }
                });
    }

    /**
     * True when there is no bean or result, or when the region list is null or empty.
     */
    private boolean isInitDataEmpty() {
        return (mData == null || mData.getResult() == null || mData.getResult().getRegion() == null || mData.getResult().getRegion().size() == 0);
    }

    /**
     * Hands the edited result as JSON ("smart_param"), with device and channel, to
     * LineParamActivity, and waits for its result so this screen can finish after it.
     */
    private void next() {
        Intent intent = new Intent(this, LineParamActivity.class);
        Gson gson = new Gson();
        String smarParam = gson.toJson(mData.getResult());
        intent.putExtra("smart_param", smarParam);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("channel_id", mChannelId);
        startActivityForResult(intent, RESULT_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from LineParamActivity closes this screen; cancelling brings the
        // user back to the editor.
        if (requestCode == RESULT_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * Only acts when the device started with no regions. It greys the next-step text and drops its
     * click listener while no line is drawn, and restores main2 colour and this activity as
     * listener once one exists.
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
        return mLineView.getLines().size() == 0;
    }

    /**
     * Turns the view's lines back into device form and stores them in mData's result. Every null
     * level is created first, so this works even when loading failed.
     */
    private void saveData() {
        if (mData == null) {
            mData = new LineStatisticsBean();
        }
        if (mData.getResult() == null) {
            mData.setResult(new LineStatisticsResult());
        }
        if (mData.getResult().getLine() == null) {
            mData.getResult().setLine(new ArrayList<>());
        }
        if (mData.getResult().getRegion() == null) {
            mData.getResult().setRegion(new ArrayList<>());
        }
        // Largest region index from the device's last config, used to number new regions that have
        // no index yet.
        int index = 0;
        for (AlarmRegion region : mData.getResult().getRegion()) {
            if (region.getIndex() > index) {
                index = region.getIndex();
            }
        }
        List<AlarmRegion> regions = new ArrayList<>();
        List<AlarmLine> alarmLines = new ArrayList<>();
        // One region and one AlarmLine are produced per line, in view order, so both lists always
        // have the same length.
        for (int i = 0; i < mLineView.getLines().size(); i++) {
            InvadeLine line = mLineView.getLines().get(i);
            AlarmRegion region = line.getRegion();
            // A fresh region is built so that dividing its points by the scale does not change the
            // region still shown in the view.
            AlarmRegion newRegion = new AlarmRegion();
            if (region != null) {
                newRegion.setIndex(region.getIndex());
                newRegion.setName(region.getName());
                newRegion.setPoints(region.getPoints());
                newRegion.setEnable(region.isEnable());
            }
            List<Point> oldPoints = newRegion.getPoints();
            List<Point> newPoints = new ArrayList<>();
            for (Point point : oldPoints) {
                // View pixels go back to device units. Pixel 540 at a scale of about 0.0165
                // becomes about 32768.
                newPoints.add(new Point(Math.round(point.x / mScaleW), Math.round(point.y / mScaleH)));
            }
            newRegion.setPoints(newPoints);
            // Regions without a positive index get one past the device maximum, offset by
            // position. With a maximum of 2, the line at i = 0 gets 3.
            if (newRegion.getIndex() <= 0) {
                newRegion.setIndex(index + i + 1);
            }
            // Unnamed regions are named the area string plus their index, matching the tab label.
            if (TextUtils.isEmpty(newRegion.getName())) {
                newRegion.setName(getString(R.string.area) + newRegion.getIndex());
            }
            regions.add(newRegion);
            AlarmLine alarmLine = new AlarmLine();
            // The line's checkMode becomes the device dirMode. The save button has already made
            // sure it is 0, 1 or 2.
            alarmLine.setDirMode(line.getCheckMode());
            List<Point> points = new ArrayList<>();
            points.add(new Point(Math.round(line.getStartPoint().x / mScaleW), Math.round(line.getStartPoint().y / mScaleH)));
            points.add(new Point(Math.round(line.getEndPoint().x / mScaleW), Math.round(line.getEndPoint().y / mScaleH)));
            alarmLine.setPoints(points);
            alarmLines.add(alarmLine);
        }
        mData.getResult().setRegion(regions);
        mData.getResult().setLine(alarmLines);
        mData.getResult().setChannel_id(mChannelId);
        // The feature is flagged enabled only when at least one line is being saved.
        mData.getResult().setEnable(mData.getResult().getLine().size() > 0);
        // An empty list means the user removed every area. A confirmation dialog then explains
        // that the feature will be closed, and only the positive button continues to next().
        if (mData.getResult().getRegion().size() > 0) {
            next();
        } else {
            TipDialog tipDialog = new TipDialog(this);
            tipDialog.setCancelable(false);
            tipDialog.setMessage(getString(R.string.close_empty_area, getString(R.string.line_statistics)))
                    .setTitle(getString(R.string.close_smart_app))
                    .setPositive(getString(R.string.sure))
                    .setNegative(getString(R.string.cancel))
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
     * Stores the chosen direction (0, 1 or 2) on the checked line and passes the list back to the
     * view so it redraws, then updates the buttons. Nothing happens when no line is checked.
     */
    private void selectDirection(int checkMode) {
        if (mLineView.getCheckedIndex() == -1) {
            return;
        }
        List<InvadeLine> lines = mLineView.getLines();
        lines.get(mLineView.getCheckedIndex()).setCheckMode(checkMode);
        mLineView.setLines(lines);
        setDirectionView(checkMode);
    }

    /**
     * Sends mData's result to the device with "people_count_set". The screen closes only when the
     * reply code is 1000 and the embedded error code is 0; other success-coded replies show a
     * failure toast.
     */
    private void setData() {
        loading(false);
        LinkedHashMap<String, Object> sendJson = new LinkedHashMap<>();
        sendJson.put("method", "people_count_set");
        sendJson.put("param", mData.getResult());
        SendCmdInterfaceUtils.getInstanse().sendCmd(sendJson, mUserType, mEnterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        dismissLoading();
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getError() != null && data.getData().getError().getErrorCode() == 0) {
                                finish();
                            } else {
                                ToastUtilsB.show(R.string.opration_fail);
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        }
                    }
                });
    }

    /**
     * Parses the device config into mData and rebuilds the line view, tabs and button visibility.
     * mData is replaced even when parsing yields null, and an early return leaves mMaxCount at its
     * previous value.
     */
    private void setView(String resultJson) {
        Gson gson = new Gson();
        LineStatisticsBean bean = gson.fromJson(resultJson, LineStatisticsBean.class);
        mData = bean;
        if (mData == null || mData.getResult() == null || mData.getResult().getLine() == null) {
            return;
        }
        List<String> names = new ArrayList<>();
        List<InvadeLine> invadeLines = new ArrayList<>();
        for (int i = 0; i < mData.getResult().getLine().size(); i++) {
            AlarmLine alarmLine = mData.getResult().getLine().get(i);
            // Only lines with exactly two points are drawn. Others are skipped, and no tab is
            // added for them.
            if (alarmLine.getPoints() != null && alarmLine.getPoints().size() == 2) {
                InvadeLine invadeLine = new InvadeLine();
                invadeLine.setStartPoint(new Point(Math.round(alarmLine.getPoints().get(0).x * mScaleW), Math.round(alarmLine.getPoints().get(0).y * mScaleH)));
                invadeLine.setEndPoint(new Point(Math.round(alarmLine.getPoints().get(1).x * mScaleW), Math.round(alarmLine.getPoints().get(1).y * mScaleH)));
                // The centre is the integer midpoint of the scaled ends. Ends at x 100 and 301
                // give 200.
                invadeLine.setCenterPoint(new Point((invadeLine.getStartPoint().x + invadeLine.getEndPoint().x) / 2, (invadeLine.getStartPoint().y + invadeLine.getEndPoint().y) / 2));
                invadeLine.setCheckMode(alarmLine.getDirMode());
                // The first valid line becomes current, and its direction is shown on the buttons.
                invadeLine.setCurrent(invadeLines.size() == 0);
                if (invadeLine.isCurrent()) {
                    setDirectionView(invadeLine.getCheckMode());
                }
                // The region is paired with the line by the same position i in the device lists,
                // not by position among the drawn lines.
                if (mData.getResult().getRegion() != null && i < mData.getResult().getRegion().size() && mData.getResult().getRegion().get(i) != null) {
                    AlarmRegion region = mData.getResult().getRegion().get(i);
                    // Region points are scaled into view pixels in place, so mData's region
                    // objects now hold pixel values.
                    for (Point point : region.getPoints()) {
                        point.x = Math.round(point.x * mScaleW);
                        point.y = Math.round(point.y * mScaleH);
                    }
                    invadeLine.setRegion(region);
                    names.add(region.getName());
                } else {
                    // Without a matching region, the tab falls back to the area string plus i + 1.
                    names.add(getString(R.string.area) + (i + 1));
                }
                invadeLines.add(invadeLine);
            }
        }
        mAdapter.setNewData(names);
        mMaxCount = mData.getResult().getMax_line_cnt();
        // A negative max_line_cnt is treated as 0.
        if (mMaxCount < 0) {
            mMaxCount = 0;
        }
        // The add button is hidden when the maximum is 0 or already reached. With max 4 and 4
        // lines it hides; with max 4 and 3 lines it stays.
        if (!(mMaxCount != 0 && invadeLines.size() < mMaxCount)) {
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        }
        if (invadeLines.size() <= 1) {
            mTvHide.setVisibility(View.GONE);
            mVDivider.setVisibility(View.GONE);
        } else {
            mTvHide.setVisibility(View.VISIBLE);
            mVDivider.setVisibility(View.VISIBLE);
        }
        mLineView.setLines(invadeLines);
        // The direction panel is shown only if at least one line could be drawn.
        if (invadeLines.size() > 0) {
            findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Highlights the button for mode 0 (tv_direction_1), 1 (tv_direction_2) or 2 (tv_direction_3)
     * in white and greys the others. Any other mode, such as -1 for an unset line, greys all
     * three.
     */
    final void setDirectionView(int mode) {
        switch (mode) {
            case 0:
                mTvA2B.setSelected(true);
                mTvA2B.setTextColor(getResources().getColor(R.color.white));
                mTvB2A.setSelected(false);
                mTvB2A.setTextColor(getResources().getColor(R.color.scene_keywords));
                mTvAB.setSelected(false);
                mTvAB.setTextColor(getResources().getColor(R.color.scene_keywords));
                break;
            case 1:
                mTvA2B.setSelected(false);
                mTvA2B.setTextColor(getResources().getColor(R.color.scene_keywords));
                mTvB2A.setSelected(true);
                mTvB2A.setTextColor(getResources().getColor(R.color.white));
                mTvAB.setSelected(false);
                mTvAB.setTextColor(getResources().getColor(R.color.scene_keywords));
                break;
            case 2:
                mTvA2B.setSelected(false);
                mTvA2B.setTextColor(getResources().getColor(R.color.scene_keywords));
                mTvB2A.setSelected(false);
                mTvB2A.setTextColor(getResources().getColor(R.color.scene_keywords));
                mTvAB.setSelected(true);
                mTvAB.setTextColor(getResources().getColor(R.color.white));
                break;
            default:
                mTvA2B.setSelected(false);
                mTvA2B.setTextColor(getResources().getColor(R.color.scene_keywords));
                mTvB2A.setSelected(false);
                mTvB2A.setTextColor(getResources().getColor(R.color.scene_keywords));
                mTvAB.setSelected(false);
                mTvAB.setTextColor(getResources().getColor(R.color.scene_keywords));
                break;
        }
    }
}
