/*
 * Home screen fragment that shows the selected enterprise's name, a grid of function shortcuts,
 * alarm unread badges and a pull-to-refresh list of favourite channels. On the first view creation
 * it fetches the enterprise list. It picks this account's last enterprise if that one is still
 * listed, or else the first entry, which it saves to shared preferences. It then loads the
 * favourites, and every later onResume reloads them. Tapping a favourite runs several status and
 * permission checks, fetches the channel's abilities and opens the multi-play screen with one
 * serialized PlayBean. EventBus messages trigger reloads, and scrolling fades the title bar and
 * reports a status-bar colour.
 */
package com.huawei.holosens.main.fragment.home;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holobase.bean.AlarmUnreadCountBean;
import com.huawei.holobase.bean.DeviceAbilityBean;
import com.huawei.holobase.bean.EnterpriseBean;
import com.huawei.holobase.bean.FavorBean;
import com.huawei.holobase.bean.FavorDataBean;
import com.huawei.holobase.bean.PlayBean;
import com.huawei.holobase.bean.ViewBean;
import com.huawei.holobase.bean.bean;
import com.huawei.holobase.view.TipDialog;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.MainActivity;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseFragment;
import com.huawei.holosens.bean.HomeMenuItem;
import com.huawei.holosens.live.play.event.MsgEvent;
import com.huawei.holosens.live.play.ui.JVMultiPlayActivity;
import com.huawei.holosens.live.playback.ui.JVBaseRemoteLinePlayActivity;
import com.huawei.holosens.main.fragment.device.CaptureActivity;
import com.huawei.holosens.main.fragment.home.file.FileManagerActivity;
import com.huawei.holosens.main.fragment.home.myview.ViewDetailActivity;
import com.huawei.holosens.main.fragment.message.AlarmListActivity;
import com.huawei.holosens.main.fragment.my.enterprise.EnterpriseSwitchActivity;
import com.huawei.holosens.main.fragment.my.organization.OrganizationTreeActivity;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NetWorkUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.finger.FingerUtil;
import com.huawei.holosens.view.FingerCheckDialog;
import com.huawei.holosens.view.FingerDialog;
import com.huawei.holosens.view.ViewMenuDialog;
import com.huawei.holosens.view.ViewsDialog;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

import rx.functions.Action1;

/**
 * Acts as the click listener both for its own views and for the ViewMenuDialog buttons. It is the
 * grid's HomeGridListener and receives the EasyPermissions results for the camera request.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, HomeGridListener, EasyPermissions.PermissionCallbacks {
    /**
     * Prompt dialog opened by showDialog; its positive button moves on to mFingerDialog and starts
     * fingerprint authentication.
     */
    protected FingerDialog mDialog;
    /**
     * Dialog visible while a fingerprint is being read; the success, fail and error handlers
     * dismiss it, shake it or mark it failed.
     */
    protected FingerCheckDialog mFingerDialog;
    private View mRootView;
    private FrameLayout mNoLocalDevs;
    private TextView mDeviceNum;
    /**
     * Id of the enterprise in use. An empty value makes getFavor show an empty list without a
     * request, and it blocks grid entries 0, 1 and 3.
     */
    private String mEnterpriseId;
    private TextView mEnterpriseName;
    private GridView mGridview;
    private RecyclerView mCollectRv;
    private RefreshLayout refreshLayout;
    private TipDialog sigleTipDialog;
    private CollectAdapter mAdapter;
    private TextView mFaceAlarmUnread;
    private TextView mIntelligenceAlarmUnread;
    private NestedScrollView mScrollView;
    private RelativeLayout mTitleBar;
    private ImageView mScan;
    private ImageView mHouse;
    /**
     * Either "white" or "black"; it is resent on every resume so the status bar matches the
     * current scroll position.
     */
    private String mBarColor = "white";
    /**
     * Request code handed to EasyPermissions for the camera; onPermissionsGranted checks it before
     * opening the scanner.
     */
    private final int REQUEST_CAMERA = 1;
    /**
     * Request code for CaptureActivity. onActivityResult has no case for it, so the scanner's
     * result is not read here.
     */
    private final int RequestCode_QrCodeLogin = 102;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MainActivity or this cast throws. mActivity is used for requests,
        // dialogs, toasts and mActivity.jump.
        mActivity = (MainActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered for the whole fragment lifetime, not just while the view exists, and paired
        // with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so initView and the enterprise-list
        // request run once per fragment instance. On reuse, the view is detached from its old
        // parent because a view that still has a parent cannot be added to a new container.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_home_old, null);
            initView();
        } else {
            ViewGroup parent = (ViewGroup) mRootView.getParent();
            if (parent != null) {
                parent.removeView(mRootView);
            }
        }
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reposts the colour chosen by the scroll listener so the status bar is right again after
        // returning from another screen.
        sendStatusBarEvent(mBarColor);
        operEnterName();
        mEnterpriseId = MySharedPreference.getString("current_enterprirse");
        // On the first resume initView's getEnterpriseList already calls getFavor once the list
        // arrives, so firstIn skips a duplicate request here.
        if (!TextUtils.isEmpty(mEnterpriseId) && !firstIn) {
            getFavor();
        }
        firstIn = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * "white" posts tag 13 and "black" posts tag 14. Any other string posts an event whose tag is
     * left unset.
     */
    private void sendStatusBarEvent(String color) {
        MsgEvent event = new MsgEvent<String>();
        if (color.equals("white")) {
            event.setMsgTag(13);
        } else if (color.equals("black")) {
            event.setMsgTag(14);
        }
        EventBus.getDefault().post(event);
    }

    private void initView() {
        mRootView.findViewById(R.id.statistic_analysis).setOnClickListener(this);
        mFaceAlarmUnread = mRootView.findViewById(R.id.face_alarm_unread);
        mIntelligenceAlarmUnread = mRootView.findViewById(R.id.intelligence_alarm_unread);
        mGridview = mRootView.findViewById(R.id.gridview);
        mDeviceNum = mRootView.findViewById(R.id.device_num);
        mCollectRv = mRootView.findViewById(R.id.collect_list);// 收藏列表
        mNoLocalDevs = mRootView.findViewById(R.id.home_no_local_tag_lay);
        mScrollView = mRootView.findViewById(R.id.nested_scroll_view);
        mEnterpriseName = mRootView.findViewById(R.id.tv_enterprise_name);
        mScan = mRootView.findViewById(R.id.iv_scan);
        mHouse = mRootView.findViewById(R.id.iv_house);
        mTitleBar = mRootView.findViewById(R.id.rl_title_bar);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mCollectRv.setLayoutManager(linearLayoutManager);
        // Disabling nested scrolling lets the list move with the enclosing NestedScrollView
        // instead of scrolling on its own.
        mCollectRv.setHasFixedSize(true);
        mCollectRv.setNestedScrollingEnabled(false);

        mRootView.findViewById(R.id.face_alarm).setOnClickListener(this);
        mRootView.findViewById(R.id.intelligence_alarm).setOnClickListener(this);
        mEnterpriseName.setOnClickListener(this);
        mScan.setOnClickListener(this);
        initFuncGrid();
        initRefresh();
        // Shows the saved enterprise name at once; getEnterpriseList may replace it when the
        // server answers.
        operEnterName();
        mEnterpriseId = MySharedPreference.getString("current_enterprirse");
        getEnterpriseList();
        // Fades the bars in over the first 200 px of scroll. For example, scrollY 100 gives
        // (100/200)*255 = 127.5, cast to 127, and anything from 200 px gives 255. The colour only
        // switches at exactly 0 or 255 and keeps its last value in between, yet the event is
        // posted on every scroll change.
        mScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v1, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            int topDistance = Math.min(scrollY, 200);
            int alpha = (int) (((float) topDistance / 200) * 255);
            setAnyBarAlpha(alpha);
            if (alpha == 255) {
                mBarColor = "black";
                mEnterpriseName.setTextColor(getResources().getColor(R.color.black));
                mHouse.setImageResource(R.mipmap.ic_home_house_black);
                mScan.setImageResource(R.mipmap.ic_scan_black);
            } else if (alpha == 0) {
                mBarColor = "white";
                mEnterpriseName.setTextColor(getResources().getColor(R.color.white));
                mHouse.setImageResource(R.mipmap.ic_home_house_white);
                mScan.setImageResource(R.mipmap.ic_scan_white);
            }
            sendStatusBarEvent(mBarColor);
        });
        // Starts fully transparent to match a scroll position of zero.
        setAnyBarAlpha(0);
    }

    /**
     * Reads the name from preferences. With an empty name the icons are hidden but the text keeps
     * whatever it showed before.
     */
    private void operEnterName() {
        String ename = MySharedPreference.getString("enterprise_name");
        if (!TextUtils.isEmpty(ename)) {
            mHouse.setVisibility(View.VISIBLE);
            mScan.setVisibility(View.VISIBLE);
            mEnterpriseName.setText(ename);
        } else {
            mHouse.setVisibility(View.GONE);
            mScan.setVisibility(View.GONE);
        }
    }

    /**
     * Same as the parameterless version but takes the name directly, used after a server list or
     * the switch screen supplies it.
     */
    private void operEnterName(String name) {
        if (!TextUtils.isEmpty(name)) {
            mHouse.setVisibility(View.VISIBLE);
            mScan.setVisibility(View.VISIBLE);
            mEnterpriseName.setText(name);
        } else {
            mHouse.setVisibility(View.GONE);
            mScan.setVisibility(View.GONE);
        }
    }

    private void setAnyBarAlpha(int alpha) {
        // mutate() gives each view its own drawable state, so changing the alpha does not also
        // change other views that share the same background resource.
        mRootView.findViewById(R.id.status_view).getBackground().mutate().setAlpha(alpha);
        mTitleBar.getBackground().mutate().setAlpha(alpha);
    }

    private void initRefresh() {
        refreshLayout = mRootView.findViewById(R.id.refreshLayout);
        ClassicsHeader headerView = new ClassicsHeader(mActivity);
        refreshLayout.setRefreshHeader(headerView);
        // Pull-to-refresh reloads only the favourites. Every path through getFavor calls
        // finishRefresh so the header closes.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getFavor();
            }
        });
    }

    private void getEnterpriseList() {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parms = new LinkedHashMap<>();
        requestParam.putAll(parms);
        // The request has no body parameters; only the token header is sent.
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getEnterpriseList(requestParam).subscribe(new Action1<ResponseData<EnterpriseBean>>() {
            @Override
            public void call(ResponseData<EnterpriseBean> responseData) {
                // Only code 1000 is handled as success. Other codes show a toast when
                // ErrorUtil.CheckError accepts them and are otherwise ignored.
                if (responseData.getCode() == 1000) {
                    try {
                        EnterpriseBean enterpriseBean = responseData.getData();
                        String currentId = MySharedPreference.getString("accountuserid");
                        // The last choice is stored per account under "current_enterprise_userid"
                        // plus the account id. For example, account id "42" uses the key
                        // "current_enterprise_userid42".
                        String localenterid = MySharedPreference.getString("current_enterprise_userid" + currentId);
                        Log.d("aaa", "aaaa localEnterPriseId" + localenterid);
                        if (null != enterpriseBean) {
                            List<EnterpriseBean.EnterpriseListBean> list = enterpriseBean.getEnterprise_list();
                            if (null != list && list.size() > 0) {
                                if (TextUtils.isEmpty(localenterid)) {//首次登陆账号
                                    // isSave true writes the fallback choice to preferences; the
                                    // remembered enterprise below is applied with isSave false
                                    // because it is already saved.
                                    setEnterpriseInfo(list.get(0), true, currentId);
                                } else {//非首次登录,判断上次选择的企业是否在企业列表
                                    boolean isExit = checkLastEnterPriseExit(list, localenterid);
                                    if (!isExit) {//不存在上次选择的企业
                                        setEnterpriseInfo(list.get(0), true, currentId);
                                    } else {//存在上次选择的企业
                                        // Every entry whose id matches is applied, so if the list
                                        // held the same id twice the last one would win.
                                        for (int i = 0; i < list.size(); i++) {
                                            EnterpriseBean.EnterpriseListBean enterpriseListBean = list.get(i);
                                            if (null != enterpriseListBean) {
                                                if (localenterid.equals(enterpriseListBean.getEnterprise_id())) {
                                                    setEnterpriseInfo(enterpriseListBean, false, currentId);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Runs even when the list is null or empty, using mEnterpriseId as read
                        // from preferences in initView. An exception during selection jumps to the
                        // catch and skips this call.
                        getFavor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Linear scan that returns true on the first entry whose id equals the given one.
     */
    private boolean checkLastEnterPriseExit(List<EnterpriseBean.EnterpriseListBean> list, String id) {
        for (EnterpriseBean.EnterpriseListBean enterpriseListBean : list) {
            if (enterpriseListBean.getEnterprise_id().equals(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Applies one enterprise to the screen and, when isSave is true, stores four preference
     * values: the per-account last id, the current id, the name, and a manager flag that is true
     * only for user_role 1.
     */
    private void setEnterpriseInfo(EnterpriseBean.EnterpriseListBean enterpriseListBean, boolean isSave, String currentId) {
        Log.d("aaa", "uid" + currentId);
        Log.d("aaa", "aaa22222a id" + enterpriseListBean.getEnterprise_id());
        Log.d("aaa", "aaa22222a" + enterpriseListBean.getEnterprise_name());
        mEnterpriseId = enterpriseListBean.getEnterprise_id();
        operEnterName(enterpriseListBean.getEnterprise_name());
        // The icons are forced visible even when the name was empty and operEnterName had hidden
        // them.
        mHouse.setVisibility(View.VISIBLE);
        mScan.setVisibility(View.VISIBLE);
        if (isSave) {
            MySharedPreference.putString("current_enterprise_userid" + currentId, mEnterpriseId);
            MySharedPreference.putString("current_enterprirse", mEnterpriseId);
            MySharedPreference.putString("enterprise_name", enterpriseListBean.getEnterprise_name());
            MySharedPreference.putBoolean("enterprise_role_manager", enterpriseListBean.getUser_role() == 1);
        }
    }

    private void getFavor() {
        // Without an enterprise no request is sent. The placeholder is shown and the refresh
        // header is closed directly.
        if(TextUtils.isEmpty(mEnterpriseId)) {
            showollectionList(new ArrayList<>());
            refreshLayout.finishRefresh(1000);
            return;
        }
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parms = new LinkedHashMap<>();
        parms.put("enterprise_id", mEnterpriseId);
        requestParam.putAll(parms);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getFavoriteList(requestParam).subscribe(new Action1<ResponseData<FavorDataBean>>() {
            @Override
            public void call(ResponseData<FavorDataBean> responseData) {
                // Closed before the code is checked so the refresh header also stops on failure;
                // the argument is a delay in milliseconds.
                refreshLayout.finishRefresh(1000);
                if (responseData.getCode() == 1000) {
                    try {
                        FavorDataBean favorBeanList = responseData.getData();
                        // A null data object throws inside the try and leaves the current list
                        // unchanged.
                        showollectionList(favorBeanList.getChannel_items());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    private void showollectionList(List<FavorBean> beanList) {
        // A non-empty list hides the placeholder and shows the count, for example 3 items gives
        // my_collect followed by "（3）". Null or empty shows the placeholder with "（0）".
        if (null != beanList && beanList.size() > 0) {// 有收藏数据
            mNoLocalDevs.setVisibility(View.GONE);
            mCollectRv.setVisibility(View.VISIBLE);
            // The adapter and its click listener are created on the first non-empty list only;
            // later calls just replace the data.
            if (mAdapter == null) {
                mAdapter = new CollectAdapter();
                mCollectRv.setAdapter(mAdapter);
                mAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                        FavorBean favorBean = (FavorBean) baseQuickAdapter.getData().get(i);
                        if (null == favorBean) {
                            return;
                        }
                        // The checks run in a fixed order and the first failing one wins: missing
                        // type, unregistered NVR channel (status 2), manage_status other than 1,
                        // then no play permission. Only a favourite passing all four reaches the
                        // ability request.
                        if (TextUtils.isEmpty(favorBean.getDevice_type())) {
                            ToastUtils.show(mActivity, "此通道异常，无类型信息");
                            return;
                        }

                        if (favorBean.isDeviceNVR() && favorBean.getChannel_status() == 2) {
                            showSigleTipsDialog(getString(R.string.str_play_no_register));
                            return;
                        }

                        if (favorBean.getManage_status() != 1) {
                            showManagerServiceDialog();
                            return;
                        }

                        if (!favorBean.hasPlayPermission()) {
                            ToastUtils.show(getContext(), getString(R.string.str_play_permission));
                            return;
                        }

                        getDeviceAbility(favorBean);
                    }
                });
            }
            mAdapter.setNewData(beanList);
            mDeviceNum.setText(getString(R.string.my_collect) + "（" + beanList.size() + "）");
        } else {// 无收藏数据
            mNoLocalDevs.setVisibility(View.VISIBLE);
            mCollectRv.setVisibility(View.GONE);
            mDeviceNum.setText(getString(R.string.my_collect) + "（0）");
        }
    }

    /**
     * One dialog is reused, but the title, message and listener are set again on every call, so
     * each call can show a different message.
     */
    private void showSigleTipsDialog(String message) {
        if (sigleTipDialog == null) {
            sigleTipDialog = new TipDialog(getContext());
        }
        sigleTipDialog.setTitle(getString(R.string.tips)).setMessage(message).setSingle(true);
        sigleTipDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                sigleTipDialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {

            }
        });
        sigleTipDialog.show();
    }

    private void getDeviceAbility(final FavorBean favorBean) {
        // Paired with dismissLoading in the response callback.
        loading(false);
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parms = new LinkedHashMap<>();
        parms.put("enterprise_id", mEnterpriseId);
        parms.put("device_id", favorBean.getDevice_id());
        parms.put("channel_id", favorBean.getChannel_id());
        requestParam.putAll(parms);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).getDeviceAbility(requestParam).subscribe(new Action1<ResponseData<DeviceAbilityBean>>() {
            @Override
            public void call(ResponseData<DeviceAbilityBean> responseData) {
                dismissLoading();
                // Also closes the refresh header in case a pull-to-refresh is still running.
                refreshLayout.finishRefresh(1000);
                if (responseData.getCode() == 1000) {
                    // The ability data becomes the PlayBean's channel and device abilities in
                    // jumpLive.
                    jumpLive(favorBean, responseData.getData());
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Delivered on the main thread. Tag 19 reloads the enterprise list after 500 ms. Tag 3 carries
     * a JSON attachment whose "type" field "favor" reloads the favourites; other types are ignored
     * and unparsable JSON is only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(MsgEvent msg) {
        switch (msg.getMsgTag()) {
            case 19:
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getEnterpriseList();
                    }
                }, 500);
                break;
            case 3:
                try {
                    JSONObject jsonObject = new JSONObject(msg.getAttachment());
                    String exectype = jsonObject.optString("type");
                    switch (exectype) {
                        case "favor":
                            getFavor();
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The grid positions follow getMenuItems' order, and OnHomeGridClick branches on those
     * positions, so reordering the items changes what each tap does.
     */
    private void initFuncGrid() {
        HomeGridAdapter adapter = new HomeGridAdapter(mActivity, this, getMenuItems());
        mGridview.setAdapter(adapter);
    }

    /**
     * 设置gridview
     */
    private List<HomeMenuItem> getMenuItems() {
        Resources res = getResources();
        List<HomeMenuItem> items = new ArrayList<>();
        items.add(new HomeMenuItem(res.getString(R.string.home_live), R.mipmap.ic_home_play, R.mipmap.icon_home_item_bg_live, JVMultiPlayActivity.class));
        items.add(new HomeMenuItem(res.getString(R.string.home_remote), R.mipmap.ic_home_playback, R.mipmap.icon_home_item_bg_playback, JVBaseRemoteLinePlayActivity.class));
        items.add(new HomeMenuItem(res.getString(R.string.home_file), R.mipmap.ic_home_file, R.mipmap.icon_home_item_bg_file, FileManagerActivity.class));
        items.add(new HomeMenuItem(res.getString(R.string.my_organization), R.mipmap.ic_home_org, R.mipmap.icon_home_item_bg_view, OrganizationTreeActivity.class));
        return items;
    }

    /**
     * 刷新未读角标
     */
    public void refreshUnreadCount(AlarmUnreadCountBean bean) {
        try {
            if (bean.getFace_alarm_unread() > 99) {
                mFaceAlarmUnread.setVisibility(View.VISIBLE);
                mFaceAlarmUnread.setText("99+");
            } else if (bean.getFace_alarm_unread() > 0) {
                mFaceAlarmUnread.setVisibility(View.VISIBLE);
                mFaceAlarmUnread.setText(String.valueOf(bean.getFace_alarm_unread()));
            } else {
                mFaceAlarmUnread.setVisibility(View.GONE);
            }

            if (bean.getIntelligen_alarm_unread() > 99) {
                mIntelligenceAlarmUnread.setVisibility(View.VISIBLE);
                mIntelligenceAlarmUnread.setText("99+");
            } else if (bean.getIntelligen_alarm_unread() > 0) {
                mIntelligenceAlarmUnread.setVisibility(View.VISIBLE);
                mIntelligenceAlarmUnread.setText(String.valueOf(bean.getIntelligen_alarm_unread()));
            } else {
                mIntelligenceAlarmUnread.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The rename, edit, delete and cancel buttons belong to ViewMenuDialog, which was built
        // with this fragment as its listener. Each one closes the menu first.
        switch (v.getId()) {
            case R.id.face_alarm: {
                Intent intent = new Intent(getActivity(), AlarmListActivity.class);
                intent.putExtra("alarm_type", "FACE");
                startActivity(intent);
                break;
            }
            case R.id.intelligence_alarm: {
                Intent intent = new Intent(getActivity(), AlarmListActivity.class);
                intent.putExtra("alarm_type", "INTELLIGENT");
                startActivity(intent);
                break;
            }
            case R.id.tv_enterprise_name: {
                Intent intent = new Intent(getActivity(), EnterpriseSwitchActivity.class);
                // Tells the switch screen that no enterprise is currently chosen.
                if (TextUtils.isEmpty(mEnterpriseId)) {
                    intent.putExtra("fromNoEnterprise", true);
                }
                // Request 101 is handled in onActivityResult, which rereads the choice from
                // preferences.
                startActivityForResult(intent, 101);
                break;
            }
            case R.id.iv_scan: {
                String[] perms = {Manifest.permission.CAMERA};
                // With camera permission the scanner opens straight away. Otherwise
                // EasyPermissions asks, and onPermissionsGranted opens the same scanner with the
                // same extras.
                if (EasyPermissions.hasPermissions(mActivity, perms)) {
                    Intent intent = new Intent(mActivity, CaptureActivity.class);
                    intent.putExtra("scan_adddevice_org_id", "");
                    intent.putExtra("scan_adddevice_org_name", "");
                    startActivityForResult(intent, RequestCode_QrCodeLogin);
                } else {
                    EasyPermissions.requestPermissions(this, getString(R.string.permission_request, CommonPermissionUtils.getInstance().getNameByPermissionArray(mActivity, perms)), REQUEST_CAMERA, perms);
                }
                break;
            }
            case R.id.btn_rename:
                if (mViewMenuDialog != null && mViewMenuDialog.isShowing()) {
                    mViewMenuDialog.dismiss();
                }
                showRenameDialog();
                break;
            case R.id.btn_edit:
                if (mViewMenuDialog != null && mViewMenuDialog.isShowing()) {
                    mViewMenuDialog.dismiss();
                }
                Intent intent = new Intent(getActivity(), ViewDetailActivity.class);
                // Gson serializes mCurrentViewBean; a null bean is written as the text "null".
                intent.putExtra("data", new Gson().toJson(mCurrentViewBean));
                startActivity(intent);
                break;
            case R.id.btn_delete:
                if (mViewMenuDialog != null && mViewMenuDialog.isShowing()) {
                    mViewMenuDialog.dismiss();
                }
                if (mCurrentViewBean != null) {
                    // The view name is passed but the delete request sends only the enterprise and
                    // view ids.
                    deleteView(mCurrentViewBean.getView_id(), mCurrentViewBean.getView_name());
                }
                break;
            case R.id.btn_cancel:
                if (mViewMenuDialog != null && mViewMenuDialog.isShowing()) {
                    mViewMenuDialog.dismiss();
                }
                break;
            case R.id.statistic_analysis:
                ToastUtils.show(mActivity, getString(R.string.action_no_oper));
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 101 is handled, and the result code is ignored, so even a cancelled switch
        // rereads the saved name and id. Favourites are not fetched here; onResume, which runs
        // after this callback, reloads them with the new id.
        switch (requestCode) {
            case 101:
                String ename = MySharedPreference.getString("enterprise_name");
                operEnterName(ename);
                mEnterpriseId = MySharedPreference.getString("current_enterprirse");
                break;
        }
    }

    /**
     * 功能菜单点击
     *
     * @param position 点击项对应的类型
     */
    @Override
    public void OnHomeGridClick(int position, HomeMenuItem item) {
        // Live view needs both an enterprise and a network connection. It opens the multi-play
        // screen with a single cell (span_count 1) and the first cell selected.
        if (position == 0) { // 直播
            if (TextUtils.isEmpty(mEnterpriseId)) {
                ToastUtils.show(mActivity, getString(R.string.enterprise_not_join_2));
                return;
            }
            if (!NetWorkUtil.checkNetConnected(getActivity())) {
                ToastUtils.show(mActivity, getString(R.string.app_no_net));
                return;
            }
            try {
                ArrayList playBeanList = new ArrayList<PlayBean>();
                for (int i = 0; i < 1; i++) {
                    PlayBean playBean = new PlayBean(2, "HUAWEIIPC001", 0, "", false);
                    List<String> list = new ArrayList<>();
                    list.add("talk");
                    list.add("ptz");
                    playBean.setDevice_ability(list);
                }
                Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeanList));
                intent.putExtra("span_count", 1);
                intent.putExtra("select_no", 0);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (position == 1) {//历史
            // Playback needs the same two checks and opens with an empty device id, channel 0 and
            // not connected.
            if (TextUtils.isEmpty(mEnterpriseId)) {
                ToastUtils.show(mActivity, getString(R.string.enterprise_not_join_2));
                return;
            }
            if (!NetWorkUtil.checkNetConnected(getActivity())) {
                ToastUtils.show(mActivity, getString(R.string.app_no_net));
                return;
            }
            Intent jumpIntent = new Intent();
            jumpIntent.setClass(mActivity, JVBaseRemoteLinePlayActivity.class);
            jumpIntent.putExtra("device_id", "");
            jumpIntent.putExtra("channel_id", 0);
            jumpIntent.putExtra("connected", false);
            jumpIntent.putExtra("horizon", false);
            mActivity.startActivity(jumpIntent);
        } else {
            // Among the remaining entries only position 3 requires an enterprise; position 2 opens
            // without one.
            if (position == 3 && TextUtils.isEmpty(mEnterpriseId)) {
                ToastUtils.show(mActivity, getString(R.string.enterprise_not_join_2));
                return;
            }

            // A non-null tag means a jump started less than 500 ms ago, so this tap is dropped;
            // the delayed runnable clears the tag.
            if (mGridview.getTag() != null) {
                return;
            }
            mGridview.setTag(new Object());
            mGridview.postDelayed(new Runnable() {//防止连续点击
                @Override
                public void run() {
                    if (mGridview != null) {
                        mGridview.setTag(null);
                    }
                }
            }, 500);
            // Opens the class stored on the tapped menu item.
            mActivity.jump(item.getTargetClass(), false, null);
        }
    }

    private void jumpLive(FavorBean favorBean, DeviceAbilityBean deviceAbilityBean) {
        // 列表item点击进入直播
        ArrayList<PlayBean> playBeanList = new ArrayList<>();
        // Defaults to 1 and becomes 0 only when the device type is "NVR" in any letter case.
        int cameraType = 1;//IPC
        if (favorBean.getDevice_type().toUpperCase().equals("NVR")) {
            cameraType = 0;
        }
        PlayBean playBean;
        // Extended-access devices also pass the channel id to the PlayBean; both branches treat
        // own_type 2 as true for the boolean argument.
        if (favorBean.isGB28181Device()) {//拓展接入
            playBean = new PlayBean(cameraType, favorBean.getDevice_id(), favorBean.getDeviceChannel_id(), favorBean.getChannel_name(), favorBean.getOwn_type() == 2, favorBean.getChannel_id(), favorBean.getChannel_status());
        } else {//正常通道
            playBean = new PlayBean(cameraType, favorBean.getDevice_id(), favorBean.getDeviceChannel_id(), favorBean.getChannel_name(), favorBean.getOwn_type() == 2, favorBean.getChannel_status());
        }
        playBean.setDevice_ability(deviceAbilityBean.getChannel_ability());
        playBean.setNvr_ability(deviceAbilityBean.getDevice_ability());
        playBean.setConnect_type(favorBean.getConnect_type());//播放类型
        playBean.setFull_time_status(favorBean.getFull_time_status());
        playBean.setPermission(favorBean.getPermission());
        // The list always has exactly one entry, which matches span_count 1 and select_no 0.
        playBeanList.add(playBean);
        Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
        intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeanList));
        intent.putExtra("span_count", 1);
        intent.putExtra("select_no", 0);
        startActivity(intent);
    }

    /**
     * Built once with a fixed message. Unlike sigleTipDialog, its text is not reset on later
     * shows.
     */
    private TipDialog managerTipDialog;

    private void showManagerServiceDialog() {
        if (managerTipDialog == null) {
            managerTipDialog = new TipDialog(getContext()).setTitle(getString(R.string.tips)).setMessage(getString(R.string.message_manager_service)).setSingle(true);
            managerTipDialog.setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    managerTipDialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {
                }
            });
        }
        managerTipDialog.show();
    }

    /**
     * True until the first onResume finishes, then false for the rest of the fragment's life.
     */
    private boolean firstIn = true;

    private void showViewMenuDialog() {
        if (mViewMenuDialog == null) {
            // Passing this routes the menu's button clicks to onClick.
            mViewMenuDialog = new ViewMenuDialog(getActivity(), this);
        }
        mViewMenuDialog.show();
    }

    protected ViewsDialog mRenameDialog;

    private ViewMenuDialog mViewMenuDialog;
    /**
     * The view the menu actions apply to; rename and delete do nothing when it is null.
     */
    private ViewBean mCurrentViewBean;

    /**
     * 显示重命名对话框
     */
    public void showRenameDialog() {
        if (mRenameDialog == null) {
            mRenameDialog = new ViewsDialog(mActivity);
            mRenameDialog.setTitle(getResources().getString(R.string.rename)).setSingle(false).setOnClickBottomListener(new ViewsDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    if (TextUtils.isEmpty(mRenameDialog.getName())) {
                        return;
                    }
                    if (TextUtils.isEmpty(mRenameDialog.getName().trim())) {
                        ToastUtils.show(getActivity(), R.string.input_space_tip);
                        return;
                    }
                    if (checNameOverLimit(mRenameDialog.getName())) {
                        mRenameDialog.showLimitTip();
                        return;
                    }
                    mRenameDialog.dismiss();
                    if (mCurrentViewBean != null)
                        renameView(mCurrentViewBean.getView_id(), mRenameDialog.getName());
                }

                @Override
                public void onNegtiveClick() {
                    mRenameDialog.dismiss();
                }
            });
        }
        // Fills in the current name on every show, because the dialog instance is reused.
        if (mCurrentViewBean != null)
            mRenameDialog.setContent(mCurrentViewBean.getView_name());
        mRenameDialog.show();
    }

    /**
     * 名称是否已经超长，名称最大长度为16
     */
    private boolean checNameOverLimit(String name) {
        // Counts UTF-16 chars, so 16 passes and 17 fails; a character stored as a surrogate pair
        // counts as two.
        if (name.length() > 16) {
            return true;
        }
        return false;
    }

    private void renameView(String viewID, String viewName) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parms = new LinkedHashMap<>();
        parms.put("enterprise_id", mEnterpriseId);
        parms.put("view_id", viewID);
        parms.put("view_name", viewName);
        requestParam.putAll(parms);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).modifyView(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    // A successful rename reloads the favourites list.
                    getFavor();
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    private void deleteView(String viewID, String viewName) {
        BaseRequestParam requestParam = new BaseRequestParam();
        Map<String, Object> parms = new LinkedHashMap<>();
        parms.put("enterprise_id", mEnterpriseId);
        parms.put("view_id", viewID);
        requestParam.putAll(parms);
        requestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        AppImpl.getInstance(mActivity).deleteView(requestParam).subscribe(new Action1<ResponseData<bean>>() {
            @Override
            public void call(ResponseData<bean> responseData) {
                if (responseData.getCode() == 1000) {
                    // A successful delete also reloads the favourites list.
                    getFavor();
                } else if (ErrorUtil.CheckError(responseData.getCode())) {
                    ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(responseData.getCode()));
                }
            }
        });
    }

    /**
     * Replaced by startAuth on each attempt; cannelAuth cancels whichever signal is current.
     */
    CancellationSignal mCancellationSignal;

    /**
     * Only on API 23 and up. Returns true, and saves true, only when FingerUtil reports
     * isWindowSafe true while the saved flag is false. For example, a saved false with a true
     * report saves true and returns true, and the next call returns false.
     */
    private boolean checkFingerStatus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean isWindowOpen = FingerUtil.getInstance(mActivity).isWindowSafe();
            boolean isFinger = MySharedPreference.getBoolean("FINGER_STATUS");
            if (isWindowOpen && isWindowOpen != isFinger) {
                MySharedPreference.putBoolean("FINGER_STATUS", isWindowOpen);
                return true;
            }
        }
        return false;
    }

    /**
     * Built once. Its positive button swaps to the check dialog and, on API 23 and up, starts
     * authentication; its negative button only closes it.
     */
    public void showDialog() {
        if (mDialog == null) {
            mDialog = new FingerDialog(mActivity);
            mDialog.setOnClickBottomListener(new FingerDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    mDialog.dismiss();
                    showFingerDialog();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        startAuth();
                    }
                }

                @Override
                public void onNegtiveClick() {
                    mDialog.dismiss();
                }
            });
        }
        mDialog.show();
    }

    /**
     * Either button closes the dialog and cancels the authentication in progress.
     */
    public void showFingerDialog() {
        if (mFingerDialog == null) {
            mFingerDialog = new FingerCheckDialog(mActivity);
            mFingerDialog.setOnClickBottomListener(new FingerCheckDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    mFingerDialog.dismiss();
                    cannelAuth();
                }

                @Override
                public void onNegtiveClick() {
                    mFingerDialog.dismiss();
                    cannelAuth();
                }
            });
        }
        mFingerDialog.show();
    }

    private void startAuth() {
        mCancellationSignal = new CancellationSignal();
        // Results arrive on mSelfCancelled, which routes them to the success, fail and error
        // handlers.
        FingerUtil.getInstance(mActivity)
                .authenticate(null, mCancellationSignal, 0, mSelfCancelled, null);
    }

    private void cannelAuth() {
        FingerUtil.getInstance(mActivity).cannelFinger(mCancellationSignal);
    }

    private Vibrator mVibrator;

    /**
     * Closes the dialog, vibrates for 80 ms, cancels the running authentication and saves
     * FINGER_ON as true.
     */
    private void handlerSuccess() {
        mFingerDialog.dismiss();
        if (mVibrator == null) {
            mVibrator = (Vibrator) mActivity.getSystemService(Service.VIBRATOR_SERVICE);
        }

        mVibrator.vibrate(80);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cannelAuth();
        }
        MySharedPreference.putBoolean("FINGER_ON", true);
    }

    /**
     * Each rejected finger shakes the dialog, vibrates and asks for a retry. The third rejection
     * in a row calls handlerError, which resets the count. For example, fail, fail gives 2, and a
     * third fail gives 3, which triggers the error and resets to 0.
     */
    private void handlerFail() {
        Animation shake = AnimationUtils.loadAnimation(mActivity, R.anim.finger_anim);
        mFingerDialog.getLayout().startAnimation(shake);
        if (mVibrator == null) {
            mVibrator = (Vibrator) mActivity.getSystemService(Service.VIBRATOR_SERVICE);
        }
        mVibrator.vibrate(80);
        mFingerDialog.retry();
        retryTimes += 1;
        Log.e("finger", "retry :" + retryTimes);
        if (retryTimes >= 3) {
            handlerError();
        }
    }

    /**
     * Reached from a system authentication error or after three rejections; marks the dialog
     * failed and stops listening.
     */
    private void handlerError() {
        mFingerDialog.handlerFail();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            cannelAuth();
        }
        retryTimes = 0;
    }

    /**
     * Help messages are ignored, so only success, rejection and error change the dialog.
     */
    FingerprintManager.AuthenticationCallback mSelfCancelled = new FingerprintManager.AuthenticationCallback() {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            handlerError();
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
            handlerSuccess();
        }

        @Override
        public void onAuthenticationFailed() {
            handlerFail();
        }
    };

    /**
     * Rejections since the last error reset; handlerError sets it back to 0.
     */
    private int retryTimes = 0;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Opens the scanner exactly as the direct path in onClick does once the camera request is
        // granted.
        if (requestCode == REQUEST_CAMERA) {
            Intent intent = new Intent(mActivity, CaptureActivity.class);
            intent.putExtra("scan_adddevice_org_id", "");
            intent.putExtra("scan_adddevice_org_name", "");
            startActivityForResult(intent, RequestCode_QrCodeLogin);
        }
    }

    /**
     * A refusal does nothing; tapping the scan icon again asks again.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }
}
