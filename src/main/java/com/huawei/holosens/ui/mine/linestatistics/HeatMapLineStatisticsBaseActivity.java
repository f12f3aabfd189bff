/*
 * Hosts a heat-map or line-statistics screen whose subclasses supply the title, channel label,
 * application type, selection mode and cache storage. onCreate inflates the layout, binds views,
 * creates the tip dialog and the view model, then asks the view model to load its cache. From then
 * on the view model's LiveData drives the date tabs, the selected channel names, the loading
 * indicator, tip dialogs and toasts. Clicks pass through a single-click filter before handleClick
 * opens channel selection, and the chosen channels come back through onActivityResult with request
 * code 100. onDestroy writes the shown channels and the tab position back through saveCache.
 */
package com.huawei.holosens.ui.mine.linestatistics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.application.IntelliAppFragmentAdapter;
import com.huawei.holosens.ui.application.TipDialogDelegate;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.heatmap.ContentTabConfigStrategy;
import com.huawei.holosens.ui.mine.intelligent.Application;
import com.huawei.holosens.ui.mine.intelligent.EnterpriseSmartFuncSelectDeviceActivity;
import com.huawei.holosens.ui.mine.linestatistics.data.LineStatisticsCacheBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public abstract class HeatMapLineStatisticsBaseActivity extends BaseActivity {
    /**
     * Created in initViewModel and null until then, so anything that touches it must run after
     * that step in onCreate.
     */
    public HeatMapLineStatisticsViewModel viewModel;

    public TipDialogDelegate tipDialogDelegate;

    public LinearLayout hasChannelLayout;
    public RelativeLayout exitAndEntranceLayout;
    public TextView channelNamesLabel;
    public TextView channelNamesText;
    public TabLayout tabLayout;
    public ViewPager2 viewPager;
    public View emptyView;
    public TextView addDeviceText;

    @StringRes
    public abstract int getToolbarTitleResId();

    @StringRes
    public abstract int getChannelLabelResId();

    @Application.Type
    public abstract int getApplicationType();

    public HeatMapLineStatisticsViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Passed unchanged as the select mode to whichever device-selection screen selectChannels
     * opens.
     */
    public abstract int getSelectMode();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_heat_map_line_statistics_base);
        // Order matters: views must exist before the observers registered in initViewModel fire,
        // and the view model must exist before loadCache is called on it.
        initViews();
        initTipDialog();
        initViewModel();
        // loadCache posts a date type and a channel list, which reach initViewPager and
        // showSelectedChannels through the observers registered above.
        viewModel.loadCache();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves the channels currently shown (taken from the published results, not the raw
        // selection) and the selected tab index as the date type, which loadCache later restores
        // as the starting pager page.
        LineStatisticsCacheBean cacheBean = new LineStatisticsCacheBean();
        cacheBean.setChannels(viewModel.getSelectedChannels());
        cacheBean.setDateType(tabLayout.getSelectedTabPosition());
        saveCache(cacheBean);
    }

    public abstract void saveCache(LineStatisticsCacheBean cacheBean);

    public final void initTipDialog() {
        this.tipDialogDelegate = TipDialogDelegate.create(this);
    }

    public final void initViewModel() {
        // The factory supplies the repository constructor argument; scoping to this activity keeps
        // one view model instance across configuration changes.
        viewModel = new ViewModelProvider(this, new LineStatisticsViewModelFactory()).get(HeatMapLineStatisticsViewModel.class);
        // Must be set before loadCache runs, because it chooses which cache is read and which
        // crowd type is sent with status requests.
        viewModel.setApplicationType(getApplicationType());
        // Every posted date type rebuilds the pager and attaches a new mediator and a new tab
        // listener.
        viewModel.dateTypeLiveData.observe(this, this::initViewPager);
        viewModel.selectedChannelsLiveData.observe(this, this::showSelectedChannels);
        viewModel.loadingLiveData.observe(this, this::onLoadingChanged);
        viewModel.tipMessagesLiveData.observe(this, this::dispatchChannelTips);
        viewModel.toastLiveData.observe(this, this::showToast);
    }

    public final void initViews() {
        hasChannelLayout = findViewById(R.id.ll_has_channel);
        exitAndEntranceLayout = findViewById(R.id.rl_exit_and_entrance);
        channelNamesLabel = findViewById(R.id.tv_channel_names_label);
        channelNamesText = findViewById(R.id.tv_channel_names);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        emptyView = findViewById(R.id.empty_view);
        TextView noDeviceText = findViewById(R.id.tv_no_device);
        addDeviceText = findViewById(R.id.home_group_add_device);


        // The shared empty-state layout is relabelled here; tapping addDeviceText opens channel
        // selection through onClick.
        noDeviceText.setText(R.string.no_content);
        addDeviceText.setText(R.string.select_dev_first);

        getTopBar().setup(R.drawable.selector_back_icon, -1, getToolbarTitleResId(), this);

        channelNamesLabel.setText(getChannelLabelResId());
        // Both the channel row and the empty-state link end up in selectChannels via onClick and
        // handleClick.
        exitAndEntranceLayout.setOnClickListener(this);
        addDeviceText.setOnClickListener(this);
    }

    public final void initViewPager(int dataType) {
        // Four pages, one per date tab; swiping is disabled, so the page changes only when a tab
        // is selected.
        viewPager.setAdapter(new IntelliAppFragmentAdapter(this, getApplicationType(), 4));
        viewPager.setUserInputEnabled(false);
        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(tabLayout, viewPager, new ContentTabConfigStrategy(this));
        tabLayoutMediator.attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switches pages without animation; a custom tab view gets the selected text style
                // only if it is a TextView, any other view is left unstyled.
                applyTextAppearance(tab, R.style.HeatMapDateTabTextSelected);
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                applyTextAppearance(tab, R.style.HeatMapDateTabTextNormal);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                applyTextAppearance(tab, R.style.HeatMapDateTabTextSelected);
            }

            private void applyTextAppearance(TabLayout.Tab tab, int textAppearance) {
                View view = tab.getCustomView();
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextAppearance(textAppearance);
                }
            }
        });


        // dataType is the cached tab index, 1 when there is no cache; an offscreen limit of 3
        // keeps all four pages alive once they are created.
        viewPager.setCurrentItem(dataType, false);
        viewPager.setOffscreenPageLimit(3);
    }

    private void onLoadingChanged(Boolean isLoading) {
        if (isLoading) {
            // Shows a loading dialog only if one is not already visible, so repeated true posts
            // don't stack dialogs.
            if (!isLoadingShowing()) {
                showLoading(false, false, Integer.MAX_VALUE);
            }
        } else {
            dismissLoading();
        }
    }

    private void dispatchChannelTips(List<CharSequence> tips) {
        tipDialogDelegate.showTips(tips);
    }

    private void showToast(String message) {
        ToastUtils.show(activity, message);
    }

    private void showSelectedChannels(List<Pair<Channel, Integer>> channelResults) {
        // A null or empty list shows the empty view, hides the channel area and clears the names.
        if (ArrayUtil.isEmpty(channelResults)) {
            // Stretch the empty view down to the bottom of the screen once it has been laid out
            emptyView.post(() -> {
                emptyView.setVisibility(View.VISIBLE);
                hasChannelLayout.setVisibility(View.INVISIBLE);
                int[] location = new int[2];
                emptyView.getLocationOnScreen(location);
                ViewGroup.LayoutParams lp = emptyView.getLayoutParams();
                // Height becomes screen height minus the view's top on screen, e.g. 2400 - 900 =
                // 1500 px, so it fills the rest; the post is needed so getLocationOnScreen reads a
                // laid-out position.
                lp.height = ScreenUtils.getScreenHeight() - location[1];
                emptyView.setLayoutParams(lp);
            });

            channelNamesText.setText("");
            return;
        }

        emptyView.setVisibility(View.GONE);
        hasChannelLayout.setVisibility(View.VISIBLE);

        // Joins channel names with '、' and then drops the trailing separator, e.g. A and B give
        // 'A、B'; the list is non-empty here, so deleteCharAt always has a character to remove.
        StringBuilder nameBuilder = new StringBuilder();
        for (Pair<Channel, Integer> pair : channelResults) {
            Channel channel = pair.first;

            nameBuilder.append(channel.getChannelName());
            nameBuilder.append("、");
        }
        nameBuilder.deleteCharAt(nameBuilder.length() - 1);
        channelNamesText.setText(nameBuilder.toString());
    }

    @Override
    public void onClick(View view) {
        // Builds an AspectJ join point for this call and routes it through onClickAspect, which
        // decides whether handleClick runs.
        JoinPoint joinPoint = Factory.makeJP(onClickPointcut, this, this, view);
        onClickAspect(this, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    public final void selectChannels() {
        // Passes the channels currently displayed so the selection screen can show them as
        // selected; request code 100 is the one onActivityResult matches.
        List<Channel> selectedChannels = viewModel.getSelectedChannels();

        if (AppUtils.isEnterprise()) {
            EnterpriseSmartFuncSelectDeviceActivity.startWithChannels(this, selectedChannels, getSelectMode(),
                    100);
        } else {
            // The non-enterprise screen takes device-channel id strings instead of Channel
            // objects.
            ArrayList<String> selectedChannelIds = new ArrayList<>();
            for (Channel channel : selectedChannels) {
                selectedChannelIds.add(channel.getDeviceChannelId());
            }
            SmartFuncSelectDeviceActivity.openSelectDevice(this, selectedChannelIds, getSelectMode(), 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results with another request code, or not RESULT_OK, are ignored; data may still be
        // null, and onChannelsSelected returns early on null.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            viewModel.onChannelsSelected(data);
        }
    }

    public static final void handleClick(HeatMapLineStatisticsBaseActivity activity, View view, JoinPoint joinPoint) {
        // Runs BaseActivity's onClick first for every click, then opens channel selection only for
        // the channel row and the add-device link.
        activity.callSuperOnClick(view);
        int id = view.getId();
        if (id == R.id.rl_exit_and_entrance || id == R.id.home_group_add_device) {
            activity.selectChannels();
        }
    }

    /**
     * Static join-point descriptor for onClick, built once in the static initializer before any
     * click can arrive.
     */
    public static JoinPoint.StaticPart onClickPointcut;

    static {
        initPointcuts();
    }

    public static void initPointcuts() {
        Factory factory = new Factory("HeatMapLineStatisticsBaseActivity.java", HeatMapLineStatisticsBaseActivity.class);
        onClickPointcut = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.linestatistics.HeatMapLineStatisticsBaseActivity",
                        "android.view.View", "view", "", "void"), 184);
    }

    // Single-click advice woven into onClick: drops fast repeated clicks unless the method is marked @IgnoreClick
    public static final void onClickAspect(HeatMapLineStatisticsBaseActivity instance, View view, JoinPoint joinPoint,
                                      SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        View targetView = null;

        // Uses the first View argument as the click target; if there is none, the click is dropped
        // entirely, including the BaseActivity handling.
        Object[] args = proceedingJoinPoint.getArgs();
        for (Object arg : args) {
            if (arg instanceof View) {
                targetView = (View) arg;
                break;
            }
        }

        if (targetView == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        // The debounce window defaults to 1000 ms; a @SingleClick annotation overrides it, and its
        // isForwardAllowed flag passes the declaring class on to isFastDoubleClick.
        long msecs = 1000;
        Class<?> clazz = null;
        if (method != null && method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            if (singleClick != null) {
                msecs = singleClick.value();
                if (singleClick.isForwardAllowed()) {
                    clazz = method.getDeclaringClass();
                }
            }
        }

        // The click is handled when no method can be resolved, when it is marked @IgnoreClick, or
        // when isFastDoubleClick says it is not a repeat within msecs; otherwise it is only
        // logged.
        if (method == null || method.isAnnotationPresent(IgnoreClick.class)
                || !SingleClickAspect.isFastDoubleClick(targetView, msecs, clazz)) {
            try {
                handleClick(instance, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable from handleClick is rethrown unchecked, with the stack trace text
                // as its message.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        } else {
            Timber.d("isFastDoubleClick");
        }
    }

    /**
     * Lets the static handleClick reach BaseActivity's onClick, which a super call cannot do from
     * a static method.
     */
    private void callSuperOnClick(View view) {
        super.onClick(view);
    }
}
