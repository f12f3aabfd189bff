package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackLoadAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * Common Dialog box of Double Buttons
 */
public class CancelDialog extends Dialog {

    private TextView mTitle;
    private TextView mMessage;
    private TextView negtiveBn;
    private TextView positiveBn;
    private TextView mVerifyCodeBtn;
    private EditText mVerifyCode;
    private String titleStr;
    private String msgStr;
    OnClickBottomListener onClickBottomListener;

    public CancelDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new CancelDialog$1(this));
        negtiveBn.setOnClickListener(new CancelDialog$2(this));
        mVerifyCodeBtn.setOnClickListener(new CancelDialog$3(this));
        // The watcher gates the confirm button on the code length. Its onTextChanged does nothing
        // except pass through TrackLoadAspect.
        mVerifyCode.addTextChangedListener(new TextWatcher() {
            private JoinPoint.StaticPart ajc$tjp_0;

            {
                ajc$preClinit();
            }

            // Builds the static part used for each onTextChanged join point. It runs from the
            // instance initializer, so it runs once per watcher and not once per class.
            private void ajc$preClinit() {
                Factory factory = new Factory("CancelDialog.java", getClass());
                ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "onTextChanged",
                        "com.huawei.holosens.ui.widget.CancelDialog$4", "java.lang.CharSequence:int:int:int",
                        "s:start:before:count", "", "void"), 91);
            }

            // This body is empty on purpose. All the work for a text change happens in
            // afterTextChanged.
            private void onTextChanged_aroundBody0(CharSequence s, int start, int before, int count,
                    JoinPoint joinPoint) {
            }

            private void onTextChanged_aroundBody1$advice(CharSequence s, int start, int before, int count,
                    JoinPoint joinPoint, TrackLoadAspect trackLoadAspect, ProceedingJoinPoint proceedingJoinPoint) {
                // Every keystroke stores the current time in TrackLoadAspect before the empty body
                // runs.
                TrackLoadAspect.ajc$inlineAccessFieldSet$com_huawei_holosens_track_TrackLoadAspect$com_huawei_holosens_track_TrackLoadAspect$currentTime(trackLoadAspect,
                        System.currentTimeMillis());
                try {
                    onTextChanged_aroundBody0(s, start, before, count, proceedingJoinPoint);
                } catch (Throwable throwable) {
                    // The failure is rethrown as an unchecked exception that carries the full
                    // stack trace text, because onTextChanged cannot declare checked exceptions.
                    throw new IllegalStateException(Log.getStackTraceString(throwable));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this,
                        new Object[]{s, Conversions.intObject(start), Conversions.intObject(before), Conversions.intObject(count)});
                onTextChanged_aroundBody1$advice(s, start, before, count, joinPoint, TrackLoadAspect.aspectOf(),
                        (ProceedingJoinPoint) joinPoint);
            }

            // This reads the whole field and ignores the edited span, so pasting and deleting are
            // handled the same way. The check needs exactly 6 characters: 5 or 7 both disable the
            // button.
            @Override
            public void afterTextChanged(Editable s) {
                // The confirm button is only usable once a six-character code has been entered
                if (mVerifyCode.getText().length() == 6) {
                    positiveBn.setEnabled(true);
                    positiveBn.setTextColor(getContext().getResources().getColor(R.color.black_1));
                } else {
                    positiveBn.setEnabled(false);
                    positiveBn.setTextColor(getContext().getResources().getColor(R.color.gray_66_99));
                }
            }
        });
    }

    private void initView() {
        negtiveBn = (TextView) findViewById(R.id.btn_negative);
        positiveBn = (TextView) findViewById(R.id.btn_positive);
        // The button starts disabled, so the confirm button cannot fire until the watcher sees six
        // characters.
        positiveBn.setEnabled(false);
        mTitle = (TextView) findViewById(R.id.title);
        // Null or empty text leaves the layout's own title. The same rule applies to the message
        // below.
        if (!TextUtils.isEmpty(titleStr)) {
            mTitle.setText(titleStr);
        }
        mMessage = (TextView) findViewById(R.id.message);
        if (!TextUtils.isEmpty(msgStr)) {
            mMessage.setText(msgStr);

        }
        mVerifyCodeBtn = findViewById(R.id.btn_verify_code);
        mVerifyCode = findViewById(R.id.edittext);

        negtiveBn.setTextColor(getContext().getResources().getColor(R.color.blue_4));
    }

    /**
     * Clearing the field fires the watcher, which disables the confirm button again.
     */
    public void clearVerifyCode() {
        mVerifyCode.setText("");
    }

    public String getVerifyCode() {
        return mVerifyCode.getText().toString();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, or findViewById finds nothing. initView
        // must run before initEvent, which uses the fields that initView assigns.
        setContentView(getLayoutId());
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(layoutParams);

        // Only the negative button, or a back press, closes the dialog. A tap outside does not.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    /**
     * Call this only after onCreate, because mMessage is bound in initView. The same holds for the
     * button text and verify-code setters.
     */
    public void resetMessage() {
        mMessage.setText(R.string.cancel_content);
    }

    /**
     * The text is kept in msgStr, so a call made before the dialog is created is applied by
     * initView. A call made afterwards updates the view directly, even with empty text.
     */
    public CancelDialog setMessage(String msg) {
        msgStr = msg;
        if (mMessage != null) {
            mMessage.setText(msg);
        }
        return this;
    }

    public void setNegtiveBnText(String text) {
        negtiveBn.setText(text);
    }

    /**
     * With no listener set, all three buttons still run their click checks but do nothing.
     */
    public CancelDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public void setPositiveBnText(String text) {
        positiveBn.setText(text);
    }

    public CancelDialog setTitle(String title) {
        titleStr = title;
        if (mTitle != null) {
            mTitle.setText(title);
        }
        return this;
    }

    public void setVerifyCodeEnable(boolean enable) {
        mVerifyCodeBtn.setEnabled(enable);
    }

    public void setVerifyColor(int color) {
        mVerifyCodeBtn.setTextColor(color);
    }

    public void setVerifyText(String text) {
        mVerifyCodeBtn.setText(text);
    }

    @Override
    public void show() {
        super.show();
    }

    public interface OnClickBottomListener {

        void getVerifyCodeClick();

        void onNegativeClick();

        void onPositiveClick();
    }

    /**
     * Subclasses may swap the layout. Any replacement must still define btn_negative,
     * btn_positive, title, message, btn_verify_code and edittext.
     */
    public int getLayoutId() {
        return R.layout.dialog_cancel;
    }
}
