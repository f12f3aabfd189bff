/*
 * Shows a list of selectable items and returns the choice with setResult. onCreate reads the
 * intent extras, then initView sets up the select-all checkbox and the finish button, initData
 * rebuilds the list from contacts on the recent-share page, and initRecycleView binds the adapter;
 * initView must run before the item-click logic that uses its views. The finish button returns the
 * checked names under play_item_list. Back press on a page with showButtons false returns
 * per-contact checked flags and their count instead. Calls to onCreate and onClick pass through
 * AspectJ page-tracking, click-tracking and single-click advice before the real body runs.
 */
package com.huawei.holosens.ui.mine.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.share.adapter.ShareSelectItemAdapter;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 展示可供选择的子项列表，选中结果通过setResult返回；
 * showButtons为false时，返回时回传最近分享的勾选状态。
 */

public class ShareSelectItemActivity extends BaseActivity {

    /**
     * Static join-point descriptors for onCreate and onClick. They are set once by ajc$preClinit
     * in the static initializer and given to Factory.makeJP on every call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private String pageTitle;// 标题
    private List<String> list;// 播放子项列表
    private List<Integer> iconList;// 播放子项icon列表
    private boolean showIcon;// 是否显示更多icon
    private String selectedList;// 已选中的播放子项列表
    private boolean showButtons;// 是否显示"全选"、"结束"的控件，默认为true
    /**
     * Null until initRecycleView takes the non-empty branch; getResultList checks for that case.
     */
    ShareSelectItemAdapter mAdapter;
    private RecyclerView rvList;
    /**
     * Assigned only when the title is not the recent-share title. The item click listener and the
     * basic-permission branch both read it.
     */
    CheckBox cbSelectAll;
    private RelativeLayout mRlEmpty;
    /**
     * Mirrors the select-all checkbox. It is flipped by SelectAllClickListener and recomputed on
     * each item click.
     */
    boolean selectAll;
    private int displayIntent; // ui显示标识
    private TextView finishSelect; // 结束按钮

    public static final int DISPLAY_INTENT_FOR_SELECT = 1; // 供选择
    public static final int DISPLAY_INTENT_ONLY_DISPLAY = 2; // 仅展示
    private List<MyContacts> recentList;
    /**
     * Collects the names of checked items for the finish result. getResultList appends to it and
     * never clears it.
     */
    private List<String> resultList;
    /**
     * Profile picture values kept in the same index order as list on the recent-share page; empty
     * on other pages.
     */
    private List<String> iconUrlList;
    /**
     * Per-contact checked flags for the recent-share page. They arrive in the intent, are
     * overwritten in place by getResultList and are sent back on back press.
     */
    private List<Boolean> recentSelectedList;
    /**
     * 选择状态是否被修改过
     */
    boolean mChanged;
    /**
     * Read from the shareable_times extra (default 0) and passed unchanged to the adapter.
     */
    private int mShareableTimes;

    static {
        ajc$preClinit();
    }
    /**
     * Builds both descriptors with AspectJ's Factory, recording the kind, modifiers, name,
     * declaring type, parameter and return type of onCreate and onClick.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("ShareSelectItemActivity.java", ShareSelectItemActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.share.ShareSelectItemActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 62);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.ShareSelectItemActivity", "android.view.View", "view", "", "void"), 201);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Wraps the call in a join point and sends it through the TrackPageAspect advice, which
        // runs the real body first and records page entry afterwards.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        onCreate_aroundBody1$advice(this, savedInstanceState, makeJP, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    /**
     * Lets the static body method reach BaseActivity.onCreate, since super cannot be used from a
     * static context.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private static final void onCreate_aroundBody0(ShareSelectItemActivity shareSelectItemActivity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // super.onCreate must run before setContentView and before any view lookup.
        shareSelectItemActivity.super$onCreate(savedInstanceState);
        shareSelectItemActivity.setContentView(R.layout.activity_share_select_item);

        // 读取传入参数
        Intent intent = shareSelectItemActivity.getIntent();
        shareSelectItemActivity.pageTitle = intent.getStringExtra("title");
        // Defaults to DISPLAY_INTENT_FOR_SELECT. DISPLAY_INTENT_ONLY_DISPLAY hides the select-all
        // row in initView.
        shareSelectItemActivity.displayIntent = intent.getIntExtra("display_intent", DISPLAY_INTENT_FOR_SELECT);
        shareSelectItemActivity.list = (List<String>) intent.getSerializableExtra("play_item_list");
        shareSelectItemActivity.iconList = (List<Integer>) intent.getSerializableExtra("play_item_icon_list");
        // A single string of selected names joined by '、', not a list; initView splits it to count
        // the selections.
        shareSelectItemActivity.selectedList = intent.getStringExtra("play_item_list_selected");
        shareSelectItemActivity.showIcon = intent.getBooleanExtra("show_more_icon", false);
        // The extra named type sets showButtons. When it is false, back press returns the recent
        // selection flags instead of leaving through the default path.
        shareSelectItemActivity.showButtons = intent.getBooleanExtra("type", true);
        shareSelectItemActivity.recentList = (List<MyContacts>) intent.getSerializableExtra("recent_play_item_list");
        shareSelectItemActivity.recentSelectedList = (List<Boolean>) intent.getSerializableExtra("recent_play_item_list_selected");
        shareSelectItemActivity.mShareableTimes = intent.getIntExtra("shareable_times", 0);
        // Registers this activity as the top bar's click handler; onClick treats the
        // event_track_fl_left id as back.
        shareSelectItemActivity.getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, shareSelectItemActivity.pageTitle, shareSelectItemActivity);

        // initView prepares cbSelectAll and finishSelect, and initData may replace list.
        // initRecycleView must come last because it builds the adapter from that list and hooks
        // clicks to those views.
        shareSelectItemActivity.initView();
        shareSelectItemActivity.initData();
        shareSelectItemActivity.initRecycleView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        rvList = findViewById(R.id.rv_share_select_item_list);
        mRlEmpty = findViewById(R.id.rl_empty);
        // The select-all row is hidden when showButtons is false or the page is display-only. The
        // checkbox and finish views are still looked up below.
        if (!showButtons || displayIntent == DISPLAY_INTENT_ONLY_DISPLAY) {
            findViewById(R.id.rl_select_all).setVisibility(View.GONE);
        }
        // On the recent-share page cbSelectAll and finishSelect stay unassigned. The item click
        // handler returns early for that title before it touches them.
        if (!pageTitle.equals("最近分享")) {
            cbSelectAll = (CheckBox) findViewById(R.id.cb_select_all);
            finishSelect = (TextView) findViewById(R.id.event_track_tv_finish);
            // A selection string equal to the empty_remark resource means nothing is selected.
            // selectedList must be non-null here.
            if (selectedList.equals(getString(R.string.empty_remark))) {
                cbSelectAll.setChecked(false);
                showFinishBtnText(setInitSelectedItemCount(0));
            } else {
                String[] selectedSplit = selectedList.split("、");
                // Select-all holds only when the number of split parts equals the list size plus
                // two. For example, a 5-item list needs 7 parts.
                selectAll = selectedSplit.length == (list.size() + 2);
                cbSelectAll.setChecked(selectAll);
                // On the basic_permission page setInitSelectedItemCount subtracts two from the
                // part count, so 7 parts show as 5 on the finish label.
                showFinishBtnText(setInitSelectedItemCount(selectedSplit.length));
            }
            // Select-all uses its own listener, which holds this activity; the finish button goes
            // through onClick.
            findViewById(R.id.cb_select_all).setOnClickListener(new SelectAllClickListener(this));
            findViewById(R.id.event_track_tv_finish).setOnClickListener(this);
        }

    }

    /**
     * Returns 0 when selectedList is the empty_remark value or an empty string. On the
     * basic_permission page it returns itemCount minus 2, and on other pages it returns itemCount
     * unchanged.
     */
    private int setInitSelectedItemCount(int itemCount) {
        if(!selectedList.equals(getString(R.string.empty_remark)) && (!selectedList.equals(""))) {
            if(pageTitle.equals(getString(R.string.basic_permission))) {
                itemCount = itemCount - 2;
            }
        } else {
            itemCount = 0;
        }
        return itemCount;
    }
    /**
     * 初始化数据
     */
    private void initData() {
        resultList = new ArrayList<>();
        iconUrlList = new ArrayList<>();
        // On the recent-share page, list is rebuilt from recentList nicknames, and iconUrlList from
        // profile pictures in the same index order. recentList must be non-null here.
        if (pageTitle.equals("最近分享")) {
            list = new ArrayList<>();
            for (MyContacts item : recentList) {
                list.add(item.getNickname());
                iconUrlList.add(item.getProfilePicture());
            }
        }

    }

    /**
     * 初始化RecyclerView
     */
    private void initRecycleView() {
        // The empty view is shown only when list is non-null and empty.
        if ((list != null) && (list.isEmpty())) {
            rvList.setVisibility(View.GONE);
            mRlEmpty.setVisibility(View.VISIBLE);
        } else {
            rvList.setLayoutManager(new LinearLayoutManager(this));
            // 适配器
            mAdapter = new ShareSelectItemAdapter(this, list.size(), pageTitle);
            rvList.setAdapter(mAdapter);
            mAdapter.setData(list, iconList, showIcon, selectedList, recentSelectedList, iconUrlList);
            mAdapter.setDisplayIntent(displayIntent);
            mAdapter.setShareableTimes(mShareableTimes);
            mAdapter.setOnItemClickListener(new ShareSelectItemAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Clicks on the recent-share page leave mChanged and the checkbox alone. Their
                    // state is read from the adapter on back press.
                    if(pageTitle.equals("最近分享")) {
                        return;
                    }
                    mChanged = true;
                    // 全选框的状态转变
                    showFinishBtnText(position);
                    // The position argument is used as the selected count. Select-all turns on
                    // only when it equals list.size() and the box was not already checked, so 5 of
                    // 5 on an unchecked box sets it, and any other count clears it.
                    selectAll = position == list.size() && !cbSelectAll.isChecked();
                    cbSelectAll.setChecked(selectAll);
                }
            });
            // 基础权限页面只有一项时，全选框固定为选中且不可点击
            if(pageTitle.equals(getString(R.string.basic_permission)) && mAdapter.getItemCount() == 1) {
                cbSelectAll.setChecked(true);
                cbSelectAll.setClickable(false);
                cbSelectAll.setAlpha(0.5f);
            }
        }
    }

    /**
     * On the three listed pages the finish button is enabled according to mChanged; on other pages
     * it needs at least one selection. The label is the plain finish text at zero, and otherwise
     * finish_num formatted with the count; Locale.ROOT keeps that number's formatting independent
     * of the device locale.
     */
    final void showFinishBtnText(int selectedItemCount) {
        // 智能消息通知设置、基础权限、智能应用页面按是否修改过决定结束按钮是否可用
        if(pageTitle.equals(getString(R.string.intelligent_msg_notification)) ||
                pageTitle.equals(getString(R.string.basic_permission)) ||
                pageTitle.equals(getString(R.string.intelligent_application))) {
            finishSelect.setEnabled(mChanged);
        } else {
            finishSelect.setEnabled(selectedItemCount > 0);
        }
        if(selectedItemCount == 0) {
            finishSelect.setText(getString(R.string.finish));
        } else {
            finishSelect.setText(String.format(Locale.ROOT, getString(R.string.finish_num), selectedItemCount));
        }
    }

    @Override
    public void onBackPressed() {
        // Only pages opened with showButtons false set a result on back. Other pages use the
        // default back handling and return no extras.
        if (!showButtons) {
            Intent intent = new Intent();
            // On the recent-share page this writes the adapter's flags into recentSelectedList, so
            // it must run before the copy and the count below.
            getResultList();
            intent.putExtra("recent_play_item_list_selected", new ArrayList<>(recentSelectedList));
            // select_mode holds the count of true flags from getSelectedNum.
            intent.putExtra("select_mode", getSelectedNum());

            // 返回结果
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 收集选中的子项
     */
    private void getResultList() {
        if (mAdapter == null) {
            return;
        }
        List<Boolean> checkedItems = mAdapter.getCheckedItems();
        // checkedItems, and recentSelectedList on the recent-share page, must have at least
        // list.size() entries, aligned by index with list.
        for (int i = 0; i < list.size(); i++) {
            // 最近分享页记录勾选状态，其他页收集选中项
            if (pageTitle.equals("最近分享")) {
                recentSelectedList.set(i, checkedItems.get(i));
            } else {
                // 取出勾选的子项
                if(checkedItems.get(i)) {
                    resultList.add(list.get(i));
                }
            }
        }
    }

    // 获取被选中数量
    private int getSelectedNum() {
        // Counts true entries; for example, [true, false, true] gives 2. recentSelectedList must
        // be non-null.
        int num = 0;
        for (int i = 0; i < recentSelectedList.size(); i++) {
            if (recentSelectedList.get(i)) {
                num++;
            }
        }
        return num;
    }
    @Override
    public void onClick(View v) {
        // Tracking advice runs first, then the single-click advice drops rapid repeats, and
        // finally onClick_aroundBody2 handles the view.
        JoinPoint makeJP = Factory.makeJP(ajc$tjp_1, this, this, v);
        onClick_aroundBody5$advice(this, v, makeJP, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
    }

    private static final void onClick_aroundBody2(ShareSelectItemActivity shareSelectItemActivity, View v, JoinPoint joinPoint) {
        // The event_track_fl_left id is handled as back, so it follows onBackPressed's result
        // rules.
        if (v.getId() == R.id.event_track_fl_left) {
            shareSelectItemActivity.onBackPressed();
        } else if(v.getId() == R.id.event_track_tv_finish) {
            Intent intent = new Intent();
            // Gathers the checked names into resultList, which is sent as an ArrayList under
            // play_item_list with RESULT_OK.
            shareSelectItemActivity.getResultList();
            intent.putExtra("play_item_list", new ArrayList<>(shareSelectItemActivity.resultList));
            shareSelectItemActivity.setResult(Activity.RESULT_OK, intent);
            shareSelectItemActivity.finish();
        }
    }

    private static final void onClick_aroundBody3$advice(ShareSelectItemActivity shareSelectItemActivity, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View filterView = null;
        for (Object arg : args) {
            if (arg instanceof View) {
                filterView = (View) arg;
                break;
            }
        }
        if (filterView == null) {
            return;
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        long minTime;
        if (method.isAnnotationPresent(SingleClick.class)) {
            SingleClick annotation = method.getAnnotation(SingleClick.class);
            minTime = annotation.value();
        } else {
            minTime = 1000L;
        }
        if (XClickUtil.isFastDoubleClick(filterView, minTime)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
            return;
        }
        // Any throwable from the handler is rethrown as an IllegalStateException carrying the
        // stack trace text.
        try {
            onClick_aroundBody2(shareSelectItemActivity, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static final void onClick_aroundBody4(ShareSelectItemActivity shareSelectItemActivity, View v, JoinPoint joinPoint) {
        onClick_aroundBody3$advice(shareSelectItemActivity, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Resolves the clicked view's resource entry name, keeping "-1" when the view has no id. Names
     * containing event_track go to TrackClickAspect's filter before the guarded handler runs.
     */
    private static final void onClick_aroundBody5$advice(ShareSelectItemActivity shareSelectItemActivity, View v, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        String resourceEntryName = "-1";
        if (args.length >= 1 && (args[0] instanceof View)) {
            View view = (View) args[0];
            int resId = view.getId();
            if (resId != -1) {
                resourceEntryName = view.getResources().getResourceEntryName(resId);
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, view, method);
            }
        }
        try {
            onClick_aroundBody4(shareSelectItemActivity, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static final void onCreate_aroundBody1$advice(ShareSelectItemActivity shareSelectItemActivity, Bundle savedInstanceState, JoinPoint joinPoint, TrackPageAspect trackPageAspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            onCreate_aroundBody0(shareSelectItemActivity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
        Method method = signature.getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo trackTimeInfo = new TrackTimeInfo();
            trackTimeInfo.setClassName(className);
            trackTimeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // Class names containing Activity go on pageTrackStack and those containing Fragment
            // go on fragmentTrackStack; other names push nothing but are still logged and
            // collected.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(trackTimeInfo);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(trackTimeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry", DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(trackPageAspect, className);
        }
    }

    /**
     * Select-all handler bound to one activity. It flips selectAll and the checkbox, asks the
     * adapter to check all items, marks mChanged and refreshes the finish label from the adapter's
     * checked count.
     */
    static class SelectAllClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        public final ShareSelectItemActivity activity;
        static {
            ajc$preClinit();
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("ShareSelectItemActivity.java", SelectAllClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.share.ShareSelectItemActivity$SelectAllClickListener", "android.view.View", "view", "", "void"), 106);
        }
        private static final void onClick_aroundBody0(SelectAllClickListener listener, View v, JoinPoint joinPoint) {
            // The checkbox is set from the old selectAll value before that value is flipped, so
            // both end at the new state.
            listener.activity.cbSelectAll.setChecked(!listener.activity.selectAll);
            listener.activity.selectAll = !listener.activity.selectAll;
            listener.activity.mAdapter.checkedAllItem();
            // Read after checkedAllItem so the label shows the adapter's updated count.
            int selectedItemCount = listener.activity.mAdapter.getCheckedNumber();
            listener.activity.mChanged = true;
            listener.activity.showFinishBtnText(selectedItemCount);
        }

        public SelectAllClickListener(ShareSelectItemActivity activity) {
            this.activity = activity;
        }

        /**
         * Applies the same single-click rule as the activity's guard, with a default interval of
         * 1000 ms.
         */
        private static final void onClick_aroundBody1$advice(SelectAllClickListener listener, View v, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            Object[] args = proceedingJoinPoint.getArgs();
            View view = null;
            int length = args.length;
            int i = 0;
            while (true) {
                if (i < length) {
                    Object arg = args[i];
                    if (arg instanceof View) {
                        view = (View) arg;
                        break;
                    }
                    i++;
                } else {
                    break;
                }
            }
            long millis = 1000;
            if (view == null) {
                return;
            }
            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            if (method.isAnnotationPresent(SingleClick.class)) {
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                millis = singleClick.value();
            }
            // onClick carries @IgnoreClick, so when the resolved method shows that annotation this
            // branch runs even for a fast repeat.
            if (!XClickUtil.isFastDoubleClick(view, millis) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    onClick_aroundBody0(listener, v, proceedingJoinPoint);
                } catch (Throwable th) {
                    throw new IllegalStateException(Log.getStackTraceString(th));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }

        private static final void onClick_aroundBody2(SelectAllClickListener listener, View v, JoinPoint joinPoint) {
            onClick_aroundBody1$advice(listener, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        /**
         * Tracking runs before the single-click guard, as on the activity. cb_select_all is
         * forwarded to the filter only if its entry name contains event_track.
         */
        private static final void onClick_aroundBody3$advice(SelectAllClickListener listener, View v, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            MethodSignature signature = (MethodSignature) proceedingJoinPoint.getSignature();
            Method method = signature.getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            String resourceEntryName = "-1";
            if (args.length >= 1 && (args[0] instanceof View)) {
                View view = (View) args[0];
                int id = view.getId();
                if (id != View.NO_ID) {
                    resourceEntryName = view.getResources().getResourceEntryName(id);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, view, method);
                }
            }
            try {
                onClick_aroundBody2(listener, v, proceedingJoinPoint);
            } catch (Throwable th) {
                throw new IllegalStateException(Log.getStackTraceString(th));
            }
        }

        @IgnoreClick
        @Override
        public void onClick(View v) {
            // Builds a join point from this listener's descriptor and enters the tracking advice,
            // which calls the single-click advice and then the body.
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, this, this, v);
            onClick_aroundBody3$advice(this, v, makeJP, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) makeJP);
        }
    }
}
