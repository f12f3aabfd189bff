/*
 * A protocol dialog whose title, message and buttons depend on the display mode passed in.
 * onCreate inflates the layout and calls initView, which fills the texts, turns the text between 《
 * and 》 into a blue clickable link, and hooks both buttons to onClick. Button taps and link taps
 * all go to the single Action1 listener as the strings "negative", "positive" or "title". onClick
 * itself does not dismiss the dialog.
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.aop.SingleClick;

import rx.functions.Action1;

import timber.log.Timber;

public class DeviceProtocolDialog extends Dialog implements View.OnClickListener{
    private final int mDisplayMode;
    private final Context mContext;
    /**
     * Package-private so TitleClickSpan can call it. It must be set before any tap, because it is
     * called without a null check.
     */
    Action1<String> mOnClickBottomListener;

    public DeviceProtocolDialog(Context context, int displayMode) {
        super(context, R.style.TipDialog);
        this.mContext = context;
        this.mDisplayMode= displayMode;
    }


    /**
     * Returns this so it can be chained, e.g. new DeviceProtocolDialog(ctx,
     * 2).setOnClickBottomListener(...).show().
     */
    public DeviceProtocolDialog setOnClickBottomListener(Action1<String> onClickBottomListener){
        this.mOnClickBottomListener=onClickBottomListener;
        return this;
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * The span runs from the first 《 through the first 》 inclusive. For "读《协议》" indexOf gives 1
     * and 4, so the end is 5 and characters 1 to 4 are styled. The string is expected to contain
     * both marks in that order.
     */
    private SpannableString getSpannableString(String title) {
        SpannableString spannableString = new SpannableString(title);
        int startIndex1 = title.indexOf("《");
        int endIndex1 = title.indexOf("》")+1;

        // The click span only reacts once a LinkMovementMethod is set on the TextView that shows
        // this text, which initView does after each setText.
        spannableString.setSpan(new TitleClickSpan(this),
                startIndex1, endIndex1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(mContext.getColor(R.color.blue_4)),
                startIndex1 ,endIndex1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

       return spannableString;
    }

    private void initView() {
        Button btnNegative = findViewById(R.id.negative);
        Button btnPositive = findViewById(R.id.event_track_positive);
        TextView titleTv = findViewById(R.id.title);
        TextView tvMsg = findViewById(R.id.message);

        // Mode 1 shows a single confirm button with the agree texts. Mode 2 shows cancel and
        // continue-edit with the disagree texts. Any other value hides the title and puts the link
        // in the message instead.
        if(mDisplayMode == 1){
            btnPositive.setVisibility(View.GONE);
            btnNegative.setText(mContext.getString(R.string.dev_license_popup_confirm));

            titleTv.setText(getSpannableString(mContext.getString(R.string.protocol_agree_title)));
            titleTv.setMovementMethod(LinkMovementMethod.getInstance());
            tvMsg.setText(mContext.getString(R.string.protocol_agree_content));
        }else if(mDisplayMode == 2){
            btnNegative.setText(mContext.getString(R.string.cancel));
            btnPositive.setText(mContext.getString(R.string.continue_edit));

            titleTv.setText(getSpannableString(mContext.getString(R.string.protocol_disagree_title)));
            titleTv.setMovementMethod(LinkMovementMethod.getInstance());
            tvMsg.setText(mContext.getString(R.string.protocol_disagree_content));
        }else {
            btnNegative.setText(mContext.getString(R.string.cancel));
            btnPositive.setText(mContext.getString(R.string.continue_edit));
            titleTv.setVisibility(View.GONE);

            tvMsg.setText(getSpannableString(mContext.getString(R.string.protocol_content)));
            tvMsg.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Both ids are wired even in mode 1, where the positive button is gone and so receives no
        // taps.
        findViewById(R.id.negative).setOnClickListener(this);
        findViewById(R.id.event_track_positive).setOnClickListener(this);
    }

    @Override
    @SingleClick
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // The view id decides which string goes to the listener. Taps on any other view are only
        // logged.
        if (view.getId() == R.id.negative) {
            mOnClickBottomListener.call("negative");
        } else if (view.getId() == R.id.event_track_positive) {
            mOnClickBottomListener.call("positive");
        }else {
            Timber.d("Unexpected position clicked");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_device_protocol);
        // Outside taps do not cancel the dialog. The back key keeps the Dialog default.
        setCanceledOnTouchOutside(false);
        // This must follow setContentView, because findViewById needs the inflated layout.
        initView();
    }

}
