/*
 * Backs a device or channel settings page: it reads a DevBean or ChannelBean from the launching
 * Intent and starts async requests (device detail, video encryption, name-mark OSD state), whose
 * callbacks push results into NewDeviceEditUI. Those callbacks also cache what they fetch
 * (userList, osdBean, GbOsd, hwDeviceInfo, GBDevName, isGb). Later user actions (toggling the
 * mark, encryption, editing users) read these caches, so getDataFromIntent must run first and each
 * action only works once its query has answered. Most methods check devBean first and fall back to
 * channelBean. A response code of 1000 means success; other codes are shown to the user only when
 * ErrorUtil.CheckError accepts them.
 */
package com.huawei.holosens.presenter.presenter;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.CmdResout;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevInfoBean;
import com.huawei.holobase.bean.GBGetOsd;
import com.huawei.holobase.bean.OSDInfoBean;
import com.huawei.holobase.bean.OsdBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.bean.HwDeviceInfo;
import com.huawei.holosens.main.fragment.device.DeviceConnectSDCActivity;
import com.huawei.holosens.main.fragment.device.DeviceVideoSetActivity;
import com.huawei.holosens.main.fragment.device.NewDeviceAboutActivity;
import com.huawei.holosens.main.fragment.device.PermissionSettingActivity;
import com.huawei.holosens.main.fragment.my.organization.OrganizationTreeActivity;
import com.huawei.holosens.presenter.UI.NewDeviceEditUI;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FavorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.SendCmdInterfaceUtils;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.functions.Action1;

public class NewDeviceEditPresenter {
    /**
     * Device from the "dev_bean" extra; when it is non-null, most branching methods use it and
     * ignore channelBean.
     */
    private DevBean devBean;
    private ChannelBean channelBean;
    /**
     * Non-GB OSD config last fetched by checkVideoMark; operOsd reads it and setOsd changes its
     * entries in place before sending it back.
     */
    private OsdBean osdBean;
    /**
     * GB28181 OSD state from checkGbVideoMark; operOsd toggles from its isOpened flag, and
     * setGbOsd updates its enable flag after a successful write.
     */
    private GBGetOsd GbOsd;
    /**
     * Picks the OSD path in operOsd. checkGbVideoMark sets it to true and checkVideoMark sets it
     * to false, so whichever query ran last decides.
     */
    private boolean isGb;
    /**
     * Encryption settings from getHwDeviceInfo; operVideoEncrypt does nothing while this is null.
     */
    private HwDeviceInfo hwDeviceInfo;
    private NewDeviceEditUI editUI;
    /**
     * OSD text that setGbOsd sends back; it holds the device's own text, or the device name when
     * that text is empty.
     */
    private String GBDevName;
    /**
     * Read from preferences in getDataFromIntent and sent with most requests; it is null until
     * that method runs.
     */
    private String enterPriseId;
    /**
     * Replaced by each getDeviceDetailFromNet response; the pos arguments of
     * skipToPermissionSettingPage and delSingleOperator index into it, and delSingleOperator edits
     * it in place.
     */
    private List<DevInfoBean.DevInfoUser> userList; //用户列表


    public boolean isGb() {
        return isGb;
    }

    /**
     * Lets the UI override which OSD path operOsd takes.
     */
    public void setGb(boolean gb) {
        isGb = gb;
    }

    public NewDeviceEditPresenter(NewDeviceEditUI editUI) {
        this.editUI = editUI;
    }

    /**
     * Both extras are handled independently, so an Intent that carries both beans triggers both
     * sets of queries.
     */
    public void getDataFromIntent(Intent intent) {
        // Read before the queries below, which send it with their requests.
        enterPriseId = MySharedPreference.getString("current_enterprirse");
        devBean = (DevBean) intent.getSerializableExtra("dev_bean");
        channelBean = (ChannelBean) intent.getSerializableExtra("channel_bean");
        if (devBean != null) {
            editUI.setDevViewStatus(devBean);
            getDeviceDetailFromNet();

            // Non-GB devices always load the encryption status; only non-NVR devices also load the
            // name mark. GB NVRs load neither.
            if (!devBean.isGB28181Device()) {
                if(devBean.isDeviceNVR()) {
                    getHwDeviceInfo();
                } else {
                    getHwDeviceInfo();
                    checkVideoMark();
                }
            } else {
                // 国标NVR不查询设备角标
                if(!devBean.isDeviceNVR()){
                    checkGbVideoMark();
                }
            }
        }
        // Runs even when a device was handled above; a non-GB channel's checkVideoMark then leaves
        // isGb false.
        if (channelBean != null) {
            editUI.setChannelViewStatus(channelBean);
            // 非国标通道才查询设备角标
            if(!channelBean.isGB28181Device()) {
                checkVideoMark();
            }
        }

    }

    /**
     * 获取视频加密状态
     */
    private void getHwDeviceInfo() {
        // Every failure path (non-1000 code, null data, result that parses to null) reports
        // encryption as off, and no error message is shown.
        String enterprise_id = MySharedPreference.getString("current_enterprirse");
        SendCmdInterfaceUtils.getInstanse().getHWDeviceInfo(enterprise_id, devBean.getDevice_id(), devBean.getChannel_id() + "")
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        if (responseData.getCode() == 1000) {
                            Gson gson = new Gson();
                            CmdResout<Object> cmdResout = responseData.getData();
                            if (cmdResout != null) {
                                // The result arrives as an untyped Object, so it is serialized
                                // back to JSON and parsed again to get a typed HwDeviceInfo.
                                String json = gson.toJson(cmdResout.getResult());
                                hwDeviceInfo = gson.fromJson(json, HwDeviceInfo.class);
                                if (hwDeviceInfo != null) {
                                    editUI.setHwDeviceEnyStatus(hwDeviceInfo.isEncrypt_enable());
                                } else {
                                    editUI.setHwDeviceEnyStatus(false);
                                }
                            } else {
                                editUI.setHwDeviceEnyStatus(false);
                            }
                        } else {
                            editUI.setHwDeviceEnyStatus(false);
                        }
                    }
                });
    }


    /**
     * 需要额外调用的接口数据 start
     */

    /**
     * 获得当前设备的一些信息
     */
    public void getDeviceDetailFromNet() {
        if (devBean == null) {
            return;
        }
        // Asks for the device detail by enterprise and device id, with a token header built from
        // the stored token.
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("enterprise_id", enterPriseId);
        dataMap.put("device_id", devBean.getDevice_id());
        param.putAll(dataMap);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        // The boolean flag passes the GB28181 type along, so the detail request can differ for GB
        // devices.
        AppImpl.getInstance(editUI.getContext()).getDevDetail(param, devBean.isGB28181Device()).subscribe(new Action1<ResponseData<DevInfoBean>>() {
            @Override
            public void call(ResponseData<DevInfoBean> devInfoBeanResponseData) {
                if (devInfoBeanResponseData.getCode() == 1000) {
                    DevInfoBean dev_info = devInfoBeanResponseData.getData();
                    // Caches the user list so later row positions map to the users shown from this
                    // same response.
                    userList = dev_info.getUser_list();
                    editUI.showDeviceInfo(dev_info);
                } else if (ErrorUtil.CheckError(devInfoBeanResponseData.getCode())) {
                    editUI.showMsg(ErrorUtil.getInstance().getErrorValue(devInfoBeanResponseData.getCode()));
                }
            }
        });
    }

    /**
     * 跳转到用户权限设置页面
     *
     * @param pos
     */
    public void skipToPermissionSettingPage(int pos) {
        // Returns silently when details have not arrived yet or pos is past the end of the list.
        if (userList == null || pos >= userList.size()) {
            return;
        }
        Intent intent = new Intent(editUI.getContext(), PermissionSettingActivity.class);
        intent.putExtra("device_id", devBean.getDevice_id());
        intent.putExtra("user_id", userList.get(pos).getUser_id());
        intent.putExtra("user_permission", userList.get(pos).getPermissions());
        // The result returns to the UI's activity under request code 101; the add-user page uses
        // 100.
        editUI.getActivity().startActivityForResult(intent, 101);
    }

    /**
     * 删除设备单个用户
     *
     * @param pos
     */
    public void delSingleOperator(int pos) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("enterprise_id", enterPriseId);
        // Captured as final so the callback can find this user by id, not by position, after the
        // request returns.
        final String userID = userList.get(pos).getUser_id();
        dataMap.put("user_id", userID);
        dataMap.put("device_id", devBean.getDevice_id());
        param.putAll(dataMap);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(editUI.getContext()).delSingleOperator(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    try {
                        editUI.showMsg(editUI.getActivity().getString(R.string.delete_success));
                        // Removes the deleted user from the local list by id, then reports the new
                        // size so the UI can refresh without a refetch.
                        for (int i = 0; i < userList.size(); i++) {
                            DevInfoBean.DevInfoUser user = userList.get(i);
                            if (user != null) {
                                if (userID.equals(user.getUser_id())) {
                                    userList.remove(user);
                                }
                            }
                        }
                        editUI.notifyUserData(userList.size());
                    } catch (Exception e) {

                    }

                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    editUI.showMsg(ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * 需要额外调用的接口数据 end
     */

    /**
     * mark开关相关 start
     */
    private void checkGbVideoMark() {//获取国标设备的osd信息
        // Set before the request, so operOsd takes the GB path even if this query fails; GbOsd
        // then stays null and operOsd shows a message.
        isGb = true;
        String deviceId;
        String channelID;
        // GB devices address their channel through getIpc_device_channel_id, not getChannel_id.
        if (devBean != null) {
            deviceId = devBean.getDevice_id();
            channelID = devBean.getIpc_device_channel_id();
        } else {
            deviceId = channelBean.getDevice_id();
            channelID = channelBean.getChannel_id();
        }
        SendCmdInterfaceUtils.getInstanse().getGBOsdInfo(enterPriseId, deviceId, channelID).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null) {
                        Gson gson = new Gson();
                        // Same round trip as in getHwDeviceInfo: the untyped result is turned back
                        // into JSON and parsed into GBGetOsd.
                        GbOsd = gson.fromJson(gson.toJson(responseData.getData().getResult()), GBGetOsd.class);
                        if (GbOsd == null) {
                            editUI.setDeviceMarkView(false);
                            return;
                        }
                        // The fallback gives setGbOsd a non-empty text to send even when the
                        // device reports none.
                        if (TextUtils.isEmpty(GbOsd.getText())) {
                            GBDevName = devBean.getDevice_name();
                        } else {
                            GBDevName = GbOsd.getText();
                        }

                        if (GbOsd.isOpened()) {
                            editUI.setDeviceMarkView(true);
                        } else {
                            editUI.setDeviceMarkView(false);
                        }
                    } else {
                        editUI.setDeviceMarkView(false);
                    }
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    editUI.setDeviceMarkView(false);
                    editUI.showMsg(ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Sends GBDevName from the last checkGbVideoMark. The same open value fills two flag arguments
     * and the first flag argument is fixed at "false".
     */
    public void setGbOsd(final boolean open) {//修改osd状态
        String deviceId;
        String channelID;
        if (devBean != null) {
            deviceId = devBean.getDevice_id();
            channelID = devBean.getIpc_device_channel_id();
        } else {
            deviceId = channelBean.getDevice_id();
            channelID = channelBean.getChannel_id();
        }
        SendCmdInterfaceUtils.getInstanse().setGBOsdInfo(enterPriseId, deviceId, channelID, "false", GBDevName, open ? "true" : "false", open ? "true" : "false")
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        if (responseData.getCode() == 1000) {
                            editUI.setDeviceMarkView(open);
                            // Updating the cached state only after success keeps the next operOsd
                            // toggle in step with the device; operOsd makes sure GbOsd is non-null
                            // before calling this.
                            GbOsd.setOsdEnable(open ? "true" : "false");
                            editUI.showMsg("操作成功");
                        } else if (ErrorUtil.CheckError(responseData.getCode())) {
                            editUI.showMsg(ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * A whole device is queried on channel "0"; a channel uses its own id.
     */
    public void checkVideoMark() {
        isGb = false;
        String device_id;
        String channel_id = "0";
        if (devBean != null) {
            device_id = devBean.getDevice_id();
        } else {
            device_id = channelBean.getDevice_id();
            channel_id = channelBean.getChannel_id();
        }
        // A final copy is needed so the anonymous callback can read the channel id.
        final String channelId = channel_id;
        SendCmdInterfaceUtils.getInstanse().getOsdInfo(enterPriseId, device_id, channel_id).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
            @Override
            public void call(ResponseData<CmdResout<Object>> responseData) {
                if (responseData.getCode() == 1000) {
                    if (responseData.getData() != null) {
                        Gson gson = new Gson();
                        osdBean = gson.fromJson(gson.toJson(responseData.getData().getResult()), OsdBean.class);
                        // An empty attr list counts as mark off. A device shows its first entry's
                        // flag, and a channel looks up its own entry by id.
                        if (osdBean != null && osdBean.getAttr().size() > 0) {
                            if (devBean != null) {
                                editUI.setDeviceMarkView(osdBean.getAttr().get(0).isName_enable());
                            } else if (channelBean != null) {
                                editUI.setDeviceMarkView(getMarkViewEnable(osdBean, channelId));
                            }
                        } else {
                            editUI.setDeviceMarkView(false);
                        }
                    } else {
                        editUI.setDeviceMarkView(false);
                    }
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    editUI.setDeviceMarkView(false);
                    editUI.showMsg(ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Parses channel_id as an int and returns the flag of the entry with that id, or false if none
     * matches. For example, "3" with entries for channels 1, 2 and 3 returns the third entry's
     * flag.
     */
    private boolean getMarkViewEnable(OsdBean osdBean, String channel_id) {//获取相应通道的名称显示状态
        int index = Integer.parseInt(channel_id);
        for (OsdBean.OSD osd : osdBean.getAttr()) {
            if (osd.getChannel_id() == index) {
                return osd.isName_enable();
            }
        }
        return false;
    }

    /**
     * Checks the current favorite status first and then does the opposite, so one tap toggles it.
     * The UI only hears about successful changes.
     */
    public void operFavor() {//收藏或者取消
        if (devBean != null) {
            final String enterpriseId = MySharedPreference.getString("current_enterprirse");
            if (devBean.isGB28181Device()) {//国标设备的用国标的接口
                // GB devices use the IPC channel id as the channel part of the favorite key.
                FavorUtil.getInstance().checkFavStatus(enterpriseId, devBean.getDevice_id(), devBean.getIpc_device_channel_id(), new FavorUtil.FavListener() {
                    @Override
                    public void unfav() {//未收藏，执行关注操作
                        FavorUtil.getInstance().addFav(enterpriseId, devBean.getDevice_id(), devBean.getIpc_device_channel_id(), new FavorUtil.FavResultListener() {
                            // The listener has both callbacks; only the one that matches the
                            // requested action updates the UI.
                            @Override
                            public void deleteFavSuccess() {

                            }

                            @Override
                            public void addFavSuccess() {
                                editUI.handleFavorEvent(true);
                            }
                        });
                    }

                    @Override
                    public void fav() {//已经收藏，执行取消收藏操作
                        FavorUtil.getInstance().deleteFav(enterpriseId, devBean.getDevice_id(), devBean.getIpc_device_channel_id(), new FavorUtil.FavResultListener() {
                            @Override
                            public void deleteFavSuccess() {
                                editUI.handleFavorEvent(false);
                            }

                            @Override
                            public void addFavSuccess() {

                            }
                        });

                    }
                });
            } else if (devBean != null) {//非国标设备
                // Non-GB devices are favorited as a whole under channel "0".
                FavorUtil.getInstance().checkFavStatus(enterpriseId, devBean.getDevice_id(), "0", new FavorUtil.FavListener() {
                    @Override
                    public void unfav() {//未收藏，执行关注操作
                        FavorUtil.getInstance().addFav(enterpriseId, devBean.getDevice_id(), "0", new FavorUtil.FavResultListener() {
                            @Override
                            public void deleteFavSuccess() {

                            }

                            @Override
                            public void addFavSuccess() {
                                editUI.handleFavorEvent(true);
                            }
                        });
                    }

                    @Override
                    public void fav() {//已经收藏，执行取消收藏操作
                        FavorUtil.getInstance().deleteFav(enterpriseId, devBean.getDevice_id(), "0", new FavorUtil.FavResultListener() {
                            @Override
                            public void deleteFavSuccess() {
                                editUI.handleFavorEvent(false);
                            }

                            @Override
                            public void addFavSuccess() {

                            }
                        });

                    }
                });

            }
        }
        // Not an else branch: if both beans are set, the channel favorite is toggled as well.
        if (channelBean != null) {//通道
            final String enterpriseId = MySharedPreference.getString("current_enterprirse");
            FavorUtil.getInstance().checkFavStatus(enterpriseId, channelBean.getDevice_id(), channelBean.getChannel_id(), new FavorUtil.FavListener() {
                @Override
                public void unfav() {//未收藏，执行关注操作
                    FavorUtil.getInstance().addFav(enterpriseId, channelBean.getDevice_id(), channelBean.getChannel_id(), new FavorUtil.FavResultListener() {
                        @Override
                        public void deleteFavSuccess() {

                        }

                        @Override
                        public void addFavSuccess() {
                            editUI.handleFavorEvent(true);
                        }
                    });
                }

                @Override
                public void fav() {//已经收藏，执行取消收藏操作
                    FavorUtil.getInstance().deleteFav(enterpriseId, channelBean.getDevice_id(), channelBean.getChannel_id(), new FavorUtil.FavResultListener() {
                        @Override
                        public void deleteFavSuccess() {
                            editUI.handleFavorEvent(false);
                        }

                        @Override
                        public void addFavSuccess() {

                        }
                    });

                }
            });

        }
    }

    /**
     * Adds a favorite for the given device and channel directly, without checking the status
     * first, and shows a success message.
     */
    private void addFavor(String devId, String chanId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("enterprise_id", enterPriseId);
        dataMap.put("device_id", devId);
        dataMap.put("channel_id", chanId);
        param.putAll(dataMap);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(editUI.getContext()).addFavorite(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    editUI.handleFavorEvent(true);
                    editUI.showMsg(editUI.getActivity().getString(R.string.collect_success));
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    editUI.showMsg(ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Counterpart of addFavor: removes the favorite and reports it as cancelled.
     */
    private void delFavor(String devId, String chanId) {
        BaseRequestParam param = new BaseRequestParam();
        LinkedHashMap<String, Object> dataMap = new LinkedHashMap<>();
        dataMap.put("enterprise_id", enterPriseId);
        dataMap.put("device_id", devId);
        dataMap.put("channel_id", chanId);
        param.putAll(dataMap);
        param.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(editUI.getContext()).delFavorite(param).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    editUI.handleFavorEvent(false);
                    editUI.showMsg(editUI.getActivity().getString(R.string.collect_cancel));
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    editUI.showMsg(ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }
    /**
     * mark开关相关 end
     */

    /**
     * 跳转页面UI相关 start
     */
    public void skipAddDeviceUser() {
        // Opens the organization tree in add-operator mode for this device; the result returns
        // under request code 100.
        if (devBean == null) {
            return;
        }
        Intent intent = new Intent(editUI.getContext(), OrganizationTreeActivity.class);
        intent.putExtra("is_add_operator", true);
        intent.putExtra("device_id", devBean.getDevice_id());
        intent.putExtra("user_suppurt_edit", false);
        editUI.getActivity().startActivityForResult(intent, 100);
    }

    /**
     * Returns null until getDeviceDetailFromNet has answered.
     */
    public List<DevInfoBean.DevInfoUser> getUserList() {
        if (userList == null) {
            return null;
        }
        return userList;
    }


    /**
     * 打开页面 NewDeviceAboutActivity
     */
    public void skipToDeviceAboutPage() {
        // Passes whichever bean is set, preferring the device; with neither set, nothing opens.
        Intent intent = new Intent(editUI.getContext(), NewDeviceAboutActivity.class);
        if (devBean != null) {
            intent.putExtra("dev_bean", devBean);
            editUI.getActivity().startActivity(intent);
        } else if (channelBean != null) {
            intent.putExtra("channel_bean", channelBean);
            editUI.getActivity().startActivity(intent);
        }
    }

    /**
     * MARK角标开关
     */
    public void operOsd() {
        // 国标设备直接切换角标开关
        if (isGb) {
            // GB devices switch directly to the opposite of the cached state, with no confirmation
            // dialog.
            if (GbOsd == null) {
                editUI.showMsg("没有获取到osd信息");
                return;
            }
            setGbOsd(!GbOsd.isOpened());
            return;
        }

        // Non-GB path: the mark must have been fetched by checkVideoMark first.
        if (osdBean == null) {
            editUI.showMsg("没有获取到osd信息");
            return;
        }
        if (devBean != null) {//设备单通道
            // Turning an enabled mark off goes through a confirmation dialog from the UI; turning
            // it on is sent right away.
            if (osdBean.getAttr().get(0).isName_enable() == true) {
                editUI.disableDevDialog();
            } else {
                setOsd(true);
            }
        } else if (channelBean != null) {//设备某个通道
            // The entry is found through getOsdAddrChannelIndex, so an unknown channel id checks
            // the first entry.
            if (osdBean.getAttr().get(getOsdAddrChannelIndex(osdBean, channelBean.getChannel_id())).isName_enable() == true) {
                editUI.disableDevDialog();
            } else {
                setOsd(true);
            }
        }
    }

    /**
     * Returns the position of the entry whose channel id matches, or 0 when none does. For
     * example, "5" with entries for channels 1 and 5 gives 1, and "9" gives 0.
     */
    private int getOsdAddrChannelIndex(OsdBean osdBean, String channel_id) {//获取相应的通道索引
        int index = Integer.parseInt(channel_id);
        for (int i = 0; i < osdBean.getAttr().size(); i++) {
            if (osdBean.getAttr().get(i).getChannel_id() == index) {
                return i;
            }
        }
        return 0;
    }

    /**
     * The name and time flags are both set to open. A device sends the whole config on channel
     * "0"; a channel sends only its own entry.
     */
    public void setOsd(boolean open) {//设置osd
        if (osdBean == null) {
            return;
        }
        if (devBean != null) {//设置单通道osd
            String deviceId = devBean.getDevice_id();
            osdBean.getAttr().get(0).setName(osdBean.getAttr().get(0).getName());
            osdBean.getAttr().get(0).setName_enable(open);
            osdBean.getAttr().get(0).setTime_enable(open);
            SendCmdInterfaceUtils.getInstanse().setOsdInfo(enterPriseId, deviceId, "0", osdBean).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                @Override
                public void call(ResponseData<CmdResout<Object>> responseData) {
                    if (responseData.getCode() == 1000) {
                        editUI.showMsg(editUI.getActivity().getString(R.string.save_success));
                        // Re-queries after saving so the mark view and osdBean match what the
                        // device now holds.
                        checkVideoMark();
                    } else if (ErrorUtil.CheckError(responseData.getCode())) {
                        editUI.showMsg(ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            });
        } else {//设置某个通道的osd
            String deviceId = channelBean.getDevice_id();
            String channelID = channelBean.getChannel_id();
            osdBean.getAttr().get(getOsdAddrChannelIndex(osdBean, channelID)).setName(osdBean.getAttr().get(getOsdAddrChannelIndex(osdBean, channelID)).getName());
            osdBean.getAttr().get(getOsdAddrChannelIndex(osdBean, channelID)).setName_enable(open);
            osdBean.getAttr().get(getOsdAddrChannelIndex(osdBean, channelID)).setTime_enable(open);
            // Wraps the single changed entry in an OSDInfoBean, because the channel request takes
            // only that channel's settings.
            List osdList = new ArrayList<>();
            osdList.add(osdBean.getAttr().get(getOsdAddrChannelIndex(osdBean, channelID)));
            OSDInfoBean osd = new OSDInfoBean();
            osd.setAttr(osdList);
            SendCmdInterfaceUtils.getInstanse().setChannelOsdInfo(enterPriseId, deviceId, String.valueOf(channelID), osd).subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                @Override
                public void call(ResponseData<CmdResout<Object>> responseData) {
                    if (responseData.getCode() == 1000) {
                        editUI.showMsg(editUI.getActivity().getString(R.string.save_success));
                        checkVideoMark();
                    } else if (ErrorUtil.CheckError(responseData.getCode())) {
                        editUI.showMsg(ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                    }
                }
            });
        }
    }

    /**
     * SD卡界面
     */
    public void skipToDeviceSdcPage() {
        // SD card settings are opened only for a device, never for a channel on its own.
        if (devBean == null) {
            return;
        }
        Intent intent = new Intent(editUI.getContext(), DeviceConnectSDCActivity.class);
        intent.putExtra("device_id", devBean.getDevice_id());
        editUI.getActivity().startActivity(intent);
    }

    /**
     * 设备离线时提示并返回true
     */
    public boolean showOffline() {
        // Status 1 means online; any other value shows the offline message and returns true so the
        // caller can stop its action.
        if (devBean != null) {
            if (devBean.getDevice_status() != 1) {
                editUI.showMsg(editUI.getActivity().getString(R.string.device_offlone));
                return true;
            }
        } else {
            if (channelBean.getChannel_status() != 1) {
                editUI.showMsg(editUI.getActivity().getString(R.string.device_offlone));
                return true;
            }
        }
        return false;
    }

    /**
     * 重启设备
     */
    public void reboot() {
        // Defaults to channel "0" and non-GB for plain devices. GB devices use the IPC channel id,
        // and a channel uses its own id and type.
        String deviceId = null;
        String channelId = "0";
        boolean isGB28181 = false;
        if (devBean != null) {
            if (devBean.isGB28181Device()) {
                isGB28181 = devBean.isGB28181Device();
                deviceId = devBean.getDevice_id();
                channelId = devBean.getIpc_device_channel_id();
            } else {
                deviceId = devBean.getDevice_id();
            }
        } else {
            isGB28181 = channelBean.isGB28181Device();
            deviceId = channelBean.getDevice_id();
            channelId = channelBean.getChannel_id();
        }
        SendCmdInterfaceUtils.getInstanse().reBootDevice(enterPriseId, deviceId, channelId, isGB28181)
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        if (responseData.getCode() == 1000) {
                            editUI.showMsg(editUI.getActivity().getString(R.string.opration_success));
                            // Closes the page after a successful reboot request.
                            editUI.closedPage();
                        } else if (ErrorUtil.CheckError(responseData.getCode())) {
                            editUI.showMsg(ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * 是否对视频加密 不支持国标设备
     */
    public void operVideoEncrypt(boolean isChecked) {
        // Only non-GB devices whose encryption info has already loaded can be changed.
        if (devBean == null || devBean.isGB28181Device() || hwDeviceInfo == null) {
            return;
        }
        // Sets the flag on the cached object and sends that whole object back as the new settings.
        hwDeviceInfo.setEncrypt_enable(isChecked);
        String enterprise_id = MySharedPreference.getString("current_enterprirse");


        SendCmdInterfaceUtils.getInstanse().setHWDeviceInfo(enterprise_id, devBean.getDevice_id()
                , devBean.getChannel_id() + "", hwDeviceInfo)
                .subscribe(new Action1<ResponseData<CmdResout<Object>>>() {
                    @Override
                    public void call(ResponseData<CmdResout<Object>> responseData) {
                        if (responseData.getCode() == 1000) {
                            editUI.showMsg(editUI.getActivity().getString(R.string.opration_success));
                            // Re-fetches so the switch shows the state the device confirms.
                            getHwDeviceInfo();
                        } else {
                            // Unlike the other handlers, any non-1000 code is shown here without
                            // the CheckError filter.
                            editUI.showMsg(ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                        }
                    }
                });
    }

    /**
     * 图像设置
     */
    public void skipToVideoSetPage() {
        // GB devices pass the IPC channel id. If both beans are set, a second launch for the
        // channel follows.
        if (devBean != null) {
            if (devBean.isGB28181Device()) {
                DeviceVideoSetActivity.launch(editUI.getActivity(), devBean.getDevice_id(),
                        devBean.getIpc_device_channel_id());
            } else {
                DeviceVideoSetActivity.launch(editUI.getActivity(), devBean.getDevice_id(),
                        devBean.getChannel_id());
            }
        }

        if (channelBean != null) {
            DeviceVideoSetActivity.launch(editUI.getActivity(), channelBean.getDevice_id(),
                    channelBean.getChannel_id());
        }
    }
    /**
     * 界面跳转相关 end
     */
}
