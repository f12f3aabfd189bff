/*
 * Play cell shown while a stream loads. It fills its image view with a custom ProgressBar drawable
 * built from the context and that view. Like the empty cell, it posts a PlayGestureEvent for the
 * bound item to "play_gesture_event" on a confirmed single tap. It resizes its root to the grid
 * cell.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.PlayGestureEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem;
import com.huawei.holosens.ui.home.live.view.ProgressBar;
import com.jeremyliao.liveeventbus.LiveEventBus;

/**
 * 实况-loading视图
 *
 */
public class PlayLoadingViewHolder extends PlayBaseViewHolder
{
    private final Context mContext;
    private final View mLayout;
    private GestureDetector mGestureDetector;

    public PlayLoadingViewHolder(@NonNull View itemView)
    {
        super(itemView);
        // The root uses the same view id as the empty cell's layout, so the touch area and the
        // resize target are the whole cell.
        mLayout = itemView.findViewById(R.id.layout_play_empty);
        ImageView imageView = itemView.findViewById(R.id.iv_loading);
        mContext = mLayout.getContext();
        imageView.setImageDrawable(new ProgressBar(mContext, imageView));
    }

    public void setText(String text)
    {
    }

    public void bindItem(PlayItem item)
    {
        // The item is captured by the callback instead of a field; rebinding builds a new
        // detector, so taps always report the current item.
        mGestureDetector = new GestureDetector(mContext, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e)
            {
                LiveEventBus.get("play_gesture_event")
                    .post(new PlayGestureEvent(item, 1, 0, null, null));
                return super.onSingleTapConfirmed(e);
            }
        });

        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                // Consuming every event, including ACTION_DOWN, lets the detector receive the full
                // gesture.
                return true;
            }
        });
    }

    @Override
    public void changeSize(int width, int height)
    {
        if (mLayout == null) {
            return;
        }
        // Params are changed in place without requesting a layout; the adapter calls this right
        // after inflation, before the first layout pass.
        mLayout.getLayoutParams().width = width;
        mLayout.getLayoutParams().height = height;
    }
}
