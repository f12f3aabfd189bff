/*
 * Clips the image to a rounded rectangle through an outline provider that reads mCornerRadius each
 * time the outline is computed. setCornerRadius stores a new radius and invalidates the outline so
 * the provider runs again.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

import com.huawei.holosens.R;

/**
 * An image with rounded corners; the radius comes from the riv_corner_radius attribute
 * (R.styleable.RoundedImageView) or setCornerRadius.
 */
public class RoundedImageView extends AppCompatImageView {
    private float mCornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // The attribute is read in px, and a default of 0 gives square corners.
        mCornerRadius = array.getDimension(R.styleable.RoundedImageView_riv_corner_radius, 0);
        array.recycle();
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's current width and height, so the outline follows size changes.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), mCornerRadius);
            }
        });
        // Without clipping, the outline would not cut the drawn image to its corners.
        setClipToOutline(true);
    }

    /**
     * Corner radius in px.
     */
    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        // The provider is consulted only when the outline is invalidated, so a new radius needs
        // this call to take effect.
        invalidateOutline();
    }
}
