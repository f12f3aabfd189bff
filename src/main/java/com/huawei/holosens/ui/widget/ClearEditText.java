/*
 * An EditText that shows a clear icon on its right while it has focus and holds text, and empties
 * itself when that icon is tapped. Focus and text events update the icon first and are then passed
 * to an optional NextWorkListener, along with icon visibility and clear taps. Two methods replace
 * the input filters to cap length, by plain character count or by a weighted count.
 */
package com.huawei.holosens.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.huawei.holosens.R;

/**
 * 单击输入框清空内容
 */
@SuppressLint("AppCompatCustomView")
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * 删除按钮的引用
     */
    private Drawable mClearDrawable;
    /**
     * 控件是否有焦点
     */
    private boolean hasFoucs;
    /**
     * Set only after construction, so the icon hiding done in init() is never reported to it;
     * every callback checks it for null.
     */
    private NextWorkListener mNextListener;

    public ClearEditText(Context context) {
        this(context, null);
    }


    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }



    /**
     * Takes the clear icon from the XML right drawable, else the first attribute of
     * R.styleable.ClearEditText, else R.mipmap.ic_clear_edit. The view registers itself as its own
     * focus listener, so a caller's setOnFocusChangeListener would replace this handler; outside
     * code should use NextWorkListener.doFocusChange instead.
     */
    private void init(Context context, AttributeSet attrs) {
        //获取EditText的DrawableRight,假如没有设置我们 就使用默认的图片
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null && attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClearEditText);
            mClearDrawable = typedArray.getDrawable(0);
            typedArray.recycle();
        }

        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.mipmap.ic_clear_edit);
        }

        //设置图标的位置以及大小
        mClearDrawable.setBounds(0, 0,
                mClearDrawable.getIntrinsicWidth(),
                mClearDrawable.getIntrinsicHeight());

        // Bounds are set just above because setCompoundDrawables, unlike its WithIntrinsicBounds
        // form, draws each drawable at its current bounds.
        setClearIconVisible(false);

        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }



    /**
     * 当ClearEditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            boolean visible = getText().toString().length() > 0;
            setClearIconVisible(visible);
        } else {
            setClearIconVisible(false);
        }
        // Stored after the icon update; onTextChanged reads it, so text set while unfocused, such
        // as by setText from code, never shows the icon.
        this.hasFoucs = hasFocus;

        if (mNextListener != null) {
            mNextListener.doFocusChange(hasFocus);
        }
    }


    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
     */
    private void setClearIconVisible(boolean visible) {
        // Only the right slot (index 2 of left, top, right, bottom) changes; the other three are
        // passed back as they are.
        Drawable rightDrawable = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1],
                rightDrawable, getCompoundDrawables()[3]);

        if (mNextListener != null) {
            mNextListener.showClearIcon(visible);
        }
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
        if (mNextListener != null) {
            mNextListener.doTextChanged(s.toString());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // Acts only on finger lift while the icon is shown. The hit area runs from the start of
        // the right compound padding to the inner edge of the plain right padding: width 600,
        // padding 20, icon 48, drawable padding 8 gives total right padding 76, so x from 524 to
        // 580 clears.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight()) && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    // setText("") fires onTextChanged first, which hides the icon and sends
                    // doTextChanged(""); onClear comes after.
                    this.setText("");
                    if (mNextListener != null) {
                        mNextListener.onClear();
                    }
                }
            }
        }
        // The event still reaches EditText, so cursor and focus handling run as usual, even on a
        // clear tap.
        return super.onTouchEvent(event);
    }


    public void setListener(NextWorkListener nextListener) {
        mNextListener = nextListener;
    }

    public interface NextWorkListener {
        void showClearIcon(boolean show);

        void onClear();

        void doFocusChange(boolean hasFoucs);

        void doTextChanged(String s);
    }

    /**
     * Replaces every earlier filter, including one from setInputLimit; the two limits don't stack.
     */
    public void setMaxLength(int maxLength) {
        //最大显示长度 maxLength
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength) };
        setFilters(filters);
    }

    /**
     * Limits the input to maxLength by display length: a Chinese character counts wideCharWeight,
     * any other character 1. Text typed or pasted past the limit is cut off.
     */
    public void setInputLimit(int maxLength, int wideCharWeight) {
        // Weighs the text kept outside the replaced range dstart..dend, then accepts new
        // characters one by one while their weight fits. Null keeps the whole input, otherwise the
        // accepted prefix is kept. With maxLength 10 and weight 2, dest "abcd" weighs 4, leaving
        // 6, so pasting "你好吗啊" inserts only "你好吗".
        InputFilter[] filters = {(source, start, end, dest, dstart, dend) -> {
            int kept = weight(dest.subSequence(0, dstart), wideCharWeight)
                    + weight(dest.subSequence(dend, dest.length()), wideCharWeight);
            int room = maxLength - kept;
            int index = start;
            while (index < end) {
                int w = weight(source.subSequence(index, index + 1), wideCharWeight);
                if (w > room) {
                    break;
                }
                room -= w;
                index++;
            }
            // If even the first character doesn't fit, the empty prefix is returned and nothing is
            // inserted.
            return index == end ? null : source.subSequence(start, index);
        }};
        setFilters(filters);
    }

    /**
     * Counts per UTF-16 char, so a character stored as a surrogate pair is weighed as two chars.
     */
    private static int weight(CharSequence text, int wideCharWeight) {
        int length = 0;
        for (int i = 0; i < text.length(); i++) {
            length += com.huawei.holosens.utils.RegularUtil.isChinese(String.valueOf(text.charAt(i))) ? wideCharWeight : 1;
        }
        return length;
    }
}
