/*
 * Lets the user draw one face detection region over a live snapshot of a device channel and save
 * it back to the device. On create, a snapshot request fills the drawing background, and its reply
 * of any kind triggers the request for the current detection parameters. setView turns those
 * parameters into view pixels and tabs. The add, delete and hide buttons and the finish action
 * change the drawn areas. saveData turns the areas back into device coordinates in mData, and
 * setData sends them. onCreate and onClick first pass through page tracking, click tracking and
 * double-click filtering before the real bodies run.
 */
package com.huawei.holosens.ui.devices.smarttask.face;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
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
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.RegionTabAdapter;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.CMDHeatMapBgRes;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParam;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceDetParamBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.FaceRegion;
import com.huawei.holosens.ui.devices.smarttask.data.model.InvadeArea;
import com.huawei.holosens.ui.devices.smarttask.view.InvadeAreaView;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import rx.functions.Action1;

import timber.log.Timber;

public class FacedetectionConfigActivity extends BaseActivity {
    /**
     * Cap on the number of regions; the add button checks it, and setView forces it to 1, which
     * also hides the hide-others toggle.
     */
    private int mMaxCount = 1;
    private View mVDivider;
    private TextView mTvHide;
    private int mChannelId;
    /**
     * Factors from the 0..65535 device coordinate range to view pixels; setView multiplies by them
     * and saveData divides by them, so both must come from the same view size.
     */
    private float mScaleW = 1;
    private float mScaleH = 1;
    private String mDeviceId;
    /**
     * Height of the drawing view, kept at a 16:9 ratio of the screen width.
     */
    private int mViewHeight;
    private String mEnterPriseId;
    private int mUserType;
    RegionTabAdapter mAdapter;
    InvadeAreaView mAreaView;
    private RecyclerView mRecyclerView;

    /**
     * True when the first load found no saved region; only then does resetRightColor enable or
     * disable the finish action.
     */
    private boolean mInitDataEmpty;
    /**
     * Parameters last read from the device and later edited by saveData; stays null until a load
     * succeeds, and saveData then builds it from scratch.
     */
    private FaceDetParamBean mData;

    /**
     * Real onCreate body, run from the page-tracking advice. Its call order matters: views and
     * adapter must exist before getSnapPic, whose reply starts loadData and then setView.
     */
    private void onCreateBody(@Nullable Bundle savedInstanceState, JoinPoint point) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_detection_config);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, getIntent().getStringExtra("title"), this);

        // An empty device id stops both network requests, so the page keeps the default background
        // and no regions.
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mUserType = LocalStore.INSTANCE.getInt("user_type", 0);
        mEnterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        getTopBarView().setRightTextRes(R.string.finish);
        // For example, a 1080 px wide screen gives 1080 * 9 / 16 = 607 px (integer division), so
        // mScaleW = 1080 / 65535 ≈ 0.01648 and mScaleH = 607 / 65535 ≈ 0.00926.
        mViewHeight = ScreenUtils.getScreenWidth() * 9 / 16;
        mScaleW = ((float) mScreenWidth) / 65535;
        mScaleH = ((float) mViewHeight) / 65535;

        mAreaView = findViewById(R.id.invade_area_view);
        // The height must match mViewHeight, or drawn points would not line up with the scale
        // factors.
        mAreaView.getLayoutParams().height = mViewHeight;
        mAreaView.setBackgroundResource(R.mipmap.icon_home_fave_bg_default);
        mRecyclerView = findViewById(R.id.rv_region_list);
        mRecyclerView.setHasFixedSize(true);
        // Area names are shown as a horizontal row of tabs, one per region, in the same order as
        // the areas in mAreaView.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mAdapter = new RegionTabAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // Tapping the tab that is already selected does nothing; any other tab moves the
                // selection and makes the same position current in the drawing view.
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

        // The region panel stays hidden until a region is loaded or added.
        findViewById(R.id.layout_region).setVisibility(View.GONE);
        // Only the snapshot is requested here; the parameter load runs from its reply.
        getSnapPic();
    }

    /**
     * Asks the device for a base64 snapshot of the channel and uses it as the background of the
     * drawing view. Its reply, whatever the code, is the only caller of loadData.
     */
    private void getSnapPic() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        loading(false);
        //获取抓拍图作为区域背景
        CMDHeatMapBgParam param = new CMDHeatMapBgParam();
        param.setChannelId(mChannelId);
        param.setWidth(352);
        param.setHeight(288);
        new BaseRequestParam();
        LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
        mParams.put("method", "snapshot_get_base64");
        mParams.put("param", JSON.toJSON(param));
        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(mParams, mUserType, mEnterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        // loadData runs before the code is checked, so the parameters load even
                        // when the snapshot fails or is empty.
                        loadData();
                        // Only code 1000 leads to a decoded image; other codes that ErrorUtil
                        // reports as errors show a toast, and the rest are ignored.
                        if (data.getCode() == 1000) {
                            if (data.getData() == null || data.getData().getResult() == null) {
                                return;
                            }
                            Gson gson = new Gson();
                            // The result arrives as a generic object, so it is written to JSON and
                            // read back as CMDHeatMapBgRes to reach its base64 data field.
                            CMDHeatMapBgRes res = gson.fromJson(gson.toJson(data.getData().getResult()), CMDHeatMapBgRes.class);
                            if (TextUtils.isEmpty(res.getData())) {
                                return;
                            }
                            byte[] bytes = Base64.decode(res.getData(), Base64.DEFAULT);
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            BitmapDrawable bitmapDrawable = new BitmapDrawable(bitmap);
                            // Replaces the default background set in onCreateBody with the
                            // snapshot.
                            mAreaView.setBackground(bitmapDrawable);
                        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        }
                    }
                });
    }

    /**
     * Join point description for onCreate, filled in the static initializer before any instance
     * exists.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;

    static {
        ajc$preClinit();
    }

    /**
     * Builds the static join point data for onCreate and onClick. The advice methods later read
     * the method and its annotations from this data.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("FacedetectionConfigActivity.java", FacedetectionConfigActivity.class);
        ajc$tjp_0 =
                factory.makeSJP(
                        "method-execution",
                        factory.makeMethodSig(
                                "4",
                                "onCreate",
                                "com.huawei.holosens.ui.devices.smarttask.face.FacedetectionConfigActivity",
                                "android.os.Bundle",
                                "savedInstanceState",
                                "",
                                "void"),
                        76);
        // The onClick description feeds the click tracking and double-click filter advice.
        ajc$tjp_1 =
                factory.makeSJP(
                        "method-execution",
                        factory.makeMethodSig(
                                "1",
                                "onClick",
                                "com.huawei.holosens.ui.devices.smarttask.face.FacedetectionConfigActivity",
                                "android.view.View",
                                "v",
                                "",
                                "void"),
                        117);
    }

    /**
     * Around advice for onCreate: it runs the real body first and then, only when the method has
     * PageTrackPoint and the class is in the tracked set, records a page entry. Any throwable from
     * the body is rethrown as IllegalStateException carrying its stack trace text.
     */
    private static final void onCreate_aroundBody1$advice(
            FacedetectionConfigActivity activity, Bundle savedInstanceState, JoinPoint joinPoint, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            activity.onCreateBody(savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Both checks must pass, so an untracked class records nothing even if annotated.
        if (method.isAnnotationPresent(PageTrackPoint.class)) {
            if (AspectUtils.trackSet.contains(className)) {
                TrackTimeInfo startTrackTimeInfo = new TrackTimeInfo();
                startTrackTimeInfo.setClassName(className);
                startTrackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
                // Activities and fragments use separate stacks of start times; a class name
                // containing neither gets no stack entry but is still logged and collected.
                if (className.contains("Activity")) {
                    AspectUtils.pageTrackStack.push(startTrackTimeInfo);
                } else if (className.contains("Fragment")) {
                    AspectUtils.fragmentTrackStack.push(startTrackTimeInfo);
                }
                Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
                AspectUtils.collectTrackData(className, "None",
                        method.getName(), "Entry",
                        "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
                TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                        className);
            }
        }
    }

    /**
     * Wraps each creation in a join point so TrackPageAspect can run around onCreateBody;
     * super.onCreate is called inside the body, not here.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        onCreate_aroundBody1$advice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Reads the channel's face detection parameters, rebuilds the view from them and then decides
     * whether the finish action needs data to be enabled.
     */
    private void loadData() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }
        loading(false);
        JSONObject params = new JSONObject();
        try {
            params.put("channel_id", mChannelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new BaseRequestParam();
        LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
        // The channel id is the only parameter of this get request.
        mParams.put("method", "face_detection_param_get");
        mParams.put("param", params);
        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(mParams, mUserType, mEnterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        dismissLoading();
                        if (data.getCode() == 1000) {
                            // A reply with code 1000 but no result leaves the view empty and
                            // mInitDataEmpty unchanged at false.
                            if (data.getData() == null || data.getData().getResult() == null) {
                                return;
                            }
                            Gson gson = new Gson();
                            // The whole command result, not just its result part, is written to
                            // JSON, because FaceDetParamBean wraps the result object itself.
                            String paramJson = gson.toJson(data.getData());
                            setView(paramJson);
                            // Must follow setView, which replaces mData, and precede
                            // resetRightColor, which reads the flag.
                            mInitDataEmpty = isInitDataEmpty();
                            resetRightColor();
                        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                        }
                    }
                });
    }

    /**
     * True when no region list exists or it is empty; for example, a result holding an empty
     * region list counts as empty.
     */
    private boolean isInitDataEmpty() {
        return mData == null || mData.getResult() == null
                || mData.getResult().getRegion() == null
                || mData.getResult().getRegion().size() == 0;
    }

    private static JoinPoint.StaticPart ajc$tjp_1;

    /**
     * Double-click filter around the click body. It finds the first View argument, takes the
     * interval from SingleClick or 1000 ms by default, and skips the body when XClickUtil reports
     * a fast second click, unless the method has IgnoreClick.
     */
    private static final void onClick_aroundBody3$advice(FacedetectionConfigActivity activity, View v, JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // 拿到所有参数，因为View的子类有多个，所以这里用的是View
        View view = null;
        Object[] args = proceedingJoinPoint.getArgs();
        for (Object arg : args) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        // Without a View argument the click body does not run at all.
        if (view == null) {
            return;
        }
        // 拿到方法上面的注解
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // 未标注时默认间隔 1000ms
        long time = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            // 获取注解对象
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            time = singleClick.value();
        }
        // A filtered click is only logged; the view state is not touched.
        if (XClickUtil.isFastDoubleClick(view, time) && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody2(activity, v, proceedingJoinPoint);
            } catch (Throwable throwable) {
                throw new IllegalStateException(Log.getStackTraceString(throwable));
            }
        }
    }

    /**
     * Links the click tracking advice to the double-click advice, so tracking runs first and
     * filtering second.
     */
    private static final void onClick_aroundBody4(FacedetectionConfigActivity activity, View v, JoinPoint point) {
        SingleClickAspect aspect = SingleClickAspect.aspectOf();
        ProceedingJoinPoint proceedingJoinPoint = (ProceedingJoinPoint) point;
        onClick_aroundBody3$advice(activity, v, point, aspect, proceedingJoinPoint);
    }

    /**
     * Outer click advice: it logs the clicked view's resource name and passes views whose name
     * contains "event_track" to the tracking filter, then always continues to the double-click
     * filter. So clicks that are later dropped as double clicks are still tracked.
     */
    private static final void onClick_aroundBody5$advice(FacedetectionConfigActivity activity, View v, JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature methodSignature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = methodSignature.getMethod();
        // 拿到所有参数，因为View的子类有多个，所以这里用的是View
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is checked here, unlike the double-click advice, which scans all
        // arguments.
        if (args.length >= 1 && args[0] instanceof View) {
            View view = (View) args[0];
            int viewId = view.getId();
            String viewName = "-1";
            // Views without an id are logged as "-1" and never match the tracking name.
            if (viewId != View.NO_ID) {
                viewName = view.getResources().getResourceEntryName(viewId);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, viewName);
            if (viewName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, viewName, view, method);
            }
        }
        try {
            onClick_aroundBody4(activity, v, proceedingJoinPoint);
        } catch (Throwable throwable) {
            throw new IllegalStateException(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Entry point for the back, finish, add, delete and hide buttons; every click goes through
     * tracking, then the double-click filter, then onClick_aroundBody2.
     */
    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, v);
        onClick_aroundBody5$advice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Real click body, static, so it reaches all state through the activity argument.
     */
    private static final void onClick_aroundBody2(FacedetectionConfigActivity activity, View v, JoinPoint point) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            activity.onBackPressed();
            return;
        }
        if (id == R.id.event_track_fl_right) {
            // With an area checked, every area must have at least 3 points before saving; one
            // short area stops the whole save with a toast.
            if (activity.mAreaView.getCheckedIndex() != -1) {
                for (int i = 0; i < activity.mAreaView.getData().size(); i++) {
                    if (activity.mAreaView.getData().get(i).getPoints().size() < 3) {
                        ToastUtilsB.show(R.string.region_error);
                        return;
                    }
                }
            }
            activity.saveData();
            return;
        }
        if (id == R.id.btn_add) {
            // At the cap, add does nothing; with mMaxCount of 1, a second region can never be
            // added.
            if (activity.mAreaView.getData().size() >= activity.mMaxCount) {
                return;
            }
            activity.findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
            if (activity.mAreaView.getCheckedIndex() != -1) {

                for (int i = 0; i < activity.mAreaView.getData().size(); i++) {
                    if (activity.mAreaView.getData().get(i).getPoints().size() < 3) {
                        ToastUtilsB.show(R.string.region_error);
                        return;
                    }
                }
            }
            // New areas take the highest index in use plus one; for example, indices 1 and 3 give
            // 4, and no areas give 1.
            int index = 0;
            for (InvadeArea area : activity.mAreaView.getData()) {
                if (area.getIndex() > index) {
                    index = area.getIndex();
                }
            }
            index = index + 1;
            activity.mAreaView.addArea(index);
            activity.mAdapter.addData(activity.getString(R.string.area) + index);
            // Selects the new tab, which is the last one because the area was appended.
            activity.mAdapter.setSelectedPosition(activity.mAreaView.getData().size() - 1);
            if (activity.mAreaView.getData().size() >= activity.mMaxCount) {
                activity.findViewById(R.id.btn_add).setVisibility(View.GONE);
            }
            // With a single allowed region there is nothing to hide, so the toggle and its divider
            // are removed.
            if (activity.mMaxCount == 1) {
                activity.mTvHide.setVisibility(View.GONE);
                activity.mVDivider.setVisibility(View.GONE);
            }
            // Adding the first area can enable the finish action when the page started empty.
            activity.resetRightColor();
        } else if (id == R.id.btn_delete) {
            // The code treats -1 as no checked area, so delete needs a selection.
            if (activity.mAreaView.getCheckedIndex() == -1) {
                return;
            }
            // The tab is removed at the checked index before removeArea runs, because the checked
            // index is read from mAreaView and can change once the area is gone.
            activity.mAdapter.remove(activity.mAreaView.getCheckedIndex());
            activity.mAreaView.removeArea();
            if (activity.mAreaView.getData().size() > 0) {
                activity.mAdapter.setSelectedPosition(activity.mAreaView.getCheckedIndex());
                activity.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
            } else {
                // With no areas left, the tab list is reset and the panel hidden, and add is
                // offered again.
                activity.mAdapter.setNewData(new ArrayList<String>());
                activity.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.layout_region).setVisibility(View.GONE);
            }
            activity.resetRightColor();
        } else if (id == R.id.tv_hide) {
            // Selected state means other areas are hidden; the label then offers to show them
            // again.
            activity.mTvHide.setSelected(!activity.mTvHide.isSelected());
            if (activity.mTvHide.isSelected()) {
                activity.mTvHide.setText(R.string.show_other_alarm_area);
            } else {
                activity.mTvHide.setText(R.string.hide_other_alarm_area);
            }
            activity.mAreaView.setOnlyShowCurrent(activity.mTvHide.isSelected());
        }
    }

    /**
     * Used only when the page loaded with no region. It greys out and detaches the finish action
     * while nothing is drawn and enables it once an area exists. When the page loaded with
     * regions, the top bar is left as it is, so an empty save can still reach the confirmation
     * dialog.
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
     * Merges the drawn areas into mData and sends them. Areas whose index matches a saved region
     * reuse that region object, so its other fields are kept; others become new regions. An empty
     * result asks for confirmation before sending.
     */
    private void saveData() {
        // Missing levels of mData are created, so a save works even when the load failed or
        // returned nothing.
        if (mData == null) {
            mData = new FaceDetParamBean();
        }
        if (mData.getResult() == null) {
            mData.setResult(new FaceDetParam());
        }
        if (mData.getResult().getRegion() == null) {
            mData.getResult().setRegion(new ArrayList<FaceRegion>());
        }
        // Starts from the highest saved region index; each match found below lowers it by one
        // before it is used to number regions that still have no index.
        int index = 0;
        for (FaceRegion area : mData.getResult().getRegion()) {
            if (area.getIndex() > index) {
                index = area.getIndex();
            }
        }

        List<FaceRegion> regionList = new ArrayList<>();
        for (int i = 0; i < mAreaView.getData().size(); i++) {
            FaceRegion region = null;
            InvadeArea area = mAreaView.getData().get(i);
            // Areas with index -1 never match a saved region.
            if (area.getIndex() != -1) {
                for (int j = 0; j < mData.getResult().getRegion().size(); j++) {
                    if (area.getIndex() == mData.getResult().getRegion().get(j).getIndex()) {
                        region = mData.getResult().getRegion().get(j);
                        index--;
                    }
                }
            }
            if (region == null) {
                region = new FaceRegion();
            }
            List<Point> points = new ArrayList<>();
            for (Point point : area.getPoints()) {
                // View pixels go back to the 0..65535 device range by dividing by the same factors
                // setView multiplied by. For example, pixel 540 / 0.01648 ≈ 32767; both directions
                // round, so an unmoved point keeps its pixel on every save.
                points.add(new Point(Math.round(point.x / mScaleW), Math.round(point.y / mScaleH)));
            }
            // Every saved region is marked for detection, and its point count follows the
            // converted list.
            region.setDetect(true);
            region.setPoints(points);
            region.setPoint_cnt(points.size());
            // For example, with no saved regions the counter stays 0, so the first area (i = 0)
            // gets index 1 when its region has no positive index.
            if (region.getIndex() <= 0) {
                region.setIndex(index + i + 1);
            }
            // Regions without a name are named from the area label plus their index, matching the
            // tab text made by the add button.
            if (TextUtils.isEmpty(region.getAreaName())) {
                region.setAreaName(getString(R.string.area) + region.getIndex());
            }
            regionList.add(region);
        }
        mData.getResult().setRegion(regionList);
        // Detection is enabled only when at least one region remains, so saving with no areas
        // turns the task off.
        mData.getResult().setEnable(mData.getResult().getRegion().size() > 0);
        mData.getResult().setChannel_id(mChannelId);

        // An empty list is sent only after the user confirms turning the task off; cancel leaves
        // mData edited but unsent.
        if (mData.getResult().getRegion().size() > 0) {
            setData();
        } else {
            //关闭智能检测任务提示
            TipDialog tipDialog = new TipDialog(this);
            tipDialog.setCancelable(false);
            tipDialog.setMessage(getString(R.string.close_empty_area, getIntent().getStringExtra("title")))
                    .setTitle(getString(R.string.close_smart_app))
                    .setPositiveResId(getResources().getColor(R.color.text_gray_5))
                    .setPositive(getString(R.string.sure))
                    .setNegativeResId(getResources().getColor(R.color.text_blue))
                    .setNegative(getString(R.string.cancel))
                    .setSingle(false).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                        @Override
                        public void onNegativeClick() {
                            tipDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick() {
                            tipDialog.dismiss();
                            setData();
                        }
                    }).show();
        }
    }

    /**
     * Sends mData's result as the set request. The activity closes only when the reply has code
     * 1000 and an error object with code 0; any other code-1000 reply shows a failure toast.
     */
    private void setData() {
        loading(false);
        new BaseRequestParam();
        LinkedHashMap<String, Object> mParams = new LinkedHashMap<>();
        mParams.put("method", "face_detection_param_set");
        // mData must be filled by saveData first; here the result object alone is serialized,
        // without the wrapper.
        mParams.put("param", JSON.toJSON(mData.getResult()));
        SendCmdInterfaceUtils.getInstanse()
                .sendCmd(mParams, mUserType, mEnterPriseId, mDeviceId, String.valueOf(mChannelId))
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> data) {
                        dismissLoading();
                        if (data.getCode() == 1000) {
                            if (data.getData() != null && data.getData().getError() != null
                                    && data.getData().getError().getErrorCode() == 0) {
                                FacedetectionConfigActivity.this.finish();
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
     * Parses the parameters into mData and rebuilds the tabs and areas in view pixels. With no
     * region list, only the limits are set; with no result, nothing changes.
     */
    private void setView(String paramJson) {
        Gson gson = new Gson();
        mData = gson.fromJson(paramJson, FaceDetParamBean.class);
        if (mData == null || mData.getResult() == null || mData.getResult().getRegion() == null) {
            if (mData == null || mData.getResult() == null) {
                return;
            }
            mMaxCount = 1;
            mAreaView.setMaxPointCount(10);
            return;
        }
        List<String> areaNames = new ArrayList<>();
        List<InvadeArea> areas = new ArrayList<>();
        for (int i = 0; i < mData.getResult().getRegion().size(); i++) {
            FaceRegion region = mData.getResult().getRegion().get(i);
            List<Point> points = region.getPoints();
            // Regions without points are skipped for both tabs and areas, so the two lists stay
            // the same length and order.
            if (points == null) {
                continue;
            }
            InvadeArea area = new InvadeArea();
            area.setIndex(region.getIndex());
            List<Point> list = new ArrayList<>();
            for (Point point : points) {
                // For example, a device point (32767, 32767) becomes (540, 303) with the factors
                // from a 1080 px screen.
                list.add(new Point(Math.round(point.x * mScaleW), Math.round(point.y * mScaleH)));
            }
            area.setPoints(list);
            // The first area kept becomes the current one.
            area.setCurrent(areas.size() == 0);
            areas.add(area);
            areaNames.add(region.getAreaName());
        }
        mAdapter.setNewData(areaNames);
        mMaxCount = 1;
        // With mMaxCount fixed at 1, any loaded region hides the add button.
        if (mMaxCount == 0 || areas.size() >= mMaxCount) {
            findViewById(R.id.btn_add).setVisibility(View.GONE);
        }
        if (mMaxCount == 1) {
            mTvHide.setVisibility(View.GONE);
            mVDivider.setVisibility(View.GONE);
        }
        mAreaView.setMaxPointCount(10);
        // The point limit is set before the areas are passed in.
        mAreaView.setData(areas);
        // The panel opens only when at least one area was built.
        if (areas.size() > 0) {
            findViewById(R.id.layout_region).setVisibility(View.VISIBLE);
        }

    }
}
