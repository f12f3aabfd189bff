/*
 * Lets the user edit one line of text and returns the trimmed result to the caller through
 * setResult under "content_text". The two startForResult overloads put the title, the content or
 * hint, the length limit and the empty flag into the intent. onCreate reads them back with
 * defaults and builds the top bar, the edit field and a text watcher that turns the finish label
 * blue or gray. A tap on finish is checked against the empty flag, an optional regex and an
 * optional display-length limit before the result is set. onCreate goes through page tracking, and
 * onClick goes through click tracking and then a repeat-click filter before its body runs.
 */
package com.huawei.holosens.ui.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.track.PageTrackPoint;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.TrackLoadAspect;
import com.huawei.holosens.track.TrackPageAspect;
import com.huawei.holosens.track.data.TrackTimeInfo;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.widget.ClearEditText;
import com.huawei.holosens.ui.widget.TopBarLayout;
import com.huawei.holosens.utils.AppUtils;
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
import org.aspectj.runtime.reflect.Factory;

import timber.log.Timber;

/**
 * 编辑修改内容
 */
public class EditContentActivity extends BaseActivity {
    /**
     * Join-point descriptions for onCreate and onClick, built once by ajc$preClinit from the
     * static initializer.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private static JoinPoint.StaticPart ajc$tjp_1 = null;

    private TopBarLayout mTopBarView;
    private String title;
    private String contentText;
    public ClearEditText editText;
    private String hintText;
    /**
     * The input cap used when no display-length limit is passed; it defaults to 100 when the
     * intent has no "max_length".
     */
    private int maxContentLen;
    private boolean isAllowEmpty;
    /**
     * Optional pattern for the trimmed text; with regex_tips it is read only from the intent, and
     * neither overload sets it.
     */
    private String regex;
    private String regexTips;
    /**
     * -1 means no display-length limit; any other value both caps the input and is checked again
     * on finish.
     */
    private int maxDisplayLength = -1;

    static {
        ajc$preClinit();
    }

    /**
     * Edits a text: the page titled title shows content, at most maxLength characters,
     * emptiness allowed or not; the text comes back to onActivityResult under requestCode.
     */
    public static void startForResult(Activity activity, String title, String content, int maxLength,
                                      boolean allowEmpty, int requestCode) {
        // Reading the extras back depends on these exact keys matching those in
        // onCreate_aroundBody0.
        Intent intent = new Intent(activity, EditContentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content_text", content);
        intent.putExtra("max_length", maxLength);
        intent.putExtra("is_allow_empty", allowEmpty);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * A new text: the page titled title starts empty, showing hint, and may not be left empty.
     */
    public static void startForResult(Activity activity, String title, String hint, int maxLength, int requestCode) {
        Intent intent = new Intent(activity, EditContentActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("hint_text", hint);
        intent.putExtra("max_length", maxLength);
        // Because no "content_text" is put here, the field starts with only the hint, and finish
        // stays rejected until something non-blank is typed.
        intent.putExtra("is_allow_empty", false);
        activity.startActivityForResult(intent, requestCode);
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("EditContentActivity.java", EditContentActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.huawei.holosens.ui.common.EditContentActivity", "android.os.Bundle",
                "savedInstanceState", "", "void"), 59);
        ajc$tjp_1 = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.common.EditContentActivity", "android.view.View", "v",
                "", "void"), 142);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
        // Goes through TrackPageAspect's advice, which runs the real creation steps first and
        // records the page entry afterwards.
        onCreate_aroundBody1$advice(this, savedInstanceState, joinPoint, TrackPageAspect.aspectOf(),
                (ProceedingJoinPoint) joinPoint);
    }

    private static final void onCreate_aroundBody0(EditContentActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint) {
        // Super runs before setContentView so the base activity is set up before the layout and
        // the top bar are used.
        activity.super$onCreate(savedInstanceState);
        Intent intent = activity.getIntent();
        activity.title = intent.getStringExtra("title");
        activity.contentText = intent.getStringExtra("content_text");
        activity.hintText = intent.getStringExtra("hint_text");
        // The defaults apply when a key is absent: limit 100, no display-length limit, empty text
        // allowed.
        activity.maxContentLen = intent.getIntExtra("max_length", 100);
        activity.maxDisplayLength = intent.getIntExtra("max_display_length", -1);
        activity.isAllowEmpty = intent.getBooleanExtra("is_allow_empty", true);
        activity.regex = intent.getStringExtra("regex");
        activity.regexTips = intent.getStringExtra("regex_tips");
        activity.setContentView(R.layout.activity_edit_content);
        // The order matters: initView reads the fields set above and calls mTopBarView, which
        // initTopBarView creates, and initListener needs the editText that initView finds.
        activity.initTopBarView();
        activity.initView();
        activity.initListener();
    }

    /**
     * 页面进入埋点：执行onCreate后记录页面进入信息
     */
    private static final void onCreate_aroundBody1$advice(EditContentActivity activity, Bundle savedInstanceState,
            JoinPoint joinPoint, TrackPageAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        try {
            onCreate_aroundBody0(activity, savedInstanceState, proceedingJoinPoint);
        } catch (Throwable e) {
            // Any failure in creation becomes an IllegalStateException with the stack trace text,
            // and the page entry is then not recorded.
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        // Entry is recorded only for PageTrackPoint methods whose class name AspectUtils.trackSet
        // holds.
        if (method.isAnnotationPresent(PageTrackPoint.class) && AspectUtils.trackSet.contains(className)) {
            TrackTimeInfo info = new TrackTimeInfo();
            info.setClassName(className);
            info.setStartTime(DateUtil.getCurrentDateAndTimeInDateTime());
            // Which stack receives the entry depends only on whether the class name contains
            // "Activity" or "Fragment".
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

    /**
     * Lets the static body call BaseActivity.onCreate, which a static method cannot reach through
     * super.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Asks for the keyboard only after the entry transition ends, aimed at the field that
        // initView gave focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    private void initListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 记录输入时间，供加载埋点使用
                TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(TrackLoadAspect.aspectOf(),
                        System.currentTimeMillis());
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a field holding only spaces counts as empty, and finish shows gray
                // when empty text is not allowed.
                String content = s.toString().trim();
                if (isAllowEmpty || !TextUtils.isEmpty(content)) {
                    mTopBarView.setRightTextColor(R.color.customer_blue_1);
                } else {
                    mTopBarView.setRightTextColor(R.color.gray_3);
                }
            }
        });
    }

    private void initTopBarView() {
        mTopBarView = getTopBarView();
        mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, title, this);
        mTopBarView.setRightTextRes(R.string.finish);
    }

    private void initView() {
        // These two frames act as the back and finish buttons; their ids contain "event_track", so
        // the click tracking reports them.
        FrameLayout fl_left = findViewById(R.id.event_track_fl_left);
        FrameLayout fl_right = findViewById(R.id.event_track_fl_right);
        fl_left.setOnClickListener(this);
        fl_right.setOnClickListener(this);

        editText = findViewById(R.id.et_content);
        // With a display limit of, say, 20 the field accepts 20 characters whatever maxContentLen
        // is; with -1 maxContentLen applies.
        if (maxDisplayLength == -1) {
            editText.setMaxLength(maxContentLen);
        } else {
            editText.setMaxLength(maxDisplayLength);
        }

        editText.setText(contentText);
        if (!TextUtils.isEmpty(hintText)) {
            editText.setHint(hintText);
        }
        // With existing text the cursor moves to its end so the user can append; either way the
        // field takes focus.
        if (!TextUtils.isEmpty(contentText)) {
            editText.requestFocus();
            editText.setSelection(editText.getText().length());
        } else {
            editText.requestFocus();
        }
        // Finish starts gray even when empty text is allowed; the text watcher recolours it only
        // after the first edit.
        mTopBarView.setRightTextColor(R.color.gray_3);
    }

    @Override
    public void onClick(View v) {
        JoinPoint joinPoint = Factory.makeJP(ajc$tjp_1, this, this, v);
        // Click order: TrackClickAspect reports first, then SingleClickAspect filters repeats, and
        // only then does onClick_aroundBody2 run.
        onClick_aroundBody5$advice(this, v, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    private static final void onClick_aroundBody2(EditContentActivity activity, View v, JoinPoint joinPoint) {
        int id = v.getId();
        if (id == R.id.event_track_fl_left) {
            activity.hideKeyboard();
            // Back finishes without calling setResult, so the caller gets Android's default
            // RESULT_CANCELED and no text.
            activity.finish();
        } else if (id == R.id.event_track_fl_right) {
            String content = activity.editText.getText().toString().trim();
            // With empty text disallowed, a blank field makes finish do nothing, with no message.
            if (!activity.isAllowEmpty && TextUtils.isEmpty(content)) {
                return;
            }
            // The regex is tried only when both the text and the pattern are non-empty, so empty
            // text that is allowed skips it.
            if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(activity.regex)
                    && !RegularUtil.isMatch(activity.regex, content)) {
                ToastUtils.show(activity.mActivity, activity.regexTips, 1);
                return;
            }
            // The tip shows half the limit and the limit, so a limit of 20 is formatted with 10
            // and 20.
            if (activity.maxDisplayLength != -1
                    && AppUtils.computeDisplayLength(content) > activity.maxDisplayLength) {
                ToastUtils.show(activity.mActivity, activity.getString(R.string.max_display_length_tip,
                        activity.maxDisplayLength / 2, activity.maxDisplayLength), 1);
                return;
            }
            Intent intent = new Intent();
            // Only the trimmed text is returned, so "  abc " comes back as "abc".
            intent.putExtra("content_text", content);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.hideKeyboard();
            activity.finish();
        }
    }

    /**
     * 防重复点击：找到参数中的View，快速重复点击时忽略
     */
    private static final void onClick_aroundBody3$advice(EditContentActivity activity, View v, JoinPoint joinPoint,
            SingleClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        Object[] args = proceedingJoinPoint.getArgs();
        View clickedView = null;
        // The first View among the arguments is the one the repeat check keys on; with no View
        // argument the click is dropped and the body never runs.
        for (Object arg : args) {
            if (arg instanceof View) {
                clickedView = (View) arg;
                break;
            }
        }
        if (clickedView == null) {
            return;
        }
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        // The interval comes from SingleClick's value, or 1000 ms when the method lacks it;
        // IgnoreClick lets even fast repeats through.
        if (XClickUtil.isFastDoubleClick(clickedView,
                method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L)
                && !method.isAnnotationPresent(IgnoreClick.class)) {
            Timber.d("isFastDoubleClick");
        } else {
            try {
                onClick_aroundBody2(activity, v, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }
    }

    private static final void onClick_aroundBody4(EditContentActivity activity, View v, JoinPoint joinPoint) {
        // Links click tracking to the repeat filter, so every click that reaches tracking then
        // meets the filter.
        onClick_aroundBody3$advice(activity, v, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
    }

    /**
     * 点击埋点：id名包含event_track的控件上报点击
     */
    private static final void onClick_aroundBody5$advice(EditContentActivity activity, View v, JoinPoint joinPoint,
            TrackClickAspect aspect, ProceedingJoinPoint proceedingJoinPoint) {
        String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
        Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
        Object[] args = proceedingJoinPoint.getArgs();
        // Only a View in the first argument is looked at; a view with no id is given the entry
        // name "-1", which never matches.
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
            // Only ids whose resource entry name contains "event_track" are passed to
            // aspectFilter, such as event_track_fl_left here.
            if (resourceEntryName.contains("event_track")) {
                TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(aspect,
                        className, resourceEntryName, clickedView, method);
            }
        }
        // The click proceeds whether or not it was reported; a failure inside it becomes an
        // IllegalStateException.
        try {
            onClick_aroundBody4(activity, v, proceedingJoinPoint);
        } catch (Throwable e) {
            throw new IllegalStateException(Log.getStackTraceString(e));
        }
    }
}
