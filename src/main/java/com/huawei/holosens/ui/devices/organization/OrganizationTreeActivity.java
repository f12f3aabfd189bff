/*
 * Shows an organization hierarchy as a horizontal pager with one page per level, and the head list
 * in OrganizationTreeViewModel (the path of organizations down to the current one) decides how
 * many pages exist. The launch extras give the display mode, the starting organization and an
 * optional root name, and a missing organization ends the activity. Managers ask the view model
 * for the whole path, while other users start from a locally built path and set up the views only
 * when the head list first emits. A longer head list grows the pager before it scrolls, and a
 * shorter one trims the pager only once scrolling settles.
 */
package com.huawei.holosens.ui.devices.organization;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.organization.adapter.OrgTreeFragmentAdapter;
import com.huawei.holosens.ui.devices.organization.data.model.DevOrgBean;
import com.huawei.holosens.ui.devices.organization.data.model.EnterpriseInfo;
import com.huawei.holosens.ui.home.search.SpecificSearchActivity;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

import timber.log.Timber;

/**
 * 组织树
 *
 */
public class OrganizationTreeActivity extends BaseActivity {
    public static final int DISPLAY_MODE_ONLY_DISPLAY = 0;
    public static final int DISPLAY_MODE_SELECT_ORG = 1;
    /**
     * Request code for the organization search screen; onActivityResult accepts its result only
     * when the result code is FINISH_SEARCH_ORGANIZATION.
     */
    private static final int SEARCH_ORGANIZATION = 105;
    private static final int FINISH_SEARCH_ORGANIZATION = 106;
    OrganizationTreeViewModel viewModel;
    private TopBarLayout topBarView;
    private ViewPager2 viewPager;
    private OrgTreeFragmentAdapter orgTreeFragmentAdapter;
    private OrganizationViewModel organizationViewModel;
    private DevOrgBean mCurrentDevOrg;
    private String mRootDevOrgName;
    private int mDisplayMode;
    private boolean searchMode;
    /**
     * Id given to the locally built top organization so that it can sit at the head of the path in
     * front of the real organizations.
     */
    private final String mockUserTopDevOrgId = "0_user";
    private DevOrgBean mockUserTopDevOrg;
    /**
     * Local copy of the last head list applied. observeData compares each new emission's size
     * against it to tell whether the path grew or shrank.
     */
    final List<DevOrgBean> headList = new ArrayList<>();
    /**
     * Set just before a head list is pushed for the first time, so the next emission scrolls
     * without animation and is treated as growth even when its size is unchanged.
     */
    boolean isFirstTimeSetHead = false;
    /**
     * Marks a shrunken head list whose extra pages are trimmed only after the pager's scroll
     * animation reaches idle.
     */
    private boolean isHeadMinus = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = new ViewModelProvider(this, new OrgTreeViewModelFactory()).get(OrganizationTreeViewModel.class);
        organizationViewModel = new ViewModelProvider(this, new OrganizationViewModelFactory()).get(OrganizationViewModel.class);

        // Parsing needs viewModel, so both view models are created first. If no organization
        // arrives, parseIntent has already called finish and no layout is set.
        registerErrorToast();
        parseIntent();
        if (mCurrentDevOrg == null) {
            return;
        }
        setTopBarView();
        setContentView(R.layout.activity_organization_tree);

        // For managers, initView and observeData run right away and the whole-path response builds
        // the head list. For other users, both calls wait in FirstHeadListObserver.
        boolean managerRole = LocalStore.INSTANCE.getBoolean("enterprise_role_manager", false);
        if (managerRole) {
            //管理员角色获取路径直接从后台拿
            viewModel.requestDevOrgWholePath(mCurrentDevOrg);
            initView();
            observeData();
        } else {
            //普通员工跟布长必须自己mock顶层组织，利用头部列表相关的live data的更新使其触发界面刷新
            mockUserTopDevOrg();
            initHeadList();

            viewModel.getHeadList().observe(this, new FirstHeadListObserver(this));
        }

    }

    /**
     * Builds the fallback path: the local top organization, when a root name was supplied,
     * followed by the current organization. With no root name the path holds one entry.
     */
    private void initHeadList() {
        headList.clear();
        if (mockUserTopDevOrg != null) {
            headList.add(mockUserTopDevOrg);
        }
        headList.add(mCurrentDevOrg);
    }

    private void mockUserTopDevOrg() {
        if (!TextUtils.isEmpty(mRootDevOrgName)) {
            mockUserTopDevOrg = new DevOrgBean();
            mockUserTopDevOrg.setDeviceOrgName(mRootDevOrgName);
            mockUserTopDevOrg.setDeviceOrgId(mockUserTopDevOrgId);
        }
    }

    final void initView() {
        viewPager = findViewById(R.id.viewpager);
        viewPager.setPageTransformer(new CustomPageTransformer());

        orgTreeFragmentAdapter = new OrgTreeFragmentAdapter(this, viewModel, organizationViewModel);
        viewPager.setAdapter(orgTreeFragmentAdapter);
        // Keeps up to ten pages on each side of the current one alive, so levels the user has
        // passed through are not rebuilt.
        viewPager.setOffscreenPageLimit(10);
        viewPager.registerOnPageChangeCallback(pageChangeCallback);
    }

    private final ViewPager2.OnPageChangeCallback pageChangeCallback = new ViewPager2.OnPageChangeCallback() {
        @Override
        public void onPageSelected(int position) {
            super.onPageSelected(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            super.onPageScrollStateChanged(state);
            // Work waits for SCROLL_STATE_IDLE so the head list and page count are not changed
            // while an animation is running.
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                int pageIndex = viewPager.getCurrentItem();

                // viewPager更新后自动更新头部列表
                if (pageIndex != viewModel.getCurrentPageIndex()) {
                    viewModel.cutHeadList(pageIndex2HeadIndex(pageIndex));
                    orgTreeFragmentAdapter.setItemCount(pageIndex + 1);
                }

                // The head-list observer only flags a shrink. The surplus pages are removed here,
                // after the animated scroll to the shorter path has finished.
                if (isHeadMinus) {
                    orgTreeFragmentAdapter.setItemCount(pageIndex + 1);
                    isHeadMinus = false;
                }

                viewModel.notifyScrollHead();
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    };

    /**
     * In display-only mode the first head entry has no page, so indices shift by one: page 2 maps
     * to head index 3. In select mode the two match.
     */
    private int pageIndex2HeadIndex(int pageIndex) {
        if (mDisplayMode == 0) {
            return pageIndex + 1;
        }
        return pageIndex;
    }

    final void observeData() {
        viewModel.getHeadList().observe(this, new Observer<List<DevOrgBean>>() {
            @Override
            public void onChanged(List<DevOrgBean> headList) {
                // Growth, or the first emission, extends the adapter to currentPageIndex + 1
                // before setCurrentItem, so the target page exists. A shrink cannot trim yet,
                // because the pager still has to scroll back first.
                isHeadMinus = false;
                boolean firstTimeSetHead = isFirstTimeSetHead;
                if (headList.size() > OrganizationTreeActivity.this.headList.size() || isFirstTimeSetHead) {
                    orgTreeFragmentAdapter.setItemCount(viewModel.getCurrentPageIndex() + 1);
                    isFirstTimeSetHead = false;
                } else if (headList.size() < OrganizationTreeActivity.this.headList.size()) {
                    isHeadMinus = true;
                } else {
                    Timber.i("headList change because update DevOrgs.");
                }

                OrganizationTreeActivity.this.headList.clear();
                OrganizationTreeActivity.this.headList.addAll(headList);

                // The first emission jumps to the page without animation. No idle callback is
                // relied on, so notifyScrollHead is called directly.
                if (firstTimeSetHead) {
                    viewPager.setCurrentItem(viewModel.getCurrentPageIndex(), false);
                    viewModel.notifyScrollHead();
                } else {
                    viewPager.setCurrentItem(viewModel.getCurrentPageIndex(), true);
                }
            }
        });

        viewModel.getOrgWholePath().observe(this, new Observer<List<DevOrgBean>>() {
            @Override
            public void onChanged(List<DevOrgBean> orgWholePath) {
                // A null whole path falls back to the locally built path. Either way,
                // isFirstTimeSetHead is set before pushing, so the head-list observer jumps rather
                // than animates.
                if (orgWholePath != null) {
                    headList.clear();
                    headList.addAll(orgWholePath);
                } else {
                    initHeadList();
                }
                isFirstTimeSetHead = true;
                viewModel.setHeadList(headList);
            }
        });

        // Only display-only mode shows the enterprise name and logo in the top bar. Code 1000 with
        // non-null data is the only response applied.
        if (mDisplayMode == DISPLAY_MODE_ONLY_DISPLAY) {
            organizationViewModel.getEnterpriseInfo().observe(this, new Observer<ResponseData<EnterpriseInfo>>() {
                @Override
                public void onChanged(ResponseData<EnterpriseInfo> responseData) {
                    if (responseData.getCode() == 1000) {
                        EnterpriseInfo enterpriseInfo = responseData.getData();
                        if (enterpriseInfo != null) {
                            displayNameAndLogo(enterpriseInfo);
                        }
                    }
                }
            });
        }
    }

    private void displayNameAndLogo(EnterpriseInfo enterpriseInfo) {
        topBarView.setTitle(enterpriseInfo.getEnterpriseName());
        // Loads the logo into the top bar's left icon, cropped to a circle, with the default
        // company logo shown until the load completes.
        ImageView imageView = getTopBarView().getmIvLeft();
        Glide
                .with(this)
                .load(enterpriseInfo.getLogo())
                .placeholder(R.mipmap.icon_company_logo_default)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(imageView);
    }

    private void parseIntent() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Display mode defaults to 0 (display only). The view model receives the mode and the
        // organization here, before any observer is registered.
        mDisplayMode = bundle.getInt("dev_org_tree_display_mode", 0);
        viewModel.setDisplayMode(mDisplayMode);
        mRootDevOrgName = bundle.getString("root_dev_org_name");
        mCurrentDevOrg = (DevOrgBean) bundle.get("dev_org_bean");
        searchMode = intent.getBooleanExtra("search_mode", false);

        if (mCurrentDevOrg == null) {
            ToastUtils.show(mActivity, R.string.param_error);
            finish();
            return;
        }

        viewModel.setCurrentDevOrg(mCurrentDevOrg);
    }

    private void setTopBarView() {
        topBarView = getTopBarView();
        // Display-only mode puts the logo on the left and close on the right. Select mode puts
        // close on the left and search on the right, which is what onClick relies on.
        if (mDisplayMode == 0) {
            String enterpriseName = LocalStore.INSTANCE.getString("enterprise_name");
            topBarView.setTopBar(R.mipmap.icon_company_logo_default, R.mipmap.icon_close_black, enterpriseName, this);
        } else {
            topBarView.setTopBar(R.mipmap.icon_close_black, R.mipmap.ico_24px_search, getString(R.string.manual_add_select_group), this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chosen organization sits in a nested bundle under "dev_org_bean" with the key
        // "ser_org_bean". Its whole path is requested, and the orgWholePath observer then rebuilds
        // the head list and jumps to it.
        if (requestCode == SEARCH_ORGANIZATION && resultCode == FINISH_SEARCH_ORGANIZATION) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                Bundle devOrgBundle = bundle.getBundle("dev_org_bean");
                mCurrentDevOrg = (DevOrgBean) devOrgBundle.get("ser_org_bean");
                viewModel.requestDevOrgWholePath(mCurrentDevOrg);
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (searchMode) {
            finish();
            return;
        }

        List<DevOrgBean> headList = viewModel.getHeadList().getValue();
        // Back steps up one level while more than one page remains. In display-only mode that
        // means more than two head entries, because the first entry has no page, and in select
        // mode more than one. Example: a list of 3 is cut at index 1. Otherwise the activity
        // closes. Search mode always closes at once.
        if (headList != null && (headList.size() > 2 || (mDisplayMode != DISPLAY_MODE_ONLY_DISPLAY && headList.size() > 1))) {
            viewModel.cutHeadList(headList.size() - 2);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (viewPager != null) {
            viewPager.unregisterOnPageChangeCallback(pageChangeCallback);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                // In display-only mode the left button holds the logo, so a tap does nothing.
                if (mDisplayMode == DISPLAY_MODE_SELECT_ORG) {
                    finish();
                }
                break;
            case R.id.event_track_fl_right:
                // The right button searches in select mode and closes in display-only mode,
                // matching the icons set in setTopBarView.
                if (mDisplayMode == DISPLAY_MODE_SELECT_ORG) {
                    Intent searchIntent = new Intent(this, SpecificSearchActivity.class);
                    searchIntent.putExtra("search_type", getString(R.string.search_organization));
                    searchIntent.putExtra("search_key_word", "");
                    searchIntent.putExtra("search_mode", "search_mode_specific");
                    searchIntent.putExtra("search_organization_tree", "search_organization_tree");
                    startActivityForResult(searchIntent, SEARCH_ORGANIZATION);
                    return;
                }
                finish();
                break;
            default:
                Timber.wtf("unknown view clicked");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request is sent on every resume, but only display-only mode observes the result.
        organizationViewModel.requestEnterpriseInfo(LocalStore.INSTANCE.getString("current_enterprirse"));
    }

    /**
     * Observer for the non-manager path that waits for the first non-null head list. It pushes the
     * local path as the first head list, builds the views and registers the main observers, then
     * removes itself so the head list is not handled by two observers.
     */
    static class FirstHeadListObserver implements Observer<List<DevOrgBean>> {
        public final OrganizationTreeActivity activity;

        public FirstHeadListObserver(OrganizationTreeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChanged(List<DevOrgBean> devOrgBeans) {
            if (devOrgBeans != null) {
                Timber.i("head list change.");

                //只有第一次初始化界面时才为true，目的是防止isHeadMinus
                activity.isFirstTimeSetHead = true;
                activity.viewModel.setHeadList(activity.headList);

                //防止不管理员角色观察两次头部列表
                activity.initView();
                activity.observeData();
                activity.viewModel.getHeadList().removeObserver(this);
            }
        }
    }

    /**
     * AspectJ around-closure whose run invokes onDestroy on the activity stored in the first state
     * slot and returns null.
     */
    public static class AjcClosure3 extends AroundClosure {
        public AjcClosure3(Object[] state) {
            super(state);
        }

        @Override
        public Object run(Object[] args) {
            Object[] closureState = this.state;
            ((OrganizationTreeActivity) closureState[0]).onDestroy();
            return null;
        }
    }
}
