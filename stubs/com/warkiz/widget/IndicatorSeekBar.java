// Small replacement for IndicatorSeekBar (com.warkiz.widget.IndicatorSeekBar, not served), on the
// platform SeekBar (0..100). With a tick count (app:isb_ticks_count in the layout) a released
// thumb snaps to the nearest tick.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class IndicatorSeekBar extends SeekBar {

    private static final String RES_AUTO = "http://schemas.android.com/apk/res-auto";

    private OnSeekChangeListener listener;
    private final int ticksCount;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The range is fixed at 0..100: the library takes isb_min and isb_max from the layout,
        // which this stub ignores.
        setMax(100);
        ticksCount = attrs == null ? 0 : attrs.getAttributeIntValue(RES_AUTO, "isb_ticks_count", 0);
        super.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    SeekParams params = new SeekParams(IndicatorSeekBar.this);
                    params.progress = progress;
                    // This is always a whole number here, unlike the library's fractional
                    // progress.
                    params.progressFloat = progress;
                    params.fromUser = fromUser;
                    listener.onSeeking(params);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (ticksCount > 1) {
                    float step = getMax() / (float) (ticksCount - 1);
                    setProgress(Math.round(Math.round(getProgress() / step) * step));
                }
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        setProgress(Math.round(progress));
    }
}
