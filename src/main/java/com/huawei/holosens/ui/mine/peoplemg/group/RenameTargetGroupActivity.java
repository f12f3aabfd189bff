/*
 * Shows a screen for renaming a face group. onCreate reads the group and device id from the
 * intent, fills a 20-character field with the current name, attaches a RenameNameWatcher that
 * toggles the Finish frame, and subscribes to the view model's rename result. Clicking Finish
 * trims and checks the name, then sends it to the view model. The observer closes the screen on
 * code 1000 or otherwise toasts a mapped error. onCreate and onClick run through AspectJ join
 * points: page entry is tracked after creation, and clicks are tracked and then filtered for rapid
 * repeats before handleClick runs.
 */
package com.huawei.holosens.ui.mine.peoplemg.group;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModel;
import com.huawei.holosens.ui.mine.peoplemg.PeopleMgViewModelFactory;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 重命名人员组界面
 */
public class RenameTargetGroupActivity extends BaseActivity {

    /**
     * Package-private so that RenameNameWatcher can read the current input.
     */
    EditText mTargetGroupName;

    private FaceGroup mFaceGroup;
    private PeopleMgViewModel mPeopleMgViewModel;
    private String mDeviceId;

    /**
     * True for a null or empty new name, or one equal to the old name; oldName may be null without
     * error because it is only passed to equals.
     */
    final boolean canNotSubmit(String newName, String oldName) {
        return TextUtils.isEmpty(newName) || newName.equals(oldName);
    }

    /**
     * The real onCreate body; it calls BaseActivity.onCreate before setContentView, and the
     * top-bar setup must follow setContentView so the views exist.
     */
    private static final void createPage(RenameTargetGroupActivity rename, Bundle savedInstanceState, JoinPoint thisJoinPoint) {
        rename.superOnCreate(savedInstanceState);
        rename.setContentView(R.layout.activity_add_call_name);
        rename.getTopBarView().setTopBarBackgroundResource(R.color.white);
        rename.getTopBarView().setTopBar(R.drawable.selector_back_icon, -1, R.string.rename, rename);

        FrameLayout frameRight = (FrameLayout) rename.getTopBarView().findViewById(R.id.event_track_fl_right);
        rename.getTopBarView().setRightTextRes(R.string.finish);
        // The frame starts disabled because the field opens holding the old name, which
        // canNotSubmit rejects. The watcher is added after setText, so that initial fill does not
        // re-run the check.
        frameRight.setEnabled(false);
        rename.getTopBarView().setRightTextColor(R.color.gray_3);

        //获取设备id和对应组
        Intent intent = rename.getIntent();
        // The intent must carry a FaceGroup under "bundle_bean"; without one, the getName call
        // below fails with a null reference.
        rename.mFaceGroup = (FaceGroup) intent.getSerializableExtra("bundle_bean");
        rename.mDeviceId = rename.getIntent().getStringExtra("device_id");

        String oldName = rename.mFaceGroup.getName();
        rename.mTargetGroupName = (EditText) rename.findViewById(R.id.et_username);
        rename.mTargetGroupName.setHint(R.string.people_group_name_hint);
        if (!TextUtils.isEmpty(oldName)) {
            rename.mTargetGroupName.setText(oldName);
        }
        // Limits input to 20 characters, so typed or pasted text past that length is cut off.
        rename.mTargetGroupName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        // 重命名输入框监听
        rename.mTargetGroupName.addTextChangedListener(new RenameNameWatcher(rename, oldName, frameRight));

        // The view model must exist before observeRenameGroup subscribes to its LiveData.
        rename.initViewModel();
        rename.observeRenameGroup();
    }

    /**
     * Builds the page first and records tracking afterwards, so an exception in createPage leaves
     * no entry record.
     */
    private static final void trackPageAdvice(RenameTargetGroupActivity rename, Bundle savedInstanceState, JoinPoint thisJoinPoint, TrackPageAspect aspect, ProceedingJoinPoint jp) {
        try {
            createPage(rename, savedInstanceState, jp);
        } catch (Throwable throwable) {
            String stackTraceString = Log.getStackTraceString(throwable);
            throw new IllegalStateException(stackTraceString);
        }
        // The signature is that of createPoint, i.e. this class's onCreate taking a Bundle.
        Method method = ((MethodSignature) jp.getSignature()).getMethod();
        String className = AspectUtils.getClassName(jp.getTarget());
        // Entry is recorded only when onCreate carries PageTrackPoint and the class name is listed
        // in AspectUtils.trackSet.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo timeInfo = new TrackTimeInfo();
            timeInfo.setClassName(className);
            timeInfo.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // The name is matched by substring: "Activity" goes to the page stack, "Fragment" to
            // the fragment stack, and any other name is pushed nowhere but still logged and
            // collected.
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(timeInfo);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(timeInfo);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(),
                    "Entry", "Entry", DateUtil
                            .getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Routes onCreate through trackPageAdvice so the page body and entry tracking run in
        // sequence.
        JoinPoint joinPoint = Factory.makeJP(createPoint, this, this, savedInstanceState);
        trackPageAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * Lets the static createPage reach BaseActivity.onCreate, which is only callable via super
     * from an instance method.
     */
    private void superOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    //aop pointcut
    private static JoinPoint.StaticPart createPoint;

    private static void initJoinPoints() {
        org.aspectj.runtime.reflect.Factory jp = new org.aspectj.runtime.reflect.Factory("RenameTargetGroupActivity.java", RenameTargetGroupActivity.class);
        // Static parts for onCreate and onClick; both are built once in the static initializer
        // before any instance exists.
        createPoint = jp.makeSJP("method-execution", jp.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.mine.peoplemg.group.RenameTargetGroupActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 55);
        clickPoint = jp.makeSJP("method-execution", jp.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.mine.peoplemg.group.RenameTargetGroupActivity", "android.view.View", "v", "", "void"), 106);
    }

    static {
        initJoinPoints();
    }

    private void initViewModel() {
        mPeopleMgViewModel = new ViewModelProvider(this, new PeopleMgViewModelFactory()).get(PeopleMgViewModel.class);
    }

    private void observeRenameGroup() {
        // The observer is tied to this activity's lifecycle, so results stop arriving once it is
        // destroyed.
        mPeopleMgViewModel.getRenameGroupLiveData().observe(this, new Observer<ResponseData<Object>>() {
            @Override
            public void onChanged(ResponseData<Object> data) {
                // Hides the loading indicator that renameGroup shows before the request.
                dismissLoading();
                // Code 1000 counts as success: a toast is shown and the screen closes.
                if (data.getCode() == 1000) {
                    ToastUtilsB.show(R.string.modify_success);
                    finish();
                } else {
                    ErrorUtil instance = ErrorUtil.INSTANCE;
                    // The IVM error code is checked before the general code. If neither is
                    // recognised, no message is shown, but the loading indicator is still
                    // dismissed.
                    if (instance.checkIVMError(data.getErrorCode())) {
                        ToastUtils.show(mActivity, instance.getIVMErrorMsg(data.getErrorCode()));
                    } else if (instance.checkError(data.getCode())) {
                        ToastUtils.show(mActivity, instance.getErrorMsg(data.getCode()));
                    }
                }
            }
        });
    }

    private static final void handleClick(RenameTargetGroupActivity rename, View v, JoinPoint thisJoinPoint) {
        switch (v.getId()) {
            case R.id.event_track_fl_left:
                rename.onBackPressed();
                break;
            case R.id.event_track_fl_right:
                // Trimmed before validation, e.g. "  Team B " is submitted as "Team B".
                String targetGroupName = rename.mTargetGroupName.getText().toString().trim();
                // Names rejected by RegularUtil.checkNoSymbol are not sent; only an error toast
                // appears.
                if (RegularUtil.checkNoSymbol(targetGroupName)) {
                    // 保存新名称
                    rename.renameGroup(rename.mFaceGroup.getId(), targetGroupName, rename.mFaceGroup.getEnable());
                } else {
                    ToastUtilsB.show(R.string.people_group_name_error);
                }
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * Uses the first View argument as the clicked view and drops the click if there is none. The
     * repeat interval is the SingleClick annotation's value, or 1000 ms without it. A click within
     * that interval is ignored unless the method carries IgnoreClick.
     */
    private static final void clickWithSingleClick(RenameTargetGroupActivity rename, View v, JoinPoint jp, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJp) {
        Object[] args = proceedingJp.getArgs();
        int length = args.length;
        int i = 0;
        View clickedView;
        while (true) {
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
        Method method = ((MethodSignature) proceedingJp.getSignature()).getMethod();
        boolean annotation = method.isAnnotationPresent(SingleClick.class);
        if (XClickUtil.isFastDoubleClick(clickedView, annotation ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                // Passes v rather than clickedView; they match because v is the only argument.
                handleClick(rename, v, proceedingJp);
            } catch (Throwable th) {
                String stackTraceString = Log.getStackTraceString(th);
                throw new IllegalStateException(stackTraceString);
            }
        }
    }

    private static final void issueClick(RenameTargetGroupActivity rename, View v, JoinPoint jp) {
        clickWithSingleClick(rename, v, jp, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) jp);
    }

    /**
     * Click tracking runs before the single-click filter, so even clicks the filter discards are
     * tracked. Only views whose id entry name contains "event_track" are tracked, as both top-bar
     * frames are.
     */
    private static final void trackClickAdvice(RenameTargetGroupActivity rename, View v, JoinPoint joinPoint, TrackClickAspect trackAspect, ProceedingJoinPoint jp) {
        String name = AspectUtils.getClassName(jp.getTarget());
        Method method = ((MethodSignature) jp.getSignature()).getMethod();
        Object[] args = jp.getArgs();
        // 判断方法的参数中是否有View,若有则是View点击事件
        if (args.length >= 1 && args[0] instanceof View) {
            View msg = (View) args[0];
            int viewId = msg.getId();
            String resEntryName;
            // -1 is View.NO_ID; such views get "-1" instead of a resource lookup, which would
            // throw for an invalid id.
            if (viewId != -1) {
                resEntryName = msg.getResources().getResourceEntryName(viewId);
            } else {
                resEntryName = "-1";
            }
            Timber.d("=====TRACK==Point=====: class: %s, %s", name, resEntryName);
            if (resEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackAspect,
                        name, resEntryName, msg, method);
            }
        }
        // 执行单击后的方法
        try {
            issueClick(rename, v, jp);
        } catch (Throwable th) {
            String stackTraceString = Log.getStackTraceString(th);
            throw new IllegalStateException(stackTraceString);
        }
    }

    private void renameGroup(long groupId, String newName, String enable) {
        // The indicator stays until the rename observer receives a response.
        loading(false);
        BaseRequestParam paramsBean = new BaseRequestParam();
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("device_id", mDeviceId);
        map.put("group_id", groupId);
        map.put("group_name", newName);
        // Enable is sent only when it is "OPEN" or "CLOSE", ignoring case; any other value,
        // including null, is left out.
        if ("OPEN".equalsIgnoreCase(enable) || "CLOSE".equalsIgnoreCase(enable)) {
            map.put("enable", enable);
        }
        // Accounts that are not personal also send the enterprise id kept in LocalStore.
        if (!AppUtils.isPersonal()) {
            LocalStore store = LocalStore.INSTANCE;
            map.put("enterprise_id", store.getString("current_enterprirse"));
        }
        paramsBean.putAll(map);
        paramsBean.putAllHeader(HeaderUtil.tokenAndTypeHeader());
        // The result arrives asynchronously through the rename LiveData observed in
        // observeRenameGroup.
        mPeopleMgViewModel.renameFaceGroup(AppUtils.getUserId(), paramsBean);
    }

    @Override
    public void onClick(View v) {
        // Click chain: trackClickAdvice, then issueClick, then clickWithSingleClick, then
        // handleClick.
        JoinPoint jp = Factory.makeJP(clickPoint, this, this, v);
        trackClickAdvice(this, v, jp, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) jp);
    }

    /**
     * Set by the static initializer, so it is ready before the first click.
     */
    private static JoinPoint.StaticPart clickPoint;
}
