/*
 * Backs the rename screen for a device or a channel. getDataFromIntent reads the ids and the
 * deviceType code, then prefetches the device info and/or OSD settings that saveDeviceName later
 * edits and sends back. Fetched results are cached in hwDeviceInfo and osdBean; saving before the
 * needed one has arrived ends with an error toast and the page left open. For type 1, the device
 * info is saved first and the OSD update follows only on success. Type 0 saves only device info,
 * and type 2 saves only the channel's OSD entry.
 */
package com.huawei.holosens.presenter.presenter;

import android.content.Intent;

import com.google.gson.Gson;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.OSDInfoBean;
import com.huawei.holobase.bean.OsdBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.bean.HwDeviceInfo;
import com.huawei.holosens.presenter.UI.NewDeviceEditNameUI;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.SendCmdInterfaceUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class NewDeviceEditNamePresenter {
    private NewDeviceEditNameUI nameUI;
    private String deviceId; // 设备id
    private String channelId; // 通道id
    private int deviceType; // 设备类型  0:nvr   1:非nvr    2:通道
    private String enterPriseId; // 企业id
    private HwDeviceInfo hwDeviceInfo; // 设备信息（华为）
    private OsdBean osdBean; // 设备的OSD信息

    public NewDeviceEditNamePresenter(NewDeviceEditNameUI nameUI) {
        this.nameUI = nameUI;
    }

    /**
     * 获取intent的数据处理
     */
    public void getDataFromIntent(Intent intent) {
        enterPriseId = MySharedPreference.getString("current_enterprirse");
        deviceId = intent.getStringExtra("deviceId");
        channelId = intent.getStringExtra("channelId");
        // With no deviceType extra the value is -10; nothing is prefetched, and saveDeviceName
        // then only shows the loading indicator.
        deviceType = intent.getIntExtra("deviceType", -10);

        // Each type fetches exactly what its save path will need: type 1 fetches both, type 0
        // fetches device info only and type 2 fetches OSD only.
        if (deviceType == 1) {
            getOsd();
            getCMDDeviceInfo();
        } else if (deviceType == 0) {
            getCMDDeviceInfo();
        } else if (deviceType == 2) {
            getOsd();
        }
    }

    /**
     * 获取华为设备的OSD信息
     */
    private void getOsd() {
        SendCmdInterfaceUtils.getInstanse()
                .getOsdInfo(enterPriseId, deviceId, channelId)
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> modelResponseData) {
                        if (modelResponseData.getCode() == 1000) {
                            if (modelResponseData.getData() != null) {
                                // The result arrives as an untyped Object, so it is serialised
                                // back to JSON and parsed into OsdBean to get typed access to its
                                // fields.
                                Gson gson = new Gson();
                                osdBean =
                                        gson.fromJson(gson.toJson(modelResponseData.getData().getResult()), OsdBean.class);
                            }
                        } else {
                            if (ErrorUtil.CheckError(modelResponseData.getCode())) {
                                nameUI.showMsg(ErrorUtil.getInstance().getErrorValue(modelResponseData.getCode()));
                            }
                        }
                    }
                });
    }

    /**
     * 获取设备信息（华为）
     */
    private void getCMDDeviceInfo() {
        SendCmdInterfaceUtils.getInstanse()
                .getHWDeviceInfo(enterPriseId, deviceId, String.valueOf(channelId))
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> modelResponseData) {
                        if (modelResponseData.getCode() == 1000) {
                            CmdResout<Object> cmdResout = modelResponseData.getData();
                            if (cmdResout != null) {
                                Gson gson = new Gson();
                                hwDeviceInfo =
                                        gson.fromJson(gson.toJson(cmdResout.getResult()), HwDeviceInfo.class);
                            }
                        } else {
                            if (ErrorUtil.CheckError(modelResponseData.getCode())) {
                                nameUI.showMsg(ErrorUtil.getInstance().getErrorValue(modelResponseData.getCode()));
                            }
                        }
                    }
                });
    }

    /**
     * 保存设备名称
     */
    public void saveDeviceName(String name) {
        // Shows loading. Each save path dismisses it when its last request answers or when the
        // required cached data is missing.
        nameUI.loadding(false);
        if (deviceType == 1) {
            setDeviceInfo(name, false);
        } else if (deviceType == 0) {
            setDeviceInfo(name, true);
        } else if (deviceType == 2) {
            setOsd(name, getNameEnable(osdBean, channelId));
        }
    }

    /**
     * 获取通道的是否加载名称标志
     */
    private boolean getNameEnable(OsdBean osdBean, String channelId) {
        // OSD信息未获取到时由setOsd处理
        if (osdBean == null) return false;
        // channelId must be numeric or parseInt throws. The result is the name_enable flag of the
        // first entry with this channel id, or false when no entry matches.
        int i = Integer.parseInt(channelId);
        for (OsdBean.OSD osd : osdBean.getAttr()) {
            if (osd.getChannel_id() == i) return osd.isName_enable();
        }
        return false;
    }

    /**
     * 设置设备信息
     */
    private void setDeviceInfo(String name, boolean isClosePage) {
        // The device info was never fetched, or its fetch failed: an error toast is shown, loading
        // closes and the page stays open.
        if (hwDeviceInfo == null) {
            ToastUtils.show(nameUI.getContext(), nameUI.getContext().getString(R.string.erro_20001));
            nameUI.dismiss();
            return;
        }
        // The cached object is changed in place, so a later save sends this name even if the
        // request fails.
        hwDeviceInfo.setName(name);

        SendCmdInterfaceUtils.getInstanse()
                .setHWDeviceInfo(enterPriseId, deviceId, String.valueOf(channelId), hwDeviceInfo)
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> modelResponseData) {
                        if (modelResponseData.getCode() == 1000) {
                            // Type 0 closes the page on success. Type 1 moves on to the OSD update
                            // and keeps the first OSD entry's name-display flag, which is false
                            // when no OSD data was fetched.
                            if (isClosePage) {
                                nameUI.dismiss();
                                nameUI.closedPage();
                            } else {
                                setOsd(name, osdBean != null && osdBean.getAttr().get(0).isName_enable());
                            }
                        } else {
                            if (ErrorUtil.CheckError(modelResponseData.getCode())) {
                                nameUI.dismiss();
                                nameUI.showMsg(ErrorUtil.getInstance().getErrorValue(modelResponseData.getCode()));
                            }
                        }
                    }
                });
    }

    /*设置osd*/
    private void setOsd(String name, boolean isNameen) {
        // Without OSD info, an error toast is shown, loading closes and the page stays open.
        if (osdBean == null) {
            ToastUtils.show(nameUI.getContext(), nameUI.getContext().getString(R.string.erro_20001));
            nameUI.dismiss();
            return;
        }
        // Type 1 edits entry 0 of the OSD list and sends the whole OsdBean back.
        if (deviceType == 1) {
            osdBean.getAttr().get(0).setName(name);
            osdBean.getAttr().get(0).setName_enable(isNameen);
            SendCmdInterfaceUtils.getInstanse()
                    .setOsdInfo(enterPriseId, deviceId, String.valueOf(channelId), osdBean)
                    .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                        @Override
                        public void call(ResponseData<CmdResout<Object>> modelResponseData) {
                            // Loading closes before the code is checked. The page closes only on
                            // code 1000.
                            nameUI.dismiss();
                            if (modelResponseData.getCode() == 1000) {
                                nameUI.closedPage();
                            } else {
                                if (ErrorUtil.CheckError(modelResponseData.getCode())) {
                                    nameUI.showMsg(ErrorUtil.getInstance().getErrorValue(modelResponseData.getCode()));
                                }
                            }
                        }
                    });
        } else if (deviceType == 2) {
            // The channel's entry is located by channel id, falling back to index 0; for example,
            // ids [1, 2, 3] with channelId "3" give index 2. Only that one updated entry is sent,
            // wrapped in a new OSDInfoBean.
            osdBean.getAttr().get(getOsdAddrChannelIndex(osdBean, channelId)).setName(name);
            osdBean.getAttr().get(getOsdAddrChannelIndex(osdBean, channelId)).setName_enable(isNameen);
            List<OsdBean.OSD> list = new ArrayList<>();
            list.add(osdBean.getAttr().get(getOsdAddrChannelIndex(osdBean, channelId)));
            OSDInfoBean osdInfoBean = new OSDInfoBean();
            osdInfoBean.setAttr(list);
            SendCmdInterfaceUtils.getInstanse()
                    .setChannelOsdInfo(enterPriseId, deviceId, String.valueOf(channelId), osdInfoBean)
                    .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                        @Override
                        public void call(ResponseData<CmdResout<Object>> modelResponseData) {
                            nameUI.dismiss();
                            if (modelResponseData.getCode() == 1000) {
                                nameUI.closedPage();
                            } else {
                                if (ErrorUtil.CheckError(modelResponseData.getCode())) {
                                    nameUI.showMsg(ErrorUtil.getInstance().getErrorValue(modelResponseData.getCode()));
                                }
                            }
                        }
                    });
        }
    }

    // 获取通道在OSD列表中的下标，找不到时返回0
    private int getOsdAddrChannelIndex(OsdBean osdBean, String channelId) {
        // channelId must be a numeric string, or a NumberFormatException is thrown.
        int i = Integer.parseInt(channelId);
        for (int j = 0; j < osdBean.getAttr().size(); j++) {
            if (osdBean.getAttr().get(j).getChannel_id() == i) {
                return j;
            }
        }
        return 0;
    }
}
