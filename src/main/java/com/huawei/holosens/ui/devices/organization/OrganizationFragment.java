/*
 * Shows an enterprise's organizations and devices in an index-bar list, filled from the LiveData
 * of OrganizationViewModel. onResume runs through a page-tracking wrapper into onResumeBody. That
 * method checks login, the enterprise id and user_type, rebuilds the view models and observers
 * when the enterprise changes, then calls loadData, whose result the observers render through
 * displayDevOrg. View clicks pass through tracking and a double-click guard before the body runs;
 * list-item clicks are tracked and then open device details, the organization tree, or an
 * unregistered-device dialog that fetches SIP info. initView must run before onResume, because the
 * resume path uses the adapter, recycler view and refresh layout.
 */
package com.huawei.holosens.ui.devices.organization;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.devices.DeviceBaseFragment;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.list.adapter.ListFooterAdapter;
import com.huawei.holosens.ui.devices.list.view.SIPInfoDialog;
import com.huawei.holosens.ui.devices.organization.adapter.OnIndexableItemClickListener;
import com.huawei.holosens.ui.devices.organization.adapter.OrganizationAdapter;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.home.data.model.SIPInfoBean;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 组织
 */
public class OrganizationFragment extends DeviceBaseFragment implements View.OnClickListener {
    /**
     * Filled from getRootDevOrgName; its current text is also passed as the root name when an
     * organization item opens OrganizationTreeActivity.
     */
    TextView mEnterpriseName;
    /**
     * Package-private so ItemClickListener can set it when a device with status 2 is tapped; later
     * read by the SIP info request and by the SIP dialog.
     */
    String mDeviceId;
    /**
     * Static join-point parts for onResume and onClick, created once in the static initializer and
     * used by those methods to build a JoinPoint on each call.
     */
    private static final JoinPoint.StaticPart ajc$tjp_0;
    private static final JoinPoint.StaticPart ajc$tjp_1;
    private OrganizationAdapter mOrganizationAdapter;
    private SmartRefreshLayout mRefreshLayout;
    private IndexBarRecyclerView mIndexBarRecyclerView;
    private RelativeLayout mEmptyView;
    private LinearLayout mLlContent;
    /**
     * Holds the data of the last response with code 1000, and is reset to null after any other
     * response so the page shows the empty view.
     */
    private DevOrgs mDevOrgs;
    /**
     * Created on the first SIP response and reused after that.
     */
    private SIPInfoDialog mSipInfoDialog;
    private OrganizationViewModel mViewModel;
    private DeviceBasicInfoViewModel mDeviceBasicInfoViewModel;
    /**
     * Enterprise id seen on the last qualifying resume; when the id changes, isInitialLoaded is
     * reset so the page is rebuilt.
     */
    private String previousEnterpriseId;
    /**
     * While false, the next qualifying resume clears the page, recreates the view models and
     * observers, and shows the loading spinner.
     */
    private boolean isInitialLoaded = false;

    /**
     * Public no-arg constructor, so Android can re-create the fragment; top-bar buttons are not
     * set on this path.
     */
    public OrganizationFragment() {
    }

    /**
     * 构造函数
     */
    public OrganizationFragment(ImageView topBarLeftBtn, ImageView topBarRightBtn) {
        // Passes the buttons to the base class so the hosting page's top bar can be wired.
        setTopBarBtn(topBarLeftBtn, topBarRightBtn);
    }

    /**
     * Called before observeData when the enterprise changes, so the previous enterprise's name and
     * rows are not shown while new data loads.
     */
    private void clearPageContent() {
        mEnterpriseName.setText("");
        mOrganizationAdapter.clearData();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_device_organization;
    }

    @Override
    public void initView(View view) {
        // Views are looked up first because initRefreshLayout and initRecyclerView use these
        // fields right after; loadingProgressView is a field inherited from the base class.
        mEnterpriseName = view.findViewById(R.id.tv_company_name);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mIndexBarRecyclerView = view.findViewById(R.id.irv_org_dev_list);
        mEmptyView = view.findViewById(R.id.rl_empty);
        mLlContent = view.findViewById(R.id.ll_content);
        loadingProgressView = view.findViewById(R.id.loading_progress_view);
        initRefreshLayout();
        initRecyclerView();
        initEvent();
    }

    private void initEvent() {
    }

    @Override
    public void onClick(View v) {
        // Builds the join point and sends the click through tracking, then the single-click guard,
        // then onClickBody.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, v);
        onClickTrack(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void onClickBody(OrganizationFragment fragment, View v, JoinPoint joinPoint) {
        // 当前没有需要处理的控件点击
        v.getId();
    }

    /**
     * 防重复点击：间隔内的重复点击只打日志，不执行点击逻辑
     */
    private static void onClickSingleClick(OrganizationFragment fragment, View v, JoinPoint joinPoint,
            SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Takes the first View among the join point's arguments; if there is none, the click is
        // dropped.
        View clickedView = null;
        for (Object arg : proceedingJoinPoint.getArgs()) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The SingleClick annotation's value is passed as the interval, or 1000L when it is
        // absent; when XClickUtil reports a fast repeat, the click is only logged, unless
        // IgnoreClick is present.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(fragment, v, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable is rethrown as an unchecked IllegalStateException that carries the
                // full stack-trace text.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static void onClickWithSingleClick(OrganizationFragment fragment, View v, JoinPoint joinPoint) {
        onClickSingleClick(fragment, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * 点击埋点：控件id名包含event_track时上报
     */
    private static void onClickTrack(OrganizationFragment fragment, View v, JoinPoint joinPoint,
            TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Stays "-1" when the view has no id, which never contains "event_track", so such clicks
        // are logged but not reported.
        String resourceEntryName = "-1";
        if (args.length >= 1 && (args[0] instanceof View)) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            // Only ids whose entry name contains "event_track" are reported; for example, an id
            // named btn_event_track_ok would be reported.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Tracking runs before the click proceeds, and the click proceeds whether or not it
            // was reported.
            onClickWithSingleClick(fragment, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private void displayDevOrg(DevOrgs devOrgs) {
        List<DevOrgBean> orgList = null;
        List<DevBean> devList = null;
        // A null DevOrgs, or null lists inside it, are treated as empty.
        if (devOrgs != null) {
            devList = devOrgs.getDeviceList();
            orgList = devOrgs.getOrgList();
        }
        // Organizations are added before devices, so organization rows come first in the adapter.
        List<IndexableEntity> indexableEntityList = new ArrayList<>();
        if (orgList != null) {
            indexableEntityList.addAll(orgList);
        }
        if (devList != null) {
            indexableEntityList.addAll(devList);
        }
        // INVISIBLE keeps the content's layout space, while GONE removes the empty view.
        if (indexableEntityList.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mLlContent.setVisibility(View.INVISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mLlContent.setVisibility(View.VISIBLE);
        }
        mOrganizationAdapter.setData(indexableEntityList);
        // Only devices are counted. With 3 organizations and 9 devices there is no index bar and
        // labels are shown; with 10 devices the bar shows and item labels are hidden.
        boolean needIndexBar = devList != null && devList.size() >= 10;
        //设备数达到10个后启用索引栏
        if (needIndexBar) {
            mIndexBarRecyclerView.setIndexBarVisibility(true);
            mOrganizationAdapter.setShowLabel(false);
        } else {
            mIndexBarRecyclerView.setIndexBarVisibility(false);
            mOrganizationAdapter.setShowLabel(true);
        }
    }

    private void initRecyclerView() {
        // The adapter is created here, so clearPageContent and displayDevOrg depend on initView
        // having run.
        mIndexBarRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mOrganizationAdapter = new OrganizationAdapter(mContext);
        mOrganizationAdapter.setOnItemClickListener(new ItemClickListener(this));
        mIndexBarRecyclerView.setAdapter(mOrganizationAdapter);
        mIndexBarRecyclerView.setFooterAdapter(new ListFooterAdapter(mContext));
    }

    private void initRefreshLayout() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mContext));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The spinner appears only when the list is empty and the network is up; otherwise
                // the pull-down header alone shows progress.
                if (mOrganizationAdapter.getItemCount() == 0 && AppUtils.isNetworkConnected()) {
                    showLoading(true);
                }
                // The refresh is ended by the organization observer once the response arrives.
                loadData();
            }
        });
    }

    private void loadData() {
        // Before observeData has created the view model there is nothing to request, so the
        // spinner and refresh are stopped at once.
        if (mViewModel == null) {
            showLoading(false);
            mRefreshLayout.finishRefresh();
            return;
        }
        // The stored enterprise_role_manager flag chooses the admin request or the user request;
        // both answer through getOrganization.
        if (LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false)) {
            mViewModel.requestAdminOrgDevList();
        } else {
            mViewModel.requestUserOrgDevList();
        }
    }

    private void observeData() {
        // Old observers are removed and the ViewModelStore is cleared, so ViewModelProvider
        // returns new instances instead of the cached ones from the previous enterprise.
        if (mViewModel != null) {
            mViewModel.getRootDevOrgName().removeObservers(this);
            mViewModel.getOrganization().removeObservers(this);
            // Clearing the store also drops the old DeviceBasicInfoViewModel, which is why both
            // view models are obtained again below.
            getViewModelStore().clear();
        }
        mViewModel = new ViewModelProvider(this, new OrganizationViewModelFactory()).get(OrganizationViewModel.class);
        mDeviceBasicInfoViewModel = new ViewModelProvider(this, new DeviceBasicInfoViewModelFactory()).get(DeviceBasicInfoViewModel.class);
        // Observers use the fragment as lifecycle owner, so they only deliver while it is started.
        mViewModel.getRootDevOrgName().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String rootDevOrgName) {
                mEnterpriseName.setText(rootDevOrgName);
            }
        });

        mViewModel.getOrganization().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> response) {
                // Code 1000 is the only branch that keeps the data; any other code clears mDevOrgs
                // and may toast an error.
                if (response.getCode() == 1000) {
                    mDevOrgs = response.getData();
                } else {
                    mDevOrgs = null;
                    processRequestError(response);
                }
                // Runs after success and after failure, so a failed request shows the empty view
                // and always ends the spinner and the refresh.
                displayDevOrg(mDevOrgs);
                showLoading(false);
                mRefreshLayout.finishRefresh();
            }
        });
        mDeviceBasicInfoViewModel.getSIPInfo().observe(this, response -> {
            // A null response goes to processRequestError, which ignores null, so no toast is
            // shown; the loading state is still dismissed.
            if (response != null && response.getCode() == 1000) {
                SIPInfoBean sipInfoBean = response.getData();
                showSipInfoDialog(sipInfoBean);
            } else {
                processRequestError(response);
            }
            dismissLoading();
        });
    }

    /**
     * 请求失败时，toast错误原因
     */
    private void processRequestError(ResponseData response) {
        // Shows a toast only when ErrorUtil accepts the code; codes it rejects are silent.
        if (response != null && ErrorUtil.INSTANCE.checkError(response.getCode())) {
            ToastUtils.show(mActivity, ErrorUtil.INSTANCE.getErrorMsg(response.getCode()));
        }
    }

    /**
     * 设置sip信息弹窗
     */
    private void showSipInfoDialog(SIPInfoBean sipInfoBean) {
        if (mSipInfoDialog == null) {
            mSipInfoDialog = new SIPInfoDialog(mActivity);
        }
        // Passes true to setSipInfo and attaches the device id chosen from the list before
        // showing.
        mSipInfoDialog.setSipInfo(sipInfoBean, true).setDeviceId(mDeviceId).show();
    }

    /**
     * 未注册设备弹窗
     */
    final void showUnRegisteredDialog() {
        // The positive button requests SIP info for mDeviceId; the getSIPInfo observer then shows
        // the SIP dialog, so observeData must have run first.
        TipDialog dialog = new TipDialog(mActivity);
        dialog.setTitle(getResources().getString(R.string.device_unregister))
                .setMessage(getString(R.string.device_unregister_tip))
                .setPositive(getString(R.string.device_params_title))
                .setNegativeResId(R.string.cancel).setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                    @Override
                    public void onNegativeClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick() {
                        mDeviceBasicInfoViewModel.requestSIPInfo(mDeviceId);
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onResume() {
        // Sends onResume through the page-tracking wrapper, which runs onResumeBody first.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this);
        onResumeTrack(this, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static void onResumeBody(OrganizationFragment fragment, JoinPoint joinPoint) {
        // Static code cannot call super directly, so the base onResume is reached through
        // superOnResume.
        fragment.superOnResume();
        String userEnterpriseId = AppUtils.getEnterpriseId();
        // Without login, or with an empty or "-1" enterprise id, nothing is loaded and the current
        // content stays.
        if (AppUtils.isLogin() && !TextUtils.isEmpty(userEnterpriseId) && !"-1".equals(userEnterpriseId)) {
            // user_type不为1时不再往下走
            if (LocalStore.INSTANCE.getInt("user_type", 0) != 1) {
                return;
            }
            // 同一租户不需要再重新observeData
            if (!TextUtils.isEmpty(userEnterpriseId) && !userEnterpriseId.equals(fragment.previousEnterpriseId)) {
                fragment.isInitialLoaded = false;
                fragment.previousEnterpriseId = userEnterpriseId;
            }
            if (!fragment.isInitialLoaded) {
                fragment.clearPageContent();
                fragment.observeData();
                // The index bar selection is reset together with the content, so it does not point
                // into the old list.
                fragment.mIndexBarRecyclerView.resetIndexBarSelectionPos();
            }
            // The spinner shows on the first load after a reset, or when the list is empty and the
            // network is up.
            if (!fragment.isInitialLoaded
                    || (fragment.mOrganizationAdapter.getItemCount() == 0 && AppUtils.isNetworkConnected())) {
                fragment.showLoading(true);
            }
            fragment.isInitialLoaded = true;
            // Runs on every qualifying resume, so returning to the page always refreshes the list.
            fragment.loadData();
        }
    }

    /**
     * 页面埋点：带PageTrackPoint注解且在埋点集合中的页面记录进入时间
     */
    private static void onResumeTrack(OrganizationFragment fragment, JoinPoint joinPoint,
            TrackPageAspect trackPageAspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            // If the body throws, the exception is wrapped and the page tracking below is skipped.
            onResumeBody(fragment, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Only methods annotated with PageTrackPoint, on classes in trackSet, get an entry record.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
            trackTimeInfo.setClassName(className);
            trackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // The class name decides which stack gets the start time: names containing "Activity"
            // go to pageTrackStack, and names containing "Fragment" go to fragmentTrackStack.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(trackTimeInfo);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(trackTimeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect,
                    className);
        }
    }

    private void superOnResume() {
        super.onResume();
    }

    @Override
    public boolean isListInitComplete() {
        // Always reports to the base class that the list is not initialised.
        return false;
    }

    static {
        // Builds the static join-point parts once when the class loads, before any onResume or
        // onClick call uses them.
        Factory factory = new Factory("OrganizationFragment.java", OrganizationFragment.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onResume", "com.huawei.holosens.ui.devices.organization.OrganizationFragment", "", "", "", "void"), 234);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.organization.OrganizationFragment", "android.view.View", "v", "", "void"), 281);
    }

    /**
     * Static nested class with an explicit fragment reference; it sends adapter item clicks
     * through click tracking and then into onItemClickBody.
     */
    static class ItemClickListener implements OnIndexableItemClickListener<IndexableEntity> {
        /**
         * Set by initJoinPoints from the static initializer, and used in onClick to build each
         * join point.
         */
        private static JoinPoint.StaticPart ajc$tjp_0;

        public final OrganizationFragment fragment;

        public ItemClickListener(OrganizationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View view, IndexableEntity indexableEntity) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view, indexableEntity);
            onItemClickTrack(this, view, indexableEntity, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        private static  void initJoinPoints() {
            Factory factory = new Factory("OrganizationFragment.java", ItemClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.organization.OrganizationFragment$ItemClickListener", "android.view.View:com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity", "view:bean", "", "void"), 200);
        }

        private static final void onItemClickBody(ItemClickListener listener, View view, IndexableEntity indexableEntity, JoinPoint proceedingJoinPoint) {
            // Dispatches on the entity's runtime type. Devices open the unregistered dialog or the
            // detail page, organizations open the tree page, and anything else shows a toast.
            if (indexableEntity instanceof DevBean) {
                DevBean devBean = (DevBean) indexableEntity;
                if (2 == devBean.getDeviceStatus()) {
                    //设备未注册
                    listener.fragment.mDeviceId = devBean.getDeviceId();
                    listener.fragment.showUnRegisteredDialog();
                } else {
                    //其他状态，进入设备详情
                    DeviceDetailActivity.startAction(listener.fragment.getActivity(), devBean);
                }
            } else if (indexableEntity instanceof DevOrgBean) {
                //组织
                DevOrgBean devOrgBean = (DevOrgBean) indexableEntity;
                Intent intent = new Intent(listener.fragment.mContext, OrganizationTreeActivity.class);
                intent.putExtra("dev_org_bean", devOrgBean);
                // The root name is read from the displayed text view, so it is empty until
                // getRootDevOrgName has delivered.
                intent.putExtra("root_dev_org_name", listener.fragment.mEnterpriseName.getText().toString());
                // Display mode 0 is passed to OrganizationTreeActivity together with the tapped
                // organization.
                intent.putExtra("dev_org_tree_display_mode", 0);
                listener.fragment.startActivity(intent);
            } else {
                ToastUtils.show(listener.fragment.mActivity, R.string.invalid_item_type);
            }
        }

        /**
         * Same id-based tracking as the fragment's onClick, but item clicks have no double-click
         * guard.
         */
        private static  void onItemClickTrack(ItemClickListener listener, View view, IndexableEntity indexableEntity, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            String resourceEntryName = "-1";
            if (args.length >= 1 && (args[0] instanceof View)) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect,
                            className, resourceEntryName, clickedView, method);
                }
            }
            try {
                onItemClickBody(listener, view, indexableEntity, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        static {
            // Runs initJoinPoints once when the nested class loads.
            initJoinPoints();
        }
    }
}
