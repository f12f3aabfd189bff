/*
 * Builds a title bar of three titles separated by two arrow images, with back and cancel buttons.
 * The constructors read the focused title from XML, inflate the layout and restyle that title.
 * setShareTitle must run afterwards. It attaches one click listener to back and cancel, and hides
 * the titles and arrows that the given mode leaves out.
 */
package com.huawei.holosens.ui.mine.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

import timber.log.Timber;

public class ShareTitle extends RelativeLayout {
    /**
     * Values 1 to 3 name a title view and work for both focus and mode. Values 6 and 7 are modes
     * only: hideTitle handles them, but setFocusTitle ignores them.
     */
    public static final int TITLE_CHANNEL = 1;
    public static final int TITLE_RECEIVER = 2;
    public static final int TITLE_POWER = 3;
    public static final int TITLE_SWITCH_USER_DEPARTMENT = 6;
    public static final int TITLE_SWITCH_DEPARTMENT = 7;
    /**
     * Read only by hideTitle. It stays 0 until setShareTitle sets it.
     */
    private int shareMode = 0;
    private Context context;
    private int currentFocusTitle = TITLE_CHANNEL;
    private int focusTitleColor;
    /**
     * Applied in sp units, so 18 scales with the user's font size setting.
     */
    private int focusTitleTextSize = 18;
    private View.OnClickListener buttonClickListener;

    private ImageView ivBack;
    private TextView tvTitleChannel;
    private ImageView ivStepArrow1;
    private TextView tvTitleReceiver;
    private ImageView ivStepArrow2;
    private TextView tvTitlePower;
    private TextView tvCancel;

    public ShareTitle(Context context) {
        this(context, null);
    }

    public ShareTitle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareTitle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        parseAttrs(attrs);
        initView();
    }

    private void parseAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        // Index 0 is the first attribute of the ShareTitle styleable, and without it the focus
        // stays TITLE_CHANNEL. recycle returns the array to the shared pool once it has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ShareTitle);
        currentFocusTitle = typedArray.getInt(0, TITLE_CHANNEL);
        typedArray.recycle();
    }

    private void initView() {
        // Passing this as root attaches the layout's children to this view, so the findViewById
        // calls below work only after it.
        LayoutInflater.from(getContext()).inflate(R.layout.share_title, this);

        ivBack = findViewById(R.id.iv_share_title_back);
        tvTitleChannel = findViewById(R.id.tv_share_title1);
        ivStepArrow1 = findViewById(R.id.iv_step_arrow1);
        tvTitleReceiver = findViewById(R.id.tv_share_title2);
        ivStepArrow2 = findViewById(R.id.iv_step_arrow2);
        tvTitlePower = findViewById(R.id.tv_share_title3);
        tvCancel = findViewById(R.id.tv_share_title_cancel);

        // Loaded before setFocusTitle reads it. Otherwise the focused title would get color 0,
        // which is fully transparent.
        focusTitleColor = getResources().getColor(R.color.black_0F_5);

        setFocusTitle();
    }

    /**
     * Only the matching title is restyled. A title styled by an earlier focus keeps its color and
     * size, and values other than 1 to 3 change nothing.
     */
    public void setCurrentFocusTitle(int focusTitle) {
        this.currentFocusTitle = focusTitle;
        setFocusTitle();
    }

    private void setFocusTitle() {
        if (currentFocusTitle == TITLE_CHANNEL) {
            tvTitleChannel.setTextColor(focusTitleColor);
            tvTitleChannel.setTextSize(TypedValue.COMPLEX_UNIT_SP, focusTitleTextSize);
        } else if (currentFocusTitle == TITLE_RECEIVER) {
            tvTitleReceiver.setTextColor(focusTitleColor);
            tvTitleReceiver.setTextSize(TypedValue.COMPLEX_UNIT_SP, focusTitleTextSize);
        } else if (currentFocusTitle == TITLE_POWER) {
            tvTitlePower.setTextColor(focusTitleColor);
            tvTitlePower.setTextSize(TypedValue.COMPLEX_UNIT_SP, focusTitleTextSize);
        }
    }

    /**
     * Both buttons get the same listener, which receives the clicked view and can tell them apart
     * by id. Views are only ever hidden, so a later call with another mode does not restore what
     * an earlier call hid.
     */
    public void setShareTitle(int shareMode, View.OnClickListener buttonClickListener) {
        this.shareMode = shareMode;
        this.buttonClickListener = buttonClickListener;
        ivBack.setOnClickListener(this.buttonClickListener);
        tvCancel.setOnClickListener(this.buttonClickListener);

        hideTitle();
    }

    private void hideTitle() {
        // Example: TITLE_RECEIVER hides the second title and the second arrow, leaving the first
        // title, first arrow and third title. Mode 0 or any other unlisted value only logs and
        // hides nothing.
        switch (shareMode) {
            case TITLE_CHANNEL:
                tvTitleChannel.setVisibility(View.GONE);
                ivStepArrow1.setVisibility(View.GONE);
                break;
            case TITLE_RECEIVER:
                tvTitleReceiver.setVisibility(View.GONE);
                ivStepArrow2.setVisibility(View.GONE);
                break;
            case TITLE_POWER:
                tvTitlePower.setVisibility(View.GONE);
                ivStepArrow2.setVisibility(View.GONE);
                break;
            case TITLE_SWITCH_USER_DEPARTMENT:
            case TITLE_SWITCH_DEPARTMENT:
                // One title only, which the page sets through setTitleChannelText.
                ivStepArrow1.setVisibility(View.GONE);
                tvTitleReceiver.setVisibility(View.GONE);
                ivStepArrow2.setVisibility(View.GONE);
                tvTitlePower.setVisibility(View.GONE);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
    }

    /**
     * Replaces the first title's text, for screens that use the bar with a title of their own.
     */
    public void setTitleChannelText(String text) {
        tvTitleChannel.setText(text);
    }
}
