/*
 * Overlays a spinning loading indicator with optional progress text, kept on screen for at least
 * 600 ms once shown. show starts the spin, makes the view visible and records the time. hide then
 * either hides at once through doHide or posts a delayed doHide for the rest of the minimum time.
 * onMeasure derives the container's top margin from the view height and an optional top
 * placeholder attribute. That margin is applied on the first layout and again on every show.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;

public class LoadingProgressView extends RelativeLayout {
    private static final int MIN_DISPLAY_TIME = 600;
    private boolean loadingViewPositionHasBeenSet = false;
    private AnimationSet animationSet;
    private LinearLayout llContainer;
    private ImageView ivLoading;
    private TextView tvLoadingProgress;
    /**
     * Holds -1 until onMeasure first runs.
     */
    private int llContainerTopMargin = -1;
    private boolean mShowing;
    /**
     * Time of the last show in milliseconds, which hide uses to work out how long the indicator
     * has been visible.
     */
    private long displayTime;
    private Context context;
    private float topPlaceHolder;

    public LoadingProgressView(Context context) {
        this(context, null);
    }

    public LoadingProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
        parseAttrs(attrs);
    }

    /**
     * Also resets the text to plain loading, so a later show does not keep stale progress.
     */
    private void doHide() {
        setVisibility(GONE);
        mShowing = false;
        llContainer.setVisibility(GONE);
        ivLoading.clearAnimation();
        tvLoadingProgress.setText(R.string.loading);
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.loading_progress_view, this, true);
        llContainer = findViewById(R.id.ll_loading);
        ivLoading = findViewById(R.id.iv_loading);
        tvLoadingProgress = findViewById(R.id.tv_loading_progress);
        initAnimation();
    }

    private void initAnimation() {
        animationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 359, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setDuration(1000);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        animationSet.setInterpolator(linearInterpolator);
        animationSet.addAnimation(rotateAnimation);
    }

    private void parseAttrs(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingProgressView);
        // Reads index 0 of the LoadingProgressView styleable, defaulting to 0 when the attribute
        // is absent.
        topPlaceHolder = typedArray.getDimension(0, 0);
        typedArray.recycle();
    }

    private void setLlContainerTopMargin() {
        RelativeLayout.LayoutParams lp = (LayoutParams) llContainer.getLayoutParams();
        lp.topMargin = llContainerTopMargin;
        llContainer.setLayoutParams(lp);
    }

    public void hide() {
        long currentTimeMillis = System.currentTimeMillis();
        // Cleared at once even when the real hide is deferred, so isShowing reports false while
        // the spinner is still visible. Example: shown at 1000 and hidden at 1200, the hide is
        // posted 600 - 200 = 400 ms later.
        mShowing = false;
        //展示不到最少时间，再隐藏
        if (currentTimeMillis - displayTime >= MIN_DISPLAY_TIME) {
            doHide();
        } else {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A show after this hide keeps the spinner.
                    if (!mShowing) {
                        doHide();
                    }
                }
            }, MIN_DISPLAY_TIME - (currentTimeMillis - displayTime));
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Applied only on the first layout; later height changes reach the container only through
        // show.
        if (!loadingViewPositionHasBeenSet) {
            setLlContainerTopMargin();
            loadingViewPositionHasBeenSet = true;
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float measuredHeight = this.getMeasuredHeight();
        // The placeholder is added before scaling and subtracted after, so the container sits at
        // this fraction of the height counted with the placeholder. Example: a height of 1000 and
        // a placeholder of 100 give 1100 * 0.45741326 - 100, which truncates to 403.
        llContainerTopMargin = (int) ((measuredHeight + topPlaceHolder) * 0.45741326f - topPlaceHolder);
    }

    public void setProgress(int progress) {
        // Negative values show the plain loading text instead of the formatted progress string.
        if (progress < 0) {
            tvLoadingProgress.setText(R.string.loading);
        } else {
            tvLoadingProgress.setText(context.getString(R.string.loading_progress, progress));
        }
    }

    public void show() {
        setLlContainerTopMargin();
        ivLoading.startAnimation(animationSet);
        setVisibility(VISIBLE);
        mShowing = true;
        llContainer.setVisibility(VISIBLE);
        // Records the show time used by hide's minimum-display check, so calling show again
        // restarts that window.
        displayTime = System.currentTimeMillis();
    }

    /**
     * isLoading, startLoading and stopLoading just forward to isShowing, show and hide.
     */
    public boolean isLoading() {
        return isShowing();
    }

    public void startLoading() {
        show();
    }

    public void stopLoading() {
        hide();
    }
}
