/*
 * Shows a menu of alarm event types for one device channel and shows only the entries the device's
 * reported capabilities mention. onCreate reads the intent extras, picks a voice or light title,
 * draws the menu once from an empty capability string and starts observing the view model.
 * onResume requests the capabilities again, and the observer turns each reply into JSON text and
 * redraws the menu. Tapping an entry maps it to a numeric alarm type code and opens
 * AlarmVoiceLightActivity with the device extras, the chosen type's upper-cased English name and
 * the English names collected during the last redraw.
 */
package com.huawei.holosens.ui.devices.alarmvoice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmTypeEnum;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModel;
import com.huawei.holosens.ui.devices.list.DeviceDetailViewModelFactory;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.widget.OptionItemView;
import com.huawei.holosens.utils.DevErrorUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import timber.log.Timber;

public class AlarmVoiceLightListActivity extends BaseActivity {
    private String mDeviceId;
    /**
     * Starts empty, so the first initView call hides every optional section. Matching is by
     * substring, so a string holding "perimeter_electric_bicycle" also passes the plain
     * "perimeter" check.
     */
    private String mAbility = "";
    private int mChannelId;
    private DeviceDetailViewModel mDeviceDetailViewModel;
    private String mParentDeviceType;
    /**
     * English names of the alarm types offered on screen. It is rebuilt on every initView call and
     * handed to the detail screen on each tap.
     */
    private final ArrayList<String> mAlarmTypesEn = new ArrayList<>();

    @Override
    public void onResume() {
        super.onResume();
        loading(false);
        // The reply arrives through the observer set up in observeData, which must already have
        // run in onCreate so the view model is not null here.
        mDeviceDetailViewModel.getAbility(mDeviceId, String.valueOf(mChannelId));
    }

    private void initView() {
        // Clearing first keeps repeated redraws after each resume from piling up duplicate names.
        mAlarmTypesEn.clear();
        if (mAbility.contains("perimeter")) {
            findViewById(R.id.layout_perimeter).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_perimeter_yuexianjiance).setOnClickListener(this);
            findViewById(R.id.oiv_perimeter_quyuruqin).setOnClickListener(this);
            findViewById(R.id.oiv_perimeter_quyujinru).setOnClickListener(this);
            findViewById(R.id.oiv_perimeter_quyulikai).setOnClickListener(this);
            findViewById(R.id.oiv_perimeter_kuaisuyidong).setOnClickListener(this);
            findViewById(R.id.oiv_perimeter_paihuaijiance).setOnClickListener(this);
            findViewById(R.id.oiv_perimeter_leftover_items).setOnClickListener(this);
            findViewById(R.id.oiv_perimeter_item_removal).setOnClickListener(this);
            // Every type of the INTELLIGENT class is added. Electric bicycle detection is then
            // taken out again so it stays listed only when its own capability key is present.
            List<AlarmTypeEnum> intelligentTypes = AlarmTypeEnum.getAlarmTypeByCla("INTELLIGENT");
            for (int i = 0; i < intelligentTypes.size(); i++) {
                mAlarmTypesEn.add(intelligentTypes.get(i).getContentEn());
            }
            // electric bicycle detection is only added below when the device reports that ability
            mAlarmTypesEn.remove(AlarmTypeEnum.ELECTRIC_BICYCLE_DETECTION.getContentEn());
        } else {
            findViewById(R.id.layout_perimeter).setVisibility(View.GONE);
        }

        // Because "perimeter" is a substring of this key, the perimeter section is already visible
        // whenever this row is shown.
        if (mAbility.contains("perimeter_electric_bicycle")) {
            findViewById(R.id.oiv_perimeter_battery_vehicle_detection).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_perimeter_battery_vehicle_detection).setOnClickListener(this);
            mAlarmTypesEn.add(AlarmTypeEnum.ELECTRIC_BICYCLE_DETECTION.getContentEn());
        } else {
            findViewById(R.id.oiv_perimeter_battery_vehicle_detection).setVisibility(View.GONE);
        }

        // Face attributes stay hidden under an NVR parent, even when the capability is reported.
        if (mAbility.contains("face_attr") && !DeviceType.isNvr(mParentDeviceType)) {
            findViewById(R.id.layout_face).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_face_attr).setOnClickListener(this);
            mAlarmTypesEn.add(AlarmTypeEnum.FACE_MASK_DETECTION.getContentEn());
        } else {
            findViewById(R.id.layout_face).setVisibility(View.GONE);
        }

        // All crowd rows are reset to hidden before the checks below, so a capability missing from
        // the latest reply also hides its row. The shared crowd section turns visible if any one
        // of the three keys matches.
        findViewById(R.id.layout_crowd).setVisibility(View.GONE);
        findViewById(R.id.oiv_crowd_line).setVisibility(View.GONE);
        findViewById(R.id.oiv_crowd_region).setVisibility(View.GONE);
        findViewById(R.id.oiv_crowd_queue).setVisibility(View.GONE);
        findViewById(R.id.oiv_heat_map).setVisibility(View.GONE);
        findViewById(R.id.oiv_crowd_leave).setVisibility(View.GONE);

        if (mAbility.contains("crowd_region")) {
            findViewById(R.id.layout_crowd).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_region).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_region).setOnClickListener(this);
            mAlarmTypesEn.add(AlarmTypeEnum.REGIONAL_POPULATION_STATISTICS.getContentEn());
        }

        if (mAbility.contains("crowd_queue")) {
            findViewById(R.id.layout_crowd).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_queue).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_queue).setOnClickListener(this);
            mAlarmTypesEn.add(AlarmTypeEnum.QUEUE_LENGTH.getContentEn());
        }

        if (mAbility.contains("crowd_leave")) {
            findViewById(R.id.layout_crowd).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_leave).setVisibility(View.VISIBLE);
            findViewById(R.id.oiv_crowd_leave).setOnClickListener(this);
            mAlarmTypesEn.add(AlarmTypeEnum.LEAVE_STATION_DETECTION.getContentEn());
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // The top bar was given this activity as its listener, so its back area arrives here and
        // closes the screen.
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
            return;
        }
        // -1 marks "no mapping", so an unmapped view only logs and opens nothing.
        int alarmType = -1;
        switch (v.getId()) {
            // Example: tapping the oiv_perimeter_quyuruqin row gives code 200, which
            // getAlarmTypeByCode below resolves to its enum entry.
            case R.id.oiv_perimeter_quyuruqin -> alarmType = 200;
            case R.id.oiv_perimeter_paihuaijiance -> alarmType = 201;
            case R.id.oiv_perimeter_quyujinru -> alarmType = 202;
            case R.id.oiv_perimeter_quyulikai -> alarmType = 203;
            case R.id.oiv_perimeter_yuexianjiance -> alarmType = 204;
            case R.id.oiv_perimeter_kuaisuyidong -> alarmType = 205;
            case R.id.oiv_perimeter_battery_vehicle_detection -> alarmType = 206;
            case R.id.oiv_perimeter_leftover_items -> alarmType = 207;
            case R.id.oiv_perimeter_item_removal -> alarmType = 208;
            case R.id.oiv_face_attr -> alarmType = 300;
            case R.id.oiv_crowd_region -> alarmType = 101;
            case R.id.oiv_crowd_queue -> alarmType = 100;
            case R.id.oiv_crowd_line -> alarmType = 102;
            case R.id.oiv_crowd_leave -> alarmType = 103;
            default -> Timber.d("unknown condition");
        }
        if (alarmType != -1) {
            Intent intent = new Intent(this, AlarmVoiceLightActivity.class);
            intent.putExtra("parent_device_type", getIntent().getStringExtra("parent_device_type"));
            // The cast expects every mapped view to be an OptionItemView, whose title becomes the
            // next screen's title.
            intent.putExtra("title", ((OptionItemView) v).getTitle());
            // Root locale keeps the upper-casing independent of the phone's language, so the type
            // name sent is the same everywhere.
            intent.putExtra("dev_defence_type", AlarmTypeEnum.getAlarmTypeByCode(alarmType).getContentEn().toUpperCase(Locale.ROOT));
            intent.putExtra("device_id", getIntent().getStringExtra("device_id"));
            // This list reflects the capabilities seen at the last redraw, so it changes when a
            // later reply changes them.
            intent.putStringArrayListExtra("alarm_type", mAlarmTypesEn);
            intent.putExtra("channel_id", getIntent().getIntExtra("channel_id", 0));
            intent.putExtra("is_alarm_voice_set", getIntent().getBooleanExtra("is_alarm_voice_set", false));
            startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Intent fields are read before anything else uses mDeviceId, mChannelId or
        // mParentDeviceType.
        parseIntent();
        setContentView(R.layout.activity_dev_defence_ability);
        // The same menu serves both the voice and the light settings; only the title string
        // differs, and the flag is passed on unchanged on each tap.
        if (getIntent().getBooleanExtra("is_alarm_voice_set", false)) {
            getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.voice_set, this);
        } else {
            getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.light_set, this);
        }
        // Drawing before any reply, with mAbility still empty, shows only the sections that need
        // no capability until the first result arrives.
        initView();
        observeData();
    }

    private void parseIntent() {
        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mParentDeviceType = getIntent().getStringExtra("parent_device_type");
    }

    private void observeData() {
        // The observer is tied to this activity's lifecycle, so it receives results only while the
        // screen is active.
        mDeviceDetailViewModel = new ViewModelProvider(this, new DeviceDetailViewModelFactory()).get(DeviceDetailViewModel.class);
        mDeviceDetailViewModel.getAbilityResult().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> cmdResultResponseData) {
                dismissLoading();
                // Code 1000 marks a successful request. The inner CmdResult then carries its own
                // result or device error code, handled separately.
                if (cmdResultResponseData.getCode() == 1000) {
                    if (cmdResultResponseData.getData() != null) {
                        if (cmdResultResponseData.getData().getResult() != null) {
                            // The result object is turned into JSON text so its key names become
                            // substrings that initView can search.
                            mAbility = new Gson().toJson(cmdResultResponseData.getData().getResult());
                            Timber.d("Ability is %s", mAbility);
                        } else if (DevErrorUtil.INSTANCE.checkError(cmdResultResponseData.getData().getCode())) {
                            ToastUtils.show(mActivity, DevErrorUtil.INSTANCE.getErrorValue(cmdResultResponseData.getData().getCode()));
                        } else {
                            Timber.e("unknown error %s", cmdResultResponseData.getData().getCode());
                            ToastUtils.show(mActivity, R.string.unknown_error);
                        }
                    } else {
                        Timber.e("getData is null");
                        ToastUtils.show(mActivity, R.string.unknown_error);
                    }
                } else {
                    // For a failed request, the IVM error code is checked before the general
                    // response code, and the first match gives the toast text.
                    if (ErrorUtil.INSTANCE.checkIVMError(cmdResultResponseData.getErrorCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(cmdResultResponseData.getErrorCode()));
                    } else if (ErrorUtil.INSTANCE.checkError(cmdResultResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(cmdResultResponseData.getCode()));
                    } else {
                        Timber.e("unknown error %s", cmdResultResponseData.getCode());
                        ToastUtils.show(mActivity, R.string.unknown_error);
                    }
                }
                // The redraw also runs after errors, using the last successful capability string,
                // or the empty one if no request has succeeded yet.
                initView();
            }
        });
    }
}
