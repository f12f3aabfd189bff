/*
 * Builds an empty-state view in code, with a 132dp image stacked above a centred grey hint. The
 * hint comes from a styled XML attribute, falls back to a default string, and setMsg can replace
 * it later.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * Empty view for playback lists: an image above a hint text.
 *
 */
public class PlayBackEmptyView extends LinearLayout {
    private TextView tv;

    /**
     * This is the only constructor, and it needs attrs, so the view must be built with an
     * AttributeSet, as when inflated from XML.
     */
    public PlayBackEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PlayBackEmptyView);
        // Reads the attribute at index 0 of the PlayBackEmptyView styleable and returns null if it
        // is not set.
        CharSequence hint = ta.getText(0);
        // The TypedArray is recycled once the hint is read, since nothing else is needed from it.
        ta.recycle();

        setOrientation(LinearLayout.VERTICAL);

        ImageView iv = new ImageView(context);
        LayoutParams ip = new LayoutParams(ScreenUtils.dip2px(132f), ScreenUtils.dip2px(132f));
        iv.setImageResource(R.mipmap.ic_play_back_empty);
        addView(iv, ip);

        tv = new TextView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        lp.topMargin = ScreenUtils.dip2px(16f);
        // A null or empty hint falls back to the default no-record string.
        if (TextUtils.isEmpty(hint)) {
            tv.setText(ResUtils.getString(R.string.no_play_back_record));
        } else {
            tv.setText(hint);
        }

        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tv.setTextColor(ResUtils.getColor(R.color.gray_66));
        addView(tv, lp);
    }

    /**
     * msg is a string resource id, which TextView resolves into the text to show.
     */
    public void setMsg(int msg) {
        tv.setText(msg);
    }
}
