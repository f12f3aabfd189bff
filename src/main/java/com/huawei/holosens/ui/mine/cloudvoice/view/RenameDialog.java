/*
 * Shows a full-width rename prompt with a text field, confirm and cancel buttons, and a warning
 * row, and passes button presses and name checks to a delegate supplied by the caller. Every text
 * change is checked in afterTextChanged, which warns about a name already in use, a disallowed
 * symbol, or more than 10 characters, and enables confirm only when the input passes. The focus
 * flag marks text set from code through setInputText, so that one change gets a lighter check. The
 * views exist only after onCreate, so setInputText and the warning setters must be called after
 * the dialog has been created, for example by show().
 */
package com.huawei.holosens.ui.mine.cloudvoice.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackBehavior;
import com.huawei.holosens.utils.RegularUtil;

public class RenameDialog extends Dialog {
    private TextView negtiveBn;

    private TextView positiveBn;

    private EditText editText;

    private renameDialogDelegate renameDialogDelegate;

    private TextView mWarningTv;

    private ImageView mWarningImg;

    private LinearLayout mWarningLayout;

    /**
     * Set only by setInputText and cleared at the end of the next afterTextChanged, so it affects
     * exactly the change that its setText call triggers.
     */
    private boolean focus = false;

    public RenameDialog(@NonNull Context context) {
        super(context, R.style.UpdateDialog);
    }

    private void initEvent() {
        positiveBn.setOnClickListener(v -> {
            if (null != renameDialogDelegate) {
                renameDialogDelegate.onPositiveClick();
            }
        });

        negtiveBn.setOnClickListener(v -> {
            if (null != renameDialogDelegate) {
                renameDialogDelegate.onNegativeClick();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            @TrackBehavior
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Text set from code gets only the symbol and length checks; the duplicate-name
                // lookup is skipped and the confirm button keeps its current state.
                if (focus) {
                    boolean available = true;
                    if (RegularUtil.checkNoSymbol(editText.getText().toString()) == false) {
                        mWarningTv.setText(R.string.symbol_tip);
                        available = false;
                    }
                    if (editText.getText().toString().length() > 10) {
                        mWarningTv.setText(R.string.length_tip);
                        available = false;
                    }
                    mWarningLayout.setVisibility(available ? View.INVISIBLE : View.VISIBLE);
                    focus = false;
                    return;
                }

                // For typed text, empty text or text over 100 characters goes to the else branch,
                // which hides the warning and disables confirm.
                boolean available = true;
                if (!TextUtils.isEmpty(editText.getText())
                        && editText.getText().length() <= 100) {
                    // The delegate returns true when the name is already taken. It is called with
                    // no null check, so it must be set before the user types. When several checks
                    // fail, the later message wins: a 13-character name containing a symbol shows
                    // the length tip, not the symbol tip.
                    if (renameDialogDelegate.onTextInput(editText.getText().toString())) {
                        mWarningTv.setText(R.string.name_exist_tip);
                        available = false;
                    }
                    if (RegularUtil.checkNoSymbol(editText.getText().toString()) == false) {
                        mWarningTv.setText(R.string.symbol_tip);
                        available = false;
                    }
                    if (editText.getText().toString().length() > 10) {
                        mWarningTv.setText(R.string.length_tip);
                        available = false;
                    }
                    mWarningLayout.setVisibility(available ? View.INVISIBLE : View.VISIBLE);

                    // Confirm is blue and enabled only when every check passed; otherwise it is
                    // grey and disabled.
                    positiveBn.setEnabled(available);
                    positiveBn.setTextColor(getContext().getResources().getColor(available ? R.color.blue_4 : R.color.gray_66_99));
                } else {
                    mWarningLayout.setVisibility(View.INVISIBLE);
                    positiveBn.setEnabled(false);
                    positiveBn.setTextColor(getContext().getResources().getColor(R.color.gray_66_99));
                }

                focus = false;
            }
        });
    }

    private void initView() {
        negtiveBn = findViewById(R.id.btn_negative);
        positiveBn = findViewById(R.id.btn_positive);
        editText = findViewById(R.id.edittext);
        mWarningLayout = findViewById(R.id.warning_layout);
        mWarningImg = findViewById(R.id.warning_img);
        mWarningTv = findViewById(R.id.warning_text);

        // Confirm stays disabled until acceptable text is typed.
        positiveBn.setEnabled(false);
        positiveBn.setTextColor(getContext().getResources().getColor(R.color.gray_66_99));
    }

    @Override
    public void dismiss() {
        // Clearing the text after dismissing fires afterTextChanged with empty text, which hides
        // the warning and disables confirm, so the next showing starts blank.
        super.dismiss();
        mWarningLayout.setVisibility(View.INVISIBLE);
        editText.setText("");
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    @Override
    public void onCreate(Bundle in) {
        super.onCreate(in);
        setContentView(getLayoutId());

        // Stretches the window to full screen width, with its height sized to the content.
        WindowManager.LayoutParams windowLayoutParams = getWindow().getAttributes();
        windowLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(windowLayoutParams);

        // The dialog cannot be closed by touching outside it; initView must run before initEvent
        // because the listeners are attached to the views that initView finds.
        setCanceledOnTouchOutside(false);
        initView();
        initEvent();
    }

    public void setInputText(String text) {
        // Set before setText because setText calls afterTextChanged at once, and that method reads
        // the flag and then clears it.
        focus = true;
        editText.setText(text);
    }

    public RenameDialog setRenameDialogDelegate(renameDialogDelegate delegate) {
        renameDialogDelegate = delegate;
        return this;
    }

    /**
     * Needs the views found in initView, so call it after onCreate; returns this so calls can be
     * chained.
     */
    public RenameDialog setWarningImg(@DrawableRes int resId) {
        mWarningImg.setImageResource(resId);
        return this;
    }

    public RenameDialog setWarningText(String text) {
        mWarningTv.setText(text);
        return this;
    }

    public RenameDialog setWarningText(int resId) {
        mWarningTv.setText(resId);
        return this;
    }

    private int getLayoutId() {
        return R.layout.dialog_rename;
    }

    public interface renameDialogDelegate {
        void onPositiveClick();

        void onNegativeClick();

        /**
         * Return true if the text is already taken as a name; the dialog then shows the
         * name-exists warning and disables confirm.
         */
        boolean onTextInput(String text);
    }
}
