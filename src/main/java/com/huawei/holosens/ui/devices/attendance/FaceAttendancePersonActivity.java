/*
 * Shows one person's attendance detail. The launching screen passes a device id, channel id and
 * SignInRecordPerson through startAction. initView labels each sign-in record with its month name,
 * sorts the records newest first, lists them and tallies the full, late, early-leave and absent
 * counts. Only when a record was passed does it go on to initData. initData sends a
 * faceDatabase_read command for the person's face id to that device channel and, on success, fills
 * the photo, title, name, work number and gender from the first returned face.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.SignInRecordPerson;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.home.data.model.FaceDataBean;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

/**
 * 考勤管理-人员统计-人员详情
 */
public class FaceAttendancePersonActivity extends BaseActivity {

    private ImageView mIvFace;
    private TextView mTvName;
    private TextView mTvWorkNo;
    private TextView mTvGender;
    private TextView mTvQuanqinCount;
    private TextView mTvQueqinCount;
    private TextView mTvLateCount;
    private TextView mTvLeaveEarlyCount;
    private RecyclerView recyclerView;
    private SignInPersonAdapter adapter;
    private String mDeviceId;
    private String mChannelId;
    /**
     * Record passed in the intent; when it is null, setup stops before any count or network call.
     */
    private SignInRecordPerson mBean;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, whose findViewById calls look up views in it.
        setContentView(R.layout.activity_face_attendance_person);
        getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, "", this);
        initView();
    }

    private void initData() {
        loading(false);
        getFaceData()
                .subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResult<Object>> mCmdResult) {
                        // The loading indicator is dismissed as soon as any response arrives,
                        // before its code is checked.
                        dismissLoading();
                        // Code 1000 is treated as success; any other code shows a toast only when
                        // ErrorUtil.checkError accepts it.
                        if (mCmdResult.getCode() == 1000) {
                            if (mCmdResult.getData() != null) {
                                Gson gson = new Gson();
                                // The result arrives as an untyped object, so Gson writes it back
                                // to JSON and reads it again as FaceDataBean.
                                FaceDataBean mFaceData = gson.fromJson(gson.toJson(mCmdResult.getData().getResult()), FaceDataBean.class);
                                // Only the first face is used, and only when it carries non-empty
                                // JPEG data; otherwise the header views keep their layout
                                // defaults.
                                if (null != mFaceData && mFaceData.getFaces() != null && mFaceData.getFaces().size() > 0 && !TextUtils.isEmpty(mFaceData.getFaces().get(0).getJpg())) {
                                    // The JPEG arrives as Base64 text and is decoded to raw bytes
                                    // for BitmapFactory.
                                    byte[] bytes = Base64.decode(mFaceData.getFaces().get(0).getJpg(), Base64.DEFAULT);
                                    for (int i = 0; i < bytes.length; i++) {
                                        if (bytes[i] < 0) {
                                            bytes[i] += 256;
                                        }
                                    }
                                    Bitmap mFaceBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                                    mIvFace.setImageBitmap(mFaceBitmap);
                                    // The raw Base64 string is kept as the view's tag alongside
                                    // the bitmap.
                                    mIvFace.setTag(mFaceData.getFaces().get(0).getJpg());
                                    getTopBarView().setTitle(getString(R.string.name_attendance_format, mFaceData.getFaces().get(0).getName()));
                                    mTvName.setText(mFaceData.getFaces().get(0).getName());
                                    mTvWorkNo.setText(getString(R.string.work_no_format, mFaceData.getFaces().get(0).getWorkNo()));
                                    // Only the exact value "male" selects the male label; any
                                    // other value, null included, shows female.
                                    String gender = getString(TextUtils.equals(mFaceData.getFaces().get(0).getGender(), "male") ? R.string.gender_male : R.string.gender_female);
                                    mTvGender.setText(getString(R.string.gender_format, gender));
                                }
                            }
                        } else {
                            if (ErrorUtil.INSTANCE.checkError(mCmdResult.getCode())) {
                                ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(mCmdResult.getCode()));
                            }
                        }
                    }
                });
    }

    private void initView() {
        mIvFace = findViewById(R.id.iv_face);
        mTvName = findViewById(R.id.tv_name);
        mTvWorkNo = findViewById(R.id.tv_work_no);
        mTvGender = findViewById(R.id.tv_gender);
        mTvQuanqinCount = findViewById(R.id.tv_quanqin_count);
        mTvLateCount = findViewById(R.id.tv_late_count);
        mTvLeaveEarlyCount = findViewById(R.id.tv_leave_early_count);
        mTvQueqinCount = findViewById(R.id.tv_queqin_count);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new SignInPersonAdapter();
        recyclerView.setAdapter(adapter);
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getStringExtra("channel_id");
        mBean = (SignInRecordPerson) getIntent().getSerializableExtra("face_record_bean");
        if (mBean == null) {
            return;
        }
        String[] months = getResources().getStringArray(R.array.array_calendar_month);
        for (SignInRecordPerson.SignInRecordItem signInRecordItem : mBean.getSignRecords()) {
            // The M pattern gives the month without a leading zero, 1 to 12, so subtracting 1
            // indexes the month-name array; a record dated in March yields "3" and months[2].
            int m = Integer.parseInt(DateUtil.string2String(signInRecordItem.getDate(), "yyyyMMdd", "M")) - 1;
            String month = months[m];
            signInRecordItem.setMonth(month);
        }
        // Sorting comes after labelling, so each item carries its month name to its new position.
        // Dates compare in descending order, newest first, and Collections.sort keeps records of
        // the same day in their received order.
        Collections.sort(mBean.getSignRecords(), new Comparator<SignInRecordPerson.SignInRecordItem>() {
            @Override
            public int compare(SignInRecordPerson.SignInRecordItem p1, SignInRecordPerson.SignInRecordItem p2) {
                long t1 = DateUtil.string2Millis(p1.getDate(), "yyyyMMdd");
                long t2 = DateUtil.string2Millis(p2.getDate(), "yyyyMMdd");
                if (t1 > t2) {
                    return -1;
                } else if (t1 < t2) {
                    return 1;
                } else {
                    return 0;
                }
            }
        });
        adapter.addData(mBean.getSignRecords());
        if (mBean.getSignRecords() != null && mBean.getSignRecords().size() > 0) {
            // All five known sign types start at zero, so the map.get calls below never unbox
            // null. A sign type outside these five is still counted from 1, and because it is
            // subtracted nowhere it adds to full attendance.
            Map<String, Integer> map = new HashMap<>();
            map.put("normal", 0);
            map.put("absence", 0);
            map.put("tardy", 0);
            map.put("early", 0);
            map.put("tardy_early", 0);
            for (SignInRecordPerson.SignInRecordItem signInRecordItem : mBean.getSignRecords()) {
                int count = 1;
                if (map.containsKey(signInRecordItem.getSignType())) {
                    count = map.get(signInRecordItem.getSignType()) + 1;
                }
                map.put(signInRecordItem.getSignType(), count);
            }
            // Full attendance is every record that is not absent, tardy, early or tardy_early;
            // tardy_early counts toward both the late and the early figures. For example, 10
            // records with 1 absence, 2 tardy and 1 tardy_early give 6 full, 3 late, 1 early and 1
            // absent.
            mTvQuanqinCount.setText(String.valueOf(mBean.getSignRecords().size() - map.get("absence") - map.get("tardy") - map.get("early") - map.get("tardy_early")));
            mTvLateCount.setText(String.valueOf(map.get("tardy") + map.get("tardy_early")));
            mTvLeaveEarlyCount.setText(String.valueOf(map.get("early") + map.get("tardy_early")));
            mTvQueqinCount.setText(String.valueOf(map.get("absence")));
        }
        // The face request runs only here, after mBean is known to be non-null, because
        // getFaceData reads its face id.
        initData();
    }

    /**
     * Starts the screen. The ids address the device channel that the face command is sent to, and
     * the record supplies both the list and the face id.
     */
    public static void startAction(Context context, String deviceId, String channelId, SignInRecordPerson mBean) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, FaceAttendancePersonActivity.class));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("face_record_bean", mBean);
        context.startActivity(intent);
    }

    /**
     * 获取人脸图片数据
     */
    public Observable<ResponseData<CmdResult<Object>>> getFaceData() {
        // The face id is sent as a one-element string array under face_ids.
        JSONObject param = new JSONObject();
        try {
            param.put("face_ids", new String[]{String.valueOf(mBean.getFaceId())});
        } catch (JSONException e) {
            // A JSONException is only printed, and the request is still sent.
            e.printStackTrace();
        }

        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> requestMap = new LinkedHashMap<>();
        requestMap.put("method", "faceDatabase_read");
        requestMap.put("param", param);
        requestParam.putAll(requestMap);
        // The auth header is built from the token saved in LocalStore.
        Map<String, Object> mHeader = HeaderUtil.createHeader(LocalStore.INSTANCE.getString("token"));
        requestParam.putAllHeader(mHeader);
        // The TypeToken keeps the generic CmdResult<Object> type for parsing the reply; a plain
        // class literal would lose it to erasure.
        Type type = new TypeToken<CmdResult<Object>>() {
        }.getType();
        return Api.Imp.sendCmd(requestParam, mDeviceId, mChannelId, type);
    }
}
