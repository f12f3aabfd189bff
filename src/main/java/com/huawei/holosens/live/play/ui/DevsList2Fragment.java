/*
 * Shows a drill-down list of device groups, devices and NVR channels so the user can pick what a
 * live or playback screen should show, with a horizontal breadcrumb header of the path walked so
 * far. Clicks on group and NVR rows call getOrgData, which picks one of three requests from the
 * current NVR and group id and passes the reply to showDevOrgs or showNvrChannels. Those two
 * rebuild the list and, by the Refresh_from_* value, grow, cut or keep the breadcrumb. Checked
 * rows collect in devBeanList and selectedBeanList, and the play button turns them into PlayBean
 * objects through getAllPlayDevs and hands them to the host activity. alreadyAddedDevList
 * remembers what was handed over, so each reload shows those rows checked and disabled and a
 * second press skips them; the host keeps it in step through updateDevsByLast and updateDevs.
 */
package com.huawei.holosens.live.play.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.gson.Gson;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobase.bean.DevOrgs;
import com.huawei.holobase.bean.DevSearch;
import com.huawei.holobase.bean.PlayBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.live.playback.ui.JVBaseRemoteLinePlayActivity;
import com.huawei.holosens.main.fragment.device.DeviceAddedActivity;
import com.huawei.holosens.main.fragment.device.DeviceSearchActivity;
import com.huawei.holosens.main.fragment.device.GroupEditActivity;
import com.huawei.holosens.main.fragment.device.NewDeviceEditActivity;
import com.huawei.holosens.main.fragment.device.tree.DeviceHeadAdapter;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.NavigationBarUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.view.TopBarLayout;
import com.huawei.net.retrofit.impl.AppImpl;
import com.huawei.net.retrofit.request.BaseRequestParam;
import com.huawei.net.retrofit.request.ResponseData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func2;

/**
 * 设备列表
 */
public class DevsList2Fragment extends Fragment implements View.OnClickListener {
    public static final int REQUEST_CODE_ADD = 421;
    public static final int REQUEST_CODE_MOVE = 422;
    private final int REQUEST_CAMERA = 1;
    private final int RequestCode = 100;
    private final int RequestCode_AddGroup = 101;
    private final int RequestCode_AddDev = 102;
    private final int RequestCode_EditGroup = 103;
    private final int RequestCode_Search = 104;
    private final int RequestCode_Dev_Edit = 105;

    /**
     * Tells showDevOrgs and showNvrChannels how to treat the breadcrumb: tree appends the newly
     * opened level, header cuts the path back to mHeaderClickPosition, and refreshLayout reloads
     * the current level without touching the path.
     */
    private final int Refresh_from_tree = 0;
    private final int Refresh_from_header = 1;
    private final int Refresh_from_refreshLayout = 2;

    private View mRootView;

    private View mHeadView;
    /**
     * Host activity set in onAttach; requests, intents and toasts use it as their context.
     */
    private BaseActivity mActivity;
    private DeviceTree2Adapter mDeviceTree2Adapter;
    private RecyclerView mRecyclerView;

    /**
     * Device id of the last NVR opened, sent to the search screen as channelId; leaving the NVR
     * does not clear it.
     */
    private String channelId;
    private DevSearch mSearchDevBean;

    private RecyclerView mHeadRv;
    private DeviceHeadAdapter mHeadAdapter;
    private RelativeLayout mBottom;
    private ImageView mIvGuide;
    private TextView mMove;
    /**
     * Non-null while an NVR's channels are shown; getOrgData then loads channels instead of a
     * group, and the breadcrumb row is hidden.
     */
    private DevBean mCurrentNvr;
    /**
     * Group whose children are shown or being loaded; showDevOrgs takes the title from it and
     * refresh reloads it.
     */
    private DevOrgBean mCurrentDevOrg;
    /**
     * Breadcrumb index the path is cut back to on the next Refresh_from_header reply, e.g. path
     * [root, A, B] with index 1 becomes [root, A].
     */
    private int mHeaderClickPosition;
    private boolean mIsMove;

    private List<DevMultiEntity> mTempData = new ArrayList<>();
    private GridView mGridview;
    /**
     * Number of checked rows; the play button is enabled only while it is above zero.
     */
    private int mCheckedCount = 0;
    private TopBarLayout mTopBarView;
    /**
     * 0 means live view and any other value playback; read from the arguments in onCreateView
     * before initView uses it.
     */
    private int pageType = 0;
    /**
     * Handed to the tree adapter on every list rebuild; stays -10 until setPlayBackType is called.
     */
    private int playBackType=-10;
    /**
     * Rows checked by the user, in check order; used to build play beans and sent to the search
     * screen.
     */
    ArrayList<DevMultiEntity> devBeanList = new ArrayList<>();
    /**
     * Rows already handed to the host player; each reload marks matching rows checked and
     * disabled, and getAllPlayDevs skips them.
     */
    List<DevMultiEntity> alreadyAddedDevList = new ArrayList<>();
    /**
     * Filled and emptied alongside devBeanList; its size drives the top bar and button labels, and
     * the right button passes it on. clearLastSelected empties only this list.
     */
    ArrayList<DevMultiEntity> selectedBeanList =new ArrayList<>();
    /**
     * Tells the search screen which level was last loaded: 1 after a group reply, 2 after an NVR
     * channel reply.
     */
    private int searchPageType = 1;
    private TextView textViewAddDevice;
    private TextView mTvAddDevice;
    private RelativeLayout mNoDevices;
    private ImageView noDeviceImg;

    public void setPlayBackType(int playBackType) {
        this.playBackType = playBackType;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a BaseActivity; any other context throws ClassCastException here.
        mActivity = (BaseActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is built once and kept, so on later calls the list state and breadcrumb
        // survive.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.fragment_device_list, null);
            if(getArguments()!=null){
                // Read before initView, which sets labels and adapter mode from pageType; without
                // arguments it stays 0, live view.
                pageType = getArguments().getInt("devicelist2fragment_page_type");
            }
            initView();
        } else {
            // A reused view may still sit in its old container, and a View can have only one
            // parent, so returning it without detaching would make the framework throw
            // IllegalStateException when adding it again.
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
    }

    public static DevsList2Fragment newInstance() {
        return new DevsList2Fragment();
    }

    /**
     * Copies only the page type from the given bundle; if the key is absent getInt returns 0 and
     * the fragment opens in live mode.
     */
    public static DevsList2Fragment newInstance(Bundle bundle){
        DevsList2Fragment devsList2Fragment = new DevsList2Fragment();
        Bundle args = new Bundle();
        args.putInt("devicelist2fragment_page_type",bundle.getInt("devicelist2fragment_page_type"));
        devsList2Fragment.setArguments(args);
        return devsList2Fragment;
    }

    /**
     * Wires the top bar, play button, search bar and tree list, then loads the starting group.
     * Order matters here: the adapter exists before initHeadView adds the breadcrumb header to it,
     * and mCurrentDevOrg is set before getOrgData reads it.
     */
    private void initView() {
        mTopBarView = mRootView.findViewById(R.id.topbar);
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1,
                R.string.device_list, this);
        mTopBarView.setTopBarBackgroundResource(R.color.bg_settings);
        mTopBarView.setTitleColor(getResources().getColor(R.color.user_manage_title_color));
        textViewAddDevice = mRootView.findViewById(R.id.btn_live_play);
        // The button reads the live label for pageType 0 and the playback label otherwise;
        // setSelectedViewData later appends the count.
        if(pageType == 0){
            textViewAddDevice.setText(getString(R.string.play_live));
        }else {
            textViewAddDevice.setText(getString(R.string.start_playback));
        }
        textViewAddDevice.setOnClickListener(this);
        LinearLayout search = mRootView.findViewById(R.id.search);
        search.setOnClickListener(this);

        mRecyclerView = mRootView.findViewById(R.id.rv_list);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mDeviceTree2Adapter = new DeviceTree2Adapter();
        mDeviceTree2Adapter.setDeleteEnable(false);
        mDeviceTree2Adapter.setEdit(true);
        mDeviceTree2Adapter.setShowDevicNum(true);
        mDeviceTree2Adapter.setPageType(pageType);

        mRecyclerView.setAdapter(mDeviceTree2Adapter);
        mDeviceTree2Adapter.setListener(new DeviceTree2Adapter.Listener() {
            @Override
            public void onItemClick(int position) {

                // Row types: 1 is a group (DevOrgBean), 2 a device (DevBean), 3 an NVR channel
                // (ChannelBean); each branch casts accordingly.
                DevMultiEntity devMultiEntity = mDeviceTree2Adapter.getItem(position);
                if (devMultiEntity.getItemViewType() == 1) {
                    // Clicking the group already shown does nothing, so no duplicate breadcrumb
                    // entry is added; ids are compared ignoring case.
                    if (mCurrentDevOrg == null || !mCurrentDevOrg.getDevice_org_id().equalsIgnoreCase(((DevOrgBean) devMultiEntity).getDevice_org_id())) {
                        mCurrentDevOrg = (DevOrgBean) devMultiEntity;
                        getOrgData(mCurrentDevOrg, Refresh_from_tree);
                    }
                } else if (devMultiEntity.getItemViewType() == 2) {
                    DevBean devBean = (DevBean) devMultiEntity;
                    if (devBean.isDeviceNVR()) {
                        // A status of 2 shows an error and stops, so the NVR is not opened.
                        if(devBean.getDevice_status() == 2){
                            ToastUtils.show(getContext(),getString(R.string.erro_22016));
                            return;
                        }
                        // Setting mCurrentNvr switches getOrgData to loading this NVR's channels.
                        mCurrentNvr = devBean;
                        channelId = mCurrentNvr.getDevice_id();
                        // Null is enough because the NVR branch of getOrgData reads mCurrentNvr
                        // and never the group argument.
                        getOrgData(null, Refresh_from_tree);
                    } else {
                        if(devBean.getDevice_status() == 2){
                            ToastUtils.show(getContext(),getString(R.string.device_no_register));
                            return;
                        }

                        // Opens the player for a single device only when the adapter is not in
                        // edit mode; initView turns edit mode on.
                        if (!devBean.isDeviceNVR() && !mDeviceTree2Adapter.isEdit()) {
                            // Only status 1 opens the player; any other status shows the offline
                            // hint.
                            if(devBean.getDevice_status() == 1){
                                PlayBean playBean;
                                // GB28181 devices carry their channel id string into the play
                                // bean; other devices get an empty string.
                                if (devBean.isGB28181Device()) {
                                    playBean = new PlayBean(1, devBean.getDevice_id(), 0, devBean.getDevice_name(), devBean.getOwn_type() == 2,devBean.getIpc_device_channel_id());
                                } else {
                                    playBean = new PlayBean(1, devBean.getDevice_id(), 0, devBean.getDevice_name(), devBean.getOwn_type() == 2,"");
                                }
                                playBean.setDevice_ability(devBean.getDevice_ability());
                                playBean.setConnect_type(devBean.getConnect_type());
                                playBean.setFull_time_status(devBean.getFull_time_status());
                                playBean.setPermission(devBean.getPermission());
                                List<PlayBean> playBeanList = new ArrayList<>();

                                playBeanList.add(playBean);
                                Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                                // The player receives the list as JSON, shown in one tile
                                // (span_count 1) with the first entry selected.
                                intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeanList));
                                intent.putExtra("span_count", 1);
                                intent.putExtra("select_no", 0);
                                startActivity(intent);

                            }else {
                                ToastUtils.show(mActivity,getString(R.string.hint_device_offline));
                            }

                        }



                    }
                } else if (devMultiEntity.getItemViewType() == 3) {
                    ChannelBean channelBean = (ChannelBean) devMultiEntity;
                    PlayBean playBean;
                    if (channelBean.isGB28181Device()) {
                        // Channels use play type 2; GB28181 channels also pass their string
                        // channel id, while other channels use the shorter constructor.
                        playBean = new PlayBean(2, channelBean.getDevice_id(), 0, channelBean.getChannel_name(), false, channelBean.getChannel_id());

                    } else {
                        playBean = new PlayBean(2, channelBean.getDevice_id(), 0, channelBean.getChannel_name(), false);

                    }
                    playBean.setConnect_type(channelBean.getConnect_type());
                    playBean.setFull_time_status(channelBean.getFull_time_status());
                    playBean.setPermission(channelBean.getPermission());
                    List<PlayBean> playBeanList = new ArrayList<>();
                    playBeanList.add(playBean);
                    Intent intent = new Intent(mActivity, JVMultiPlayActivity.class);
                    intent.putExtra("PLAY_BEAN_LIST", new Gson().toJson(playBeanList));
                    intent.putExtra("span_count", 1);
                    intent.putExtra("select_no", 0);
                    startActivity(intent);
                }
            }

            @Override
            public void onItemCheckedChanged(int position, boolean index) {
                Log.e("xns_org", "onItemCheckedChanged: " + position + ", " + index);
                DevMultiEntity devBean = mDeviceTree2Adapter.getItem(position);

                // index is the row's new checked state.
                if (index) {
                    // Live mode adds to the selection, and both lists grow together.
                    if(pageType == 0){
                        mCheckedCount ++;
                        devBeanList.add(devBean);
                        selectedBeanList.add(devBean);
                    }else {
                        // 回放模式只允许单选
                        mCheckedCount = 1;
                        devBeanList.clear();
                        selectedBeanList.clear();
                        devBeanList.add(devBean);
                        selectedBeanList.add(devBean);
                        // Unchecks every other device and channel row so the list shows a single
                        // check.
                        setSingleClicked(position);

                    }


                } else {
                    // Unchecking removes the row from both lists; List.remove finds it by equals.
                    mCheckedCount--;
                    devBeanList.remove(devBean);
                    selectedBeanList.remove(devBean);

                }
                // E.g. checking two rows and unchecking one leaves a count of 1, so the button
                // stays enabled.
                if (mCheckedCount > 0) {
                    textViewAddDevice.setEnabled(true);
                } else {
                    textViewAddDevice.setEnabled(false);
                }
                setSelectedViewData();
                Log.e("选中的设备列表===》", new Gson().toJson(devBeanList));
            }

            @Override
            public void onItemEdit(int position) {
                DevMultiEntity devMultiEntity = mDeviceTree2Adapter.getItem(position);
                // Groups open the group editor for a result, passed as a JSON string; devices and
                // channels open the device editor.
                if (devMultiEntity.getItemViewType() == 1) {
                    // 编辑组
                    DevOrgBean devOrgBean = (DevOrgBean) devMultiEntity;
                    Intent intent = new Intent(mActivity, GroupEditActivity.class);
                    intent.putExtra("dev_org_info", JSON.toJSONString(devOrgBean));
                    startActivityForResult(intent, RequestCode_EditGroup);
                } else {
                    // 编辑设备或者通道信息
                    Intent intent = new Intent(mActivity, NewDeviceEditActivity.class);
                    if (devMultiEntity instanceof DevBean) {
                        intent.putExtra("dev_bean", (DevBean) devMultiEntity);
                        startActivity(intent);
                    } else if (devMultiEntity instanceof ChannelBean) {
                        // 编辑NVR的通道信息
                        if (mCurrentNvr != null) {
                            intent.putExtra("channel_bean", (ChannelBean) devMultiEntity);
                            startActivity(intent);
                        }
                    }

                }
            }

            @Override
            public void onItemDelete(int position) {
                DevMultiEntity devMultiEntity = mDeviceTree2Adapter.getItem(position);
            }
        });
        initHeadView();
        // Starting group: id "0" when the stored enterprise_role_manager flag is true, otherwise
        // "0_c", which getOrgData routes to the common-devices request.
        mCurrentDevOrg = new DevOrgBean();
        if (MySharedPreference.getBoolean("enterprise_role_manager"))
            mCurrentDevOrg.setDevice_org_id("0");
        else
            mCurrentDevOrg.setDevice_org_id("0_c");

        mCurrentDevOrg.setDevice_org_name(mActivity.getResources().getString(R.string.device_manager));
        // Loaded as a tree refresh so the starting group becomes the first breadcrumb entry.
        getOrgData(mCurrentDevOrg, Refresh_from_tree);
        mNoDevices = mRootView.findViewById(R.id.no_device_layout);
        noDeviceImg = mRootView.findViewById(R.id.no_device);
        // Without a navigation bar, the empty-state image is centred in its parent.
        if (!NavigationBarUtil.checkDeviceHasNavigationBar(mActivity)){
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            noDeviceImg.setLayoutParams(layoutParams);
        }
    }

    /**
     * Rewrites the top bar right text and the play button label from selectedBeanList's size. With
     * 0 the right text is emptied and the plain label is shown; with 3 the right text reads the
     * selected label plus (3), and the button shows its label plus (3).
     */
    private void setSelectedViewData() {
        if (selectedBeanList.size()==0) {
            mTopBarView.setRightText("");
            if(pageType == 0){
                textViewAddDevice.setText(getString(R.string.play_live));
            }else {
                textViewAddDevice.setText(getString(R.string.start_playback));
            }
        }else {
            mTopBarView.setRightText(getString(R.string.selected) + "(" + selectedBeanList.size() + ")");
            if(pageType == 0){
                textViewAddDevice.setText(getString(R.string.play_live) +"("+ selectedBeanList.size()+")");
            }else {
                textViewAddDevice.setText(getString(R.string.start_playback) +"("+ selectedBeanList.size()+")");
            }
        }

    }

    /**
     * Builds the breadcrumb as a single-row horizontal staggered grid and adds it as the tree
     * adapter's header view, so it scrolls with the list.
     */
    private void initHeadView() {
        mHeadView = View.inflate(getActivity(), R.layout.head_organization_tree, null);
        mHeadRv = mHeadView.findViewById(R.id.rv_head);
        mHeadRv.setHasFixedSize(true);
        mHeadRv.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));

        mHeadAdapter = new DeviceHeadAdapter();
        mHeadAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Any header click leaves the NVR level.
                mCurrentNvr = null;

                Log.e("xns_org", "head, onItemClick: " + position);
                // The last entry is the level already shown, so clicking it does nothing.
                if (position == mHeadAdapter.getData().size() - 1) {
                    return;
                }

                // Entries are cast to DevOrgBean; an NVR is only ever last in the path, and the
                // row is hidden while it is shown.
                mCurrentDevOrg = (DevOrgBean) mHeadAdapter.getItem(position);
                if (mCurrentDevOrg != null) {
                    // The index is stored first so showDevOrgs can cut the path to it, e.g.
                    // clicking index 0 of [root, A, B] leaves [root].
                    mHeaderClickPosition = position;
                    getOrgData(mCurrentDevOrg, Refresh_from_header);
                }

            }
        });
        mHeadRv.setAdapter(mHeadAdapter);
        mDeviceTree2Adapter.addHeaderView(mHeadView);
    }

    /**
     * Reloads the open group or NVR without changing the breadcrumb; host actions call this so
     * that newly added rows get marked.
     */
    public void refresh() {
        getOrgData(mCurrentDevOrg, Refresh_from_refreshLayout);
    }

    /**
     * With an NVR open, this loads that NVR's channels. Otherwise any group id except "0_c",
     * including an empty one, loads the group's children by parent id, and "0_c" goes to
     * getCommonOrgData. Only reply code 1000 is shown; other codes show a toast when
     * ErrorUtil.CheckError accepts them, and the list stays unchanged. devOrgBean may be null only
     * when mCurrentNvr is set.
     */
    private void getOrgData(DevOrgBean devOrgBean, int fromType) {
        // Reset on every load; getCommonOrgData turns it off again for its view.
        mDeviceTree2Adapter.setShowDevicNum(true);
        if (mCurrentNvr != null) {
            BaseRequestParam baseRequestParam = new BaseRequestParam();
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
            params.put("device_id", mCurrentNvr.getDevice_id());
            baseRequestParam.putAll(params);
            // Every request sends the stored enterprise id in the body and a header built from the
            // stored token.
            baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
            AppImpl.getInstance(mActivity).buildNvrChannel(baseRequestParam, mCurrentNvr.isGB28181Device()).subscribe(new Action1<ResponseData<List<ChannelBean>>>() {
                @Override
                public void call(ResponseData<List<ChannelBean>> listResponseData) {
                    // Set before the code check, so even a failed reply switches the search type
                    // to channels.
                    searchPageType = 2;
                    if (listResponseData.getCode() == 1000) {
                        showNvrChannels(listResponseData.getData(), fromType);
                    } else if (ErrorUtil.CheckError(listResponseData.getCode())) {
                        ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(listResponseData.getCode()));
                    }

                }
            });
        } else {
            String orgId = devOrgBean.getDevice_org_id();
            if (TextUtils.isEmpty(orgId) || !"0_c".equals(orgId)) {
                BaseRequestParam baseRequestParam = new BaseRequestParam();
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
                params.put("device_org_id", devOrgBean.getDevice_org_id());
                baseRequestParam.putAll(params);
                baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
                AppImpl.getInstance(mActivity).getOrgByParentId(baseRequestParam).subscribe(new Action1<ResponseData<DevOrgs>>() {
                    @Override
                    public void call(ResponseData<DevOrgs> devOrgsResponseData) {
                        // Set before the code check, so even a failed reply switches the search
                        // type back to groups.
                        searchPageType = 1;
                        if (devOrgsResponseData.getCode() == 1000) {
                            showDevOrgs(devOrgsResponseData.getData(), fromType);
                        } else if (ErrorUtil.CheckError(devOrgsResponseData.getCode())) {
                            ToastUtils.show(mActivity, ErrorUtil.getInstance().getErrorValue(devOrgsResponseData.getCode()));
                        }
                    }
                });
            } else {
                getCommonOrgData(fromType);
            }
        }
    }

    /**
     * Fetches the stored user's common groups and common devices and zips the two replies into one
     * DevOrgs. A half whose code is not 1000 is left unset, so the list shows whichever half
     * succeeded, and showDevOrgs skips null lists.
     */
    private void getCommonOrgData(int fromType) {
        // Device counts are hidden for this view.
        mDeviceTree2Adapter.setShowDevicNum(false);
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("enterprise_id", MySharedPreference.getString("current_enterprirse"));
        params.put("user_id", MySharedPreference.getString("accountuserid"));
        baseRequestParam.putAll(params);
        baseRequestParam.putAllHeader(HeaderUtil.createHeader(MySharedPreference.getString("token")));
        Observable<ResponseData<List<DevOrgBean>>> commonOrgs = AppImpl.getInstance(getContext()).getCommonOrgs(baseRequestParam);
        Observable<ResponseData<List<DevBean>>> commonDevices = AppImpl.getInstance(getContext()).getCommonDevices(baseRequestParam);
        Observable.zip(commonOrgs, commonDevices, new Func2<ResponseData<List<DevOrgBean>>, ResponseData<List<DevBean>>, DevOrgs>() {
            @Override
            public DevOrgs call(ResponseData<List<DevOrgBean>> listResponseData, ResponseData<List<DevBean>> listResponseData2) {
                DevOrgs devOrgs = new DevOrgs();
                if (listResponseData.getCode() == 1000) {
                    devOrgs.setOrg_list(listResponseData.getData());
                }
                if (listResponseData2.getCode() == 1000) {
                    devOrgs.setDevice_list(listResponseData2.getData());
                }
                return devOrgs;
            }
        }).subscribe(new Action1<DevOrgs>() {
            @Override
            public void call(DevOrgs devOrgs) {
                // A null result is replaced by an empty DevOrgs, so showDevOrgs still clears the
                // list and sets the title.
                if (devOrgs != null) {
                    showDevOrgs(devOrgs, fromType);
                } else {
                    showDevOrgs(new DevOrgs(), fromType);
                }
            }
        });
    }

    /**
     * Shows an NVR's channels. On a tree load the NVR is appended to the breadcrumb, the
     * breadcrumb row is hidden and the title becomes the NVR name; the left button then leaves the
     * NVR.
     */
    private void showNvrChannels(List<ChannelBean> data, int fromType) {
        if (fromType == Refresh_from_tree) {
            mHeadAdapter.addData(mCurrentNvr);
            // Redraws the former last entry at size - 2, since it is no longer last; e.g. after
            // appending to [root, A], index 1 is refreshed.
            mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);
            mHeadRv.setVisibility(View.GONE);
            mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
            mTopBarView.setTitle(mCurrentNvr.getDevice_name());

        }
        mDeviceTree2Adapter.setPlayBackType(playBackType);
        // A null reply is treated as empty. Each channel gets the NVR's id and ability so that
        // play beans and existence checks can use them, and channels already handed to the player
        // are shown checked and disabled.
        for (ChannelBean channelBean : data == null ? new ArrayList<ChannelBean>() : data) {
            channelBean.setDevice_id(mCurrentNvr.getDevice_id());
            channelBean.setDevice_ability(mCurrentNvr.getDevice_ability());
            if(checkChannelExist(channelBean)){
                channelBean.setChecked(true);
                channelBean.setEnable(false);
            }
        }
        List<DevMultiEntity> datas = new ArrayList<>();
        if (data != null && data.size() > 0) {
            // The first row carries the total, e.g. 4 channels set channel_count 4 on the first
            // one.
            data.get(0).setChannel_count(data.size());
            datas.addAll(data);
        }
        // An empty or null reply leaves the list empty.
        mDeviceTree2Adapter.setNewData(datas);

    }

    /**
     * Rebuilds the list with groups first and devices after, and updates the breadcrumb by
     * fromType: a tree load appends mCurrentDevOrg, a header load keeps entries 0 through
     * mHeaderClickPosition, and a refresh leaves the path alone.
     */
    private void showDevOrgs(DevOrgs data, int fromType) {
        if (fromType == Refresh_from_tree) {
            mHeadAdapter.addData(mCurrentDevOrg);
            mHeadAdapter.notifyItemChanged(mHeadAdapter.getData().size() - 2);
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);

        } else if (fromType == Refresh_from_header) {
            // The clicked index is kept: position 1 keeps two entries.
            mHeadAdapter.setNewData(mHeadAdapter.getData().subList(0, mHeaderClickPosition + 1));
            mHeadRv.scrollToPosition(mHeadAdapter.getData().size() - 1);

        }
        mDeviceTree2Adapter.setPlayBackType(playBackType);
        List<DevMultiEntity> datas = new ArrayList<>();
        if (data.getOrg_list() != null && data.getOrg_list().size() > 0) {
            // The first group and the first device each carry their own list's size, e.g. 2 groups
            // and 5 devices set 2 and 5.
            data.getOrg_list().get(0).setChannel_count(data.getOrg_list().size());
        }
        if (data.getOrg_list() != null)
            datas.addAll(data.getOrg_list());
        if (data.getDevice_list() != null && data.getDevice_list().size() > 0) {
            List<DevBean> tempList = data.getDevice_list();
            if(tempList!=null && tempList.size()>0){
                for (int i = 0;i<tempList.size();i++) {
                    DevBean dev = tempList.get(i);
                    // Devices already handed to the player are shown checked and disabled so they
                    // cannot be picked again.
                    if(checDevExist(dev)){
                        dev.setChecked(true);
                        dev.setEnable(false);
                    }
                }
                tempList.get(0).setChannel_count(data.getDevice_list().size());
                datas.addAll(tempList);
            }
        }

        mDeviceTree2Adapter.setNewData(datas);

        // The title follows mCurrentDevOrg, which header and left-button clicks set before
        // loading.
        mTopBarView.setTitle(mCurrentDevOrg.getDevice_org_name());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                // The right button passes the selection with a position argument: 2 in live mode,
                // 3 otherwise.
                int pos = 3;
                if(pageType == 0){
                    pos = 2;
                }
                DeviceAddedActivity.launchByDeviceSelected(mActivity,pos,selectedBeanList);

                break;

            case R.id.btn_live_play:
                // Builds play beans for checked rows not yet handed over and records them in
                // alreadyAddedDevList; the host's type decides whether they go to the multi-play
                // list or the playback screen.
                List<PlayBean> playBeanList = getAllPlayDevs();
                if (mActivity instanceof JVMultiPlayActivity) {
                    ((JVMultiPlayActivity)mActivity).updateAddDeviceList(playBeanList);
                }else if (mActivity instanceof JVBaseRemoteLinePlayActivity){
                    ((JVBaseRemoteLinePlayActivity)mActivity).addDevice(playBeanList);
                }
                // Reloading marks the rows just added as checked and disabled.
                refresh();
                break;
            case R.id.left_btn:
                // Leaving an NVR shows the breadcrumb row again.
                if (mCurrentNvr!=null){
                    mHeadRv.setVisibility(View.VISIBLE);
                    mCurrentNvr = null;
                }
                // With more than one entry, the second-last is loaded as a header refresh, which
                // cuts the path to it: [root, A, B] loads A and leaves [root, A]. With a single
                // entry the back press goes to the activity.
                if (mHeadAdapter.getData().size() > 1) {
                    mCurrentDevOrg = (DevOrgBean) mHeadAdapter.getItem(mHeadAdapter.getData().size() - 2);
                    if (mCurrentDevOrg != null) {
                        mCurrentNvr = null;
                        mHeaderClickPosition = mHeadAdapter.getData().size() - 2;
                        getOrgData(mCurrentDevOrg, Refresh_from_header);
                    }
                } else {

                    mActivity.onBackPressed();
                }
                break;
            case R.id.search:
                Intent intent = new Intent(mActivity, DeviceSearchActivity.class);
                intent.putExtra("dev_source_from", "selectedDevice");
                // Search gets an empty group list, the ids already handed to the player, the ids
                // and rows checked now, the page type and, inside an NVR, that NVR's ability list.
                intent.putExtra("dev_adddevice_selectedorgids", new ArrayList<String>());
                intent.putExtra("searchType",searchPageType);
                intent.putExtra("channelId",channelId);
                intent.putExtra("dev_adddevice_selecteddeviceids", getSelectedDevices());
                intent.putExtra("serach_check_list", getSelectedIds());
                intent.putExtra("serach_selected_list", devBeanList);
                intent.putExtra("search_page_type", pageType);
                if(mCurrentNvr != null){
                    ArrayList mlist = (ArrayList) mCurrentNvr.getDevice_ability();
                    intent.putExtra("search_nvr_device_ability", mlist);
                }
                startActivityForResult(intent, RequestCode_Search);
                break;
        }
    }
    /**
     * Collects ids of checked rows: the device id for devices and the channel id for channels;
     * null entries and groups are skipped.
     */
    private ArrayList<String> getSelectedIds() {
        ArrayList<String> selectedAlldeviceIds = new ArrayList<>();
        if (devBeanList != null && devBeanList.size() > 0) {
            for (int i = 0; i < devBeanList.size(); i++) {
                DevMultiEntity dev = devBeanList.get(i);
                if(dev == null){
                    continue;
                }
                if (dev.getItemViewType() == 2) {
                    selectedAlldeviceIds.add(((DevBean)dev).getDevice_id());

                }else if(dev.getItemViewType() == 3){
                    selectedAlldeviceIds.add(((ChannelBean)dev).getChannel_id());

                }
            }
        }
        return selectedAlldeviceIds;
    }

    /**
     * Same walk as getSelectedIds, but over the rows already handed to the player.
     */
    private ArrayList<String> getSelectedDevices() {
        ArrayList<String> devs = new ArrayList<>();
        if(alreadyAddedDevList!=null && alreadyAddedDevList.size()>0){
            for (int i = 0;i<alreadyAddedDevList.size();i++) {
                DevMultiEntity dev = alreadyAddedDevList.get(i);
                if(dev == null){
                    continue;
                }
                if(dev.getItemViewType() == 2){
                    devs.add(((DevBean)dev).getDevice_id());

                }else if(dev.getItemViewType() == 3){
                    devs.add(((ChannelBean)dev).getChannel_id());

                }
            }
        }
        return devs;
    }

    /**
     * Turns devBeanList into play beans, skipping rows already in alreadyAddedDevList and adding
     * each new one to it, so pressing play twice hands nothing over the second time. Devices
     * become type 1 beans carrying their online state.
     */
    private List<PlayBean> getAllPlayDevs() {
        List<PlayBean> lastPlayer = new ArrayList<>();
        for (int i = 0; i < devBeanList.size(); i++) {
            DevMultiEntity devMultiEntity = devBeanList.get(i);

            if (devMultiEntity.getItemViewType() == 2) {
                DevBean devBean = (DevBean) devMultiEntity;
                if (!checDevExist(devBean)) {
                    PlayBean playBean = new PlayBean(1, devBean.getDevice_id(), 0, devBean.getDevice_name(), devBean.getOwn_type() == 2, devBean.getOnline_state());
                    playBean.setConnect_type(devBean.getConnect_type());
                    playBean.setFull_time_status(devBean.getFull_time_status());
                    playBean.setPermission(devBean.getPermission());
                    playBean.setDevice_ability(devBean.getDevice_ability());
                    playBean.setIpc_device_channel_id(devBean.getIpc_device_channel_id());
                    lastPlayer.add(playBean);
                    alreadyAddedDevList.add(devMultiEntity);
                }


            } else if (devMultiEntity.getItemViewType() == 3) {
                ChannelBean channelBean = (ChannelBean) devMultiEntity;
                if (!checkChannelExist(channelBean)) {
                    // GB28181 channels use the list index as the numeric channel and keep the
                    // string id. Other channels parse channel_id, e.g. "5" gives 5, and fall back
                    // to the list index when parsing fails, e.g. "abc" at index 2 gives 2.
                    int channelId = 0;
                    PlayBean playBean;
                    if (channelBean.isGB28181Device()) {
                        playBean = new PlayBean(2,
                                channelBean.getDevice_id(), i, channelBean.getChannel_name(),
                                channelBean.getOwn_type() == 2, channelBean.getChannel_id(), channelBean.getChannel_status());

                        playBean.setIpc_device_channel_id(channelBean.getChannel_id());
                    } else {
                        try {
                            channelId = Integer.parseInt(channelBean.getChannel_id());
                        } catch (Exception ignored) {
                            channelId = i;
                        }
                        playBean = new PlayBean(2,
                                channelBean.getDevice_id(), channelId, channelBean.getChannel_name(),
                                channelBean.getOwn_type() == 2, channelBean.getChannel_status());
                    }
                    playBean.setConnect_type(channelBean.getConnect_type());
                    // The channel's own ability goes into device ability, and the NVR ability
                    // copied onto the channel in showNvrChannels goes into nvr ability.
                    playBean.setDevice_ability(channelBean.getChannel_ability());
                    playBean.setFull_time_status(channelBean.getFull_time_status());
                    playBean.setPermission(channelBean.getPermission());
                    playBean.setNvr_ability(channelBean.getDevice_ability());
                    lastPlayer.add(playBean);
                    alreadyAddedDevList.add(devMultiEntity);
                }
            }
        }
        return lastPlayer;
    }
    /**
     * Public form of the method above for a given list; it records new rows in alreadyAddedDevList
     * the same way.
     */
    public List<PlayBean> getAllPlayDevs(List<DevMultiEntity> dataList) {
        List<PlayBean> lastPlayer = new ArrayList<>();
        for (int i = 0; i < dataList.size(); i++) {
            DevMultiEntity devMultiEntity = dataList.get(i);

            if (devMultiEntity.getItemViewType() == 2) {
                DevBean devBean = (DevBean) devMultiEntity;
                if (!checDevExist(devBean)) {
                    PlayBean playBean = new PlayBean(1, devBean.getDevice_id(), 0, devBean.getDevice_name(), devBean.getOwn_type() == 2, devBean.getOnline_state());
                    playBean.setConnect_type(devBean.getConnect_type());
                    playBean.setDevice_ability(devBean.getDevice_ability());
                    playBean.setIpc_device_channel_id(devBean.getIpc_device_channel_id());
                    playBean.setFull_time_status(devBean.getFull_time_status());
                    playBean.setPermission(devBean.getPermission());
                    lastPlayer.add(playBean);
                    alreadyAddedDevList.add(devMultiEntity);
                }


            } else if (devMultiEntity.getItemViewType() == 3) {
                ChannelBean channelBean = (ChannelBean) devMultiEntity;
                if (!checkChannelExist(channelBean)) {
                    int channelId = 0;
                    PlayBean playBean;
                    if (channelBean.isGB28181Device()) {
                        playBean = new PlayBean(2,
                                channelBean.getDevice_id(), i, channelBean.getChannel_name(),
                                channelBean.getOwn_type() == 2, channelBean.getChannel_id(), channelBean.getChannel_status());

                        playBean.setIpc_device_channel_id(channelBean.getChannel_id());
                    } else {
                        try {
                            channelId = Integer.parseInt(channelBean.getChannel_id());
                        } catch (Exception ignored) {
                            channelId = i;
                        }
                        playBean = new PlayBean(2,
                                channelBean.getDevice_id(), channelId, channelBean.getChannel_name(),
                                channelBean.getOwn_type() == 2, channelBean.getChannel_status());
                    }
                    playBean.setConnect_type(channelBean.getConnect_type());
                    playBean.setDevice_ability(channelBean.getChannel_ability());
                    playBean.setNvr_ability(channelBean.getDevice_ability());
                    playBean.setFull_time_status(channelBean.getFull_time_status());
                    playBean.setPermission(channelBean.getPermission());
                    lastPlayer.add(playBean);
                    alreadyAddedDevList.add(devMultiEntity);
                }
            }
        }
        return lastPlayer;
    }

    /**
     * A channel counts as added when an added ChannelBean has both the same device id and the same
     * channel id; linear scan.
     */
    private boolean checkChannelExist(ChannelBean channelBean) {
        for (int i =0;i<alreadyAddedDevList.size();i++){
            DevMultiEntity multiEntity = alreadyAddedDevList.get(i);
            if(multiEntity instanceof ChannelBean){
                if(channelBean.getDevice_id().equals(((ChannelBean)multiEntity).getDevice_id())&&channelBean.getChannel_id().equals(((ChannelBean)multiEntity).getChannel_id())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * A device counts as added when an added DevBean has the same device id and channel id;
     * entries rebuilt in updateDevsByLast carry channel id "0".
     */
    private boolean checDevExist(DevBean devBean) {
        for (int i =0;i<alreadyAddedDevList.size();i++){
            DevMultiEntity multiEntity = alreadyAddedDevList.get(i);
            if(multiEntity instanceof DevBean){
                if(devBean.getDevice_id().equals(((DevBean)multiEntity).getDevice_id())&&devBean.getChannel_id().equals(((DevBean)multiEntity).getChannel_id())){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks only the device or channel row at currentPosition and unchecks the rest; group rows
     * keep their state, and the whole list is redrawn afterwards.
     */
    private void setSingleClicked(int currentPosition) {
        List<DevMultiEntity> dataList = mDeviceTree2Adapter.getData();
        for (int i = 0;i<dataList.size();i++){
            if(dataList.get(i) instanceof DevBean){
                if(i == currentPosition){
                    ((DevBean)dataList.get(i)).setChecked(true);
                }else {
                    ((DevBean)dataList.get(i)).setChecked(false);
                }
            }else if (dataList.get(i) instanceof ChannelBean){
                if(i == currentPosition){
                    ((ChannelBean)dataList.get(i)).setChecked(true);
                }else {
                    ((ChannelBean)dataList.get(i)).setChecked(false);
                }
            }
        }
        mDeviceTree2Adapter.notifyDataSetChanged();

    }

    /**
     * For a JVMultiPlayActivity host with a non-empty play list, adds one entry per play bean to
     * alreadyAddedDevList, then reloads so those rows show checked and disabled. Nothing happens
     * for other hosts or an empty list.
     */
    public void updateDevsByLast() {
        if (mActivity instanceof JVMultiPlayActivity && ((JVMultiPlayActivity)mActivity).getPlayList().size() > 0) {
            for (int i = 0; i < ((JVMultiPlayActivity)mActivity).getPlayList().size(); i++) {
                PlayBean playBean = ((JVMultiPlayActivity)mActivity).getPlayList().get(i);
                if (playBean.getType() == 1) {
                    DevBean devBean = new DevBean();
                    devBean.setDevice_id(playBean.getDeviceId());
                    // Devices get channel id "0", which checDevExist compares.
                    devBean.setChannel_id("0");
                    devBean.setDevice_name(playBean.getNickName());
                    devBean.setOwn_type(playBean.isShared() ? 2 : 1);
                    devBean.setOnline_state(playBean.getOnlineStatus());
                    devBean.setConnect_type(playBean.getConnect_type());
                    devBean.setDevice_ability(playBean.getDevice_ability());
                    devBean.setIpc_device_channel_id(playBean.getIpc_device_channel_id());
                    devBean.setFull_time_status(playBean.getFull_time_status());
                    devBean.setPermission(playBean.getPermission());
                    alreadyAddedDevList.add(devBean);
                } else if (playBean.getType() == 2) {
                    ChannelBean channelBean = new ChannelBean();
                    channelBean.setDevice_id(playBean.getDeviceId());
                    channelBean.setChannel_id(String.valueOf(playBean.getChannelId()));
                    channelBean.setChannel_name(playBean.getNickName());
                    channelBean.setOwn_type(playBean.isShared() ? 2 : 1);
                    channelBean.setChannel_status(playBean.getOnlineStatus());
                    // For GB28181 the string channel id replaces the numeric one, matching how
                    // getAllPlayDevs stored it in ipc_device_channel_id.
                    if (playBean.isGB28181Device()) {
                        channelBean.setChannel_id(playBean.getIpc_device_channel_id());
                    }
                    channelBean.setConnect_type(playBean.getConnect_type());
                    channelBean.setChannel_ability(playBean.getDevice_ability());
                    channelBean.setDevice_ability(playBean.getNvr_ability());
                    channelBean.setFull_time_status(playBean.getFull_time_status());
                    channelBean.setPermission(playBean.getPermission());
                    alreadyAddedDevList.add(channelBean);
                }
            }
            refresh();
        }
    }

    /**
     * Drops from the checked rows and from the added list every entry that is no longer in the
     * host's play list, then reloads.
     */
    public void updateDevs() {
        if(devBeanList.size()>0){
            // Walks backwards so that removing by index does not shift the entries still to be
            // checked.
            for(int i = devBeanList.size()-1;i>=0;i--){
                if(checkDevIsDelete(devBeanList.get(i))){
                    devBeanList.remove(i);
                }
            }

        }
        if(alreadyAddedDevList.size()>0){
            for(int i = alreadyAddedDevList.size()-1;i>=0;i--){
                if(checkDevIsDelete(alreadyAddedDevList.get(i))){
                    alreadyAddedDevList.remove(i);
                }
            }
        }
        refresh();


    }

    /**
     * Returns true when no play bean matches. Devices compare the bean's numeric channel, as a
     * string, with channel_id; channels compare the string id for GB28181 and the numeric channel
     * otherwise. Any other row type counts as deleted. The play list comes from the host cast to
     * JVMultiPlayActivity.
     */
    private boolean checkDevIsDelete(DevMultiEntity entity) {
        if (entity.getItemViewType() == 2) {
            DevBean devBean = (DevBean) entity;
            boolean isDelete = true;
            for (PlayBean playBean : ((JVMultiPlayActivity)mActivity).getPlayList()) {
                if (playBean.getDeviceId().equals(devBean.getDevice_id()) && String.valueOf(playBean.getChannelId()).equals(devBean.getChannel_id())) {
                    isDelete = false;
                    break;

                }
            }
            return isDelete;
        } else if (entity.getItemViewType() == 3) {
            ChannelBean channelBean = (ChannelBean) entity;
            boolean isDelete = true;
            for (PlayBean playBean : ((JVMultiPlayActivity)mActivity).getPlayList()) {
                if (playBean.getDeviceId().equals(channelBean.getDevice_id()) && TextUtils.equals(playBean.isGB28181Device() ? playBean.getIpc_device_channel_id() : String.valueOf(playBean.getChannelId()), channelBean.getChannel_id())) {
                    isDelete = false;
                    break;

                }
            }
            return isDelete;
        } else {
            return true;
        }

    }

    /**
     * Empties selectedBeanList and refreshes the labels; devBeanList and the check count are left
     * as they are.
     */
    public void clearLastSelected() {
        if(selectedBeanList!=null && selectedBeanList.size()>0){
            selectedBeanList.clear();
            setSelectedViewData();
        }
    }
}
