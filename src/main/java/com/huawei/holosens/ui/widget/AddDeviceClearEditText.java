/*
 * An EditText that shows a clear icon at its right edge and passes focus, text and clear events to
 * one optional NextWorkListener. Construction picks the icon, sizes it, and registers this view as
 * its own focus listener and text watcher. Releasing a touch over the icon empties the text. This
 * first triggers doTextChanged with an empty string, then onClear.
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.holosens.R;
import com.huawei.holosens.track.TrackLoad;

@SuppressLint("AppCompatCustomView")
public class AddDeviceClearEditText extends EditText
        implements View.OnFocusChangeListener, TextWatcher {
    private Drawable mClearDrawable;

    private boolean hasFoucs;
    private final Context mContext;
    private NextWorkListener mNextListener;

    public AddDeviceClearEditText(Context context) {
        this(context, null);
    }

    public AddDeviceClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AddDeviceClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    private void init() {
        // Index 2 is the right drawable, in the order left, top, right, bottom. An icon set in XML
        // is kept; otherwise the bundled delete icon is used.
        mClearDrawable = getCompoundDrawables()[2];

        if (mClearDrawable == null) {
            mClearDrawable =
                    getResources().getDrawable(R.drawable.ico_16px_delete);
        }
        // setCompoundDrawables draws using the drawable's own bounds, so without these the icon
        // would have no size.
        mClearDrawable.setBounds(
                0,
                0,
                mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());
        // Runs inside the constructor, before setListener can be called, so no listener is told
        // about this.
        setClearIconVisible(true);
        // Calling setOnFocusChangeListener from outside later would replace this one and stop
        // doFocusChange.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (mNextListener != null) {
            mNextListener.doFocusChange(hasFocus);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @TrackLoad
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (mNextListener != null) {
            mNextListener.doTextChanged(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    private void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(
                getCompoundDrawables()[0],
                getCompoundDrawables()[1],
                right,
                getCompoundDrawables()[3]);
        if (mNextListener != null) {
            mNextListener.showClearIcon(visible);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // True when x lies between the start of the right padding area, which includes the
                // icon and its drawable padding, and the plain right padding. Example: width 300,
                // paddingRight 10, icon 16 and drawable padding 8 give 266 < x < 290.
                boolean touchContentFlag =
                        event.getX() > (getWidth() - getTotalPaddingRight())
                                && (event.getX() < (getWidth() - getPaddingRight()));
                if (getCompoundDrawables()[2] != null && touchContentFlag) {
                    setText("");
                    if (mNextListener != null) {
                        mNextListener.onClear();
                    }
                }
                break;
            default:
                break;
        }

        // The event still reaches EditText, so cursor placement and focus keep working, including
        // on a clear tap.
        return super.onTouchEvent(event);
    }

    public void setListener(NextWorkListener mNextListener) {
        this.mNextListener = mNextListener;
    }

    /**
     * Replaces every filter already set, including any maxLength from XML, with this single limit.
     */
    public void setMaxLength(int value) {
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(value);
        setFilters(new InputFilter[]{lengthFilter});
    }

    public interface NextWorkListener {
        void doFocusChange(boolean hasFocus);

        void showClearIcon(boolean visibility);

        void onClear();

        void doTextChanged(String text);
    }
}
