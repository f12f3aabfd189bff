/*
 * Shows a modal loading dialog with an endlessly spinning image. Depending on the constructor
 * flag, it shows either a hint text or a retry-loading text. onCreate binds the views, applies the
 * optional hint and builds the rotation; onStart then starts it, so the animation exists only once
 * the dialog has been created.
 */
package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;

public class LoadingDialog extends Dialog {
    private ImageView mImageView;

    private TextView mTvLoading;

    private String mHint;

    /**
     * When true, the retry text is shown and the normal hint is hidden, so a hint passed in has no
     * visible effect.
     */
    private final boolean mShowRetryLoading;

    public interface DialogListener {
        void onDismiss();
    }

    public LoadingDialog(@NonNull Context context, boolean showRetryLoading, String hint) {
        this(context, showRetryLoading);
        mHint = hint;
    }

    public LoadingDialog(@NonNull Context context, boolean showRetryLoading) {
        super(context, R.style.TipDialog);
        this.mShowRetryLoading = showRetryLoading;
    }

    private AnimationSet mAnimationSet;

    /**
     * Builds one full turn, 0 to 359 degrees about the image centre, every 1000 ms at a linear
     * rate. A repeat count of -1 makes it repeat without end.
     */
    private void loadIng() {
        mAnimationSet = new AnimationSet(true);
        RotateAnimation rotateAnimation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setStartOffset(0);
        rotateAnimation.setDuration(1000);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        mAnimationSet.setInterpolator(linearInterpolator);
        mAnimationSet.addAnimation(rotateAnimation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_loading_dialog);
        // Touching outside the dialog does not dismiss it.
        setCanceledOnTouchOutside(false);
        mImageView = findViewById(R.id.iv_ing);
        mTvLoading = findViewById(R.id.tv_loading);
        if (mHint != null) {
            mTvLoading.setText(mHint);
        }
        TextView tvRetryLoading = findViewById(R.id.tv_retry_loading);

        if (mShowRetryLoading) {
            mTvLoading.setVisibility(View.GONE);
            tvRetryLoading.setVisibility(View.VISIBLE);
        } else {
            mTvLoading.setVisibility(View.VISIBLE);
            tvRetryLoading.setVisibility(View.GONE);
        }

        loadIng();
    }

    @Override
    public void onStart() {
        super.onStart();
        mImageView.startAnimation(mAnimationSet);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Works only after onCreate has bound mTvLoading.
     */
    public void setLoadingHint(String hint) {
        mTvLoading.setText(hint);
    }
}
