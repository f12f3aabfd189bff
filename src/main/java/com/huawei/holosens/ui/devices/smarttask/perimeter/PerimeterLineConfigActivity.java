/*
 * Lets the user view and edit a device channel's tripwire lines for perimeter detection, drawn
 * over a camera snapshot. On creation it requests the snapshot. When that reply arrives it fetches
 * the perimeter_detect_get configuration and turns each two-point region from the device's 0–65535
 * coordinate space into view pixels. The resulting lines go to the InvadeLineView, with one tab
 * per line in the RegionTabAdapter. Tabs and lines are kept index-aligned, so add, delete and
 * select act on both. Saving converts the lines back into device coordinates and direction codes,
 * sends them with perimeter_detect_set and closes the screen on success.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import android.app.Activity;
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

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.api.ApiForDevice;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter;
import com.huawei.holosens.ui.devices.smarttask.data.model.AlarmRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgRes;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeLine;
import com.huawei.holosens.ui.devices.smarttask.data.model.PerimeterLineBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.PerimeterLineResult;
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
import java.util.Locale;

import rx.functions.Action1;

/**
 * Holds the request context read from the intent and local store, the scale factors between device
 * and view coordinates, and the last loaded configuration in mData, which saveData reuses.
 */
public class PerimeterLineConfigActivity extends BaseActivity {
    private int userType;
    private String enterPriseId;
    private String mDetectMode;
    private String mDeviceId;
    private int mChannelId;
    private String title;
    /**
     * Pixels per device coordinate unit; device coordinates span 0 to 65535 on each axis, so
     * multiplying maps device to view and dividing maps back. Both stay 1 until onCreate sets
     * them.
     */
    private float scaleW = 1, scaleH = 1;
    private int mViewHeight;//显示区域高度

    private RecyclerView mRecyclerView;
    private TextView mTvA2B;
    private TextView mTvB2A;
    private TextView mTvAB;
    private TextView mTvHide;
    private View mVDivider;

    InvadeLineView mLineView;
    RegionTabAdapter mAdapter;

    /**
     * Upper bound on the number of lines, taken from max_region_cnt in the loaded configuration;
     * until that arrives one line is allowed, and setView clamps negative values to zero.
     */
    private int mMaxCount = 1;

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perimeter_line_config);
        title = getIntent().getStringExtra("title");
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, title, this);
        getTopBarView().setRightTextRes(R.string.finish);
        userType = LocalStore.INSTANCE.getInt("user_type", 0);
        enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mDetectMode = getIntent().getStringExtra("detect_mode");

        // The drawing area is 16:9 at full screen width; a 1080 px wide screen gives 1080 * 9 / 16
        // = 607 px, with integer division dropping the .5.
        mViewHeight = ScreenUtils.getScreenWidth() * 9 / 16;
        // mScreenWidth comes from the base activity; with 1080 px, scaleW is about 0.01648, so a
        // device x of 32768 lands near pixel 540.
        scaleW = (float) mScreenWidth / 65535;
        scaleH = (float) mViewHeight / 65535;

        mLineView = findViewById(R.id.invade_line_view);
        mLineView.setHiddenArea(true);
        mLineView.getLayoutParams().height = mViewHeight;
        mLineView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);
        mRecyclerView = findViewById(R.id.rv_region_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new RegionTabAdapter();
        mRecyclerView.setAdapter(mAdapter);
        // Selecting a tab checks the line at the same index in the view, relying on tabs and lines
        // being in the same order, then shows that line's direction; re-tapping the selected tab
        // does nothing.
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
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

        // The activity is the click listener for add, delete, direction and hide, as well as for
        // the top bar buttons handled in onClick.
        findViewById(R.id.btn_add).setOnClickListener(this);
        mTvA2B.setOnClickListener(this);
        mTvB2A.setOnClickListener(this);
        mTvAB.setOnClickListener(this);
        mTvHide.setOnClickListener(this);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        // The direction panel stays hidden until at least one line exists.
        findViewById(R.id.layout_region).setVisibility(View.GONE);
        // Loading starts with the snapshot; the configuration request is chained from its reply.
        getSnapPic();
    }

    //获取待布防图片
    private void getSnapPic() {
        // Without a device id neither the snapshot nor the configuration is requested, since
        // loadData is only reached through this callback.
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        loading(false);
        ApiForDevice.INSTANCE.requestSnapPic(mDeviceId, mChannelId)
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override public void call(ResponseData<CmdResult<Object>> responseData) {
                        // The configuration is fetched as soon as the snapshot reply arrives,
                        // before its code is checked, so a failed snapshot still leaves the lines
                        // editable over the default background.
                        loadData();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null && responseData.getData().getResult() != null) {
                                Gson gson = new Gson();
                                // The result arrives as a generic object, so it is round-tripped
                                // through JSON to bind it to CMDHeatMapBgRes.
                                CMDHeatMapBgRes result = gson.fromJson(gson.toJson(responseData.getData().getResult()), CMDHeatMapBgRes.class);
                                if (TextUtils.isEmpty(result.getData())) {
                                    return;
                                }
                                // The image is Base64 text; it is decoded to bytes and then to a
                                // bitmap that replaces the default background.
                                byte[] photo = Base64.decode(result.getData(), Base64.DEFAULT);
                                Bitmap bpMap = BitmapFactory.decodeByteArray(photo, 0, photo.length);
                                BitmapDrawable bd = new BitmapDrawable(bpMap);
                                mLineView.setBackground(bd);
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                            // Only codes that ErrorUtil recognises show a message; other failure
                            // codes are ignored silently.
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Requests the current perimeter configuration for this channel and detection mode; both
     * mDetectMode and mDeviceId must be non-empty.
     */
    private void loadData() {
        if (TextUtils.isEmpty(mDetectMode) || TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        loading(false);
        JSONObject jo = new JSONObject();
        try {
            jo.put("channel_id", mChannelId);
            jo.put("detect_mode", mDetectMode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LinkedHashMap<String, Object> params = new LinkedHashMap();
        params.put("method", "perimeter_detect_get");
        // The command is a method name plus a JSON parameter object, kept in insertion order by
        // the LinkedHashMap.
        params.put("param", jo);
        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(params, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override public void call(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            if (null != responseData.getData() && null != responseData.getData().getResult()) {
                                Gson gson = new Gson();
                                // The whole CmdResult, not just its result, is re-serialised,
                                // because PerimeterLineBean is parsed with the result as a nested
                                // object.
                                setView(gson.toJson(responseData.getData()));
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * Last configuration loaded from the device, or built by saveData when nothing was loaded; its
     * result object is what setData sends.
     */
    private PerimeterLineBean mData;

    private void setView(String json) {
        Gson gson = new Gson();
        mData = gson.fromJson(json, PerimeterLineBean.class);
        if (mData == null || mData.getResult() == null || mData.getResult().getRegion() == null) {
            // With no region list there is nothing to draw, but the device's limit is still
            // recorded so the add button obeys it.
            if (mData != null && mData.getResult() != null) {
                mMaxCount = mData.getResult().getMax_region_cnt();
            }
            return;
        }
        List<String> tabData = new ArrayList<>();
        List<InvadeLine> data = new ArrayList<>();
        for (int i = 0; i < mData.getResult().getRegion().size(); i++) {
            AlarmRegion data_fiters = mData.getResult().getRegion().get(i);
            // Only regions with exactly two points become tripwires; others are skipped and get no
            // tab, which keeps tab positions equal to line indices.
            if (data_fiters.getPoints() == null || data_fiters.getPoints().size() != 2) {
                continue;
            }
            InvadeLine line = new InvadeLine();
            // Scaling example on a 1080 x 607 view: device point (65535, 32768) becomes (1080,
            // 303).
            line.setStartPoint(
                    new Point((int) (data_fiters.getPoints().get(0).x * scaleW), (int) (data_fiters.getPoints().get(0).y * scaleH)));
            line.setEndPoint(
                    new Point((int) (data_fiters.getPoints().get(1).x * scaleW), (int) (data_fiters.getPoints().get(1).y * scaleH)));
            line.setCenterPoint(
                    new Point((line.getStartPoint().x + line.getEndPoint().x) / 2, (line.getStartPoint().y + line.getEndPoint().y) / 2));
            // Screen y grows downward, so start2End is true when the end point lies below the
            // start point; the direction mapping below depends on it.
            boolean start2End = line.getEndPoint().y > line.getStartPoint().y;
            int detect_dir = data_fiters.getDetectDir();
            // detect_dir 0 maps to mode 2. Directions 1 and 2 map to modes 0 and 1, swapped by
            // orientation: detect_dir 1 on a downward line gives mode 1, on an upward line mode 0.
            // saveData applies the inverse, so an unedited line round-trips unchanged. Other
            // values set no mode here.
            switch (detect_dir) {
                case 0:
                    line.setCheckMode(2);
                    break;
                case 1:
                    if (start2End) {
                        line.setCheckMode(1);
                    } else {
                        line.setCheckMode(0);
                    }
                    break;
                case 2:
                    if (start2End) {
                        line.setCheckMode(0);
                    } else {
                        line.setCheckMode(1);
                    }
                    break;
            }
            // Only the first accepted line is marked current, and the direction buttons show its
            // mode.
            line.setCurrent(data.size() == 0);
            if (line.isCurrent()) {
                setDirectionView(line.getCheckMode());
            }
            if (mData.getResult().getRegion() != null && i < mData.getResult().getRegion().size() && mData.getResult().getRegion().get(i) != null) {
                AlarmRegion region = mData.getResult().getRegion().get(i);
                // The region's own points are scaled into view coordinates in place, which also
                // changes the Point objects held in mData; saveData builds the sent points from
                // the line's start and end instead.
                for (Point p : region.getPoints()) {
                    p.x = (int) (p.x * scaleW);
                    p.y = (int) (p.y * scaleH);
                }
                line.setRegion(region);
                tabData.add(region.getName());
            } else {
                String name = getString(R.string.line) + " " + (i + 1);
                tabData.add(name);
            }
            data.add(line);
        }
        mAdapter.setNewData(tabData);
        // Negative limits are clamped to zero, which hides the add button below.
        mMaxCount = mData.getResult().getMax_region_cnt();
        if (mMaxCount < 0) {
            mMaxCount = 0;
        }
        // The add button is hidden when no lines are allowed or the limit is already reached.
        if (mMaxCount == 0 || data.size() >= mMaxCount) {
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        }

        // Hiding the other lines only makes sense with two or more, so the toggle and its divider
        // appear only then.
        if (data.size() <= 1) {
            mTvHide.setVisibility(View.GONE);
            mVDivider.setVisibility(View.GONE);
        } else {
            mTvHide.setVisibility(View.VISIBLE);
            mVDivider.setVisibility(View.VISIBLE);
        }

        mLineView.setLines(data);

        if (data.size() > 0) {
            findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
        }
    }

    @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 1212 with RESULT_OK closes this screen as well.
        if (requestCode == 1212 && resultCode == Activity.RESULT_OK) {//结果返回
            finish();
        }
    }

    /**
     * Handles the controls registered in onCreate plus the top bar's left and right buttons.
     */
    @SingleClick
    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_add:
                // No more lines once the view holds mMaxCount; with the default of 1, a single
                // line can be added before the configuration loads.
                if (mLineView.getLines().size() >= mMaxCount) {
                    return;
                }
                findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
                List<InvadeLine> lines = mLineView.getLines();
                int error = -1;
                // A negative check mode means no direction has been chosen; no line can be added
                // until every existing line has one.
                for (int i = 0; i < lines.size(); i++) {
                    if (lines.get(i).getCheckMode() < 0) {
                        error = i;
                        break;
                    }
                }
                if (error == -1) {
                    // Only the new line will be current.
                    for (InvadeLine f2 : lines) {
                        f2.setCurrent(false);
                    }
                    // The new index is one more than the highest index among existing lines, so
                    // gaps are not reused: with lines indexed 1 and 3 the new one gets 4, and its
                    // tab shows the line label followed by 4.
                    int index = 0;
                    for (InvadeLine f1 : mLineView.getLines()) {
                        if (f1.getRegion() == null) {
                            continue;
                        }
                        if (f1.getRegion().getIndex() > index) {
                            index = f1.getRegion().getIndex();
                        }
                    }
                    InvadeLine line = new InvadeLine();
                    line.setCurrent(true);
                    line.setCheckMode(-1);//-1表示未选中，默认选中无箭头
                    AlarmRegion region = new AlarmRegion();
                    region.setIndex(index + 1);
                    line.setRegion(region);
                    lines.add(line);
                    mLineView.setLines(lines);

                    mAdapter.addData(getString(R.string.line) + " " + (index + 1));
                    // The new tab is last, matching the line appended at the end of the view's
                    // list.
                    mAdapter.setSelectedPosition(lines.size() - 1);
                    // A mode of -1 falls to the default case of setDirectionView, clearing all
                    // three direction buttons.
                    setDirectionView(mLineView.getLines().get(mLineView.getCheckedIndex()).getCheckMode());
                    if (mLineView.getLines().size() >= mMaxCount) {
                        findViewById(R.id.btn_add).setVisibility(View.GONE);
                    }
                    if (mLineView.getLines().size() <= 1) {
                        mTvHide.setVisibility(View.GONE);
                        mVDivider.setVisibility(View.GONE);
                    } else {
                        mTvHide.setVisibility(View.VISIBLE);
                        mVDivider.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtilsB.show(R.string.line_error);
                }
                break;
            case R.id.btn_delete:
                // -1 means no line is checked.
                if (mLineView.getCheckedIndex() == -1) {
                    return;
                }
                // The tab is removed at the checked index read before removeLine runs, so tabs and
                // lines stay aligned.
                mAdapter.remove(mLineView.getCheckedIndex());
                mLineView.removeLine();
                if (mLineView.getLines().size() > 0) {
                    // The view's checked line after removal becomes the selected tab and drives
                    // the direction buttons, and the add button is shown again.
                    mAdapter.setSelectedPosition(mLineView.getCheckedIndex());
                    setDirectionView(mLineView.getLines().get(mLineView.getCheckedIndex()).getCheckMode());
                    findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                } else {
                    // With no lines left the tab list is cleared and the direction panel hidden.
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
                break;
            case R.id.tv_hide:
                // The selected state means other lines are hidden; the label switches to the
                // action that would undo it.
                mTvHide.setSelected(!mTvHide.isSelected());
                if (mTvHide.isSelected()) {
                    mTvHide.setText(R.string.show_other_alarm_area);
                } else {
                    mTvHide.setText(R.string.hide_other_alarm_area);
                }
                mLineView.setOnlyShowCurrent(mTvHide.isSelected());
                break;
            // Top bar back button.
            case R.id.event_track_fl_left:
                onBackPressed();
                break;
            // Top bar finish button: saving is refused while any line lacks a direction, the same
            // rule as for adding.
            case R.id.event_track_fl_right:
                List<InvadeLine> lines1 = mLineView.getLines();
                int error1 = -1;
                for (int i = 0; i < lines1.size(); i++) {
                    if (lines1.get(i).getCheckMode() < 0) {
                        error1 = i;
                        break;
                    }
                }
                if (error1 != -1) {
                    ToastUtilsB.show(R.string.line_error);
                    return;
                }
                saveData();
                break;
            // The three direction buttons map to modes 0, 1 and 2, the last being detect_dir 0 in
            // setView's mapping.
            case R.id.tv_direction_1:
                selectDirection(0);
                break;
            case R.id.tv_direction_2:
                selectDirection(1);
                break;
            case R.id.tv_direction_3:
                selectDirection(2);
                break;
            default:
                break;
        }
    }

    /**
     * Stores the mode on the checked line and passes the list back to the view so it redraws;
     * nothing happens when no line is checked.
     */
    private void selectDirection(int mode) {
        if (mLineView.getCheckedIndex() == -1) {
            return;
        }
        List<InvadeLine> lines = mLineView.getLines();
        lines.get(mLineView.getCheckedIndex()).setCheckMode(mode);
        mLineView.setLines(lines);
        setDirectionView(mode);
    }

    /**
     * Highlights the one button matching the mode with white text and resets the others; any other
     * value, such as -1 for a new line, deselects all three.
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

    /**
     * Converts the view's lines into device regions in mData and sends them; the previously loaded
     * regions are replaced, not merged.
     */
    private void saveData() {
        if (mData == null) {
            mData = new PerimeterLineBean();
        }
        if (mData.getResult() == null) {
            mData.setResult(new PerimeterLineResult());
        }
        if (mData.getResult().getRegion() == null) {
            mData.getResult().setRegion(new ArrayList<AlarmRegion>());
        }
        if (mData.getResult().getRegion() == null) {
            mData.getResult().setRegion(new ArrayList<AlarmRegion>());
        }
        // Highest index among the previously loaded regions, the base for indices given to lines
        // that have none.
        int index = 0;
        for (AlarmRegion region : mData.getResult().getRegion()) {
            if (region.getIndex() > index) {
                index = region.getIndex();
            }
        }
        List<AlarmRegion> regions = new ArrayList<>();
        // Each line yields a fresh AlarmRegion that copies index, name, points and enable flag
        // from the line's region when it has one.
        for (int i = 0; i < mLineView.getLines().size(); i++) {
            InvadeLine line = mLineView.getLines().get(i);
            AlarmRegion lineRegion = line.getRegion();
            AlarmRegion region = new AlarmRegion();
            if (lineRegion != null) {
                region.setIndex(lineRegion.getIndex());
                region.setName(lineRegion.getName());
                region.setPoints(lineRegion.getPoints());
                region.setEnable(lineRegion.isEnable());
            }
            List<Point> points = new ArrayList<>();
            for (Point p : region.getPoints()) {
                Point point = new Point((int) (p.x / scaleW), (int) (p.y / scaleH));
                points.add(point);
            }
            // Every saved region is sent enabled, whatever the copied flag was.
            region.setEnable(true);
            region.setPoints(points);

            // The points sent are the line's start and end divided back into device units; a view
            // x of 540 maps back to about 32767, as the int casts truncate, so unedited points can
            // shift by a unit.
            List<Point> pointList = new ArrayList<>();
            pointList.add(new Point((int) (line.getStartPoint().x / scaleW), (int) (line.getStartPoint().y / scaleH)));
            pointList.add(new Point((int) (line.getEndPoint().x / scaleW), (int) (line.getEndPoint().y / scaleH)));
            region.setPoints(pointList);
            // Orientation is recomputed in device coordinates, where y also grows downward, so it
            // agrees with setView's check.
            boolean start2End = pointList.get(1).y > pointList.get(0).y;

            // Inverse of setView's mapping: start (100,50) and end (100,300) make start2End true,
            // so mode 0 is sent as detect_dir 2, and reloading 2 on that line gives mode 0 again;
            // mode 1 gives 1, mode 2 gives 0.
            if (line.getCheckMode() == 0) {
                if (start2End) {
                    region.setDetectDir(2);
                } else {
                    region.setDetectDir(1);
                }
            } else if (line.getCheckMode() == 1) {
                if (start2End) {
                    region.setDetectDir(1);
                } else {
                    region.setDetectDir(2);
                }
            } else if (line.getCheckMode() == 2) {
                region.setDetectDir(0);
            }
            // Lines without a positive index get index + i + 1; with a previous maximum of 2, the
            // third line (i = 2) gets 5.
            if (region.getIndex() <= 0) {
                region.setIndex(index + i + 1);
            }
            // Unnamed regions get the line label followed by their index.
            if (TextUtils.isEmpty(region.getName())) {
                region.setName(getString(R.string.line) + " " + region.getIndex());
            }
            regions.add(region);
        }
        // Channel and detect mode are set on the result, so the payload carries them even when
        // mData was created here.
        mData.getResult().setRegion(regions);
        mData.getResult().setChannel_id(mChannelId);
        mData.getResult().setDetect_mode(mDetectMode);

        // A non-empty list is sent at once; an empty one is sent only after the user confirms a
        // non-cancelable dialog whose message names the screen title.
        if (mData.getResult().getRegion().size() > 0) {
            setData();
        } else {
            TipDialog tipDialog = new TipDialog(this);
            tipDialog.setCancelable(false);
            tipDialog.setMessage(String.format(Locale.ROOT, "清空区域将关闭%s", getIntent().getStringExtra("title")))
                    .setTitle("关闭智能应用")
                    .setPositiveResId(getResources().getColor(R.color.text_gray_5))
                    .setPositive("确定")
                    .setNegativeResId(getResources().getColor(R.color.text_blue))
                    .setNegative("取消")
                    .setSingle(false)
                    .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override public void onNegativeClick() {
                            tipDialog.dismiss();
                        }

                        @Override public void onPositiveClick() {
                            tipDialog.dismiss();
                            setData();
                        }
                    })
                    .show();
        }
    }

    /**
     * Sends mData's result with perimeter_detect_set; the screen closes only when the transport
     * code is 1000 and the command's error code is 0, otherwise a failure toast shows.
     */
    private void setData() {
        loading(false);
        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
        params.put("method", "perimeter_detect_set");
        params.put("param", mData.getResult());
        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(params, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new rx.functions.Action1<ResponseData<CmdResult<Object>>>() {
                    @Override public void call(ResponseData<CmdResult<Object>> responseData) {
                        dismissLoading();
                        if (responseData.getCode() == 1000) {
                            if (responseData.getData() != null
                                    && responseData.getData().getError() != null
                                    && responseData.getData().getError().getErrorCode() == 0) {
                                finish();
                            } else {
                                ToastUtilsB.show(R.string.opration_fail);
                            }
                        } else if (ErrorUtil.INSTANCE.checkError(responseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(responseData.getCode()));
                        }
                    }
                });
    }
}
