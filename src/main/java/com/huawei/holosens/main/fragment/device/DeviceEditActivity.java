/*
 * Shows a settings screen for either a whole device or one channel, chosen by which serializable
 * extra the intent carries. onCreate reads the enterprise id, builds the views, then reads the
 * device's OSD settings. In device mode it fetches the device detail, fills the info labels and
 * shows the member list, trimmed to three rows until the user taps "show all". Member rows open
 * permission settings or delete the member. Returning from the add-member or permission screens
 * fetches the detail again. Shared state (mDevInfo, userList, mOsd) is filled by network callbacks
 * and read by the click handlers.
 */
package com.huawei.holosens.main.fragment.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.huawei.holobase.bean.CMDChannelBean;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfoBean;
import com.huawei.holobase.bean.OsdBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.main.fragment.my.organization.OrganizationTreeActivity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;

import rx.functions.Action1;

public class DeviceEditActivity extends BaseActivity {

    /**
     * Full member list that backs the adapter's row positions; showDeviceInfo replaces it with
     * whatever getUser_list returns, and delSingleOperator removes entries by index.
     */
    private List<DevInfoBean.DevInfoUser> userList = new ArrayList<>();

    /**
     * Set only when the detail request answers with code 1000; stays null before that or after a
     * failed request.
     */
    private DevInfoBean mDevInfo;
    private RecyclerView mRv;
    private TextView mFirmwareVersion, mConnectCode, mAddMember, mSerialNumber, mManufacture, mShowAll;
    private TextView mMacAddress, mAccessType, mDevType, mSoftwareVersion, mMemberNum, mParameterEdit;
    private DevMemberAdapter devMemberAdapter;
    private RelativeLayout mAboutDevice, mSmartAlgorithm, mVideoMark, mDeviceRestart, mConnectSDC;
    /**
     * Local switch flags, both false at start. isDevDisable becomes true once the user confirms
     * disabling. isVideoEncrypt becomes true once the user confirms turning encryption off.
     */
    private boolean isVideoEncrypt, isDevDisable;
    private ImageView ivVideoEncrypt, ivDevDisable, ivVideoMark;
    /**
     * Which of these two is non-null decides the screen mode; if both are set, the channel block
     * in initView runs second, so its title and hidden views win.
     */
    private DevBean mDevBean;
    private ChannelBean mChannelBean;
    private String mEnterpriseId;
    /**
     * Divider under the member area, visible only while the member list is non-empty.
     */
    private View view;
    /**
     * Null until an osd_get_param request succeeds; the video-mark click and setOsd both refuse to
     * act while it is null.
     */
    private OsdBean mOsd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_edit);
        // Read once and reused by every request this screen builds.
        mEnterpriseId = MySharedPreference.getString("current_enterprirse");
        mDevBean = (DevBean) getIntent().getSerializableExtra("dev_bean");
        mChannelBean = (ChannelBean) getIntent().getSerializableExtra("channel_bean");
        // initView must run before addListener because it creates devMemberAdapter, which
        // addListener dereferences. getOsd comes last because its callback writes to ivVideoMark.
        initView();
        addListener();
        getOsd();
    }

    /**
     * 初始化
     */
    private void initView() {
        TopBarLayout topBarLayout = findViewById(R.id.topbar);
        view = $(R.id.view_dis);
        mRv = $(R.id.member_list);
        mRv.setHasFixedSize(true);
        LinearLayoutManager recyleManager = new LinearLayoutManager(mActivity);
        recyleManager.setOrientation(RecyclerView.VERTICAL);
        mRv.setLayoutManager(recyleManager);
        mMemberNum = $(R.id.tv_member);
        mAccessType = $(R.id.tv_access_type);
        mConnectCode = $(R.id.tv_connect_code);
        mParameterEdit = $(R.id.tv_parameter_edit);
        mSerialNumber = $(R.id.tv_serial_number);
        mDevType = $(R.id.tv_device_type);
        mManufacture = $(R.id.tv_device_makers);
        mSoftwareVersion = $(R.id.tv_software_version);
        mFirmwareVersion = $(R.id.tv_firmware_version);
        mMacAddress = $(R.id.tv_mac_address);
        ivVideoEncrypt = $(R.id.iv_video_encrypt);
        ivVideoMark = $(R.id.iv_video_mark);
        ivDevDisable = $(R.id.iv_device_disable);
        mAboutDevice = $(R.id.rl_about_device);
        mSmartAlgorithm = $(R.id.rl_smart_algorithm);
        mVideoMark = $(R.id.rl_video_mark);
        mDeviceRestart = $(R.id.rl_device_restart);
        mConnectSDC = $(R.id.rl_connect_sdc);
        mShowAll = $(R.id.tv_show_all);
        mAddMember = $(R.id.tv_add_member);
        // The activity itself is the click listener for all of these; onClick dispatches on the
        // view id.
        mAddMember.setOnClickListener(this);
        mShowAll.setOnClickListener(this);
        mParameterEdit.setOnClickListener(this);
        mAboutDevice.setOnClickListener(this);
        mSmartAlgorithm.setOnClickListener(this);
        mDeviceRestart.setOnClickListener(this);
        mConnectSDC.setOnClickListener(this);
        ivVideoEncrypt.setOnClickListener(this);
        ivVideoMark.setOnClickListener(this);
        ivDevDisable.setOnClickListener(this);
        findViewById(R.id.iv_access_type).setOnClickListener(this);
        findViewById(R.id.iv_connect_code).setOnClickListener(this);

        // Device mode: the title comes from the device name and the detail request is issued.
        if (mDevBean != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mDevBean.getDevice_name(), this);
            // Only NVR devices show the connected-SDC entry, which onClick opens with this
            // device's id.
            if (mDevBean.isDeviceNVR()) {
                //是NVR不能配置视频水印
                mVideoMark.setVisibility(View.GONE);
                //显示已连接SDC
                mConnectSDC.setVisibility(View.VISIBLE);
            } else {
                //不显示视频水印
                mVideoMark.setVisibility(View.GONE);
                //不显示已连接SDC
                mConnectSDC.setVisibility(View.GONE);
            }
            // The result arrives asynchronously and is applied through showDeviceInfo.
            getDevDetail();
        }
        // Channel mode hides the member section, because member actions read mDevBean and would
        // have no device to act on here.
        if (mChannelBean != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mChannelBean.getChannel_name(), this);
            mRv.setVisibility(View.GONE);
            mShowAll.setVisibility(View.GONE);
            findViewById(R.id.rl_member).setVisibility(View.GONE);
            getChannelInfo();
        }
        devMemberAdapter = new DevMemberAdapter();
        mRv.setAdapter(devMemberAdapter);

    }

    /**
     * item监听
     */
    private void addListener() {
        // Row positions index userList directly. This works because the adapter shows either the
        // full list or its first three entries in the same order, so position n is userList index
        // n.
        devMemberAdapter.setListener(new DevMemberAdapter.Listener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemSetting(int position) {
                // Started with request code 101 so onActivityResult refetches the detail and any
                // permission change shows up.
                Intent intent = new Intent(mActivity, PermissionSettingActivity.class);
                intent.putExtra("device_id", mDevBean.getDevice_id());
                intent.putExtra("user_id", userList.get(position).getUser_id());
                intent.putExtra("user_permission", userList.get(position).getPermissions());
                startActivityForResult(intent, 101);
            }

            @Override
            public void onItemDelete(int position) {
                delSingleOperator(position);
            }
        });
    }

    /**
     * 获取设备详情
     */
    private void getDevDetail() {
        // Every request here sends the enterprise id plus the target id as parameters and a header
        // built from the stored token.
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("enterprise_id", mEnterpriseId);
        paramsMap.put("device_id", mDevBean.getDevice_id());
        requestParam.putAll(paramsMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // The GB28181 flag is passed on so AppImpl can pick the matching detail call for this
        // device type.
        AppImpl.getInstance(mActivity).getDevDetail(requestParam, mDevBean.isGB28181Device()).subscribe(new Action1<ResponseData<DevInfoBean>>() {
            @Override
            public void call(ResponseData<DevInfoBean> responseData) {
                // Code 1000 means success across this screen. Other codes are toasted only when
                // ErrorUtil.CheckError accepts them; otherwise the response is dropped without
                // feedback.
                if (responseData.getCode() == 1000) {
                    mDevInfo = responseData.getData();
                    showDeviceInfo();
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * 获取nvr子节点
     */
    private void getChannelInfo() {
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("enterprise_id", mEnterpriseId);
        paramsMap.put("device_id", mChannelBean.getDevice_id());
        requestParam.putAll(paramsMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).buildNvrChannel(requestParam, mChannelBean.isGB28181Device()).subscribe(new Action1<ResponseData<List<ChannelBean>>>() {
            @Override
            public void call(ResponseData<List<ChannelBean>> listResponseData) {
                // Only error codes accepted by CheckError lead to a toast here.
                if (listResponseData.getCode() != 1000 && ErrorUtil.CheckError(listResponseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(listResponseData.getCode()));
                }
            }
        });
    }

    /**
     * 删除成员
     *
     * @param position
     */
    private void delSingleOperator(final int position) {
        // The user id is read from userList at request time. The success callback removes the same
        // captured index.
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("enterprise_id", mEnterpriseId);
        paramsMap.put("user_id", userList.get(position).getUser_id());
        paramsMap.put("device_id", mDevBean.getDevice_id());
        requestParam.putAll(paramsMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).delSingleOperator(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    userList.remove(position);
                    // The preview is rebuilt from the shortened list. Example: 5 members shown as
                    // 3 rows; after one delete, 4 remain and the preview is again the first min(3,
                    // 4) = 3 of them.
                    if (mShowAll.getVisibility() == View.VISIBLE) {
                        devMemberAdapter.setNewData(new ArrayList<>(userList.subList(0, Math.min(3, userList.size()))));
                    }
                    // The label is rebuilt from the new size, so it stays in step with userList.
                    mMemberNum.setText("成员（共" + userList.size() + "个）");
                    devMemberAdapter.notifyDataSetChanged();
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * 展示设备信息
     */
    private void showDeviceInfo() {
        // Fills the labels from mDevInfo, which the caller has just set; it must be non-null here.
        mConnectCode.setText(mDevInfo.getEncoding());
        mSerialNumber.setText(mDevInfo.getDevice_id());
        mDevType.setText(mDevInfo.getDevice_type());
        mManufacture.setText(mDevInfo.getManufacture());
        // The software version label is set to empty rather than filled from the response.
        mSoftwareVersion.setText("");
        mFirmwareVersion.setText(mDevInfo.getFirmware_version());
        mMacAddress.setText(mDevInfo.getMac());
        // The returned list must be non-null, because size() is called on it right away.
        userList = mDevInfo.getUser_list();
        // More than three members gives a copied preview of the first three plus the "show all"
        // link. Example: 5 members give 3 rows and the link; 2 members give 2 rows and no link.
        if (userList.size() > 3) {
            devMemberAdapter.setNewData(new ArrayList<>(userList.subList(0, 3)));
            mShowAll.setVisibility(View.VISIBLE);
        } else {
            devMemberAdapter.setNewData(userList);
            mShowAll.setVisibility(View.GONE);
        }
        if (userList.size() > 0) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
        mMemberNum.setText("成员（共" + userList.size() + "个）");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // left_btn belongs to the top bar, which received this activity as its listener in
            // initView.
            case R.id.left_btn:
                finish();
                break;
            case R.id.iv_access_type:
                explainDialog(getString(R.string.access_type), getString(R.string.access_type_tip));
                break;
            case R.id.iv_connect_code:
                explainDialog(getString(R.string.connect_code), getString(R.string.connect_code_tip));
                break;
            case R.id.iv_device_disable:
                // The disable switch needs a device, so it does nothing in channel mode.
                if (mDevBean == null) {
                    break;
                }
                // Re-enabling happens at once and sends status 1. Disabling first asks for
                // confirmation in showDisableDevice.
                if (isDevDisable) {
                    isDevDisable = false;
                    ivDevDisable.setImageResource(R.mipmap.ic_switch_off);
                    operateCameraState(1);
                } else {
                    showDisableDevice();
                }
                break;
            case R.id.iv_video_encrypt:
                // The flag is true after the user has confirmed turning encryption off. Tapping
                // again clears it and shows the "on" icon, and no confirmation is needed in that
                // direction.
                if (isVideoEncrypt) {
                    isVideoEncrypt = false;
                    ivVideoEncrypt.setImageResource(R.mipmap.ic_switch_on);
                } else {
                    closeEncryptDialog();
                }
                break;
            case R.id.iv_video_mark:
                // The switch reflects the first OSD attribute's name_enable. Without mOsd there is
                // nothing to toggle, so the tap only shows a toast.
                if (mOsd == null) {
                    ToastUtils.show(this, "没有获取到osd信息");
                    return;
                }
                // Turning the mark off asks for confirmation. Turning it on sets the icon at once
                // and sends the current name with both flags enabled.
                if (mOsd.getAttr().get(0).isName_enable()) {
                    disableDevDialog();
                } else {
                    ivVideoMark.setImageResource(R.mipmap.ic_switch_on);
                    setOsd(mOsd.getAttr().get(0).getName(), true);
                }
                break;
            // Gives the adapter the full list and hides the link; delSingleOperator checks that
            // visibility to decide whether to keep trimming.
            case R.id.tv_show_all:
                devMemberAdapter.setNewData(userList);
                devMemberAdapter.notifyDataSetChanged();
                mShowAll.setVisibility(View.GONE);
                break;
            // Request code 100 makes onActivityResult reload the member list after members are
            // added.
            case R.id.tv_add_member:
                Intent intent = new Intent(mActivity, OrganizationTreeActivity.class);
                intent.putExtra("is_add_operator", true);
                intent.putExtra("device_id", mDevBean.getDevice_id());
                startActivityForResult(intent, 100);
                break;
            case R.id.tv_parameter_edit:
                if (mDevBean == null) {
                    break;
                }
                Intent parameterIntent = new Intent(mActivity, ParameterEditActivity.class);
                parameterIntent.putExtra("device_enterprise_id", mEnterpriseId);
                parameterIntent.putExtra("device_id", mDevBean.getDevice_id());
                parameterIntent.putExtra("connect_type", mDevBean.getConnect_type());
                startActivity(parameterIntent);
                break;
            // Passes on whichever bean this screen was opened with, under the same extra key it
            // arrived with.
            case R.id.rl_about_device:
                Intent aboutIntent = new Intent(mActivity, NewDeviceAboutActivity.class);
                if (mDevBean != null) {
                    aboutIntent.putExtra("dev_bean", mDevBean);
                    startActivity(aboutIntent);
                } else if (mChannelBean != null) {
                    aboutIntent.putExtra("channel_bean", mChannelBean);
                    startActivity(aboutIntent);
                }
                break;
            case R.id.rl_connect_sdc:
                Intent connectIntent = new Intent(mActivity, DeviceConnectSDCActivity.class);
                connectIntent.putExtra("device_id", mDevBean.getDevice_id());
                startActivity(connectIntent);
                break;
        }
    }


    /**
     * 禁用设备确认框
     */
    private void showDisableDevice() {
        // Two-button confirmation. Only the positive button changes state: it marks the device
        // disabled, switches the icon on and sends status 0.
        final TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(getString(R.string.disable_device_tip))
                .setMessage(getString(R.string.disable_device_message))
                .setPositive(getString(R.string.use_ptz))
                .setNegtive(getString(R.string.think_again))
                .setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        isDevDisable = true;
                        ivDevDisable.setImageResource(R.mipmap.ic_switch_on);
                        operateCameraState(0);
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 获取osd信息
     */
    private void getOsd() {
        // Returns early when neither bean supplies an id, leaving mOsd null.
        String deviceId = osdDeviceId();
        if (deviceId == null) {
            return;
        }
        // Asks the device's channel "0" for its OSD parameters. The bean is serialized with
        // fastjson as the command parameter, and devSendCmd gets channel "0" and the "osd" type.
        CMDChannelBean bean = new CMDChannelBean("0");
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "osd_get_param");
        paramMap.put("param", JSONObject.toJSON(bean));
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).devSendCmd(requestParam, mEnterpriseId, deviceId, "0", "osd").subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    // A success with no data leaves mOsd as it was.
                    if (responseData.getData() != null) {
                        Gson gson = new Gson();
                        // The result arrives as an untyped Object. Gson turns it into JSON text
                        // and parses that back as OsdBean, which maps a generic map onto the typed
                        // bean.
                        mOsd = gson.fromJson(gson.toJson(responseData.getData().getResult()), OsdBean.class);
                        showOsd();
                    }
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * 设置osd
     */
    private void setOsd(String name, boolean osd) {
        // Edits the first attribute in place: the name, plus name_enable and time_enable, both set
        // to the same flag. Then the whole mOsd is sent as the osd_set_param parameter.
        if (mOsd == null) {
            return;
        }
        mOsd.getAttr().get(0).setName(name);
        mOsd.getAttr().get(0).setName_enable(osd);
        mOsd.getAttr().get(0).setTime_enable(osd);
        CMDChannelBean bean = new CMDChannelBean("0");
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "osd_set_param");
        paramMap.put("param", JSONObject.toJSON(mOsd));
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // The target id is the same one getOsd used, so reads and writes reach the same device or
        // channel.
        AppImpl.getInstance(mActivity).devSendCmd(requestParam, mEnterpriseId, osdDeviceId(), "0", "osd").subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> responseData) {
                // mOsd already holds the edited values at this point, whatever the outcome. After
                // a success the settings are read back so the icon matches the device.
                if (responseData.getCode() == 1000) {
                    ToastUtils.show(mActivity, R.string.save_success);
                    getOsd();
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * A channel id takes priority over a device id. Null means neither bean was supplied.
     */
    private String osdDeviceId() {
        if (mChannelBean != null) {
            return mChannelBean.getDevice_id();
        }
        return mDevBean != null ? mDevBean.getDevice_id() : null;
    }

    /**
     * 展示osd信息
     */
    private void showOsd() {
        // The icon follows only name_enable of the first attribute; time_enable is not consulted.
        if (mOsd != null) {
            boolean osdState = mOsd.getAttr().get(0).isName_enable();
            if (osdState) {
                ivVideoMark.setImageResource(R.mipmap.ic_switch_on);
            } else {
                ivVideoMark.setImageResource(R.mipmap.ic_switch_off);
            }
        }
    }

    /**
     * 操作设备启停状态
     *
     * @param status 0:停用； 1:启用
     */
    private void operateCameraState(int status) {
        // Uses the fixed channel_id 0 and the status from the caller: 0 disables and 1 enables.
        // The switch icon was already changed before this request.
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
        paramsMap.put("enterprise_id", mEnterpriseId);
        paramsMap.put("device_id", mDevBean.getDevice_id());
        paramsMap.put("channel_id", 0);
        paramsMap.put("operate_state", status);
        requestParam.putAll(paramsMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).operateCameraState(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    ToastUtils.show(mActivity, R.string.opration_success);
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refetches for both request codes whatever the result code. This reloads userList and
        // resets the three-row preview.
        if (requestCode == 100 || requestCode == 101) {
            getDevDetail();
        }
    }

    /**
     * 说明弹窗
     *
     * @param title
     * @param context
     */

    private void explainDialog(String title, String
            context) {
        // Single-button information dialog; both callbacks just dismiss it.
        final TipDialog dialog = new TipDialog(this);
        dialog.setTitle(title)
                .setMessage(context)
                .setPositive(getString(R.string.I_know))
                .setSingle(true)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();

                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 关闭视频加密
     */
    private void closeEncryptDialog() {
        // On confirm, sets isVideoEncrypt and shows the "off" icon. Cancel leaves both unchanged.
        final TipDialog dialog = new TipDialog(this);
        dialog.setTitle(getString(R.string.close_video_encrypt_tip))
                .setMessage(getString(R.string.close_video_encrypt_message))
                .setPositive(getString(R.string.use_ptz))
                .setNegtive(getString(R.string.think_again))
                .setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        isVideoEncrypt = true;
                        ivVideoEncrypt.setImageResource(R.mipmap.ic_switch_off);
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * 视频水印显示控制
     */
    private void disableDevDialog() {
        // Confirms turning the video mark off. mOsd is non-null here because onClick checks it
        // before opening this dialog.
        final TipDialog dialog = new TipDialog(this);
        dialog.setTitle(getString(R.string.disable_device_tip))
                .setMessage(getString(R.string.disable_device_message))
                .setPositive(getString(R.string.use_ptz))
                .setNegtive(getString(R.string.think_again))
                .setSingle(false)
                .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Sets the icon before the request, and keeps the current name while
                        // disabling both OSD flags.
                        dialog.dismiss();
                        ivVideoMark.setImageResource(R.mipmap.ic_switch_off);
                        setOsd(mOsd.getAttr().get(0).getName(), false);
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * 添加收藏
     *
     * @param deviceId
     * @param channelId
     */
    private void addFavor(String deviceId, int channelId) {
        // On success, posts the favorite event, shows a toast and switches the top bar's right
        // button to the selected image.
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("enterprise_id", mEnterpriseId);
        paramMap.put("device_id", deviceId);
        paramMap.put("channel_id", channelId);
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).addFavorite(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    handleFavorEvent(true);
                    ToastUtils.show(mActivity, R.string.collect_success);
                    getTopBarView().setRightButtonRes(R.mipmap.ic_device_collect_selected);
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * 删除收藏
     *
     * @param deviceId
     * @param channelId
     */
    private void delFavor(String deviceId, int channelId) {
        // Mirror of addFavor. On success it posts favor=false and restores the normal top bar
        // image.
        BaseRequestParam requestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("enterprise_id", mEnterpriseId);
        paramMap.put("device_id", deviceId);
        paramMap.put("channel_id", channelId);
        requestParam.putAll(paramMap);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).delFavorite(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    handleFavorEvent(false);
                    ToastUtils.show(mActivity, R.string.collect_cancel);
                    getTopBarView().setRightButtonRes(R.mipmap.ic_device_collect_normal);
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    private void manageFavor(String deviceId, int channelId) {

    }


    /**
     * 发送收藏事件
     */
    private void handleFavorEvent(boolean favor) {
        // Posts a MsgEvent with tag 3 to the default EventBus. Its attachment is JSON text holding
        // type "favor" and the boolean flag.
        MsgEvent msgEvent = new MsgEvent();
        msgEvent.setMsgTag(3);
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("type", "favor");
            object.put("favor", favor);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        msgEvent.setAttachment(object.toString());
        EventBus.getDefault().post(msgEvent);
    }
}
