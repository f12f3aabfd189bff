/*
 * Lets the user change the GB28181 username and password of one device, named by the device_id and
 * device_name extras, and sends them through DeviceBasicInfoViewModel. onCreate and onClick are
 * wrapped by AspectJ advice: each builds a join point from a static descriptor and passes it
 * through tracking advice to a body method. Clicks also pass a repeat-click filter before reaching
 * that body. Two text watchers copy the field text into username and password and recolor the
 * finish text. A click on event_track_fl_right checks and sends the edit, and the LiveData
 * observer closes the screen when the response code is 1000.
 */
package com.huawei.holosens.ui.devices;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackLoadAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModel;
import com.huawei.holosens.ui.devices.list.DeviceBasicInfoViewModelFactory;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.RegularUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;
import com.huawei.holosens.utils.aop.SingleClick;
import com.huawei.holosens.utils.aop.SingleClickAspect;
import com.huawei.holosens.utils.aop.XClickUtil;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

public class ParameterEditActivity extends BaseActivity {
    /**
     * Join point descriptors for onCreate (tjp_0) and onClick (tjp_1), filled once by
     * ajc$preClinit in the static initializer and reused on every call to build a fresh join
     * point.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;
    private DeviceBasicInfoViewModel viewModel;
    private TextView topBarRightText;
    private ClearEditText etUsername;
    private ClearEditText etPassword;
    private ImageView ivPwdEye;
    private Drawable pwdShow;
    private Drawable pwdHide;
    /**
     * Copies of the field text kept by the watchers. Only changeFinishBtnColor reads them;
     * doModifyParam reads the fields directly. Both start null, so the finish text starts gray.
     */
    private String username;
    private String password;
    private String deviceId;
    private String deviceName;
    /**
     * Whether the password is shown in plain text. Each switchPwdDisplay call flips it, and it
     * starts false to match the masked setup in initView.
     */
    private boolean showPassword = false;

    static {
        // Must run before any onCreate or onClick call, since both pass these descriptors to
        // Factory.makeJP.
        ajc$preClinit();
    }

    // Builds the join point descriptors for the woven onCreate and onClick methods
    private static void ajc$preClinit() {
        Factory factory = new Factory("ParameterEditActivity.java", ParameterEditActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.devices.ParameterEditActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 55);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.devices.ParameterEditActivity", "android.view.View", "v", "", "void"), 168);
    }

    /**
     * Gray when either stored value is null or empty, blue once both have text. Only the color
     * changes and the finish click is not disabled, so doModifyParam repeats the emptiness check.
     */
    private void changeFinishBtnColor() {
        if (TextUtils.isEmpty(this.username) || TextUtils.isEmpty(this.password)) {
            this.topBarRightText.setTextColor(getColor(R.color.text_gray));
            return;
        }
        this.topBarRightText.setTextColor(getColor(R.color.blue_minor_btn));
    }

    private void doModifyParam() {
        String username = this.etUsername.getText().toString();
        String password = this.etPassword.getText().toString();
        // Empty fields make the click do nothing. The checks then run in order and stop at the
        // first failure, showing one toast.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password)) {
            if (!RegularUtil.checkGB28181UserName(username)) {
                ToastUtils.show(this, R.string.gb_username_format_tip);
            } else if (password.length() < 8) {
                ToastUtils.show(this, R.string.password_rule);
            } else if (!RegularUtil.checkGB28181Password(password)) {
                ToastUtils.show(this, R.string.password_rule);
            } else {
                // The loading shown here is dismissed by the observer registered in observeData
                // once a result arrives. Null is passed as the second argument.
                loading(false);
                this.viewModel.editGB28181Device(this.deviceId, null, username, password);
            }
        }
    }

    /**
     * Needs initView to have run, since it attaches listeners to the views found there. Taps on
     * the eye icon arrive in this activity's onClick.
     */
    private void initEvent() {
        this.ivPwdEye.setOnClickListener(this);
        this.etUsername.addTextChangedListener(new UsernameWatcher());
        this.etPassword.addTextChangedListener(new PasswordWatcher());
    }

    private void initView() {
        this.etUsername = (ClearEditText) findViewById(R.id.et_username);
        this.etPassword = (ClearEditText) findViewById(R.id.et_pwd);
        this.ivPwdEye = (ImageView) findViewById(R.id.iv_pwd_eye);
        // Starts masked with the closed-eye icon, which matches showPassword being false. pwdHide
        // must already be loaded when this runs.
        this.etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.ivPwdEye.setImageDrawable(this.pwdHide);
    }

    private void observeData() {
        this.viewModel.getEditGB28181DeviceResult().observe(this, new Observer<ResponseData<Object>>() {
            @Override // androidx.lifecycle.Observer
            public void onChanged(ResponseData<Object> responseData) {
                // A null response or any code other than 1000 counts as failure and leaves the
                // screen open for another try; success closes it. The loading from doModifyParam
                // is dismissed in both cases.
                if (responseData == null || responseData.getCode() != 1000) {
                    ToastUtils.show(ParameterEditActivity.this.mActivity, R.string.opration_fail);
                } else {
                    ToastUtils.show(ParameterEditActivity.this.mActivity, R.string.opration_success);
                    ParameterEditActivity.this.finish();
                }
                ParameterEditActivity.this.dismissLoading();
            }
        });
    }

    private static final void onClickBody(ParameterEditActivity activity, View view, JoinPoint joinPoint) {
        // BaseActivity handles the click first, then this screen checks its two ids. Any other id
        // does nothing here.
        activity.super$onClick(view);
        int id = view.getId();
        if (id == R.id.event_track_fl_right) {
            activity.doModifyParam();
        } else if (id == R.id.iv_pwd_eye) {
            activity.switchPwdDisplay();
        }
    }

    // Drops the click when it follows the previous one on the same view too quickly
    private static final void onClickSingleClickAdvice(ParameterEditActivity activity, View view, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Scans the arguments for the first View. When there is none, the click is dropped without
        // running the body.
        Object[] args = proceedingJoinPoint.getArgs();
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
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The interval is the SingleClick value when the method carries that annotation, and 1000
        // ms otherwise. An IgnoreClick annotation lets every click through, even a fast one.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                // Any exception from the body is rethrown as an IllegalStateException carrying the
                // stack trace text.
                onClickBody(activity, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static final void onClickWithSingleClick(ParameterEditActivity activity, View view, JoinPoint joinPoint) {
        // Fetches the SingleClickAspect instance and passes the same join point on as the
        // proceeding one.
        onClickSingleClickAdvice(activity, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    // Reports clicks on views whose resource name contains "event_track" before handling the click
    private static final void onClickTrackAdvice(ParameterEditActivity activity, View view, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only the first argument is inspected. A view with no id is reported as "-1".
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
            // For example, a view with id event_track_fl_right has "event_track" in its name, so
            // its clicks go to the aspect's filter, while iv_pwd_eye clicks are only logged.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        try {
            // Tracking runs before the click, not instead of it: the repeat-click filter and then
            // the body follow.
            onClickWithSingleClick(activity, view, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }

    private static final void onCreateBody(ParameterEditActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        // Order matters here. The drawables must exist before initView sets the eye icon, the top
        // bar before the watchers call changeFinishBtnColor on topBarRightText, and the view model
        // before observeData.
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.activity_parameter_edit);
        activity.pwdShow = activity.getDrawable(R.drawable.icon_16px_ico_pwd_eyeopen_n);
        activity.pwdHide = activity.getDrawable(R.drawable.icon_16px_ico_pwd_eyeclose_n);
        activity.viewModel = new ViewModelProvider(activity, new DeviceBasicInfoViewModelFactory())
                .get(DeviceBasicInfoViewModel.class);
        activity.setTopBarView();
        // parseIntent may call finish on bad extras, but setup does not stop, so the later steps
        // still run on a finishing activity.
        activity.parseIntent();
        activity.initView();
        activity.initEvent();
        activity.observeData();
    }

    // Runs onCreate, then records a page entry if the method is marked for page tracking
    private static final void onCreateTrackAdvice(ParameterEditActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        // Page tracking happens only after the whole onCreate body has run.
        try {
            onCreateBody(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Needs both the PageTrackPoint annotation on the method and the class name in trackSet.
        // Names containing "Activity" go on pageTrackStack and names containing "Fragment" go on
        // fragmentTrackStack, so ParameterEditActivity would use pageTrackStack.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            if (className.contains("Activity")) {
                AspectUtils.pageTrackStack.push(info);
            } else if (className.contains("Fragment")) {
                AspectUtils.fragmentTrackStack.push(info);
            }
            Timber.d("=====TRACK==PAGE=====: %s, %s", className, method.getName());
            AspectUtils.collectTrackData(className, "None", method.getName(), "Entry", "Entry",
                    DateUtil.getCurrentDateAndTimeInDateTime());
            TrackPageAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackPageAspect$com_huawei_holosens_track_TrackPageAspect$trackInfoAtCreate(aspect,
                    className);
        }
    }

    private void parseIntent() {
        Intent intent = getIntent();
        this.deviceId = intent.getStringExtra("device_id");
        this.deviceName = intent.getStringExtra("device_name");
        // A missing or empty extra shows param_error and finishes. deviceName is only checked
        // here, while deviceId is later sent with the edit.
        if (TextUtils.isEmpty(this.deviceId) || TextUtils.isEmpty(this.deviceName)) {
            ToastUtils.show(this.mActivity, R.string.param_error);
            finish();
        }
    }

    private void setTopBarView() {
        TopBarLayout topBarView = getTopBarView();
        // Passes this activity as the top bar listener, so top bar taps arrive in onClick.
        topBarView.setTopBar(R.drawable.ic_24px_back, -1, R.string.parameter_edit, this);
        topBarView.setRightText(getString(R.string.finish));
        topBarView.setRightTextColor(R.color.text_gray);
        // Kept so changeFinishBtnColor can recolor it as the fields change.
        this.topBarRightText = topBarView.getRightText();
    }

    private void switchPwdDisplay() {
        // Plain text uses HideReturnsTransformationMethod with the open-eye icon; masked text uses
        // PasswordTransformationMethod with the closed-eye icon.
        if (!this.showPassword) {
            this.etPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            this.ivPwdEye.setImageDrawable(this.pwdShow);
        } else {
            this.etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            this.ivPwdEye.setImageDrawable(this.pwdHide);
        }
        this.showPassword = !this.showPassword;
        this.etPassword.postInvalidate();
        // Moves the cursor to the end, so a 9-character password gets its selection at 9.
        Spannable text = this.etPassword.getText();
        if (text instanceof Spannable) {
            Selection.setSelection(text, text.length());
        }
    }

    @Override
    public void onClick(View view) {
        // Wraps the click in a join point and hands it to the click-tracking advice, which leads
        // through the repeat-click filter to onClickBody.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, view);
        onClickTrackAdvice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    @SuppressLint({"UseCompatLoadingForDrawables"})
    public void onCreate(Bundle savedInstanceState) {
        // Wraps creation in a join point and hands it to the page-tracking advice, which runs
        // onCreateBody before any tracking.
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        onCreateTrackAdvice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Focus is set only after the enter animation. The username field then takes focus and the
        // soft keyboard is requested for it ("input_method" is Context.INPUT_METHOD_SERVICE).
        this.etUsername.setFocusable(true);
        this.etUsername.setFocusableInTouchMode(true);
        this.etUsername.requestFocus();
        ((InputMethodManager) getSystemService("input_method")).showSoftInput(this.etUsername, 0);
    }

    /**
     * Give the static body methods a way to reach the BaseActivity implementations, which a static
     * method cannot call through super.
     */
    private void super$onClick(View view) {
        super.onClick(view);
    }

    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Stores each new username and recolors the finish text. Its onTextChanged only passes through
     * load-tracking advice to an empty body.
     */
    private class UsernameWatcher implements TextWatcher {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;

        static {
            ajc$preClinit();
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable s) {
            ParameterEditActivity.this.username = s.toString();
            ParameterEditActivity.this.changeFinishBtnColor();
        }

        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{s, Conversions.intObject(start), Conversions.intObject(before), Conversions.intObject(count)});
            onTextChangedAdvice(this, s, start, before, count, joinPoint, TrackLoadAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("ParameterEditActivity.java", UsernameWatcher.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTextChanged", "com.huawei.holosens.ui.devices.ParameterEditActivity$UsernameWatcher", "java.lang.CharSequence:int:int:int", "s:start:before:count", "", "void"), 113);
        }

        // Stamps the load-tracking time before running onTextChanged
        private static final void onTextChangedAdvice(UsernameWatcher watcher, CharSequence s, int start, int before, int count, JoinPoint joinPoint, TrackLoadAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            // The current time is stamped on every text change, before the empty body runs.
            TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(aspect,
                    System.currentTimeMillis());
            try {
                onTextChangedBody(watcher, s, start, before, count, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        private static final void onTextChangedBody(UsernameWatcher watcher, CharSequence s, int start, int before, int count, JoinPoint joinPoint) {
        }
    }

    /**
     * Stores each new password and recolors the finish text. onTextChanged follows the same
     * load-tracking path as UsernameWatcher.
     */
    private class PasswordWatcher implements TextWatcher {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;

        static {
            ajc$preClinit();
        }

        @Override // android.text.TextWatcher
        public void afterTextChanged(Editable s) {
            // Writes the outer password field, so both watchers feed the same changeFinishBtnColor
            // check.
            ParameterEditActivity.this.password = s.toString();
            ParameterEditActivity.this.changeFinishBtnColor();
        }

        @Override // android.text.TextWatcher
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override // android.text.TextWatcher
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, new Object[]{s, Conversions.intObject(start), Conversions.intObject(before), Conversions.intObject(count)});
            onTextChangedAdvice(this, s, start, before, count, joinPoint, TrackLoadAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("ParameterEditActivity.java", PasswordWatcher.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTextChanged", "com.huawei.holosens.ui.devices.ParameterEditActivity$PasswordWatcher", "java.lang.CharSequence:int:int:int", "s:start:before:count", "", "void"), 131);
        }

        // Stamps the load-tracking time before running onTextChanged
        private static final void onTextChangedAdvice(PasswordWatcher watcher, CharSequence s, int start, int before, int count, JoinPoint joinPoint, TrackLoadAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
            TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(aspect,
                    System.currentTimeMillis());
            try {
                onTextChangedBody(watcher, s, start, before, count, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        private static final void onTextChangedBody(PasswordWatcher watcher, CharSequence s, int start, int before, int count, JoinPoint joinPoint) {
        }
    }
}
