/*
 * Shows a hint text in an empty play cell, chosen from the bound item's type. A single confirmed
 * tap anywhere in the cell posts a PlayGestureEvent carrying that item on the "play_gesture_event"
 * bus channel. The detector and touch listener are rebuilt on each bind.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.PlayGestureEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.utils.ResUtils;
import com.jeremyliao.liveeventbus.LiveEventBus;

import timber.log.Timber;

/**
 * <p>
 * 实况-空视图
 *
 */
public class PlayEmptyViewHolder extends PlayBaseViewHolder {
    private final Context mContext;
    private final LinearLayout mLayout;
    private final TextView mTvHint;
    /**
     * Holds the most recent bound item, which the tap callback reads when it posts the event.
     */
    private PlayItem mPlayItem;
    private GestureDetector mGestureDetector;

    public PlayEmptyViewHolder(@NonNull View itemView) {
        super(itemView);
        mLayout = itemView.findViewById(R.id.layout_play_empty);
        mTvHint = itemView.findViewById(R.id.tv_hint);
        mContext = mLayout.getContext();
    }

    public void bindItem(PlayItem playItem) {
        this.mPlayItem = playItem;
        // A new detector is created on every bind, so a recycled holder's old listener is replaced
        // rather than stacked.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                LiveEventBus.get("play_gesture_event")
                    .post(new PlayGestureEvent(mPlayItem, 1, 0, null, null));
                return super.onSingleTapConfirmed(e);
            }
        });

        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Returning true consumes ACTION_DOWN, which keeps the rest of the gesture flowing
                // to this view so the detector can confirm a single tap.
                return true;
            }
        });

        String hint = "";
        // Types -1, 4, 5 and 6 each select a string resource; any other type logs a message and
        // leaves the hint blank, which also clears text left from a previous bind.
        switch (playItem.getType()) {
            case -1:
                hint = ResUtils.getString(R.string.not_records_founded);
                break;

            case 4:
                hint = ResUtils.getString(R.string.no_channel);
                break;

            case 6:
                hint = ResUtils.getString(R.string.add_channel);
                break;

            case 5:
                hint = ResUtils.getString(R.string.channel_deleted);
                break;

            default:
                Timber.d("play empty view holder unknown condition");
        }
        mTvHint.setText(hint);
    }

    @Override
    public void changeSize(int width, int height) {
        // Without the layout there is nothing to resize. The params are written in place and take
        // effect at the view's next layout, which follows creation in the adapter.
        if (mLayout == null) return;

        mLayout.getLayoutParams().width = width;
        mLayout.getLayoutParams().height = height;
    }
}
