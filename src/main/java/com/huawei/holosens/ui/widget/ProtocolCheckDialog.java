/*
 * Shows a dialog that a tap outside cannot dismiss. Its three text blocks carry tappable
 * user-agreement and privacy-statement phrases, each opening WebViewActivity with the matching
 * URL, and it has confirm and cancel buttons that report to a listener the caller supplies.
 * onCreate inflates the layout, finds the buttons, builds the linked texts in initView and then
 * wires the buttons in initEvent. Each text passes through commonGetClickableSpan, which finds the
 * phrases and hands each character range to setTextTapEvent.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.ui.common.WebViewActivity;

public class ProtocolCheckDialog extends Dialog {

    private TextView negtiveBn;
    private TextView positiveBn;

    Context mContext;

    /**
     * Uses the listener interface from FingerCheckDialog. It stays null until
     * setOnClickBottomListener is called, and both button handlers check for null, so taps before
     * then do nothing.
     */
    private FingerCheckDialog.OnClickBottomListener onClickBottomListener;

    public ProtocolCheckDialog(Context context) {
        super(context, R.style.FingerDialog);
        mContext = context;
    }

    /**
     * Paints its range in the paint's link colour without an underline. Its own onClick is empty,
     * so setTextTapEvent overrides it to open a page.
     */
    public static class NoLineClickSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(ds.linkColor);
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View view) {

        }
    }

    /**
     * Links the first occurrence of the user-agreement phrase and the first and last occurrences
     * of the privacy phrase. Both phrases must appear in the text, because a missing one gives
     * index -1 and setSpan rejects a negative start.
     */
    private SpannableString commonGetClickableSpan(int resId) {
        SpannableString spannable = new SpannableString(mContext.getResources().getString(resId));
        String content = mContext.getResources().getString(resId);
        //用户协议
        String protocol = mContext.getResources().getString(R.string.cloudsee_user_protocol_1);
        int startIndex1 = content.indexOf(protocol);
        setTextTapEvent(spannable, startIndex1, startIndex1 + protocol.length(), R.string.user_agreement, Url.AGREE);
        //隐私声明
        String privacy = mContext.getResources().getString(R.string.cloudsee_privacy_protocol_1);
        // Searching from both ends handles texts that name the privacy statement twice. For
        // example, a phrase at 12 and at 40 gets a span at 40 here and at 12 below. With a single
        // occurrence both searches agree and the second span is skipped. A third occurrence in
        // between stays unlinked.
        int startIndex2 = content.lastIndexOf(privacy);
        setTextTapEvent(spannable, startIndex2, startIndex2 + privacy.length(), R.string.privacy_statement, Url.SECRET);
        if (startIndex2 != content.indexOf(privacy)) {
            int startIndex3 = content.indexOf(privacy);
            setTextTapEvent(spannable, startIndex3, startIndex3 + privacy.length(), R.string.privacy_statement, Url.SECRET);
        }
        return spannable;
    }

    private void initEvent() {
        positiveBn.setOnClickListener(view -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        negtiveBn.setOnClickListener(view -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegativeClick();
            }
        });
    }

    private void initView() {
        TextView title = findViewById(R.id.kindly_tip_link_title);
        TextView kind_tip_content = findViewById(R.id.kindly_tip_link_content);
        TextView kind_tip = findViewById(R.id.kindly_tip_link_tv);

        // Each of the three texts is parsed on its own, so each one must contain both phrases.
        title.setText(commonGetClickableSpan(R.string.cloudsee_dialog_kindly_tip_2));
        kind_tip_content.setText(commonGetClickableSpan(R.string.cloudsee_dialog_kindly_tip_3));
        kind_tip.setText(commonGetClickableSpan(R.string.cloudsee_dialog_kindly_tip_4));

        //用于响应链接的点击
        kind_tip.setMovementMethod(LinkMovementMethod.getInstance());
        title.setMovementMethod(LinkMovementMethod.getInstance());
        kind_tip_content.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Attaches two spans to the same start-to-end range: a clickable one that opens
     * WebViewActivity, and a blue_2 colour span. The clickable span passes the string resource
     * protocolNum as the page name and urls as the address. EXCLUSIVE_EXCLUSIVE keeps text
     * inserted at either edge out of the spans.
     */
    private void setTextTapEvent(SpannableString spannableString, int start, int end, int protocolNum,
            String urls) {
        NoLineClickSpan mailToClick = new NoLineClickSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                // REORDER_TO_FRONT brings a WebViewActivity already running in the task to the
                // front instead of stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("web_name", mContext.getString(protocolNum));
                intent.putExtra("url", urls);
                mContext.startActivity(intent);
            }
        };
        spannableString.setSpan(mailToClick, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(
                new ForegroundColorSpan(mContext.getResources().getColor(R.color.blue_2)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById, and the buttons found below must be
        // assigned before initEvent dereferences them.
        setContentView(R.layout.dialog_permission_tips);
        setCanceledOnTouchOutside(false);
        negtiveBn = findViewById(R.id.cancel_btn);
        positiveBn = findViewById(R.id.sure_btn);
        initView();
        initEvent();
    }

    /**
     * Returns this so the call can be chained after the constructor, before show().
     */
    public ProtocolCheckDialog setOnClickBottomListener(
            FingerCheckDialog.OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }
}
