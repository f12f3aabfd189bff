/*
 * Inflates the bar layout into this RelativeLayout and keeps its parts. Both setTopBar overloads
 * set the left and right images through showImage and set the title. They give the left and right
 * frames the same listener, which receives the frame view that was clicked and can tell the side
 * by its id. A resource id of -1 hides image parts, while a text resource of -1 becomes "", which
 * clears the title or hides the left or right text.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

/**
 * The title bar of the screens (root of common_titlebar): a left button or text, the title with
 * an optional pull-down icon, and on the right a button, a text, a second button and a select-all
 * box. Clicks on the left and right areas (event_track_fl_left / event_track_fl_right) go to the
 * listener given to setTopBar. A resource id of -1 hides the part.
 */
public class TopBarLayout extends RelativeLayout {
    /**
     * This frame wraps the left image and left text and takes the clicks for that whole side.
     */
    private FrameLayout mFlLeft;
    private ImageView mIvLeft;
    private TextView mTvLeft;
    private TextView mTitle;
    private ImageView mIvPulldown;
    /**
     * This frame holds the right parts, and setRightVisibility shows or hides all of them
     * together.
     */
    private FrameLayout mFlRight;
    private ImageView mIvRight;
    private TextView mRightText;
    private CheckBox mCbAll;
    private ImageView mRightExtendImage;

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_top_bar, this, true);
        mFlLeft = findViewById(R.id.event_track_fl_left);
        mIvLeft = findViewById(R.id.iv_top_bar_left);
        mTvLeft = findViewById(R.id.tv_top_bar_left);
        mTitle = findViewById(R.id.tv_top_bar_title);
        mIvPulldown = findViewById(R.id.iv_top_bar_pulldown);
        mFlRight = findViewById(R.id.event_track_fl_right);
        mIvRight = findViewById(R.id.iv_top_bar_right);
        mRightText = findViewById(R.id.tv_top_bar_right);
        mCbAll = findViewById(R.id.cb_all);
        mRightExtendImage = findViewById(R.id.iv_top_bar_right_extend);
    }

    public void setTopBar(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        // A title resource of -1 gives an empty title; any other id is resolved to its string.
        setTopBar(leftRes, rightRes, titleRes == -1 ? "" : getContext().getString(titleRes), listener);
    }

    public void setTopBar(int leftRes, int rightRes, CharSequence title, OnClickListener listener) {
        setLeftButtonRes(leftRes);
        setRightButtonRes(rightRes);
        setTitle(title);
        // Both frames get the same listener, replacing any listener set earlier, such as one from
        // setRightListener.
        mFlLeft.setOnClickListener(listener);
        mFlRight.setOnClickListener(listener);
    }

    /**
     * Same as setTopBar with these arguments. Each method from here down to initWithTitle forwards
     * unchanged to one of the two setTopBar overloads.
     */
    public void setTopBarInfo(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setTopBarInfo(int leftRes, int rightRes, CharSequence title, OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void setTopBarData(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setupTopBar(int leftRes, int rightRes, CharSequence title, OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void setup(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setup(int leftRes, int rightRes, CharSequence title, OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void setupWithIcons(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setupBar(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setContent(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void init(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void initTopBar(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void initLayout(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void setTitleBar(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void initWithTitleRes(int leftRes, int rightRes, int titleRes, OnClickListener listener) {
        setTopBar(leftRes, rightRes, titleRes, listener);
    }

    public void initWithTitle(int leftRes, int rightRes, CharSequence title, OnClickListener listener) {
        setTopBar(leftRes, rightRes, title, listener);
    }

    public void setTitle(int titleRes) {
        // -1 clears the title instead of being looked up as a resource.
        setTitle(titleRes == -1 ? "" : getContext().getString(titleRes));
    }

    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setTopBarBackgroundResource(int resId) {
        setBackgroundResource(resId);
    }

    /**
     * Calls View.setBackgroundColor on the whole bar.
     */
    public void setBackgoundColor(int color) {
        setBackgroundColor(color);
    }

    public void setLeftButtonRes(int resId) {
        showImage(mIvLeft, resId);
    }

    public void setLeftText(String text) {
        setLeftText(text, true);
    }

    /**
     * Shows the text on the left; showLeftIcon false hides the left button meanwhile.
     */
    public void setLeftText(String text, boolean showLeftIcon) {
        mTvLeft.setText(text);
        // Null or empty text hides the left text.
        mTvLeft.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
        // true leaves the left image as it is and does not show it; only false changes it, by
        // hiding it.
        if (!showLeftIcon) {
            mIvLeft.setVisibility(GONE);
        }
    }

    public void setLeftTextRes(int resId) {
        // -1 becomes "", which hides the left text.
        setLeftText(resId == -1 ? "" : getContext().getString(resId));
    }

    public void setRightButtonRes(int resId) {
        showImage(mIvRight, resId);
    }

    public void setRightExtendButtonRes(int resId) {
        showImage(mRightExtendImage, resId);
    }

    public void setPulldownIconRes(int resId) {
        showImage(mIvPulldown, resId);
    }

    public void setRightTextRes(int resId) {
        // -1 becomes "", which hides the right text.
        setRightText(resId == -1 ? "" : getContext().getString(resId));
    }

    public void setRightText(String text) {
        mRightText.setText(text);
        mRightText.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    /**
     * The text and its colour resource.
     */
    public void setRightText(String text, int colorRes) {
        setRightText(text);
        setRightTextColor(colorRes);
    }

    /**
     * The text resource and its colour value.
     */
    public void setRightText(int textRes, int color) {
        // Takes a colour value, while the String overload takes a colour resource and resolves it.
        setRightTextResAndColor(textRes, color);
    }

    public void setRightTextResAndColor(int textRes, int color) {
        setRightTextRes(textRes);
        mRightText.setTextColor(color);
    }

    /**
     * colorRes is a colour resource.
     */
    public void setRightTextColor(int colorRes) {
        mRightText.setTextColor(getContext().getColor(colorRes));
    }

    public void setRightTextSize(float sp) {
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setRightListener(OnClickListener listener) {
        // Replaces only the right frame's listener; the left frame keeps the one from setTopBar.
        mFlRight.setOnClickListener(listener);
    }

    public void showRightCb(boolean show) {
        mCbAll.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Left margin of the left button, in dp.
     */
    public void setResLeftMargin(float dp) {
        // dp is converted to px with ScreenUtils.dip2px before it is set as the left frame's left
        // margin.
        MarginLayoutParams params = (MarginLayoutParams) mFlLeft.getLayoutParams();
        params.leftMargin = ScreenUtils.dip2px(dp);
        mFlLeft.setLayoutParams(params);
    }

    /**
     * Top margin of the bar's content, in dp.
     */
    public void setResTopMargin(float dp) {
        // Changes the bar's own top padding and keeps its other paddings, so all of its content
        // moves down.
        setPadding(getPaddingLeft(), ScreenUtils.dip2px(dp), getPaddingRight(), getPaddingBottom());
    }

    public TextView getRightText() {
        return mRightText;
    }

    /**
     * Returns the same view as getRightText.
     */
    public TextView getmRightText() {
        return mRightText;
    }

    public ImageView getRightImg() {
        return mIvRight;
    }

    public ImageView getRightExtendImage() {
        return mRightExtendImage;
    }

    /**
     * Returns the same view as getRightExtendImage.
     */
    public ImageView getmRightExtendImage() {
        return mRightExtendImage;
    }

    public ImageView getmIvLeft() {
        return mIvLeft;
    }

    public TextView getTvLeft() {
        return mTvLeft;
    }

    public CheckBox getCbAll() {
        return mCbAll;
    }

    private static void showImage(ImageView view, int resId) {
        // -1 hides the view and keeps its old drawable. Any other id, 0 included, is set and
        // shown; 0 leaves an empty but visible view.
        if (resId == -1) {
            view.setVisibility(GONE);
        } else {
            view.setImageResource(resId);
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * The title text with an optional icon after it (null for none).
     */
    public void setCenterText(int titleRes, Drawable endIcon) {
        // Unlike setTitle(int), this does not map -1 to empty, so titleRes must be a real string
        // id.
        mTitle.setText(titleRes);
        // The icon sits at the title's end at its intrinsic size; null removes any earlier icon.
        mTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, endIcon, null);
    }

    /**
     * A click on the title; null removes it.
     */
    public void setCenterListener(OnClickListener listener) {
        mTitle.setOnClickListener(listener);
        // With a null listener the title is made non-clickable, so it no longer takes taps.
        mTitle.setClickable(listener != null);
    }

    /**
     * Shows or hides the whole right area (button, text, second button and select-all box).
     */
    public void setRightVisibility(int visibility) {
        // The children keep their own visibility, so showing the area again brings them back as
        // they were.
        mFlRight.setVisibility(visibility);
    }
}
