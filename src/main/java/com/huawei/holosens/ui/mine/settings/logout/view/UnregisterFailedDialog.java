/*
 * Shows a tip dialog reporting that service termination failed. It has a single acknowledge button
 * and a message that ends in a tappable contact-customer-service link. Callers set the message and
 * callback through the chained setters before calling show. onCreate inflates the shared tip
 * layout and binds views. show then fills the text, so content is written only after the views
 * exist. Tapping the link passes true to the callback; the button only dismisses.
 */
package com.huawei.holosens.ui.mine.settings.logout.view;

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

import androidx.annotation.NonNull;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.NoLineClickSpan;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class UnregisterFailedDialog extends Dialog implements View.OnClickListener {
    public String message;

    public Action1<Boolean> callback;

    public Button positiveButton;

    public TextView titleView;

    public TextView messageView;

    public UnregisterFailedDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    /**
     * The link starts right after the message plus the period text. If those together are 12
     * characters and the contact text is 4, both spans cover indexes 12 to 16. The click span is
     * inclusive at its start and the color span is exclusive at both ends.
     */
    public final SpannableString buildMessageWithLink(String message) {
        String messageWithPeriod = message + AppUtils.getString(R.string.period_please);
        int linkStart = messageWithPeriod.length();
        String text = messageWithPeriod + AppUtils.getString(R.string.contact_customer_service);
        SpannableString spannableString = new SpannableString(text);
        NoLineClickSpan span = new CustomerServiceLinkSpan(this);
        spannableString.setSpan(span, linkStart, text.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(ResUtils.getColor(R.color.blue_4)), linkStart, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The tip layout is shared, so its negative button, image, divider and no-prompt checkbox are
     * hidden, leaving only the positive button.
     */
    public final void bindViews() {
        positiveButton = findViewById(R.id.event_track_positive);
        titleView = findViewById(R.id.title);
        messageView = findViewById(R.id.message);
        View negativeButton = findViewById(R.id.negative);
        negativeButton.setVisibility(View.GONE);
        View imageView = findViewById(R.id.image);
        imageView.setVisibility(View.GONE);
        View columnView = findViewById(R.id.column_line);
        columnView.setVisibility(View.GONE);
        View radioButton = findViewById(R.id.cb_no_prompt);
        radioButton.setVisibility(View.GONE);
        positiveButton.setOnClickListener(this);
    }

    public final void fillContent() {
        titleView.setText(AppUtils.getString(R.string.holo_service_terminate_failed_title));
        positiveButton.setText(AppUtils.getString(R.string.known));
        SpannableString formatMessage = buildMessageWithLink(message);
        messageView.setText(formatMessage);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable span, and
        // the link would do nothing.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public UnregisterFailedDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public UnregisterFailedDialog setCallback(Action1<Boolean> callback) {
        this.callback = callback;
        return this;
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        // The positive button is the only view given this listener, so any other id only reaches
        // the log line.
        if (view.getId() == R.id.event_track_positive) {
            dismiss();
        } else  {
            Timber.d("Unexpected position clicked");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tip_dialog);
        // Outside taps do not close the dialog, so it closes only through the button or the back
        // key.
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    @Override
    public void show() {
        super.show();
        // Dialog.show runs onCreate on first display, so the views are bound only after
        // super.show. The text is rebuilt on every show, so a changed message appears the next
        // time.
        fillContent();
    }

    /**
     * Link span on the "contact customer service" text; reports the tap through the dialog's callback.
     */
    static class CustomerServiceLinkSpan extends NoLineClickSpan {
        /**
         * Keeps the dialog itself rather than its callback, so a callback set after the message is
         * built is still the one called.
         */
        public final UnregisterFailedDialog dialog;

        public CustomerServiceLinkSpan(UnregisterFailedDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(@NonNull View widget) {
            dialog.callback.call(true);
        }
    }
}
