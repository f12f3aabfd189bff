/*
 * Shows a full-screen first-run consent dialog that cannot be cancelled. Its text marks key
 * phrases, and some of them are clickable: one for the analytics choice and one each for the
 * privacy and user agreement pages. The host context must implement WelcomeDialogListener, and the
 * buttons and the fallback links report back through it. The analytics choice starts from the
 * stored "safe_setting" flag and the HiAnalyticsDialog callback can change it. It is stored only
 * when a button is pressed: kept on agree, forced to false on disagree. Agreeing also records the
 * agree time and a device id for event tracking.
 */
package com.huawei.holosens.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.Url;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.runtime.UniqueIdUtils;
import com.huawei.holosens.ui.common.WebViewActivity;
import com.huawei.holosens.ui.widget.HiAnalyticsDialog;
import com.huawei.holosens.ui.widget.NoLineClickSpan;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.aop.SingleClick;

import rx.functions.Action0;
import rx.functions.Action1;

import timber.log.Timber;

public class WelcomeDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Pending analytics choice. It is loaded in onCreateView, changed by the HiAnalyticsDialog
     * result and written to storage by the agree button.
     */
    private boolean safeSetting = true;
    private WelcomeDialogListener listener;

    public static WelcomeDialog newInstance() {
        return new WelcomeDialog();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // The host is cast here once so every later callback can use listener directly. A host
            // that does not implement the interface fails at attach time with this message, not on
            // the first click.
            listener = (WelcomeDialogListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(" must implement WelcomeDialogListener");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_welcome, container, false);
        // Defaults to true when no value was ever stored.
        safeSetting = LocalStore.INSTANCE.getBoolean("safe_setting", true);
        // The dialog is marked as shown as soon as its view is built, before the user makes any
        // choice.
        LocalStore.INSTANCE.putBoolean("has_show_hianalytics_dialog", true);
        // Back presses and outside touches cannot dismiss the dialog, so it closes only through
        // one of the two buttons.
        setCancelable(false);
        initViews(rootView);
        return rootView;
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        // Any click that is not the sure button is treated as disagree; initViews wires only the
        // sure and cancel buttons to this listener.
        if (v.getId() == R.id.sure_btn) {
            LocalStore.INSTANCE.putBoolean("first_show_permission_dialog", false);
            LocalStore.INSTANCE.putLong("protocol_agree_time", System.currentTimeMillis());
            Timber.d("protocol track agree date: %s", DateUtil.getCurrentDate("yyyy-MM-dd"));
            // Stores whatever the analytics dialog last returned, or the value loaded in
            // onCreateView if it was never opened.
            LocalStore.INSTANCE.putBoolean("safe_setting", safeSetting);
            saveEventTrackDeviceId();

            listener.onAgreed(this);
        } else {
            // Disagreeing forces the flag to false, whatever choice is pending.
            LocalStore.INSTANCE.putBoolean("safe_setting", false);

            listener.onDisagreed(this);
        }
    }

    /**
     * Called only from the agree path, so a device id for event tracking is stored only after
     * consent.
     */
    private void saveEventTrackDeviceId() {
        String uuid = UniqueIdUtils.getUniqueId(App.getInstance().getApplicationContext());
        LocalStore.INSTANCE.putString("event_track_device_id", uuid);
    }


    private void initViews(View rootView) {
        Button sureBtn = (Button) rootView.findViewById(R.id.sure_btn);
        Button cancelBtn = (Button) rootView.findViewById(R.id.cancel_btn);
        sureBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);

        TextView welcomeTip = (TextView) rootView.findViewById(R.id.tv_welcome_tip);
        String tips = getString(AppUtils.isEnterprise() ? R.string.welcome_tip_enterprise : R.string.welcome_tip_personal);

        SpannableString textWithSpan = new SpannableString(tips);

        int blackColor = getResources().getColor(R.color.black, rootView.getContext().getTheme());
        // No action is given, so this phrase is only bolded and colored black, not clickable.
        applyClickableSpan(textWithSpan, tips, getString(R.string.network),
                blackColor, null);

        int blueColor = getResources().getColor(R.color.blue_minor_btn, rootView.getContext().getTheme());
        applyClickableSpan(textWithSpan, tips, getString(R.string.join_hianalytics),
                blueColor, new Action0() {
                    @Override
                    public void call() {
                        // Opens with the current pending choice, so reopening it shows the last
                        // result.
                        HiAnalyticsDialog joinHiAnalyticsDialog = new HiAnalyticsDialog(rootView.getContext(), safeSetting, false);
                        joinHiAnalyticsDialog.setResultCallback(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean result) {
                                // Only the field changes here; nothing is stored until the agree
                                // button is pressed.
                                safeSetting = result;
                            }
                        });
                        joinHiAnalyticsDialog.show();
                    }
                });

        applyClickableSpan(textWithSpan, tips, getString(R.string.privacy_statement),
                blueColor, new Action0() {
                    @Override
                    public void call() {
                        // With no configured URL, the host gets the key "privacy_agreement_url"
                        // and handles the link itself; otherwise the page opens in
                        // WebViewActivity, titled with the same phrase.
                        if (TextUtils.isEmpty(Url.getPrivacyAgreement())) {
                            listener.onLinkClicked(WelcomeDialog.this, "privacy_agreement_url");
                        } else {
                            WebViewActivity.start(rootView.getContext(),
                                    Url.getPrivacyAgreement(), getString(R.string.privacy_statement), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }
                    }
                });

        applyClickableSpan(textWithSpan, tips, getString(R.string.user_agreement),
                blueColor, new Action0() {
                    @Override
                    public void call() {
                        // Same fallback as the privacy link, but with the key
                        // "user_agreement_url".
                        if (TextUtils.isEmpty(Url.getUserAgreement())) {
                            listener.onLinkClicked(WelcomeDialog.this, "user_agreement_url");
                        } else {
                            WebViewActivity.start(rootView.getContext(),
                                    Url.getUserAgreement(), getString(R.string.user_agreement), Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        }
                    }
                });

        welcomeTip.setText(textWithSpan);
        // LinkMovementMethod lets the click spans receive touches, and the transparent highlight
        // removes the pressed background.
        welcomeTip.setMovementMethod(LinkMovementMethod.getInstance());
        welcomeTip.setHighlightColor(rootView.getContext().getColor(android.R.color.transparent));
    }

    // Bolds and colors the key text inside tips; makes it clickable when an action is given.
    private void applyClickableSpan(SpannableString textWithSpan, String tips, String key, @ColorInt int blueColor,
                                    final Action0 action) {
        // Only the first occurrence of key gets styled. Example: tips "Tap Privacy statement" with
        // key "Privacy statement" gives startIndex 4 and endIndex 4 + 17 = 21. The blueColor
        // parameter holds whatever color is passed, which is black for the network phrase.
        int startIndex = tips.indexOf(key);
        int endIndex = startIndex + key.length();

        // EXCLUSIVE_EXCLUSIVE keeps each span on exactly the key's characters and stops it from
        // growing over text inserted at its edges.
        textWithSpan.setSpan(new StyleSpan(Typeface.BOLD),
                startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (action != null) {
            // The click span is added only when an action exists, so with a null action the phrase
            // is styled but does nothing when tapped.
            textWithSpan.setSpan(new NoLineClickSpan() {
                @SingleClick
                @Override
                public void onClick(View widget) {
                    action.call();
                }
            }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        textWithSpan.setSpan(new ForegroundColorSpan(blueColor),
                startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * onAgreed and onDisagreed run after the preferences are written. onLinkClicked receives the
     * key of the agreement URL that was empty.
     */
    public interface WelcomeDialogListener {
        void onAgreed(DialogFragment dialog);

        void onDisagreed(DialogFragment dialog);

        void onLinkClicked(DialogFragment dialog, String start);
    }
}
