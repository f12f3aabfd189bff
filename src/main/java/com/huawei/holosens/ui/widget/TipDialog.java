/*
 * Builds and shows a configurable confirmation dialog. Callers chain setters that only store
 * fields, and refreshView copies those fields into the views, first after onCreate has inflated
 * the layout and bound the views, then again on every show(). The two bottom buttons route each
 * click through a nested listener class. The listener first reports tracked clicks, then drops
 * clicks that XClickUtil flags as fast repeats, and only then calls the shared
 * OnClickBottomListener. Neither click path dismisses the dialog.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackClickAspect;
import com.huawei.holosens.track.utils.AspectUtils;
import com.huawei.holosens.utils.ScreenUtils;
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
 * 提示对话框
 */
public class TipDialog extends Dialog {
    /**
     * NORMAL equals the initial mMessageTopMargin, so passing it to setMessageTopMargin restores
     * the default spacing; NO_TITLE removes the gap.
     */
    public static final int MESSAGE_TOP_MARGIN_NORMAL = 16;
    public static final int MESSAGE_TOP_MARGIN_NO_TITLE = 0;
    private Button mBtnNegative;

    private Button mBtnPositive;

    private boolean mCanCancel; // whether touching outside cancels the dialog
    private TextView messageTv;
    private String mMessage;
    private Typeface mTitleTypeFace;
    private boolean mUseHtml = false;
    private float mMessageAlpha = 1.0f;
    private int mMessageGravity = Gravity.CENTER;
    /**
     * Interpreted as sp, because refreshView applies it with TypedValue.COMPLEX_UNIT_SP.
     */
    private int mMsgTextSize = 16;
    /**
     * For these three fields, -1 means unset: no image is shown, and the buttons keep their layout
     * text colour. White is also -1, so a set button colour is marked by its own flag.
     */
    private int mImageResId = -1;
    private int mPositiveResId = -1;
    private int mNegativeResId = -1;
    private boolean mPositiveColorSet = false;
    private boolean mNegativeColorSet = false;
    private String mNegative; // negative str
    private String mTitle;
    private String mPositive; // positive str
    private boolean isSingle = false; // is only show positive button
    private boolean isShowCheckBox = false;
    private String mCbNoPromptStr;
    /**
     * Stored unconverted and passed through ScreenUtils.dip2px only when the private
     * setMessageTopMargin() applies it.
     */
    private int mMessageTopMargin = 16;

    /**
     * mCanCancel stays false here, so onCreate turns off cancel-on-touch-outside.
     */
    public TipDialog(Context context) {
        super(context, com.huawei.holosens.R.style.TipDialog);
    }

    public TipDialog(Context context, boolean canCancel) {
        super(context, com.huawei.holosens.R.style.TipDialog);
        this.mCanCancel = canCancel;
    }

    private CheckBox cbNoPrompt;
    private OnCheckedListener onCheckedListener;
    private ImageView imageIv;
    private TextView titleTv;
    private View columnLineView;
    /**
     * Public because both click listener classes read it through target.dialog at click time, so
     * it may be set or replaced after the dialog is shown.
     */
    public OnClickBottomListener onClickBottomListener;

    /**
     * Must run after initViews, since it dereferences the buttons directly. The checkbox lambda
     * reads onCheckedListener on each change, so a listener set later still receives events.
     */
    public void initListeners() {
        mBtnPositive.setOnClickListener(new PositiveClickListener(this));
        mBtnNegative.setOnClickListener(new NegativeClickListener(this));
        if (null != cbNoPrompt) {
            cbNoPrompt.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (onCheckedListener != null) {
                    onCheckedListener.onChecked(isChecked);
                }
            });
        }
    }

    /**
     * The ids must exist in the layout returned by getLayoutId. cb_no_prompt may be absent, which
     * is why the checkbox code checks cbNoPrompt for null.
     */
    public void initViews() {
        mBtnNegative = findViewById(R.id.negative);
        mBtnPositive = findViewById(R.id.event_track_positive);

        titleTv = findViewById(R.id.title);
        messageTv = findViewById(R.id.message);
        imageIv = findViewById(R.id.image);
        columnLineView = findViewById(R.id.column_line);
        cbNoPrompt = findViewById(R.id.cb_no_prompt);
    }

    /**
     * Every branch sets visibility both ways, so a field changed between two show() calls takes
     * effect on the next show.
     */
    private void refreshView() {
        if (!TextUtils.isEmpty(mTitle)) {
            titleTv.setText(mTitle);
            titleTv.setVisibility(View.VISIBLE);
            // A null typeface falls back to Typeface.DEFAULT, so clearing it resets a bold title.
            titleTv.setTypeface(mTitleTypeFace == null ? Typeface.DEFAULT : mTitleTypeFace);
        } else {
            titleTv.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(mMessage)) {
            messageTv.setVisibility(View.VISIBLE);
            messageTv.setAlpha(mMessageAlpha);
            messageTv.setGravity(mMessageGravity);
            messageTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, mMsgTextSize);
            // Precedence is spanned text, then HTML parsed from mMessage when mUseHtml is set,
            // then plain mMessage. Visibility is still decided by mMessage, which
            // setSpannedContent fills with the text form.
            messageTv.setText(mSpannedMessage != null ? mSpannedMessage : mUseHtml ? Html.fromHtml(mMessage) : mMessage);
        } else {
            messageTv.setVisibility(View.GONE);
        }

        setMessageTopMargin();

        // An empty or null label falls back to the built-in default string for each button.
        if (!TextUtils.isEmpty(mPositive)) {
            this.mBtnPositive.setText(mPositive);
        } else {
            this.mBtnPositive.setText("确定");
        }

        if (!TextUtils.isEmpty(mNegative)) {
            this.mBtnNegative.setText(mNegative);
        } else {
            this.mBtnNegative.setText("取消");
        }
        ////////////button resId
        if (mPositiveResId != -1 || mPositiveColorSet) {
            this.mBtnPositive.setTextColor(mPositiveResId);
        }
        if (mNegativeResId != -1 || mNegativeColorSet) {
            this.mBtnNegative.setTextColor(mNegativeResId);
        }
        ////////////image resId
        if (mImageResId != -1) {
            imageIv.setImageResource(mImageResId);
            imageIv.setVisibility(View.VISIBLE);
        } else {
            imageIv.setVisibility(View.GONE);
        }
        // Single mode hides the negative button and the column_line divider together; the else
        // branch re-shows both so the dialog can switch back.
        if (isSingle) {
            columnLineView.setVisibility(View.GONE);
            mBtnNegative.setVisibility(View.GONE);
        } else {
            mBtnNegative.setVisibility(View.VISIBLE);
            columnLineView.setVisibility(View.VISIBLE);
        }

        /////////////是否展示checkbox
        if (null != cbNoPrompt) {
            cbNoPrompt.setVisibility(isShowCheckBox ? View.VISIBLE : View.GONE);
            if (isShowCheckBox && null != mCbNoPromptStr) {
                cbNoPrompt.setText(mCbNoPromptStr);
            }
        }
    }

    /**
     * Applies the margin only when the message sits in a LinearLayout; with any other parent the
     * layout's margin is left unchanged.
     */
    private void setMessageTopMargin() {
        ViewGroup.LayoutParams layoutParams = messageTv.getLayoutParams();
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
            linearParams.topMargin = ScreenUtils.dip2px(mMessageTopMargin);
            messageTv.setLayoutParams(linearParams);
        }
    }

    /**
     * Reads the live view, so it is only meaningful after onCreate has bound cbNoPrompt.
     */
    public boolean getCheckBoxStatus() {
        return cbNoPrompt.isChecked();
    }

    public int getImageResId() {
        return mImageResId;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getNegative() {
        return mNegative;
    }

    public int getNegativeResId() {
        return mNegativeResId;
    }

    public String getPositive() {
        return mPositive;
    }

    public int getPositiveResId() {
        return mPositiveResId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isSingle() {
        return isSingle;
    }

    /**
     * initViews, refreshView and initListeners must run in this order, because each relies on
     * views found by the step before it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        if (mCanCancel) {
            setCanceledOnTouchOutside(true);
        } else {
            setCanceledOnTouchOutside(false);
        }
        initViews();
        refreshView();
        initListeners();
    }

    /**
     * Ignored unless setShowCheckBox(true); null keeps the checkbox text from the layout.
     */
    public TipDialog setCbMsg(String cbMsg) {
        this.mCbNoPromptStr = cbMsg;
        return this;
    }

    /**
     * Subclasses may return another layout, but it must contain the ids looked up in initViews.
     */
    public int getLayoutId() {
        return R.layout.layout_tip_dialog;
    }

    public TipDialog setImageResId(int resId) {
        this.mImageResId = resId;
        return this;
    }

    public TipDialog setMessage(String message) {
        this.mMessage = message;
        return this;
    }

    public TipDialog setMessageAlpha(float alpha) {
        this.mMessageAlpha = alpha;
        return this;
    }

    public TipDialog setMessageGravity(int gravity) {
        this.mMessageGravity = gravity;
        return this;
    }

    public TipDialog setMessageSize(int size) {
        this.mMsgTextSize = size;
        return this;
    }

    public TipDialog setNegative(String negative) {
        this.mNegative = negative;
        return this;
    }

    /**
     * Takes a colour value, not a resource id, and raises the flag so even -1 is applied.
     */
    public TipDialog setNegativeResId(int negativeColor) {
        this.mNegativeResId = negativeColor;
        mNegativeColorSet = true;
        return this;
    }

    public TipDialog setOnCheckedListener(OnCheckedListener onCheckedChangeListener) {
        this.onCheckedListener = onCheckedChangeListener;
        return this;
    }

    public TipDialog setOnClickBottomListener(OnClickBottomListener listener) {
        onClickBottomListener = listener;
        return this;
    }

    public TipDialog setPositive(String positive) {
        this.mPositive = positive;
        return this;
    }

    public TipDialog setPositiveResId(int positiveColor) {
        this.mPositiveResId = positiveColor;
        mPositiveColorSet = true;
        return this;
    }

    public TipDialog setShowCheckBox(boolean showCheckBox) {
        isShowCheckBox = showCheckBox;
        return this;
    }

    public TipDialog setSingle(boolean single) {
        this.isSingle = single;
        return this;
    }

    public TipDialog setTitle(String title) {
        this.mTitle = title;
        return this;
    }

    public TipDialog setTitleTypeFace(Typeface typeface) {
        this.mTitleTypeFace = typeface;
        return this;
    }

    public TipDialog setUseHtml(boolean useHtml) {
        this.mUseHtml = useHtml;
        return this;
    }

    /**
     * On the first show, super.show() runs onCreate, so refreshView runs twice; later shows still
     * pick up setters called while hidden. The width is applied after the window exists, and the
     * height stays WRAP_CONTENT.
     */
    @Override
    public void show() {
        super.show();
        refreshView();
        if (mWidth > 0 && getWindow() != null) {
            getWindow().setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public TipDialog setMessageTopMargin(int marginTop) {
        this.mMessageTopMargin = marginTop;
        return this;
    }

    public TipDialog setTitleText(String title) {
        return setTitle(title);
    }

    public TipDialog setTitleTypeface(Typeface typeface) {
        return setTitleTypeFace(typeface);
    }

    public TipDialog setMessageText(String message) {
        return setMessage(message);
    }

    public TipDialog setContent(String message) {
        return setMessage(message);
    }

    public TipDialog setContentText(String message) {
        return setMessage(message);
    }

    /**
     * The size is truncated, not rounded: 15.7f becomes 15 sp.
     */
    public TipDialog setContentSize(float size) {
        return setMessageSize((int) size);
    }

    public TipDialog setContentGravity(int gravity) {
        return setMessageGravity(gravity);
    }

    public TipDialog setIcon(int resId) {
        return setImageResId(resId);
    }

    public TipDialog setPositiveText(String positive) {
        return setPositive(positive);
    }

    public TipDialog setConfirmText(String positive) {
        return setPositive(positive);
    }

    public TipDialog setNegativeText(String negative) {
        return setNegative(negative);
    }

    public TipDialog setNegtive(String negative) {
        return setNegative(negative);
    }

    /**
     * colorRes is a colour resource, unlike setPositiveResId, which takes the colour.
     */
    public TipDialog setPositiveColor(int colorRes) {
        // getColor resolves the resource to a colour int, and setPositiveResId then stores it and
        // raises the colour flag.
        return setPositiveResId(getContext().getColor(colorRes));
    }

    public TipDialog setConfirmTextColor(int colorRes) {
        return setPositiveColor(colorRes);
    }

    /**
     * colorRes is a colour resource, unlike setNegativeResId, which takes the colour.
     */
    public TipDialog setNegativeColor(int colorRes) {
        return setNegativeResId(getContext().getColor(colorRes));
    }

    /**
     * Type 1 is the single-button dialog, any other value the two-button one.
     */
    public TipDialog setType(int type) {
        return setSingle(type == 1);
    }

    /**
     * setStyle, setMode and setDialogType all route through setType, so they share its rule that
     * only 1 means single-button.
     */
    public TipDialog setStyle(int style) {
        return setType(style);
    }

    public TipDialog setSingleButton(boolean single) {
        return setSingle(single);
    }

    public TipDialog setMode(int mode) {
        return setType(mode);
    }

    public TipDialog setDialogType(int type) {
        return setType(type);
    }

    /**
     * 0 shows no image.
     */
    public TipDialog setImageRes(int resId) {
        // setImageRes(0) stores -1, so refreshView hides the ImageView; any other id is shown.
        return setImageResId(resId == 0 ? -1 : resId);
    }

    public TipDialog setPositiveTextColor(int colorRes) {
        return setPositiveColor(colorRes);
    }

    public TipDialog setNegativeTextColor(int colorRes) {
        return setNegativeColor(colorRes);
    }

    public TipDialog setContentTextSize(int size) {
        return setMessageSize(size);
    }

    public TipDialog setMessageTextSize(int size) {
        return setMessageSize(size);
    }

    /**
     * Width of the dialog window in px, applied when it shows.
     */
    public TipDialog setWidth(int width) {
        mWidth = width;
        return this;
    }

    /**
     * -1 leaves the window width from the dialog theme, because show() only resizes when mWidth >
     * 0.
     */
    private int mWidth = -1;

    public TipDialog setOnBottomClickListener(OnClickBottomListener listener) {
        return setOnClickBottomListener(listener);
    }

    public TipDialog setCheckBoxText(String text) {
        return setCbMsg(text);
    }

    public TipDialog setCancelText(String negative) {
        return setNegative(negative);
    }

    public TipDialog setPositiveButtonText(String positive) {
        return setPositive(positive);
    }

    /**
     * A message with spans (links, colours), shown in place of setMessage's text.
     */
    public TipDialog setSpannedContent(CharSequence content) {
        // The CharSequence keeps its spans for display, while mMessage gets the plain text so
        // refreshView's emptiness check decides visibility. Passing null clears both fields.
        mSpannedMessage = content;
        return setMessage(content == null ? null : content.toString());
    }

    private CharSequence mSpannedMessage;

    /**
     * The same as getCheckBoxStatus, so it also needs onCreate to have run.
     */
    public boolean isChecked() {
        return getCheckBoxStatus();
    }

    public interface OnCheckedListener {
        void onChecked(boolean isChecked);
    }

    public interface OnClickBottomListener {
        void onNegativeClick();

        void onPositiveClick();
    }

    /**
     * Handles the positive button. onClick passes through a tracking layer, then a repeat-click
     * filter, and finally reaches onClick_aroundBody0, which invokes the dialog's positive
     * callback.
     */
    static class PositiveClickListener implements View.OnClickListener {
        /**
         * Built once in the static initializer and reused for every join point created in onClick.
         */
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        public final TipDialog dialog;

        static {
            ajc$preClinit();
        }

        public PositiveClickListener(TipDialog dialog) {
            this.dialog = dialog;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("TipDialog.java", PositiveClickListener.class);
            // Describes this class's public onClick(View v) returning void, the method the join
            // points report through getSignature.
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.TipDialog$PositiveClickListener", "android.view.View", "v", "", "void"), 162);
        }

        /**
         * The actual click action: it calls onPositiveClick if a listener is set, and does nothing
         * otherwise.
         */
        private static final void onClick_aroundBody0(PositiveClickListener target, View view, JoinPoint joinPoint) {
            if (target.dialog.onClickBottomListener != null) {
                target.dialog.onClickBottomListener.onPositiveClick();
            }
        }

        /**
         * Repeat-click filter: it finds the clicked view among the join point's arguments and runs
         * the click action only when the click is not a fast repeat.
         */
        private static final void onClick_aroundBody1$advice(PositiveClickListener target, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView;
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            int i = 0;
            // The join point holds one argument, the clicked view, so a null view fails the
            // instanceof test and the click is dropped without calling the listener.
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
            // The interval comes from @SingleClick on onClick, or 1000L without it. @IgnoreClick
            // lets a click through even when it counts as a fast repeat.
            if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    onClick_aroundBody0(target, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    // Any failure in the callback is rethrown as IllegalStateException carrying
                    // the original stack trace text.
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }

        /**
         * Links the tracking layer to the filter layer, passing the singleton SingleClickAspect.
         */
        private static final void onClick_aroundBody2(PositiveClickListener target, View view, JoinPoint joinPoint) {
            onClick_aroundBody1$advice(target, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        /**
         * Tracking layer: it logs every click with its class and view id name, and hands the click
         * to the aspect filter only when the id name matches.
         */
        private static final void onClick_aroundBody3$advice(PositiveClickListener target, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && (args[0] instanceof View)) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                // A view without an id logs "-1", which never contains "event_track", so it is
                // never tracked.
                String resourceEntryName = "-1";
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // The default positive button's id name is event_track_positive, so its clicks
                // reach aspectFilter.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
                }
            }
            // The filter layer and the callback run whether or not the click was tracked.
            try {
                onClick_aroundBody2(target, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onClick(View view) {
            // The join point records this listener as both this and target, with the view as its
            // only argument.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }

    /**
     * Mirrors PositiveClickListener but ends in onNegativeClick. The default negative id name,
     * negative, lacks "event_track", so these clicks are logged but not passed to aspectFilter.
     */
    static class NegativeClickListener implements View.OnClickListener {
        private static JoinPoint.StaticPart ajc$tjp_0 = null;
        public final TipDialog dialog;

        static {
            ajc$preClinit();
        }

        public NegativeClickListener(TipDialog dialog) {
            this.dialog = dialog;
        }

        private static void ajc$preClinit() {
            Factory factory = new Factory("TipDialog.java", NegativeClickListener.class);
            ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onClick", "com.huawei.holosens.ui.widget.TipDialog$NegativeClickListener", "android.view.View", "v", "", "void"), 171);
        }

        /**
         * Does nothing when no OnClickBottomListener is set, and never dismisses the dialog
         * itself.
         */
        private static final void onClick_aroundBody0(NegativeClickListener target, View view, JoinPoint joinPoint) {
            if (target.dialog.onClickBottomListener != null) {
                target.dialog.onClickBottomListener.onNegativeClick();
            }
        }

        private static final void onClick_aroundBody1$advice(NegativeClickListener target, View view, JoinPoint joinPoint, SingleClickAspect singleClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            View clickedView;
            Object[] args = proceedingJoinPoint.getArgs();
            int length = args.length;
            int i = 0;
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
            // Same throttling rule as the positive button: the @SingleClick value or 1000L, with
            // @IgnoreClick bypassing the check.
            if (!XClickUtil.isFastDoubleClick(clickedView, method.isAnnotationPresent(SingleClick.class) ? method.getAnnotation(SingleClick.class).value() : 1000L) || method.isAnnotationPresent(IgnoreClick.class)) {
                try {
                    onClick_aroundBody0(target, view, proceedingJoinPoint);
                } catch (Throwable e) {
                    throw new IllegalStateException(Log.getStackTraceString(e));
                }
            } else {
                Timber.d("isFastDoubleClick");
            }
        }

        private static final void onClick_aroundBody2(NegativeClickListener target, View view, JoinPoint joinPoint) {
            onClick_aroundBody1$advice(target, view, joinPoint, SingleClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }

        private static final void onClick_aroundBody3$advice(NegativeClickListener target, View view, JoinPoint joinPoint, TrackClickAspect trackClickAspect, ProceedingJoinPoint proceedingJoinPoint) {
            String className = AspectUtils.getClassName(proceedingJoinPoint.getTarget());
            Method method = ((MethodSignature) proceedingJoinPoint.getSignature()).getMethod();
            Object[] args = proceedingJoinPoint.getArgs();
            if (args.length >= 1 && (args[0] instanceof View)) {
                View clickedView = (View) args[0];
                int id = clickedView.getId();
                String resourceEntryName = "-1";
                if (id != View.NO_ID) {
                    resourceEntryName = clickedView.getResources().getResourceEntryName(id);
                }
                Timber.d("=====TRACK==Point=====: class: %s, %s", className, resourceEntryName);
                // Only a layout whose negative button id name contains "event_track" makes these
                // clicks tracked.
                if (resourceEntryName.contains("event_track")) {
                    TrackClickAspect.ajc$inlineAccessMethod$com_huawei_holosens_track_TrackClickAspect$com_huawei_holosens_track_TrackClickAspect$aspectFilter(trackClickAspect, className, resourceEntryName, clickedView, method);
                }
            }
            try {
                onClick_aroundBody2(target, view, proceedingJoinPoint);
            } catch (Throwable e) {
                throw new IllegalStateException(Log.getStackTraceString(e));
            }
        }

        @Override
        public void onClick(View view) {
            // The tracking layer runs first, so even a click later dropped as a fast repeat is
            // still logged and may be tracked.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, view);
            onClick_aroundBody3$advice(this, view, joinPoint, TrackClickAspect.aspectOf(), (ProceedingJoinPoint) joinPoint);
        }
    }
}
