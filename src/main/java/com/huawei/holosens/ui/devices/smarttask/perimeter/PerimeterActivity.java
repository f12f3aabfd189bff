/*
 * Shows and edits a device channel's perimeter-detection settings. On every resume it sends a
 * perimeter_get command, keeps the reply in mPerimeter, sets the master switch from its enable
 * flag and, when that flag is on, queries each detect mode and each of the three PerimeterType
 * entries to label them configured or not. The six detect modes use direct sendCmd calls whose
 * callbacks write their labels. The three PerimeterType entries go through
 * PerimeterConfigViewModel, whose LiveData observers (registered in onCreate) either update labels
 * or open PerimeterAreaConfigActivity. The switch works only after getPerimeteInfo has stored a
 * reply, and it changes the UI only when the device answers with code 1000.
 */
package com.huawei.holosens.ui.devices.smarttask.perimeter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.SendCmdInterfaceUtils;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.PerimeterResult;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.DetectionConfig;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterConfigBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterStatisticsBean;
import com.huawei.holosens.ui.devices.smarttask.data.model.config.PerimeterType;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import rx.functions.Action1;

/**
 * Each network reply is handled on its own callback, so the labels fill in whatever order the
 * replies arrive.
 */
public class PerimeterActivity extends BaseActivity {
    /**
     * Passed to the view model requests; the direct device commands use userType and enterPriseId
     * instead.
     */
    private String mUserId;

    /**
     * Defaults to 0 when the caller gives no channel_id extra, so channel 0 is queried in that
     * case.
     */
    private int mChannelId;

    /**
     * Every request method returns early while this is null or empty, so an intent without
     * device_id leaves the screen inert.
     */
    private String mDeviceId;

    /**
     * Read from LocalStore with a default of 0 and passed unchanged to every sendCmd call.
     */
    private int userType;

    private String enterPriseId;

    /**
     * Null until the first perimeter_get reply with a non-null result arrives; setPerimeter does
     * nothing while it is null. It is replaced on every resume.
     */
    private PerimeterBean mPerimeter;

    /**
     * Mirrors the enable state last applied by switchUI; a tap on the switch requests the opposite
     * value.
     */
    private boolean mSwitch;

    private ImageView mPerimeterSwitch;

    /**
     * These six labels are set only by the getPerimet* callbacks, each bound to one detect_mode
     * string.
     */
    private TextView mTvYxjc;

    private TextView mTvQyrq;

    private TextView mTvQyjr;

    private TextView mTvQylk;

    private TextView mTvKsyd;

    private TextView mTvPhjc;

    /**
     * These three labels are set only through showConfigOrNot, from view model replies.
     */
    private TextView mTvWpyl;

    private TextView mTvWpyz;

    private TextView mTvDpcjc;

    /**
     * Only checked by substring for "perimeter_electric_bicycle" in requestPerimetItem, which
     * decides whether the third PerimeterType is queried.
     */
    private String mChannelAbility;

    private PerimeterConfigViewModel mViewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated before initView looks up its views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perimeter_config);

        mDeviceId = getIntent().getStringExtra("device_id");
        mChannelId = getIntent().getIntExtra("channel_id", 0);
        mChannelAbility = getIntent().getStringExtra("channel_ability");

        // Session values are read once here and then reused by every command this screen sends.
        userType = LocalStore.INSTANCE.getInt("user_type", 0);
        enterPriseId = LocalStore.INSTANCE.getString("current_enterprirse");
        mUserId = LocalStore.INSTANCE.getString("user_id");

        // The top bar is given this activity as its listener, so its back control reaches onClick
        // like every row does.
        getTopBarView()
                .setTopBar(R.drawable.selector_back_icon, -1,
                        R.string.alarm_setting_perimeter, this);

        // Obtained through the provider so the view model, and the LiveData observed below,
        // outlive a configuration change of this activity.
        mViewModel = new ViewModelProvider(this, new PerimeterConfigViewModelFactory())
                .get(PerimeterConfigViewModel.class);

        initView();

        // Observers are registered before onResume runs, so replies to requests made there always
        // have a receiver.
        initObserve();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPerimeteInfo();
    }

    private void initObserve() {
        // Each PerimeterType has two LiveData pairs, one with the Personal suffix carrying a
        // PerimeterConfigBean and one carrying a raw CmdResult. Both members of a pair lead to the
        // same outcome, and the handler is picked by payload type. These first three open the
        // config page after a row tap.
        mViewModel.getItemLeftConfigsPersonal().observe(this, new Observer<ResponseData<PerimeterConfigBean>>() {
            @Override
            public void onChanged(ResponseData<PerimeterConfigBean> responseData) {
                handleConfigs(responseData, PerimeterType.ITEM_LEFT);
            }
        });

        mViewModel.getItemRemoveConfigPersonal().observe(this, new Observer<ResponseData<PerimeterConfigBean>>() {
            @Override
            public void onChanged(ResponseData<PerimeterConfigBean> responseData) {
                handleConfigs(responseData, PerimeterType.ITEM_REMOVE);
            }
        });

        mViewModel.getEleBicyclePersonal().observe(this, new Observer<ResponseData<PerimeterConfigBean>>() {
            @Override
            public void onChanged(ResponseData<PerimeterConfigBean> responseData) {
                handleConfigs(responseData, PerimeterType.ELE_BICYCLE);
            }
        });

        // These three answer requestPerimetItem; they reveal the row for their type and set its
        // label, with the row id passed along so getConfigs knows which layout to show.
        mViewModel.getIsItemLeftOpenPersonal().observe(this, new Observer<ResponseData<PerimeterConfigBean>>() {
            @Override
            public void onChanged(ResponseData<PerimeterConfigBean> responseData) {
                getConfigs(responseData, R.id.wpyl_layout, PerimeterType.ITEM_LEFT);
            }
        });

        mViewModel.getIsItemRemoveOpenPersonal().observe(this, new Observer<ResponseData<PerimeterConfigBean>>() {
            @Override
            public void onChanged(ResponseData<PerimeterConfigBean> responseData) {
                getConfigs(responseData, R.id.wpyz_layout, PerimeterType.ITEM_REMOVE);
            }
        });

        mViewModel.getIsEleBicycleOpenPersonal().observe(this, new Observer<ResponseData<PerimeterConfigBean>>() {
            @Override
            public void onChanged(ResponseData<PerimeterConfigBean> responseData) {
                getConfigs(responseData, R.id.dpcjc_layout, PerimeterType.ELE_BICYCLE);
            }
        });

        // Raw CmdResult counterparts of the Personal observers above, routed to handleConfigs2,
        // which converts the payload before opening the config page.
        mViewModel.getItemLeftConfigs().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> responseData) {
                handleConfigs2(responseData, PerimeterType.ITEM_LEFT);
            }
        });

        mViewModel.getItemRemoveConfig().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> responseData) {
                handleConfigs2(responseData, PerimeterType.ITEM_REMOVE);
            }
        });

        mViewModel.getEleBicycle().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> responseData) {
                handleConfigs2(responseData, PerimeterType.ELE_BICYCLE);
            }
        });

        // Raw CmdResult counterparts of the open-state observers, routed to getConfigs2 with the
        // same row ids.
        mViewModel.getIsItemLeftOpen().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> responseData) {
                getConfigs2(responseData, R.id.wpyl_layout, PerimeterType.ITEM_LEFT);
            }
        });

        mViewModel.getIsItemRemoveOpen().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> responseData) {
                getConfigs2(responseData, R.id.wpyz_layout, PerimeterType.ITEM_REMOVE);
            }
        });

        mViewModel.getIsEleBicycleOpen().observe(this, new Observer<ResponseData<CmdResult<Object>>>() {
            @Override
            public void onChanged(ResponseData<CmdResult<Object>> responseData) {
                getConfigs2(responseData, R.id.dpcjc_layout, PerimeterType.ELE_BICYCLE);
            }
        });
    }

    private void initView() {
        // The switch and every row share onClick, which tells them apart by view id.
        mPerimeterSwitch = (ImageView) findViewById(R.id.permeter_switch);
        mPerimeterSwitch.setOnClickListener(this);

        // $ is the base-class lookup; these six labels match the rows opened through jump indices
        // 0 to 5 in onClick.
        mTvYxjc = (TextView) $(R.id.tv_yxjc_config);
        mTvQyrq = (TextView) $(R.id.tv_qyrq_config);
        mTvQyjr = (TextView) $(R.id.tv_qyjr_config);
        mTvQylk = (TextView) $(R.id.tv_qylk_config);
        mTvKsyd = (TextView) $(R.id.tv_ksyd_config);
        mTvPhjc = (TextView) $(R.id.tv_phjc_config);

        mTvWpyl = (TextView) $(R.id.tv_wpyl_config);
        mTvWpyz = (TextView) $(R.id.tv_wpyz_config);
        mTvDpcjc = (TextView) $(R.id.tv_dpcjc_config);

        // Rows 0 to 5 open config pages directly, and the last three first fetch their
        // configuration through the view model.
        findViewById(R.id.yxjc_layout).setOnClickListener(this);
        findViewById(R.id.qyrq_layout).setOnClickListener(this);
        findViewById(R.id.qyjr_layout).setOnClickListener(this);
        findViewById(R.id.qylk_layout).setOnClickListener(this);
        findViewById(R.id.ksyd_layout).setOnClickListener(this);
        findViewById(R.id.phjc_layout).setOnClickListener(this);
        findViewById(R.id.wpyl_layout).setOnClickListener(this);
        findViewById(R.id.wpyz_layout).setOnClickListener(this);
        findViewById(R.id.dpcjc_layout).setOnClickListener(this);
    }

    /**
     * Called only after mPerimeter is set with a non-null result, so getResult here is not null.
     */
    private void parseData() {
        // When enabled, switchUI also starts the three PerimeterType queries, so a disabled
        // channel skips them and hides their container.
        switchUI(mPerimeter.getResult().isEnable());

        // Six independent perimeter_detect_get commands, each filling one label; they run whatever
        // the enable state is.
        getPerimeteYxjc();
        getPerimetQyrq();
        getPerimetQyjr();
        getPerimetQylk();
        getPerimetKsyd();
        getPerimetPhjc();
    }

    @Override
    public void onClick(View v) {
        // The event_track_fl_left case closes the screen and is the id that the top bar's back
        // control reaches here with.
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                finish();
                break;
            case R.id.permeter_switch:
                // Requests the opposite of the current state; mSwitch itself changes only when the
                // device replies with code 1000.
                setPerimeter(!mSwitch);
                break;
            case R.id.yxjc_layout:
                // The indices match the branches in jump, for example 3 gives detect_mode "out".
                jump(0);
                break;
            case R.id.qyrq_layout:
                jump(1);
                break;
            case R.id.qyjr_layout:
                jump(2);
                break;
            case R.id.qylk_layout:
                jump(3);
                break;
            case R.id.ksyd_layout:
                jump(4);
                break;
            case R.id.phjc_layout:
                jump(5);
                break;
            case R.id.wpyl_layout:
                // Only starts a fetch; the page opens later from handleConfigs or handleConfigs2
                // once the view model posts a reply.
                mViewModel.requestItemLeftConfig(PerimeterType.ITEM_LEFT, mUserId, mDeviceId, String.valueOf(mChannelId));
                break;
            case R.id.wpyz_layout:
                mViewModel.requestItemRemoveConfig(PerimeterType.ITEM_REMOVE, mUserId, mDeviceId, String.valueOf(mChannelId));
                break;
            case R.id.dpcjc_layout:
                mViewModel.requestEleBicycleConfig(PerimeterType.ELE_BICYCLE, mUserId, mDeviceId, String.valueOf(mChannelId));
                break;
            default:
                break;
        }
    }

    /**
     * Single place that sets mSwitch, so the stored flag, the switch's selected state and the
     * config container's visibility stay together.
     */
    private void switchUI(boolean onoff) {
        mSwitch = onoff;
        if (onoff) {
            mPerimeterSwitch.setSelected(onoff);
            findViewById(R.id.config_layout).setVisibility(View.VISIBLE);
            // Runs on each enable, including every resume that finds the channel enabled, so the
            // three type rows are queried again each time.
            requestPerimetItem();
        } else {
            mPerimeterSwitch.setSelected(onoff);
            findViewById(R.id.config_layout).setVisibility(View.GONE);
        }
    }

    /**
     * onoff is the state to apply, and it is captured by the callback so the UI changes to that
     * value only after success.
     */
    private void setPerimeter(boolean onoff) {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }

        // Without a prior perimeter_get reply there is no result object to send, so the tap is
        // ignored.
        if (mPerimeter == null) {
            return;
        }

        loading(false);
        // The stored result is changed in place with the channel and new enable flag and then sent
        // whole as the param of perimeter_set, so the device gets back every field it reported.
        PerimeterResult result = mPerimeter.getResult();
        result.setChannel_id(mChannelId);
        result.setEnable(onoff);
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "perimeter_set");
        paramMap.put("param", result);

        SendCmdInterfaceUtils sendCmdInterfaceUtils = SendCmdInterfaceUtils.getInstanse();
        sendCmdInterfaceUtils.sendCmd(paramMap, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> rspData) {
                // Hides the indicator before checking the code, so a failed call also ends the
                // loading state.
                dismissLoading();

                if (rspData.getCode() == 1000) {
                    // On failure nothing is reverted because nothing changed, and the switch keeps
                    // its old appearance.
                    switchUI(onoff);
                } else if (ErrorUtil.INSTANCE.checkError(rspData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(rspData.getCode()));
                }
            }
        });
    }

    /**
     * Handles the typed reply to a row tap; the PerimeterConfigBean is serialised with fastjson
     * and handed to the config page as a string.
     */
    private void handleConfigs(ResponseData data, PerimeterType pe) {
        dismissLoading();
        if (data == null) {
            return;
        }
        if (data.getCode() == 1000 && data.getData() != null) {
            PerimeterConfigBean result = (PerimeterConfigBean) data.getData();
            // Replacing a missing region with an empty list means the serialised string carries an
            // empty region list rather than none.
            if (result.getRegion() == null) {
                result.setRegion(new ArrayList<>());
            }

            // Each type selects its own title, and ELE_BICYCLE is reached by the else branch for
            // any other value.
            if (PerimeterType.ITEM_LEFT == pe) {
                jumpToConfigPage(PerimeterType.ITEM_LEFT, getString(R.string.alarm_setting_perimeter_left), JSON.toJSONString(result));
            } else if (PerimeterType.ITEM_REMOVE == pe) {
                jumpToConfigPage(PerimeterType.ITEM_REMOVE, getString(R.string.alarm_setting_perimeter_remove), JSON.toJSONString(result));
            } else {
                jumpToConfigPage(PerimeterType.ELE_BICYCLE, getString(R.string.alarm_setting_perimeter_ele_bicycle), JSON.toJSONString(result));
            }
        } else if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
        }
    }

    /**
     * Same flow as handleConfigs for the raw CmdResult reply, whose result is an untyped Object.
     */
    private void handleConfigs2(ResponseData data, PerimeterType pe) {
        dismissLoading();
        if (data == null) {
            return;
        }
        if (data.getCode() == 1000 && data.getData() != null) {
            // The Gson round trip (object to JSON and back) turns the loosely typed result into a
            // DetectionConfig; a result that serialises to null gives null here, which the next
            // check covers.
            DetectionConfig result = new Gson().fromJson(new Gson().toJson(((CmdResult) data.getData()).getResult()), DetectionConfig.class);
            if (result == null) {
                result = new DetectionConfig();
            }
            if (result.getRegion() == null) {
                result.setRegion(new ArrayList<>());
            }
            // The channel id is set on the config from this screen's channel before it is passed
            // on.
            result.setChannelId(mChannelId);

            if (PerimeterType.ITEM_LEFT == pe) {
                jumpToConfigPage(PerimeterType.ITEM_LEFT, getString(R.string.alarm_setting_perimeter_left), JSON.toJSONString(result));
            } else if (PerimeterType.ITEM_REMOVE == pe) {
                jumpToConfigPage(PerimeterType.ITEM_REMOVE, getString(R.string.alarm_setting_perimeter_remove), JSON.toJSONString(result));
            } else {
                jumpToConfigPage(PerimeterType.ELE_BICYCLE, getString(R.string.alarm_setting_perimeter_ele_bicycle), JSON.toJSONString(result));
            }
        } else if (ErrorUtil.INSTANCE.checkIVMError(data.getErrorCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getIVMErrorMsg(data.getErrorCode()));
        } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
        } else {
            ToastUtils.show(mActivity, R.string.opration_fail);
        }
    }

    /**
     * Handles the typed open-state reply; with code 1000 and data present the row is revealed, and
     * any other reply leaves the row and its label as they were, without a message.
     */
    private void getConfigs(ResponseData data, int showView, PerimeterType pe) {
        dismissLoading();
        if (data == null) {
            return;
        }
        if (data.getCode() == 1000) {
            if (data.getData() != null) {
                findViewById(showView).setVisibility(View.VISIBLE);
                PerimeterConfigBean result = (PerimeterConfigBean) data.getData();

                // Configured means a non-null region list with at least one entry; for example two
                // regions give the configured text and an empty list the not-configured text.
                showConfigOrNot(pe, result.getRegion() != null && result.getRegion().size() > 0);
            }
        }
    }

    /**
     * Raw CmdResult version of getConfigs; it also requires a non-null inner result before showing
     * the row.
     */
    private void getConfigs2(ResponseData data, int showView, PerimeterType pe) {
        dismissLoading();
        if (data == null) {
            return;
        }
        if (data.getCode() == 1000) {
            if (data.getData() != null && ((CmdResult) data.getData()).getResult() != null) {
                findViewById(showView).setVisibility(View.VISIBLE);
                // Same Gson round trip as in handleConfigs2, but a null conversion here only marks
                // the type as not configured.
                DetectionConfig result = new Gson().fromJson(new Gson().toJson(((CmdResult) data.getData()).getResult()), DetectionConfig.class);

                showConfigOrNot(pe, result != null && result.getRegion() != null && result.getRegion().size() > 0);
            }
        }
    }

    /**
     * Maps each of the three PerimeterType values to its label and throws for any other value.
     */
    private void showConfigOrNot(PerimeterType pe, boolean isConfig) {
        TextView tv;
        switch (pe) {
            case ITEM_LEFT:
                tv = mTvWpyl;
                break;
            case ITEM_REMOVE:
                tv = mTvWpyz;
                break;
            case ELE_BICYCLE:
                tv = mTvDpcjc;
                break;
            default:
                throw new IllegalArgumentException("invalid perimeter type");
        }
        if (isConfig) {
            tv.setText(R.string.alarm_setting_perimeter_config);
        } else {
            tv.setText(R.string.alarm_setting_perimeter_not_config);
        }
    }

    /**
     * Builds the intent for the area page first and swaps the target only for index 0. Indices 1
     * to 5 differ only in title and detect_mode, and any other index would open the area page with
     * neither extra.
     */
    private void jump(int arg) {
        Intent intent = new Intent(this, PerimeterAreaConfigActivity.class);
        if (arg == 0) {
            // Index 0 is the only mode that uses the line page; its detect_mode "line" matches the
            // one getPerimeteYxjc queries.
            intent.setClass(this, PerimeterLineConfigActivity.class);
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_yuexianjiance));
            intent.putExtra("detect_mode", "line");
        } else if (arg == 1) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_quyuruqin));
            intent.putExtra("detect_mode", "intrusion");
        } else if (arg == 2) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_quyujinru));
            intent.putExtra("detect_mode", "in");
        } else if (arg == 3) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_quyulikai));
            intent.putExtra("detect_mode", "out");
        } else if (arg == 4) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_kuaisuyidong));
            intent.putExtra("detect_mode", "fastmove");
        } else if (arg == 5) {
            intent.putExtra("title", getString(R.string.alarm_setting_perimeter_paihuaijiance));
            intent.putExtra("detect_mode", "linger");
        }
        // Every page gets the device and channel so it can send its own commands.
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("channel_id", mChannelId);
        startActivity(intent);
    }

    /**
     * The perimeter_type extra tells the shared area page which of the three types it is editing,
     * and perimeter_data carries the serialised config.
     */
    private void jumpToConfigPage(PerimeterType pe, String title, String data) {
        Intent intent = new Intent(this, PerimeterAreaConfigActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("perimeter_type", pe);
        intent.putExtra("device_id", mDeviceId);
        intent.putExtra("channel_id", mChannelId);
        intent.putExtra("perimeter_data", data);
        startActivity(intent);
    }

    /**
     * Entry point of the refresh chain: a usable reply sets mPerimeter and calls parseData, which
     * fans out to the label queries.
     */
    private void getPerimeteInfo() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }

        loading(false);
        JSONObject jsonParams = new JSONObject();
        try {
            // The query is scoped to the channel only; the device id travels as a separate sendCmd
            // argument.
            jsonParams.put("channel_id", mChannelId);
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "perimeter_get");
        paramMap.put("param", jsonParams);

        SendCmdInterfaceUtils sendCmdInterfaceUtils = SendCmdInterfaceUtils.getInstanse();
        sendCmdInterfaceUtils.sendCmd(paramMap, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> data) {
                dismissLoading();
                if (data.getCode() == 1000) {
                    if (data.getData() != null && data.getData().getResult() != null) {
                        // The whole CmdResult is converted, not just its result, because
                        // PerimeterBean wraps it and parseData reads getResult from it.
                        mPerimeter = new Gson().fromJson(new Gson().toJson(data.getData()), PerimeterBean.class);
                        // A code-1000 reply with no result leaves mPerimeter and the UI unchanged.
                        parseData();
                    }
                } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                }
            }
        });
    }

    /**
     * The six getPerimet* methods differ only in detect_mode and target label: line, intrusion,
     * in, out, fastmove and linger, in the same order as jump indices 0 to 5. A mode string
     * changed here must also change in jump.
     */
    private void getPerimeteYxjc() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }

        loading(false);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("channel_id", mChannelId);
            jsonParams.put("detect_mode", "line");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "perimeter_detect_get");
        paramMap.put("param", jsonParams);

        SendCmdInterfaceUtils sendCmdInterfaceUtils = SendCmdInterfaceUtils.getInstanse();
        sendCmdInterfaceUtils.sendCmd(paramMap, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> data) {
                dismissLoading();
                if (data.getCode() == 1000) {
                    if (data.getData() != null && data.getData().getResult() != null) {
                        PerimeterStatisticsBean perimeterInfo = new Gson().fromJson(new Gson().toJson(data.getData()), PerimeterStatisticsBean.class);
                        // getResult is safe here because the raw result was checked as non-null
                        // before conversion; a null or empty region list gives the not-configured
                        // text.
                        if (perimeterInfo.getResult().getRegion() != null && perimeterInfo.getResult().getRegion().size() > 0) {
                            mTvYxjc.setText(R.string.alarm_setting_perimeter_config);
                        } else {
                            mTvYxjc.setText(R.string.alarm_setting_perimeter_not_config);
                        }
                    }
                } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                }
            }
        });
    }

    /**
     * Same flow as getPerimeteYxjc with detect_mode "intrusion", writing to the qyrq label.
     */
    private void getPerimetQyrq() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }

        loading(false);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("channel_id", mChannelId);
            jsonParams.put("detect_mode", "intrusion");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "perimeter_detect_get");
        paramMap.put("param", jsonParams);

        SendCmdInterfaceUtils sendCmdInterfaceUtils = SendCmdInterfaceUtils.getInstanse();
        sendCmdInterfaceUtils.sendCmd(paramMap, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> data) {
                dismissLoading();
                if (data.getCode() == 1000) {
                    if (data.getData() != null && data.getData().getResult() != null) {
                        PerimeterStatisticsBean perimeterInfo = new Gson().fromJson(new Gson().toJson(data.getData()), PerimeterStatisticsBean.class);
                        if (perimeterInfo.getResult().getRegion() != null && perimeterInfo.getResult().getRegion().size() > 0) {
                            mTvQyrq.setText(R.string.alarm_setting_perimeter_config);
                        } else {
                            mTvQyrq.setText(R.string.alarm_setting_perimeter_not_config);
                        }
                    }
                } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                }
            }
        });
    }

    /**
     * Same flow with detect_mode "in", writing to the qyjr label.
     */
    private void getPerimetQyjr() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }

        loading(false);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("channel_id", mChannelId);
            jsonParams.put("detect_mode", "in");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "perimeter_detect_get");
        paramMap.put("param", jsonParams);

        SendCmdInterfaceUtils sendCmdInterfaceUtils = SendCmdInterfaceUtils.getInstanse();
        sendCmdInterfaceUtils.sendCmd(paramMap, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> data) {
                dismissLoading();
                if (data.getCode() == 1000) {
                    if (data.getData() != null && data.getData().getResult() != null) {
                        PerimeterStatisticsBean perimeterInfo = new Gson().fromJson(new Gson().toJson(data.getData()), PerimeterStatisticsBean.class);
                        if (perimeterInfo.getResult().getRegion() != null && perimeterInfo.getResult().getRegion().size() > 0) {
                            mTvQyjr.setText(R.string.alarm_setting_perimeter_config);
                        } else {
                            mTvQyjr.setText(R.string.alarm_setting_perimeter_not_config);
                        }
                    }
                } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                }
            }
        });
    }

    /**
     * Same flow with detect_mode "out", writing to the qylk label.
     */
    private void getPerimetQylk() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }

        loading(false);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("channel_id", mChannelId);
            jsonParams.put("detect_mode", "out");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "perimeter_detect_get");
        paramMap.put("param", jsonParams);

        SendCmdInterfaceUtils sendCmdInterfaceUtils = SendCmdInterfaceUtils.getInstanse();
        sendCmdInterfaceUtils.sendCmd(paramMap, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> data) {
                dismissLoading();
                if (data.getCode() == 1000) {
                    if (data.getData() != null && data.getData().getResult() != null) {
                        PerimeterStatisticsBean perimeterInfo = new Gson().fromJson(new Gson().toJson(data.getData()), PerimeterStatisticsBean.class);
                        if (perimeterInfo.getResult().getRegion() != null && perimeterInfo.getResult().getRegion().size() > 0) {
                            mTvQylk.setText(R.string.alarm_setting_perimeter_config);
                        } else {
                            mTvQylk.setText(R.string.alarm_setting_perimeter_not_config);
                        }
                    }
                } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                }
            }
        });
    }

    /**
     * Same flow with detect_mode "fastmove", writing to the ksyd label.
     */
    private void getPerimetKsyd() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }

        loading(false);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("channel_id", mChannelId);
            jsonParams.put("detect_mode", "fastmove");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "perimeter_detect_get");
        paramMap.put("param", jsonParams);

        SendCmdInterfaceUtils sendCmdInterfaceUtils = SendCmdInterfaceUtils.getInstanse();
        sendCmdInterfaceUtils.sendCmd(paramMap, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> data) {
                dismissLoading();
                if (data.getCode() == 1000) {
                    if (data.getData() != null && data.getData().getResult() != null) {
                        PerimeterStatisticsBean perimeterInfo = new Gson().fromJson(new Gson().toJson(data.getData()), PerimeterStatisticsBean.class);
                        if (perimeterInfo.getResult().getRegion() != null && perimeterInfo.getResult().getRegion().size() > 0) {
                            mTvKsyd.setText(R.string.alarm_setting_perimeter_config);
                        } else {
                            mTvKsyd.setText(R.string.alarm_setting_perimeter_not_config);
                        }
                    }
                } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                }
            }
        });
    }

    /**
     * Same flow with detect_mode "linger", writing to the phjc label.
     */
    private void getPerimetPhjc() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }

        loading(false);
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("channel_id", mChannelId);
            jsonParams.put("detect_mode", "linger");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "perimeter_detect_get");
        paramMap.put("param", jsonParams);

        SendCmdInterfaceUtils sendCmdInterfaceUtils = SendCmdInterfaceUtils.getInstanse();
        sendCmdInterfaceUtils.sendCmd(paramMap, userType, enterPriseId, mDeviceId, String.valueOf(mChannelId)).subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> data) {
                dismissLoading();
                if (data.getCode() == 1000) {
                    if (data.getData() != null && data.getData().getResult() != null) {
                        PerimeterStatisticsBean perimeterInfo = new Gson().fromJson(new Gson().toJson(data.getData()), PerimeterStatisticsBean.class);
                        if (perimeterInfo.getResult().getRegion() != null && perimeterInfo.getResult().getRegion().size() > 0) {
                            mTvPhjc.setText(R.string.alarm_setting_perimeter_config);
                        } else {
                            mTvPhjc.setText(R.string.alarm_setting_perimeter_not_config);
                        }
                    }
                } else if (ErrorUtil.INSTANCE.checkError(data.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(data.getCode()));
                }
            }
        });
    }

    /**
     * Called from switchUI only when the channel is enabled. It fires the open-state requests
     * whose observers reveal the matching rows.
     */
    private void requestPerimetItem() {
        if (TextUtils.isEmpty(mDeviceId)) {
            return;
        }

        // One loading call covers all requests here, and each observer dismisses it when its reply
        // arrives.
        loading(false);
        mViewModel.requestIsItemLeftOpen(PerimeterType.ITEM_LEFT, mUserId, mDeviceId, String.valueOf(mChannelId));
        mViewModel.requestIsItemRemoveOpen(PerimeterType.ITEM_REMOVE, mUserId, mDeviceId, String.valueOf(mChannelId));
        // A plain substring test: an ability string containing perimeter_electric_bicycle gets
        // three requests, any other gets two, and the bicycle row is then never revealed by this
        // class.
        if (mChannelAbility.contains("perimeter_electric_bicycle")) {
            mViewModel.requestIsEleBicycleOpen(PerimeterType.ELE_BICYCLE, mUserId, mDeviceId, String.valueOf(mChannelId));
        }
    }

}
