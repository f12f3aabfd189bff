/*
 * Shows a device search page whose list updates while the user types. Extras read from the
 * launching intent pick the title bar, the hint and the adapter's mode. Each text change stores
 * the trimmed keyword, toggles the result list and asks the shared SearchViewModel to search. The
 * view model's LiveData result goes to an observer that fills the adapter or shows the empty view.
 * The onCreate, onClick, onTextChanged and onChanged methods each build a JoinPoint from a static
 * descriptor and pass through tracking or debounce wrappers before their real body runs.
 */
package com.huawei.holosens.ui.home.management;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.search.SearchViewModel;
import com.huawei.holosens.ui.home.search.SearchViewModelFactory;
import com.huawei.holosens.ui.home.search.SpecificSearchActivity;
import com.huawei.holosens.ui.home.search.adapter.SearchAdapter;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

import unnamed.ActivityHelper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import com.huawei.holosens.track.TrackLoadAspect;
import org.aspectj.runtime.internal.Conversions;
import androidx.lifecycle.Observer;

/**
 * Search all devices
 */
public class SearchAllDevicesActivity extends BaseActivity implements SearchAdapter.SearchMore {

    /**
     * Static descriptor for onCreate, built once by initJoinPoints; onCreate pairs it with each
     * call's target and argument through Factory.makeJP.
     */
    public static JoinPoint.StaticPart onCreateStaticPart = null;

    public static JoinPoint.StaticPart onClickStaticPart = null;

    /**
     * Created in initViewModel, which is the last step of onCreateBody; the text watcher reads it
     * through getViewModel, so typing before setup finishes would find it null.
     */
    public SearchViewModel viewModel;

    public ClearEditText searchInput;

    public RelativeLayout emptyView;

    public RecyclerView searchResultList;

    public SearchAdapter adapter;

    /**
     * Holds the trimmed text from the last onTextChanged and stays null until then;
     * showSearchResults compares it only with "", so null counts as a non-empty keyword there.
     */
    public String keyword;

    public String currentUserId;
    /**
     * Read from the "is_edit_mode" extra; it picks the title-bar layout in initViews and is passed
     * on to the adapter.
     */
    public boolean isEditMode = false;

    /**
     * Read from the "IS_CAMERA" extra, which only startForCamera sets; it chooses the title and
     * hint and is passed to every search call.
     */
    public boolean isCamera;

    public String title;

    public String groupId;

    static {
        // Runs once when the class loads, so both static descriptors exist before any instance can
        // call onCreate or onClick.
        initJoinPoints();
    }

    /**
     * Each descriptor records the method's name, declaring class, parameter types and parameter
     * names; the trailing numbers are passed to makeSJP unchanged.
     */
    public static void initJoinPoints() {
        Factory factory = new Factory("SearchAllDevicesActivity.java", SearchAllDevicesActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.home.management.SearchAllDevicesActivity",
                "android.os.Bundle", "savedInstanceState", "", "void"), 71);
        onClickStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.home.management.SearchAllDevicesActivity",
                "android.view.View", "view", "", "void"), 205);
    }

    /**
     * These static accessors let the nested watcher and observer read and write the activity's
     * fields.
     */
    public static String getKeyword(SearchAllDevicesActivity activity) {
        return activity.keyword;
    }

    /**
     * Returns the value it stored, so a caller can assign and use the keyword in one expression.
     */
    public static String setKeyword(SearchAllDevicesActivity activity, String keyword) {
        activity.keyword = keyword;
        return keyword;
    }

    public static RecyclerView getSearchResultList(SearchAllDevicesActivity activity) {
        return activity.searchResultList;
    }

    public static RelativeLayout getEmptyView(SearchAllDevicesActivity activity) {
        return activity.emptyView;
    }

    public static String getCurrentUserId(SearchAllDevicesActivity activity) {
        return activity.currentUserId;
    }

    public static SearchViewModel getViewModel(SearchAllDevicesActivity activity) {
        return activity.viewModel;
    }

    @Override
    public int getRequestCode() {
        return ActivityHelper.getRequestCode(this);
    }

    @Override
    public Bundle getExtraBundle(String json) {
        return ActivityHelper.getExtraBundle(this, json);
    }

    /**
     * Puts only "scene_id" in the intent, so readIntentExtras finds no "IS_CAMERA" extra and
     * isCamera defaults to false.
     */
    public static void start(@NotNull Context context, @NotNull String sceneId) {
        Intent intent = new Intent(context, SearchAllDevicesActivity.class);
        intent.putExtra("scene_id", sceneId);
        context.startActivity(intent);
    }

    /**
     * Same as start, but also sets "IS_CAMERA"; passing true gives the all-devices title and the
     * second hint.
     */
    public static void startForCamera(@NotNull Context context, @NotNull String sceneId, boolean isCamera) {
        Intent intent = new Intent(context, SearchAllDevicesActivity.class);
        intent.putExtra("scene_id", sceneId);
        intent.putExtra("IS_CAMERA", isCamera);
        context.startActivity(intent);
    }

    /**
     * The real setup runs inside trackPageAround, so a page-entry event can be recorded after the
     * views exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        JoinPoint point = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
        trackPageAround(this, savedInstanceState, point, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * The order matters: the layout must be set before initViews looks up views, extras must be
     * read before initViews chooses the title and builds the adapter, and searchInput must exist
     * before bindListeners; initViewModel comes last so adapter and emptyView are ready when
     * results arrive.
     */
    public static final void onCreateBody(SearchAllDevicesActivity activity, Bundle savedInstanceState,
            JoinPoint point) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_search_all_devices);
        activity.readIntentExtras(activity.getIntent());
        activity.initViews();
        activity.bindListeners();
        activity.initViewModel();
    }

    /**
     * Runs the page body, then records the page entry when the page is tracked.
     */
    public static final void trackPageAround(SearchAllDevicesActivity activity, Bundle savedInstanceState,
            JoinPoint point, TrackPageAspect aspect, ProceedingJoinPoint proceedingPoint) {
        // Any Throwable from setup is rethrown as an IllegalStateException carrying the
        // stack-trace text, so a failed setup records no entry event.
        try {
            onCreateBody(activity, savedInstanceState, proceedingPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingPoint.getTarget());
        // Tracking needs both a @PageTrackPoint annotation on the intercepted method and a tracked
        // class name; otherwise setup runs with no record.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.isPageTracked(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setPageName(className);
            info.setStartTime(DateUtil.getCurrentTime());
            // The "Activity" check comes first, so a name containing both words is saved as
            // activity time only.
            if (className.contains("Activity")) {
                AspectUtils.saveActivityTime(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.saveFragmentTime(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.saveTrackEvent(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dropping focus when the page is hidden keeps the input from holding focus, and with it
        // the keyboard, once the page is no longer visible.
        searchInput.clearFocus();
    }

    @NotNull
    @Override
    public Class<?> getSpecificActivityClass() {
        return SpecificSearchActivity.class;
    }

    /**
     * Gets the view model through the activity's ViewModelProvider, which keeps it across
     * configuration changes, and resets the filter to "" before observing. The observer is bound
     * to this activity's lifecycle, so results stop arriving after it is destroyed.
     */
    public final void initViewModel() {
        viewModel = new ViewModelProvider(this, new SearchViewModelFactory()).get(SearchViewModel.class);
        viewModel.setFilter("");
        viewModel.getSearchResult().observe(this, new SearchResultObserver(this));
    }

    public final void initViews() {
        searchInput = findViewById(R.id.et_search_words);
        searchInput.setInputLimit(16, 2);
        // There are three title modes: camera mode shows the fixed all-devices title and wins when
        // both flags are true; edit mode shows the "title" extra; otherwise the title bar is
        // hidden.
        if (isCamera) {
            getTitleBar().initWithTitleRes(R.drawable.selector_back_icon, -1, R.string.all_devices, this);
            searchInput.setHint(ResUtils.getString(R.string.search_device_channel2));
        } else if (isEditMode) {
            getTitleBar().initWithTitle(R.drawable.selector_back_icon, -1, title, this);
            searchInput.setHint(ResUtils.getString(R.string.search_device_channel));
        } else {
            getTitleBar().setVisibility(View.GONE);
            searchInput.setHint(ResUtils.getString(R.string.search_device_channel));
        }
        // Opens the keyboard on the input at once, so the user can start typing without tapping
        // first.
        BaseActivity.showKeyboard(this, searchInput);
        emptyView = findViewById(R.id.rl_empty);
        searchResultList = findViewById(R.id.rv_search);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        searchResultList.setLayoutManager(linearLayoutManager);
        adapter = createAdapter();
        searchResultList.setAdapter(adapter);
    }

    @NonNull
    @NotNull
    public SearchAdapter createAdapter() {
        // The activity is passed as the adapter's SearchMore callback; groupId and isEditMode must
        // already hold their extras, which onCreateBody ensures by reading them first.
        SearchAdapter adapter = new SearchAdapter(this);
        adapter.setGroupId(groupId);
        adapter.setEditMode(isEditMode);
        return adapter;
    }

    /**
     * A null intent leaves every flag at its default: both booleans false and title and groupId
     * null.
     */
    public void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        isCamera = getIntent().getBooleanExtra("IS_CAMERA", false);
        isEditMode = getIntent().getBooleanExtra("is_edit_mode", false);
        title = getIntent().getStringExtra("title");
        groupId = getIntent().getStringExtra("group_id");
        // The user id is read once here and reused for every search made from this page.
        currentUserId = AppUtils.getUserId();
    }

    /**
     * The cancel button and the input share the activity's onClick, so both pass through the click
     * tracking and debounce chain.
     */
    public final void bindListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        searchInput.setOnClickListener(this);
        searchInput.addTextChangedListener(new KeywordTextWatcher(this));
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search key only hides the keyboard, because each text change
                // already starts a search; returning true consumes the action, and other actions
                // fall through to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(searchInput);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * A click runs through trackClickAround, then invokeSingleClickAround and singleClickAround,
     * and only then reaches onClickBody.
     */
    @Override
    public void onClick(View v) {
        JoinPoint point = Factory.makeJP(onClickStaticPart, this, this, v);
        trackClickAround(this, v, point, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    public static final void onClickBody(SearchAllDevicesActivity activity, View v, JoinPoint point) {
        // Either of these two ids closes the page; a tap on the input reopens the keyboard, and
        // any other id does nothing.
        if (v.getId() == R.id.event_track_fl_left || v.getId() == R.id.tv_cancel) {
            activity.finish();
        } else if (v.getId() == R.id.et_search_words) {
            BaseActivity.showKeyboard(activity, activity.searchInput);
        }
    }

    /**
     * Drops fast repeated clicks on the same view before running the click body.
     */
    public static final void singleClickAround(SearchAllDevicesActivity activity, View v, JoinPoint point,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingPoint) {
        // The loop finds the first View among the arguments, which for onClick is v; if none is
        // found the click is dropped without running the body.
        Object[] args = proceedingPoint.getArgs();
        int length = args.length;
        int i = 0;
        Class declaringClass;
        View clickedView;
        while (true) {
            declaringClass = null;
            if (i >= length) {
                clickedView = null;
                break;
            }
            Object arg = args[i];
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
            i++;
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        // The debounce window defaults to 1000 ms; a @SingleClick annotation can replace it, and
        // only its isForwardAllowed flag passes the declaring class on to isFastDoubleClick.
        long interval = 1000L;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            interval = annotation.value();
            if (annotation.isForwardAllowed()) {
                declaringClass = method.getDeclaringClass();
            }
        }
        // A method marked @IgnoreClick skips the debounce test entirely; otherwise a repeat on the
        // same view inside the window is only logged and the body does not run.
        if (!method.isAnnotationPresent(IgnoreClick.class)
                && SingleClickAspect.isFastDoubleClick(clickedView, interval, declaringClass)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClickBody(activity, v, proceedingPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    public static final void invokeSingleClickAround(SearchAllDevicesActivity activity, View v, JoinPoint point) {
        singleClickAround(activity, v, point, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) point);
    }

    /**
     * Records clicks on views whose resource name contains "event_track", then handles the click.
     */
    public static final void trackClickAround(SearchAllDevicesActivity activity, View v, JoinPoint point,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingPoint) {
        // The click is recorded before the debounce check runs, so a repeat click that is later
        // dropped can still be tracked.
        String className = AspectUtils.getClassName(proceedingPoint.getTarget());
        Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
        Object[] args = proceedingPoint.getArgs();
        if (args.length >= 1 && args[0] instanceof View) {
            View clickedView = (View) args[0];
            int id = clickedView.getId();
            String resourceEntryName;
            // A view without an id gets the name "-1", which can never contain "event_track"; for
            // example tv_cancel is not tracked, while event_track_fl_left is.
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
        try {
            invokeSingleClickAround(activity, v, proceedingPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishes this page when the screen started with request code 100 returns RESULT_OK; any
        // other code or result leaves the page open.
        if ((requestCode == 100) && (resultCode == RESULT_OK)) {
            finish();
        }
    }

    /**
     * 展示搜索结果
     *
     * @param resp 搜索结果
     */
    public void showSearchResults(Map<String, List<Object>> resp) {
        // The adapter gets the map before the empty check. For example, with keyword "cam", {"a":
        // null} leaves showEmpty true, so the empty view is shown and the adapter is cleared. With
        // {"a": []}, the list counts as present and the empty view is hidden.
        adapter.setData(resp);
        boolean showEmpty = true;
        for (String pattern : resp.keySet()) {
            if (resp.get(pattern) != null) {
                emptyView.setVisibility(View.GONE);
                showEmpty = false;
                break;
            }
        }
        // With an empty keyword, an all-null map neither shows the empty view nor clears the
        // adapter.
        if (!"".equals(keyword) && showEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            adapter.setData(Collections.emptyMap());
        }
    }

    /**
     * Lets the static onCreateBody reach BaseActivity.onCreate, since a static method cannot call
     * super directly.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Handles typing in the search input: onTextChanged stores the keyword and starts the search,
     * and afterTextChanged passes the keyword on to the adapter.
     */
    static class KeywordTextWatcher implements TextWatcher {
        /**
         * Static descriptor for onTextChanged, built once when this nested class loads.
         */
        public static JoinPoint.StaticPart onTextChangedStaticPart = null;
        public final SearchAllDevicesActivity activity;

        static {
            initJoinPoint();
        }

        public KeywordTextWatcher(SearchAllDevicesActivity activity) {
            this.activity = activity;
        }

        public static void initJoinPoint() {
            Factory factory = new Factory("SearchAllDevicesActivity.java", KeywordTextWatcher.class);
            onTextChangedStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onTextChanged", "com.huawei.holosens.ui.home.management.SearchAllDevicesActivity$KeywordTextWatcher",
                    "java.lang.CharSequence:int:int:int", "str:start:before:count", "", "void"), 141);
        }

        /**
         * Runs for every text change, including one that clears the input.
         */
        public static final void onTextChangedBody(KeywordTextWatcher watcher, CharSequence str, int start,
                int before, int count, JoinPoint point) {
            SearchAllDevicesActivity activity = watcher.activity;
            // The keyword is trimmed, so spaces alone count as empty; clearing the text hides the
            // result list and the empty view, but starts no search.
            SearchAllDevicesActivity.setKeyword(activity, str.toString().trim());
            if (TextUtils.isEmpty(SearchAllDevicesActivity.getKeyword(activity))) {
                SearchAllDevicesActivity.getSearchResultList(activity).setVisibility(View.GONE);
            } else {
                SearchAllDevicesActivity.getSearchResultList(activity).setVisibility(View.VISIBLE);
            }
            SearchAllDevicesActivity.getEmptyView(activity).setVisibility(View.GONE);
            if (SearchAllDevicesActivity.getKeyword(activity).length() > 0) {
                // The search receives the raw text, not the trimmed keyword; for example " cam "
                // is stored as "cam" but searched as " cam ".
                SearchAllDevicesActivity.getViewModel(activity).search(str.toString(), SearchAllDevicesActivity.getCurrentUserId(activity), activity.isCamera);
            }
        }

        /**
         * Stores the time the search started, then handles the text change.
         */
        public static final void trackLoadAround(KeywordTextWatcher watcher, CharSequence str, int start,
                int before, int count, JoinPoint point, TrackLoadAspect aspect, ProceedingJoinPoint proceedingPoint) {
            // Stores the current time in the load aspect before the body runs, so the later
            // load-time record is measured from this keystroke.
            TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(aspect,
                    System.currentTimeMillis());
            try {
                onTextChangedBody(watcher, str, start, before, count, proceedingPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onTextChanged(CharSequence str, int start, int before, int count) {
            JoinPoint point = Factory.makeJP(onTextChangedStaticPart, this, this,
                    new Object[]{str, Conversions.intObject(start), Conversions.intObject(before),
                            Conversions.intObject(count)});
            trackLoadAround(this, str, start, before, count, point, TrackLoadAspect.aspectOf(),
                    (ProceedingJoinPoint) point);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable e) {
            // Runs after onTextChanged has stored the trimmed keyword, so the adapter always gets
            // the current keyword.
            activity.adapter.setKeyword(SearchAllDevicesActivity.getKeyword(activity));
        }
    }

    /**
     * Receives each search result from the view model's LiveData and hands it to
     * showSearchResults.
     */
    static class SearchResultObserver implements Observer<Map<String, List<Object>>> {
        /**
         * Static descriptor for onChanged, built once when this nested class loads.
         */
        public static JoinPoint.StaticPart onChangedStaticPart = null;
        public final SearchAllDevicesActivity activity;

        static {
            initJoinPoint();
        }

        public SearchResultObserver(SearchAllDevicesActivity activity) {
            this.activity = activity;
        }

        public static void initJoinPoint() {
            Factory factory = new Factory("SearchAllDevicesActivity.java", SearchResultObserver.class);
            onChangedStaticPart = factory.makeSJP("method-execution",
                    factory.makeMethodSig("1", "onChanged", "com.huawei.holosens.ui.home.management.SearchAllDevicesActivity$SearchResultObserver",
                    "java.util.Map", "resp", "", "void"), 179);
        }

        public static final void onChangedBody(SearchResultObserver observer, Map<String, List<Object>> resp,
                JoinPoint point) {
            // A null result is ignored, so the list and the empty view keep their previous state.
            if (resp != null) {
                observer.activity.showSearchResults(resp);
            }
        }

        /**
         * Handles the result, then records the search load time for the search pages.
         */
        public static final void trackLoadAround(SearchResultObserver observer, Map<String, List<Object>> resp,
                JoinPoint point, TrackLoadAspect aspect, ProceedingJoinPoint proceedingPoint) {
            // As in the other wrappers, a failure in the body is rethrown as an
            // IllegalStateException, and no load time is recorded.
            try {
                onChangedBody(observer, resp, proceedingPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
            String className = AspectUtils.getClassName(proceedingPoint.getTarget());
            // A load time is recorded only when the target's class name is exactly
            // "SearchActivity" or "MsgSearchActivity"; every other name returns here, after the
            // result has already been shown.
            if (!className.equals("SearchActivity") && !className.equals("MsgSearchActivity")) {
                return;
            }
            Method method = ((MethodSignature) proceedingPoint.getSignature()).getMethod();
            Object[] args = proceedingPoint.getArgs();
            Timber.d("=====TRACK==SEARCH=====: %s", className);
            TrackLoadAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$getSearchLoadTime(aspect,
                    className, method, args);
        }

        @Override
        public void onChanged(Map<String, List<Object>> resp) {
            JoinPoint point = Factory.makeJP(onChangedStaticPart, this, this, resp);
            trackLoadAround(this, resp, point, TrackLoadAspect.aspectOf(), (ProceedingJoinPoint) point);
        }
    }
}
