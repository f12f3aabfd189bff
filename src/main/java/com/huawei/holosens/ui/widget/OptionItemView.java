/*
 * Inflates the option row layout into this RelativeLayout, finds each part, and applies the XML
 * attributes, each of which decides whether a part shows. The checked state lives both in mChecked
 * and in the right image's selected flag. setChecked is the one place that writes both, and the
 * constructor goes through it so they start equal. The middle switch keeps its state only in its
 * own selected flag. Several setters also make their part visible, overriding what the attributes
 * chose.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

/**
 * A row of a settings list: an icon, the title with an optional tip icon, the content text, a
 * "new" mark, a middle switch, and the right image, which is an arrow or a switch whose checked
 * state is the image's selected state. The layout attributes (R.styleable.OptionItemView) give
 * the title, content, icons and which parts show.
 */
public class OptionItemView extends RelativeLayout {
    private ImageView mIcon;
    private TextView mTitle;
    private ImageView mTip;
    private TextView mContent;
    private ImageView mNewVersion;
    private ImageView mMiddleSwitch;
    private ImageView mRightImage;
    private android.view.View mBottomLine;
    /**
     * Selecting mRightImage directly through getRightImage does not update this field, so
     * isChecked would then disagree with the image.
     */
    private boolean mChecked;

    public OptionItemView(Context context) {
        this(context, null);
    }

    public OptionItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.layout_option_item_view, this, true);
        mIcon = findViewById(R.id.iv_option_icon);
        mTitle = findViewById(R.id.tv_option_title);
        mTip = findViewById(R.id.iv_option_tip);
        mContent = findViewById(R.id.tv_option_content);
        mNewVersion = findViewById(R.id.iv_option_new);
        mMiddleSwitch = findViewById(R.id.iv_option_middle_switch);
        mRightImage = findViewById(R.id.image_right);
        mBottomLine = findViewById(R.id.v_option_bottom_line);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.OptionItemView);
        // A resource id of -1 means no icon, and the icon keeps the visibility the layout gives
        // it.
        int icon = array.getResourceId(R.styleable.OptionItemView_oiv_left_icon, -1);
        if (icon != -1) {
            mIcon.setImageResource(icon);
            mIcon.setVisibility(VISIBLE);
        }
        // A missing attribute gives null, which leaves the title empty.
        mTitle.setText(array.getString(R.styleable.OptionItemView_oiv_title));
        mContent.setText(array.getString(R.styleable.OptionItemView_oiv_content));
        int rightIcon = array.getResourceId(R.styleable.OptionItemView_oiv_right_icon, -1);
        if (rightIcon != -1) {
            // Without oiv_right_icon the right image keeps the drawable from the layout.
            mRightImage.setImageResource(rightIcon);
        }
        // The right image shows unless oiv_show_right is false. The tip and the middle switch are
        // hidden unless asked for, and the bottom line shows by default.
        mRightImage.setVisibility(array.getBoolean(R.styleable.OptionItemView_oiv_show_right, true) ? VISIBLE : GONE);
        mTip.setVisibility(array.getBoolean(R.styleable.OptionItemView_oiv_show_tip, false) ? VISIBLE : GONE);
        mMiddleSwitch.setVisibility(array.getBoolean(R.styleable.OptionItemView_oiv_show_middle_switch, false) ? VISIBLE : GONE);
        mBottomLine.setVisibility(array.getBoolean(R.styleable.OptionItemView_oiv_show_line, true) ? VISIBLE : GONE);
        // Goes through setChecked so that mChecked and the image's selected state agree from the
        // start.
        setChecked(array.getBoolean(R.styleable.OptionItemView_oiv_checked, false));
        array.recycle();
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setTitle(int titleRes) {
        mTitle.setText(titleRes);
    }

    public String getTitle() {
        return mTitle.getText().toString();
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    public void setContent(String content) {
        mContent.setText(content);
    }

    public void setContent(int contentRes) {
        mContent.setText(contentRes);
    }

    public String getContent() {
        return mContent.getText().toString();
    }

    /**
     * Content text size in sp.
     */
    public void setContentSize(float sp) {
        mContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
        mRightImage.setSelected(checked);
    }

    public boolean isChecked() {
        return mChecked;
    }

    /**
     * Shows the right image as a switch in the given state.
     */
    public void setRightSwitchImage(boolean checked) {
        // Shows the image even when oiv_show_right hid it.
        mRightImage.setVisibility(VISIBLE);
        setChecked(checked);
    }

    public ImageView getRightImage() {
        return mRightImage;
    }

    /**
     * Clicks on the right image go to this listener instead of the row's.
     */
    public void setRightListener(OnClickListener listener) {
        mRightImage.setOnClickListener(listener);
    }

    public void setTipListener(OnClickListener listener) {
        // Setting a listener also reveals the tip, even if oiv_show_tip was false.
        mTip.setVisibility(VISIBLE);
        mTip.setOnClickListener(listener);
    }

    public void setMiddleSwitch(boolean on) {
        // Calling this shows the switch, whatever oiv_show_middle_switch said.
        mMiddleSwitch.setVisibility(VISIBLE);
        mMiddleSwitch.setSelected(on);
    }

    public boolean isMiddleSwitchOn() {
        // The state is read back from the view's selected flag, because no field holds it.
        return mMiddleSwitch.isSelected();
    }

    public void displayNewVersion(boolean show) {
        mNewVersion.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBottomLineHeight(int height) {
        // height is in px. A value of 0 or less hides the line; for example, 2 gives a visible 2
        // px line and 0 gives GONE.
        ViewGroup.LayoutParams params = mBottomLine.getLayoutParams();
        params.height = height;
        mBottomLine.setLayoutParams(params);
        mBottomLine.setVisibility(height > 0 ? VISIBLE : GONE);
    }
}
