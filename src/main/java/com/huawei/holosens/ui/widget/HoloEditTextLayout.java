/*
 * Inflates its layout into this vertical LinearLayout, applies the XML attributes, and attaches a
 * TextWatcher to the EditText. After every edit the watcher first recomputes the clear icon and
 * then hands the Editable to the optional TextAfterWatcher. The clear icon shows only when all
 * three hold: the text is non-empty, mClearIconVisibility is VISIBLE, and the EditText is enabled.
 * updateClearIcon re-evaluates this at construction, after each text change and in
 * setClearIconVisibility; nothing else changes the icon.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

/**
 * An input row: a title above an EditText with a clear icon that shows while there is text.
 * Text changes go to the TextAfterWatcher. The layout attributes (R.styleable.HoloEditTextLayout)
 * give the title, hint, maximum length and whether the input is a password.
 */
public class HoloEditTextLayout extends LinearLayout {
    private TextView mTitle;
    private EditText mEditText;
    private ImageView mClearIcon;
    private TextAfterWatcher mTextAfterWatcher;
    /**
     * Only the value VISIBLE allows the icon. Any other value, INVISIBLE included, keeps it GONE.
     */
    private int mClearIconVisibility = VISIBLE;

    public interface TextAfterWatcher {
        void afterTextChanged(Editable s);
    }

    public HoloEditTextLayout(Context context) {
        this(context, null);
    }

    public HoloEditTextLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HoloEditTextLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The layout is attached to this view, so the findViewById calls below can find its
        // children straight away.
        LayoutInflater.from(context).inflate(R.layout.layout_holo_edit_text, this, true);
        mTitle = findViewById(R.id.tv_holo_edit_title);
        mEditText = findViewById(R.id.et_holo_edit_input);
        mClearIcon = findViewById(R.id.iv_holo_edit_clear);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HoloEditTextLayout);
        String title = array.getString(R.styleable.HoloEditTextLayout_het_title);
        mTitle.setText(title);
        // A title attribute that is missing or empty hides the title row.
        mTitle.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        mEditText.setHint(array.getString(R.styleable.HoloEditTextLayout_het_hint));
        // The default is -1. Zero or a negative value sets no length filter.
        int maxLength = array.getInt(R.styleable.HoloEditTextLayout_het_max_length, -1);
        if (maxLength > 0) {
            setMaxLength(maxLength);
        }
        if (array.getBoolean(R.styleable.HoloEditTextLayout_het_password, false)) {
            // When het_password is true, this replaces whatever input type the layout gave the
            // EditText.
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        array.recycle();

        // clearText sets the text to empty. That fires the watcher, which hides the icon and
        // passes the empty text on to the TextAfterWatcher.
        mClearIcon.setOnClickListener(v -> clearText());
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
                if (mTextAfterWatcher != null) {
                    mTextAfterWatcher.afterTextChanged(s);
                }
            }
        });
        // Sets the icon's starting state for any text the layout already holds.
        updateClearIcon();
    }

    private void updateClearIcon() {
        boolean hasText = mEditText.getText().length() > 0;
        // The icon is GONE rather than INVISIBLE whenever any of the three conditions fails.
        mClearIcon.setVisibility(hasText && mClearIconVisibility == VISIBLE && mEditText.isEnabled() ? VISIBLE : GONE);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
        // Places the cursor after the last character. For example, "abc" gives selection 3.
        mEditText.setSelection(mEditText.getText().length());
    }

    public void clearText() {
        mEditText.setText("");
    }

    public void setHint(int hintRes) {
        mEditText.setHint(hintRes);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setTitle(int titleRes) {
        // The title is shown even if the text is empty, unlike the attribute path, which hides an
        // empty title.
        mTitle.setText(titleRes);
        mTitle.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(VISIBLE);
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    public void setMaxLength(int maxLength) {
        // Replaces every filter already on the EditText with this single length filter.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * View.VISIBLE lets the clear icon show while there is text; GONE keeps it hidden.
     */
    public void setClearIconVisibility(int visibility) {
        mClearIconVisibility = visibility;
        updateClearIcon();
    }

    public void setClearIcon(int resId) {
        mClearIcon.setImageResource(resId);
    }

    public void setTextAfterWatcher(TextAfterWatcher watcher) {
        // Only edits made after this call reach the watcher. Text set from attributes or earlier
        // calls is not replayed.
        mTextAfterWatcher = watcher;
    }

    public void setText(int textRes) {
        setText(getContext().getString(textRes));
    }
}
