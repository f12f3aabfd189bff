/*
 * Shows a modal dialog with consent text in which the user agreement and privacy statement phrases
 * open an in-app web page, and passes a confirm tap to a caller-supplied listener only when the
 * consent box is ticked. onCreate inflates the layout and calls initView, which builds the linked
 * text through commonGetClickableSpan. That method finds each phrase and hands its range to
 * setTextTapEvent, which adds a click span and a color span. The listener is read at tap time, so
 * it may be set before or after the dialog is shown.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.utils.ToastUtils;

public class UnRegisterDialog extends Dialog {
    Context mContext;
    public OnClickRedirectListener mOnClickRedirectListener;

    public interface OnClickRedirectListener {
        void onRedirectClick();
    }

    public UnRegisterDialog(@NonNull Context context) {
        super(context, R.style.TipDialog);
        mContext = context;
    }

    /**
     * The string for resId must contain both phrases: a missing phrase gives index -1, which
     * setSpan rejects with an exception.
     */
    private SpannableString commonGetClickableSpan(int resId) {
        SpannableString spannableString = new SpannableString(mContext.getResources().getString(resId));
        String text = mContext.getResources().getString(resId);
        String holoUserAgreement = mContext.getResources().getString(R.string.holo_user_agreement);
        int agreementIndex = text.indexOf(holoUserAgreement);
        setTextTapEvent(spannableString, agreementIndex, agreementIndex + holoUserAgreement.length(), R.string.holo_user_agreement,
                Url.AGREE);
        String holoPrivacyStatement = mContext.getResources().getString(R.string.holo_privacy_statement);
        int statementNewIndex = text.lastIndexOf(holoPrivacyStatement);
        setTextTapEvent(spannableString, statementNewIndex, statementNewIndex + holoPrivacyStatement.length(),
                R.string.holo_privacy_statement, Url.SECRET);
        // The privacy statement may appear twice in the text; make both occurrences clickable
        int statementOldIndex = text.indexOf(holoPrivacyStatement);
        // When the statement appears once, indexOf and lastIndexOf match, so the range is not
        // spanned twice. For example, occurrences at 10 and 40 yield spans starting at 40 and then
        // at 10.
        if (statementNewIndex != statementOldIndex) {
            setTextTapEvent(spannableString, statementOldIndex, statementOldIndex + holoPrivacyStatement.length(),
                    R.string.holo_privacy_statement, Url.SECRET);
        }
        return spannableString;
    }

    private void initView() {
        TextView agreement = findViewById(R.id.holo_agree);
        agreement.setText(commonGetClickableSpan(R.string.holo_sens_agreement1));
        // Without LinkMovementMethod the TextView would not route taps to the click spans.
        agreement.setMovementMethod(LinkMovementMethod.getInstance());
        CheckBox cbAgreement = findViewById(R.id.cb_agreement);
        Button cancel = findViewById(R.id.negative);
        Button btn = findViewById(R.id.event_jump);
        cancel.setOnClickListener(v -> dismiss());
        // An unticked box only shows a toast. Even when ticked, this code does not dismiss the
        // dialog; closing it after a redirect is up to the listener.
        btn.setOnClickListener(v -> {
            if (cbAgreement.isChecked()) {
                if (mOnClickRedirectListener != null) {
                    mOnClickRedirectListener.onRedirectClick();
                }
            } else {
                ToastUtils.show(mContext, mContext.getString(R.string.jump_register_protocol));
            }
        });
    }

    private void setTextTapEvent(SpannableString spannableString, int start, int end, final int nameId, final String url) {
        spannableString.setSpan(new ProtocolCheckDialog.NoLineClickSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // If a WebViewActivity is already in the task, it is brought forward and reused
                // rather than stacked again.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The page title is resolved from nameId at tap time, so it follows the current
                // locale.
                intent.putExtra("web_name", mContext.getString(nameId));
                intent.putExtra("url", url);
                mContext.startActivity(intent);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_2, mContext.getTheme())),
                start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_un_register_dialog);
        // Touches outside the dialog do not close it, but the back key still can, because
        // cancelable is left at its default.
        setCanceledOnTouchOutside(false);
        initView();
    }

    public void setOnClickRedirectListener(OnClickRedirectListener onClickRedirectListener) {
        mOnClickRedirectListener = onClickRedirectListener;
    }
}
