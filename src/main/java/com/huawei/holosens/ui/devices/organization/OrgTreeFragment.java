/*
 * Shows one level of a device organization tree as a page: a row of breadcrumb ancestors above a
 * list of the current organization's child organizations and, outside select mode, its devices. An
 * activity-scoped shared view model holds the breadcrumb list, the current page index and the
 * display mode. A fragment-scoped view model issues the child-listing and create-organization
 * requests. When the shared breadcrumb list changes and this page is current, the entry at
 * headIndex becomes the current organization, the breadcrumbs are drawn and its children are
 * requested; the observers then fill the list. Counters reset in onPause stop the breadcrumb
 * refresh, the child load and the breadcrumb scroll from repeating within one resume.
 */
package com.huawei.holosens.ui.devices.organization;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.percentlayout.widget.PercentRelativeLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.EditContentActivity;
import com.huawei.holosens.ui.devices.list.DeviceDetailActivity;
import com.huawei.holosens.ui.devices.organization.adapter.OnIndexableItemClickListener;
import com.huawei.holosens.ui.devices.organization.adapter.OrganizationAdapter;
import com.huawei.holosens.ui.devices.organization.adapter.OrganizationHeadAdapter;
import com.huawei.holosens.ui.devices.organization.data.model.AddDeviceOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgs;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexBarRecyclerView;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class OrgTreeFragment extends BaseFragment implements View.OnClickListener {
    public static final int START_TYPE_DISPLAY_ORG_TREE = 0;
    public static final int START_TYPE_SELECT_ORG = 1;

    /**
     * hideLoading keeps the spinner visible for at least this many milliseconds after showLoading,
     * delaying the hide when a response comes back sooner.
     */
    private static final int MIN_DISPLAY_TIME = 500;
    private static final int REQUEST_CODE_ORG_NAME = 0;
    /**
     * Creating a child is refused when the current organization's level equals this value.
     */
    private static final int DEV_ORG_MAX_LEVEL = 9;
    private static final int SCROLL_HEAD_DELAY = 300;

    /**
     * Index of this page, compared with the shared model's current page index so that only the
     * visible page reacts to shared breadcrumb and scroll events.
     */
    private int position;
    private int mStartType;
    private IndexBarRecyclerView mIndexOrgDevList;
    private LinearLayout mLlBtnGroup;
    private Button mBtnCreateOrg;
    private Button mBtnConfirm;
    private RecyclerView mHeadRv;
    private RelativeLayout mEmptyView;
    /**
     * Index into the shared breadcrumb list of the organization this page lists; in display mode
     * it is one past the page index because entry 0 is the user root.
     */
    private int headIndex;
    private ImageView ivLoading;
    private PercentRelativeLayout prlLoading;
    /**
     * Set only by the breadcrumb observer; stays null until the list is long enough, which makes
     * loadChildDevOrgs a no-op.
     */
    private DevOrgBean mCurrentDevOrg;
    private OrganizationHeadAdapter mHeadAdapter;
    private OrganizationAdapter mOrganizationAdapter;
    private AnimationSet animationSet;
    /**
     * Per-fragment model for this page's requests and responses, while commonViewModel is shared
     * by all pages of the activity.
     */
    private OrganizationTreeViewModel privateViewModel;
    OrganizationTreeViewModel commonViewModel;

    /**
     * Time showLoading last ran, used by hideLoading to work out how much longer the spinner must
     * stay up.
     */
    private long loadingDisplayTime;
    /**
     * Id returned by a successful create; it is cleared once the new organization appears in a
     * child list and has been pushed as a breadcrumb.
     */
    private String newCreatedOrgId;
    /**
     * A current organization with this id gets no child request; the spinner is just hidden.
     */
    private final String mockUserTopDevOrgId = "0_user";
    private final int devOrgNameMaxLen = 50;
    /**
     * These three guards are cleared in onPause so that the next resume may refresh the
     * breadcrumbs, load children and scroll once more.
     */
    private boolean headRefreshedAfterPause = false;
    private int devOrgsLoadTimesAfterPause = 0;
    private int scrollHeadTimesAfterPause = 0;
    /**
     * Scrolls the breadcrumb row to its last entry and counts the scroll, so the scroll-tag
     * observer posts no further delayed scroll until the next pause.
     */
    private Runnable scrollHeadRunnable = new Runnable() {
        @Override
        public void run() {
            mHeadRv.smoothScrollToPosition(mHeadAdapter.getItemCount() - 1);
            scrollHeadTimesAfterPause++;
        }
    };

    /**
     * For the framework when it recreates the fragment; initView takes the page index from the
     * arguments and the shared model from the activity.
     */
    public OrgTreeFragment() {
        initAnimation();
    }

    /**
     * 创建组织树 Fragment
     *
     * @param position position
     * @param commonViewModel 联动 ViewModel
     */
    public OrgTreeFragment(int position, OrganizationTreeViewModel commonViewModel) {
        this.position = position;
        this.commonViewModel = commonViewModel;
        // The display mode is read here and again in initView, from the same shared model.
        if (commonViewModel.getDisplayMode() == START_TYPE_DISPLAY_ORG_TREE) {
            // 展示组织树模式，设备树的第一级需要保留用于显示用户根目录
            headIndex = position + 1;
        } else {
            // 组织选择模式
            headIndex = position;
        }
        // The shared model's display mode decides the headIndex offset above and, later, whether
        // the button group and the devices are shown.
        mStartType = commonViewModel.getDisplayMode();
        // The page index is also stored in the arguments so that a fragment rebuilt through the
        // no-argument constructor can recover it in initView.
        Bundle args = new Bundle();
        args.putInt("position", position);
        setArguments(args);

        initAnimation();
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_org_tree;
    }

    @Override
    public void initView(View view) {
        // Runs after the activity's onCreate, which has set the display mode on the shared model.
        position = requireArguments().getInt("position");
        // Fetched from the activity scope so this page shares one instance with the activity and
        // the other pages; this replaces any model passed to the constructor.
        commonViewModel = new ViewModelProvider(requireActivity(), new OrgTreeViewModelFactory())
                .get(OrganizationTreeViewModel.class);
        mStartType = commonViewModel.getDisplayMode();
        // Example: page 0 in display mode lists headList[1], since entry 0 is the user root; page
        // 0 in select mode lists headList[0].
        headIndex = mStartType == START_TYPE_DISPLAY_ORG_TREE ? position + 1 : position;
        mHeadRv = view.findViewById(R.id.rv_head_breadcrumbs);
        mIndexOrgDevList = view.findViewById(R.id.irv_list);
        mLlBtnGroup = view.findViewById(R.id.ll_btn_container);
        mBtnCreateOrg = view.findViewById(R.id.btn_create_org);
        mBtnConfirm = view.findViewById(R.id.btn_confirm);
        mEmptyView = view.findViewById(R.id.rl_empty);
        ivLoading = view.findViewById(R.id.iv_loading);
        prlLoading = view.findViewById(R.id.prl_loading);
        // The create and confirm buttons are made visible only in select mode.
        if (mStartType == START_TYPE_SELECT_ORG) {
            mLlBtnGroup.setVisibility(View.VISIBLE);
        }

        mIndexOrgDevList.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mOrganizationAdapter = new OrganizationAdapter(mContext);
        mIndexOrgDevList.setAdapter(mOrganizationAdapter);

        observeData();
        initEvent();
    }

    private void initAnimation() {
        final int intervalTime = 1000;
        animationSet = new AnimationSet(true);
        Animation rotateAnimation = new RotateAnimation(0, 359,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setDuration(intervalTime);
        Interpolator lin = new LinearInterpolator();
        animationSet.setInterpolator(lin);
        animationSet.addAnimation(rotateAnimation);
    }

    private void initEvent() {
        mOrganizationAdapter.setOnItemClickListener(new OnIndexableItemClickListener<IndexableEntity>() {
            @Override
            public void onClick(View view, IndexableEntity bean) {
                // A device opens its detail screen. An organization is appended to the shared
                // breadcrumb list, and the breadcrumb observer of the matching page then lists its
                // children.
                if (bean instanceof DevBean) {
                    jumpToDeviceDetail((DevBean) bean);

                } else if (bean instanceof DevOrgBean) {
                    commonViewModel.addHead((DevOrgBean) bean);

                } else {
                    Timber.i("unknown item clicked.");
                }
            }
        });

        mBtnCreateOrg.setOnClickListener(this);
        mBtnConfirm.setOnClickListener(this);
    }

    private void observeData() {
        observeHeadList();
        observeDevOrgs();
        if (mStartType == START_TYPE_SELECT_ORG) {
            observeSelectOrgData();
        }

        // Each new scroll tag posts one delayed breadcrumb scroll, but only on the current page,
        // only when that page was entered going forward rather than back, and only if no scroll
        // has run since the last pause.
        commonViewModel.getScrollHeadTag().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(Integer tag) {
                if (commonViewModel.getCurrentPageIndex() == position) {
                    if (!commonViewModel.isPageBack() && scrollHeadTimesAfterPause == 0) {
                        // 正常切入当前页（非返回），且没有延迟滚动过，延迟滚动
                        handler.postDelayed(scrollHeadRunnable, SCROLL_HEAD_DELAY);
                    }
                }
            }
        });
    }

    private void observeHeadList() {
        commonViewModel.getHeadList().observe(this, new Observer<List<DevOrgBean>>() {
            @Override
            public void onChanged(List<DevOrgBean> headList) {
                // Every page observes the same list, so the pages that are not current ignore the
                // change.
                if (commonViewModel.getCurrentPageIndex() != position) {
                    return;
                }

                // Example: headIndex 2 with a two-entry list means this page's level is not in the
                // list yet, so nothing is drawn or loaded.
                if (headList == null || headList.size() <= headIndex) {
                    return;
                }
                mCurrentDevOrg = headList.get(headIndex);
                initHeadView(headList);
                loadChildDevOrgs();
            }
        });
    }

    private void initHeadView(List<DevOrgBean> headList) {
        // Rebuilds the breadcrumbs at most once per resume, and keeps the existing adapter
        // untouched when the user comes back to a page that already has one.
        if (headRefreshedAfterPause || (commonViewModel.isPageBack() && mHeadAdapter != null)) {
            // 本次 onResume 已经刷新过面包屑列表直接返回，携带面包屑列表返回时也不重新加载
            return;
        }
        headRefreshedAfterPause = true;

        mHeadRv.setHasFixedSize(true);
        mHeadRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // The adapter and its click listener are created once and reused, and each later refresh
        // only replaces the data.
        if (mHeadAdapter == null) {
            mHeadAdapter = new OrganizationHeadAdapter(mContext);
            mHeadAdapter.setOnHeadClickListener(new OrganizationHeadAdapter.OnHeadClickListener() {
                @Override
                public void onClick(View view, int position) {
                    handleHeadClicked(position);
                }
            });

            mHeadRv.setAdapter(mHeadAdapter);
        }
        mHeadAdapter.setData(headList);

        // When the user comes back, the row jumps straight to the last breadcrumb; forward entry
        // scrolls through the delayed runnable instead.
        if (commonViewModel.isPageBack()) {
            // 返回时滚动到面包屑最后一个头的位置
            mHeadRv.scrollToPosition(mHeadAdapter.getItemCount() - 1);
        }
    }

    /**
     * 面包屑头点击事件
     *
     * @param position 当前面包屑头的位置
     */
    final void handleHeadClicked(int position) {
        // Example with four breadcrumbs: tapping 0 in display mode closes the activity, tapping 3
        // does nothing, and tapping 1 makes the shared model cut the list at position 1.
        if (position == 0 && mStartType == START_TYPE_DISPLAY_ORG_TREE) {
            // 0 根目录头在展示组织树模式下点击时，退出当前页
            getActivity().finish();
        } else if (position == mHeadAdapter.getItemCount() - 1) {
            // 最后一级不做处理
            Timber.d("last head breadcrumb clicked.");
        } else {
            // 截断面包屑列表到点击的位置
            commonViewModel.cutHeadList(position);
        }
    }

    private void observeDevOrgs() {
        privateViewModel.getDevOrgs().observe(this, new Observer<ResponseData<DevOrgs>>() {
            @Override
            public void onChanged(ResponseData<DevOrgs> result) {
                // Any code other than 1000 only hides the spinner, leaving the previous list on
                // screen.
                if (result.getCode() != 1000) {
                    hideLoading();
                    return;
                }
                DevOrgs devOrgs = result.getData();

                showDevOrgs(devOrgs);

                // After a create, the new organization is searched for among the returned children
                // and, once found, pushed as a breadcrumb so the tree opens on it.
                if (!TextUtils.isEmpty(newCreatedOrgId)) {
                    // 新创建组织选择模式设备树回显
                    int newDevOrgIndex = findOrgIdInList(devOrgs.getOrgList(), newCreatedOrgId);
                    if (newDevOrgIndex != -1) {
                        newCreatedOrgId = null;
                        commonViewModel.addHead(devOrgs.getOrgList().get(newDevOrgIndex));
                    }
                    // 重新请求当前组织的子组织
                    privateViewModel.requestOrgByParentId(mCurrentDevOrg.getDeviceOrgId());
                } else {
                    hideLoading();
                }
            }
        });
    }

    /**
     * 显示加载动画
     */
    private void showLoading() {
        // The start time is recorded before the spinner appears, so hideLoading can measure how
        // long it has been shown.
        loadingDisplayTime = System.currentTimeMillis();
        prlLoading.setVisibility(View.VISIBLE);
        ivLoading.clearAnimation();
        ivLoading.startAnimation(animationSet);
    }

    public void hideLoading() {
        // Example: hiding 200 ms after showLoading posts the hide 300 ms later; after 700 ms it
        // hides at once.
        long loadingDisplayDuration = System.currentTimeMillis() - loadingDisplayTime;
        if (loadingDisplayDuration >= MIN_DISPLAY_TIME) {
            doHideLoading();
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doHideLoading();
                }
            }, MIN_DISPLAY_TIME - loadingDisplayDuration);
        }
    }

    private void doHideLoading() {
        ivLoading.clearAnimation();
        prlLoading.setVisibility(View.GONE);
    }

    private void observeSelectOrgData() {
        privateViewModel.getAddDeviceOrgResult().observe(this, new Observer<ResponseData<AddDeviceOrgBean>>() {
            @Override
            public void onChanged(ResponseData<AddDeviceOrgBean> result) {
                // On success the new id is remembered, and the load counter is reset so
                // loadChildDevOrgs is allowed to run again despite the once-per-resume guard.
                if (result.getCode() == 1000) {
                    newCreatedOrgId = result.getData().getDeviceOrgId();
                    // 新建组织，刷新当前组织树
                    devOrgsLoadTimesAfterPause = 0;
                    loadChildDevOrgs();
                } else {
                    // Codes known to ErrorUtil show their own message; any other code shows a
                    // generic unknown-error text.
                    if (ErrorUtil.INSTANCE.checkError(result.getCode())) {
                        ToastUtils.show(mContext, ErrorUtil.INSTANCE.getErrorMsg(result.getCode()));
                    } else {
                        ToastUtils.show(mContext, getString(R.string.unknown_error));
                    }
                    hideLoading();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed result from the name editor started below, carrying data, leads to a
        // create request.
        if (requestCode == REQUEST_CODE_ORG_NAME && resultCode == Activity.RESULT_OK && data != null) {
            String orgNameInput = data.getStringExtra("content_text");
            addDeviceOrg(orgNameInput);
        }
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_create_org:
                // The level is checked before the editor opens, so no name is asked for at the
                // maximum depth.
                if (mCurrentDevOrg != null && mCurrentDevOrg.getDeviceOrgLevel() == DEV_ORG_MAX_LEVEL) {
                    ToastUtils.show(mContext, R.string.org_level_reach_max);
                    return;
                }
                Intent intent = new Intent(mContext, EditContentActivity.class);
                intent.putExtra("title", getString(R.string.create_child_org));
                intent.putExtra("hint_text", getString(R.string.create_child_org_hint));
                intent.putExtra("is_allow_empty", false);
                // The editor gets the same maximum length that addDeviceOrg enforces again after
                // trimming.
                intent.putExtra("max_length", devOrgNameMaxLen);
                startActivityForResult(intent, REQUEST_CODE_ORG_NAME);
                break;

            case R.id.btn_confirm:
                Intent result = new Intent();
                // The activity is finished with the organization currently shown, which may be
                // null if no breadcrumb has been applied yet.
                result.putExtra("dev_org_bean", mCurrentDevOrg);
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, result);
                    activity.finish();
                }
                break;

            default:
                Timber.wtf("unknown view clicked");
                break;
        }
    }

    private void addDeviceOrg(String orgNameInput) {
        // The input is rejected when empty or blank, then when its trimmed length exceeds
        // devOrgNameMaxLen, then when RegularUtil rejects it; each case shows its own toast and
        // sends no request.
        if (TextUtils.isEmpty(orgNameInput) || orgNameInput.trim().length() == 0) {
            ToastUtils.show(mContext, R.string.org_name_empty);
            return;
        }

        String orgName = orgNameInput.trim();
        if (orgName.length() > devOrgNameMaxLen) {
            ToastUtils.show(mContext, R.string.org_name_limit_tip);
            return;
        }

        if (!RegularUtil.checkDevOrgName(orgName)) {
            ToastUtils.show(mContext, R.string.org_name_regular_tip);
            return;
        }

        showLoading();
        // The new organization is created under the current one, so mCurrentDevOrg must already be
        // set by the breadcrumb observer.
        privateViewModel.requestAddDeviceOrg(mCurrentDevOrg.getDeviceOrgId(), orgName);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so each page has its own request results and one page's
        // responses never reach another page's list.
        privateViewModel = new ViewModelProvider(this, new OrgTreeViewModelFactory())
                .get(OrganizationTreeViewModel.class);
    }

    @Override
    public void onPause() {
        super.onPause();
        headRefreshedAfterPause = false;
        devOrgsLoadTimesAfterPause = 0;
        scrollHeadTimesAfterPause = 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // On a resume after a pause the counter is zero again, so the current level is fetched
        // anew; if mCurrentDevOrg is still null, nothing is fetched yet.
        loadChildDevOrgs();
    }

    private void loadChildDevOrgs() {
        // A second call before the next pause, for instance from the breadcrumb observer right
        // after onResume, is dropped.
        if (mCurrentDevOrg == null || devOrgsLoadTimesAfterPause > 0) {
            // 无需多次刷新数据
            return;
        }
        showLoading();
        devOrgsLoadTimesAfterPause++;

        if (mockUserTopDevOrgId.equals(mCurrentDevOrg.getDeviceOrgId())) {
            // 模拟的用户根组织
            Timber.e("request mock user dev org in org tree page.");
            hideLoading();
        } else {
            privateViewModel.requestOrgByParentId(mCurrentDevOrg.getDeviceOrgId());
        }
    }

    /**
     * Child organizations are listed before devices, and devices are left out in select mode; with
     * no items at all, the empty view is shown.
     */
    private void showDevOrgs(DevOrgs devOrgs) {
        if (devOrgs == null) {
            return;
        }
        int itemCount = 0;
        List<IndexableEntity> list = new ArrayList<>();
        List<DevOrgBean> orgList = devOrgs.getOrgList();
        if (orgList != null) {
            list.addAll(orgList);
            itemCount += orgList.size();
        }
        List<DevBean> devBeanList = null;
        if (mStartType != START_TYPE_SELECT_ORG) {
            // 组织选择模式下不显示设备列表
            devBeanList = devOrgs.getDeviceList();
            if (devBeanList != null) {
                list.addAll(devBeanList);
                itemCount += devBeanList.size();
            }
        }

        if (itemCount == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        } else {
            mEmptyView.setVisibility(View.GONE);
        }

        boolean hasIndexBar = false;
        // The index bar appears only when there are at least ten devices, and the adapter's labels
        // are shown when the bar is hidden; select mode never has the bar because no devices are
        // read.
        if (devBeanList != null && devBeanList.size() >= 10) {
            hasIndexBar = true;
        }
        // 索引条的显示与否
        if (hasIndexBar) {
            mIndexOrgDevList.setIndexBarVisibility(true);
            mOrganizationAdapter.setShowLabel(false);
        } else {
            mIndexOrgDevList.setIndexBarVisibility(false);
            mOrganizationAdapter.setShowLabel(true);
        }

        mOrganizationAdapter.setData(list);
    }

    /**
     * Linear search returning the first index whose id matches, or -1 for a null or empty list, an
     * empty id or no match.
     */
    private int findOrgIdInList(List<DevOrgBean> orgList, String orgId) {
        if (orgList == null || orgList.size() == 0 || TextUtils.isEmpty(orgId)) {
            return -1;
        }
        for (int i = 0; i < orgList.size(); i++) {
            DevOrgBean devOrgBean = orgList.get(i);
            if (orgId.equals(devOrgBean.getDeviceOrgId())) {
                return i;
            }
        }
        return -1;
    }

    final void jumpToDeviceDetail(DevBean devBean) {
        DeviceDetailActivity.startAction(getActivity(), devBean);
    }
}
