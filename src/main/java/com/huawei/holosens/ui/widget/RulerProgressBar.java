/*
 * Wraps a seek bar with minus and plus buttons, a floating value label under the thumb, and min
 * and max labels at the ends. The range comes from XML attributes, defaulting to 0 to 100, and is
 * pushed into the seek bar when the layout is inflated. Every progress change goes to the optional
 * listener and then repositions the value label. An end label is hidden whenever the value label
 * would overlap it. With the ruler enabled, releasing a drag snaps progress to the nearest tenth
 * of the range.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.MathUtils;
import com.huawei.holosens.utils.ScreenUtils;

public class RulerProgressBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {
    private boolean showRuler = false;
    /**
     * min and max mirror the seek bar's range; clampProgress and the ruler snapping read them, and
     * setMaximum updates max.
     */
    private int min = 0;
    private int max = 100;
    private RulerSeekBar seekBar;//自定义进度条
    private ImageView decreaseButton;//向下控件
    private ImageView addButton;//向上控件
    private TextView progressText;//当前选中值
    private TextView maxText;//最大值
    private TextView minText;//最小值
    private OnSeekBarChangeListener listener;

    /**
     * API 26 is required because initViews and onTouch use SeekBar.setMin and getMin.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public RulerProgressBar(@NonNull Context context) {
        this(context, null);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public RulerProgressBar(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public RulerProgressBar(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RulerProgressBar);
            showRuler = typedArray.getBoolean(R.styleable.RulerProgressBar_progress_bar_show_ruler, false);
            min = typedArray.getInteger(R.styleable.RulerProgressBar_progress_bar_min, 0);
            max = typedArray.getInteger(R.styleable.RulerProgressBar_progress_bar_max, 100);
            typedArray.recycle();
        }
        initViews(context);
    }

    public void setProgress(int progress) {
        // Posting defers the change to the seek bar's message queue, so it also works before
        // layout; the resulting onProgressChanged then moves the label.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setProgress(progress);
            }
        });
    }

    /**
     * 更新当前进度值文本
     *
     * @param value 当前进度值文本
     */
    private void updateProgressText(String value) {
        progressText.setText(value);
        // The cast requires the label to sit inside a RelativeLayout in the inflated layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressText.getLayoutParams();
        Rect rectangle = seekBar.getThumb().getBounds();
        // The label's start margin follows the thumb's left edge plus 24dp.
        layoutParams.setMarginStart(rectangle.left + ScreenUtils.dp2px(24.0F));
        // Thumb bounds are clamped to the span from 0 to the max label's right edge before the
        // overlap test.
        int progressTextLeft = MathUtils.clamp(rectangle.left, 0, maxText.getRight());
        int progressTextRight = MathUtils.clamp(rectangle.right, 0, maxText.getRight());
        int overlap = ScreenUtils.dp2px(16.0F);
        progressTextLeft -= overlap;
        // The estimated label extent is widened by 16dp on each side, plus 4dp per character once
        // the text is longer than two characters; for "100" the right edge grows by 16dp + 12dp.
        progressTextRight += (overlap + (value.length() <= 2 ? 0 : value.length() * ScreenUtils.dp2px(4.0F)));
        // Uses the label's right edge from the last layout pass if that reaches further.
        progressTextRight = Math.max(progressTextRight, progressText.getRight());
        int iconWidth = minText.getWidth();
        int maxTextLeft = maxText.getLeft();
        // The min label is hidden when the widened label starts within the min label's width, and
        // the max label when it ends at or past the max label's left edge.
        boolean leftHasSpace = progressTextLeft > iconWidth;
        boolean rightHasSpace = progressTextRight < maxTextLeft;
        minText.setVisibility(leftHasSpace ? VISIBLE : GONE);
        maxText.setVisibility(rightHasSpace ? VISIBLE : GONE);
    }

    /**
     * 约束返回值
     *
     * @param value 输入值
     * @return 返回约束后的值，范围保证在min与max之间int
     */
    public int clampProgress(int value) {
        return MathUtils.clamp(value, min, max);
    }

    /**
     * 初始化控件
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void initViews(Context context) {
        // Inflated with attachToRoot set to true, so the views become children of this
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.view_tick_progressbar, this, true);
        seekBar = view.findViewById(R.id.seek_bar);
        seekBar.setShowRuler(showRuler);
        seekBar.setMax(max);
        seekBar.setMin(min);
        decreaseButton = view.findViewById(R.id.iv_decrease_progress);
        addButton = view.findViewById(R.id.iv_add_progress);
        progressText = view.findViewById(R.id.tv_seekbar_progress_num);
        maxText = view.findViewById(R.id.tv_max_progress_num);
        minText = view.findViewById(R.id.tv_min_progress_num);
        maxText.setText(String.valueOf(max));
        minText.setText(String.valueOf(min));
        seekBar.setOnSeekBarChangeListener(this);
        seekBar.setOnTouchListener(this);
        decreaseButton.setOnTouchListener(this);
        addButton.setOnTouchListener(this);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (listener != null) {
            listener.onProgressChanged(seekBar, progress, fromUser);
        }
        // Runs even without a listener, so the label always tracks the value.
        updateProgressText(String.valueOf(progress));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (view.getId() == R.id.iv_decrease_progress) {
                    decreaseButton.setImageResource(R.mipmap.ptz_sub_pressed);
                    // A press on minus or plus steps by one, clamped to the seek bar's own min or
                    // max; holding the button does not repeat the step.
                    int seekBarProgress = seekBar.getProgress() - 1;
                    setProgress(seekBarProgress < seekBar.getMin() ? seekBar.getMin() : seekBarProgress);
                }
                if (view.getId() == R.id.iv_add_progress) {
                    addButton.setImageResource(R.mipmap.ptz_plus_pressed);
                    int seekBarProgress = seekBar.getProgress() + 1;
                    setProgress(seekBarProgress > seekBar.getMax() ? seekBar.getMax() : seekBarProgress);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (view.getId() == R.id.iv_decrease_progress) {
                    decreaseButton.setImageResource(R.mipmap.ptz_sub_normal);
                } else if (view.getId() == R.id.iv_add_progress) {
                    addButton.setImageResource(R.mipmap.ptz_plus_normal);
                } else {
                    // Only the seek bar itself reaches this branch, since it is the only other
                    // view given this touch listener.
                    if (showRuler) {
                        int progress = seekBar.getProgress();
                        // Snaps to the nearest multiple of a tenth of the range, rounding exact
                        // halves down. With min 0 and max 100 the segment is 10, so 47 becomes 50
                        // and 45 becomes 40. With min 20 and max 120, 67 gives offset 47 and
                        // becomes 70.
                        int segment = (max - min) / 10;
                        int progressTarget =
                            (progress - min) % segment > segment / 2f ?
                                (progress - min) / segment * segment + segment :
                                (progress - min) / segment * segment;
                        // The snap is posted like any setProgress call, so it lands after the seek
                        // bar has handled the release itself.
                        setProgress(progressTarget + min);
                    }
                }
                break;
            default:
                break;
        }
        // Returning false lets the seek bar and the buttons run their default touch handling after
        // this.
        return false;
    }

    public void setBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Posted like setProgress, so clampProgress keeps using the old max until the runnable runs;
     * min and the min label are left unchanged.
     */
    public void setMaximum(int maxValue) {
        post(new Runnable() {
            @Override
            public void run() {
                max = maxValue;
                seekBar.setMax(maxValue);
                maxText.setText(String.valueOf(maxValue));
            }
        });
    }

    /**
     * Narrower than SeekBar's own listener; only progress changes are forwarded.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);
    }
}
