/*
 * Runs a channel search screen for choosing a device to enable cloud storage on. Each text change
 * stores the trimmed keyword, shows or hides the result list, and asks CloudStorageViewModel to
 * search. The view model's channel LiveData then fills the adapter and shows the empty layout when
 * nothing matches. Tapping a result hands the channel to the base class's onChannelSelected. The
 * onCreate, onClick and onTextChanged methods route through AspectJ join points and advice
 * methods. Clicks pass through tracking advice, then single-click advice, then handleClick.
 * Creation passes through page-tracking advice and then onCreateBody.
 */
package com.huawei.holosens.ui.buy.cloudstorage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackLoadAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class CloudStorageSearchDeviceActivity extends CloudStorageSelectDevBaseActivity {
    /**
     * Built once by initJoinPoints from the static initializer, before any instance exists;
     * onCreate and onClick pass them to Factory.makeJP on every call.
     */
    public static JoinPoint.StaticPart onCreateJoinPoint = null;
    public static JoinPoint.StaticPart onClickJoinPoint = null;
    public RecyclerView resultList;
    public RelativeLayout emptyLayout;
    public ClearEditText searchInput;
    public CloudStorageSelectDeviceAdapter deviceAdapter;
    public CloudStorageViewModel viewModel;
    /**
     * Written by SearchTextWatcher on each text change and read by the channel observer and
     * afterTextChanged; it stays null until the first change.
     */
    public String keyword;

    static {
        initJoinPoints();
    }

    public CloudStorageSearchDeviceActivity() {
    }

    /**
     * The back icon and cancel button close the screen, and tapping the search box reopens the
     * keyboard; other ids do nothing.
     */
    public static final void handleClick(CloudStorageSearchDeviceActivity activity, View view, JoinPoint joinPoint) {
        if (view.getId() == R.id.event_track_fl_left || view.getId() == R.id.tv_cancel) {
            activity.finish();
        } else if (view.getId() == R.id.et_search_words) {
            showKeyboard(activity, activity.searchInput);
        }
    }

    // Skips the click when it repeats within the configured interval
    public static final void handleClickSingleClickAdvice(CloudStorageSearchDeviceActivity activity, View view,
            JoinPoint joinPoint, SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // The click is dropped without reaching handleClick when the join point has no View
        // argument.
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
        // The default throttle is 1000 ms unless @SingleClick gives a value. The declaring class
        // is passed only when that annotation allows forwarding.
        long interval = 1000L;
        Class<?> declaringClass = null;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick singleClick = method.getAnnotation(SingleClick.class);
            interval = singleClick.value();
            if (singleClick.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        // A method annotated @IgnoreClick is never throttled. Otherwise a repeat click inside the
        // interval is only logged and the screen does not react.
        if (!method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                handleClick(activity, view, proceedingJoinPoint);
            } catch (Throwable e) {
                // Any Throwable, checked or not, is rethrown as an unchecked IllegalStateException
                // whose message is the full stack trace.
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void handleClickWithSingleClick(CloudStorageSearchDeviceActivity activity, View view,
            JoinPoint joinPoint) {
        // Bridges the tracking advice to the single-click advice, passing the shared
        // SingleClickAspect instance and the same join point.
        handleClickSingleClickAdvice(activity, view, joinPoint, SingleClickAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose resource name contains "event_track"
    public static final void handleClickTrackAdvice(CloudStorageSearchDeviceActivity activity, View view,
            JoinPoint joinPoint, TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // A view without an id gets the name "-1", so it never matches "event_track". For example,
        // the back icon id event_track_fl_left matches, so it is reported before the click goes
        // on.
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            if (id != View.NO_ID) {
                resourceEntryName = clickedView.getResources().getResourceEntryName(id);
            } else {
                resourceEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // Tracking never blocks the click, because the single-click chain runs whether or not the
        // view was reported.
        try {
            handleClickWithSingleClick(activity, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    public static void initJoinPoints() {
        // The method signatures describe onCreate(Bundle) and onClick(View), so advice that calls
        // getSignature().getMethod() reflects on those methods and their annotations.
        Factory factory = new Factory("CloudStorageSearchDeviceActivity.java", CloudStorageSearchDeviceActivity.class);
        onCreateJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSearchDeviceActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 46);
        onClickJoinPoint = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSearchDeviceActivity",
                "android.view.View", "view", "", "void"), 139);
    }

    public static final void onCreateBody(CloudStorageSearchDeviceActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint) {
        // The order matters here. The layout must exist before initViews looks up views. Then
        // searchInput must be set before setListeners uses it, and deviceAdapter before the
        // observer in observeChannels fills it.
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_search_all_devices);
        activity.initViews();
        activity.setListeners();
        activity.observeChannels();
    }

    // Records the page entry when onCreate carries @PageTrackPoint
    public static final void onCreateTrackPageAdvice(CloudStorageSearchDeviceActivity activity,
            Bundle savedInstanceState, JoinPoint joinPoint, TrackPageAspect aspect,
            ProceedingJoinPoint proceedingJoinPoint) {
        // The page entry is recorded only after the body returns, so a failing onCreate records
        // nothing and surfaces as an IllegalStateException.
        try {
            onCreateBody(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.isTrackable(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setPageName(className);
            info.setStartTime(DateUtil.getCurrentTime());
            // The class name picks the tracking list, and a name containing neither word adds no
            // time entry but is still reported.
            if (className.contains("Activity")) {
                AspectUtils.addActivityTrackTime(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.addFragmentTrackTime(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.trackEvent(className, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    public static void start(@NonNull Context context) {
        // The intent carries no extras, because this screen loads its data through the view model.
        Intent intent = new Intent(context, CloudStorageSearchDeviceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // A fresh join point is made on each call, and all real work happens in onCreateBody,
        // reached through the page-tracking advice.
        JoinPoint joinPoint = Factory.makeJP(onCreateJoinPoint, this, this, savedInstanceState);
        onCreateTrackPageAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    public final void observeChannels() {
        // The view model is scoped to this activity through CloudStorageViewModelFactory, and the
        // observer follows the activity lifecycle. For example, a search for "cam" that returns an
        // empty list shows the empty layout. Clearing the box makes no search, so no new result
        // arrives.
        viewModel = new ViewModelProvider(this, new CloudStorageViewModelFactory()).get(CloudStorageViewModel.class);
        viewModel.getChannelList().observe(this, channelList -> {
            deviceAdapter.setList(channelList);
            if (!"".equals(keyword) && ArrayUtil.isEmpty(channelList)) {
                emptyLayout.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.GONE);
            }
        });
    }

    public final void setListeners() {
        // The cancel button and the search box use this activity as their listener, so their taps
        // go through onClick and its advice chain.
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        // Searching already happens on each keystroke, so the keyboard search key only hides the
        // keyboard and consumes the action. Other actions return false and keep the default
        // handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchInput);
                    return true;
                }
                return false;

            }
        });
    }

    public final void initViews() {
        searchInput = findViewById(R.id.et_search_words);
        searchInput.setHint(R.string.search_hint_channel);
        // The keyboard opens at once so the user can type without tapping the box first.
        showKeyboard(CloudStorageSearchDeviceActivity.this, searchInput);
        emptyLayout = findViewById(R.id.rl_empty);
        resultList = findViewById(R.id.rv_search);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        resultList.setLayoutManager(layoutManager);

        // 设置 Adapter
        deviceAdapter = new CloudStorageSelectDeviceAdapter();
        // The adapter item at the tapped position goes to onChannelSelected, which shows an error
        // toast when it is null.
        deviceAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                onChannelSelected(deviceAdapter.getItem(position));
            }
        });
        resultList.setAdapter(deviceAdapter);
        // This activity is passed as the top bar's click listener, so taps there also reach
        // onClick.
        getTopBar().setContent(R.drawable.selector_back_icon, -1, R.string.select_device_for_enable_cloud_storage, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes this screen too when a screen started with request code 100 finishes with
        // RESULT_OK; other results leave it open.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        // Each click becomes a join point. It goes to the tracking advice, then the single-click
        // advice, and finally handleClick.
        JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
        handleClickTrackAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Drops focus from the search box when the screen stops.
        searchInput.clearFocus();
    }

    /**
     * Gives the static onCreateBody a way to call super.onCreate, which a static method cannot
     * call directly.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Holds the activity and writes its keyword and views directly. onTextChanged goes through the
     * load-tracking advice into onTextChangedBody, and afterTextChanged then hands the new keyword
     * to the adapter.
     */
    static class SearchTextWatcher implements TextWatcher {
        public static JoinPoint.StaticPart onTextChangedJoinPoint = null;
        public final CloudStorageSearchDeviceActivity activity;

        static {
            initJoinPoint();
        }

        public SearchTextWatcher(CloudStorageSearchDeviceActivity activity) {
            this.activity = activity;
        }

        public static void initJoinPoint() {
            Factory factory = new Factory("CloudStorageSearchDeviceActivity.java", SearchTextWatcher.class);
            onTextChangedJoinPoint = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onTextChanged",
                    "com.huawei.holosens.ui.buy.cloudstorage.CloudStorageSearchDeviceActivity$SearchTextWatcher",
                    "java.lang.CharSequence:int:int:int", "str:start:before:count", "", "void"), 89);
        }

        public static final void onTextChangedBody(SearchTextWatcher watcher, CharSequence s, int start,
                int before, int count, JoinPoint joinPoint) {
            // keyword is trimmed, so input of only spaces counts as empty: the list is hidden and no
            // search is made.
            watcher.activity.keyword = s.toString().trim();
            if (TextUtils.isEmpty(watcher.activity.keyword)) {
                watcher.activity.resultList.setVisibility(View.GONE);
            } else {
                watcher.activity.resultList.setVisibility(View.VISIBLE);
            }
            // The empty layout is hidden on every change and comes back only when the observer
            // receives an empty result.
            watcher.activity.emptyLayout.setVisibility(View.GONE);
            if (watcher.activity.keyword.length() > 0) {
                // The search gets the untrimmed text. Typing " cam " stores the keyword "cam" and
                // shows the list, but searchChannels receives " cam ". It needs viewModel, which
                // observeChannels sets during onCreate.
                watcher.activity.viewModel.searchChannels(s.toString());
            }
        }

        // Stores the load start time before running the text change
        public static final void onTextChangedTrackLoadAdvice(SearchTextWatcher watcher, CharSequence s,
                int start, int before, int count, JoinPoint joinPoint, TrackLoadAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // The start time is set before the body runs, so it marks the moment the search was
            // triggered.
            TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(aspect,
                    System.currentTimeMillis());
            try {
                onTextChangedBody(watcher, s, start, before, count, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The int arguments are boxed so the join point can carry all four values as Objects.
            JoinPoint joinPoint = Factory.makeJP(onTextChangedJoinPoint, this, this,
                    new Object[]{s, Conversions.intObject(start), Conversions.intObject(before), Conversions.intObject(count)});
            onTextChangedTrackLoadAdvice(this, s, start, before, count, joinPoint, TrackLoadAspect.aspectOf(),
                    (ProceedingJoinPoint) joinPoint);
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // TextWatcher calls this after onTextChanged, so the adapter gets the keyword that was
            // just stored.
            this.activity.deviceAdapter.setKeyword(this.activity.keyword);
        }
    }
}
