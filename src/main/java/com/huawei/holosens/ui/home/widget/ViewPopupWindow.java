/*
 * A popup menu for choosing one of three playback views. showAsDropDown highlights the option for
 * the given index (0 timeline, 1 thumbnails, 2 events) and opens the popup under an anchor.
 * Tapping an option reports that same index through the Action1 and then closes the popup. An
 * optional listener is told when the popup is dismissed.
 */
package com.huawei.holosens.ui.home.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class ViewPopupWindow implements View.OnClickListener {
    private static final int TIME_LINE_VIEW = 0;
    private static final int THUMB_VIEW = 1;
    private static final int EVENT_VIEW = 2;

    /**
     * Receives 0, 1 or 2, matching the constants used by showAsDropDown.
     */
    private final Action1<Integer> mOnItemSelected;
    private final PopupWindow mPortraitPw;

    private TextView tvTimeLime;
    private TextView tvThumbView;
    private TextView tvEventView;

    public ViewPopupWindow(Context context, Action1<Integer> onItemSelected) {
        this(context, onItemSelected, null);
    }

    public ViewPopupWindow(Context context, Action1<Integer> onItemSelected, PopupWindow.OnDismissListener onDismiss) {
        mOnItemSelected = onItemSelected;

        View preView = LayoutInflater.from(context).inflate(R.layout.item_play_back_view, null);
        mPortraitPw = new PopupWindow(preView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background drawable, together with the focusable and outside-touchable settings, lets
        // a tap outside the popup or the back key dismiss it.
        mPortraitPw.setBackgroundDrawable(new ColorDrawable());
        mPortraitPw.setFocusable(true);
        mPortraitPw.setOutsideTouchable(true);
        // The two-argument constructor passes null, so no dismiss listener is set.
        mPortraitPw.setOnDismissListener(onDismiss);

        tvTimeLime = preView.findViewById(R.id.tv_time_lime_view);
        tvThumbView  = preView.findViewById(R.id.tv_thumb_view);
        tvEventView  = preView.findViewById(R.id.tv_event_view);
        tvTimeLime.setOnClickListener(ViewPopupWindow.this);
        tvThumbView.setOnClickListener(ViewPopupWindow.this);
        tvEventView.setOnClickListener(ViewPopupWindow.this);

    }

    public void dismiss() {
        if (mPortraitPw != null && mPortraitPw.isShowing()) {
            mPortraitPw.dismiss();
        }
    }

    public boolean isShowing() {
        return mPortraitPw.isShowing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_time_lime_view) {
            mOnItemSelected.call(TIME_LINE_VIEW);
        } else if (id == R.id.tv_thumb_view) {
            mOnItemSelected.call(THUMB_VIEW);
        } else if (id == R.id.tv_event_view) {
            mOnItemSelected.call(EVENT_VIEW);
        }
        // The popup closes after any click, even one that matched no option.
        mPortraitPw.dismiss();
    }

    public void showAsDropDown(@NonNull View view, int position) {
        if (mPortraitPw == null) return;

        // Exactly one option is marked selected for a known index; for any other value, the states
        // from the last showing are kept.
        switch (position) {
            case ViewPopupWindow.TIME_LINE_VIEW:
                tvTimeLime.setSelected(true);
                tvThumbView.setSelected(false);
                tvEventView.setSelected(false);
                break;
            case ViewPopupWindow.THUMB_VIEW:
                tvTimeLime.setSelected(false);
                tvThumbView.setSelected(true);
                tvEventView.setSelected(false);
                break;
            case ViewPopupWindow.EVENT_VIEW:
                tvTimeLime.setSelected(false);
                tvThumbView.setSelected(false);
                tvEventView.setSelected(true);
                break;
            default:
                Timber.d("unknown condition");
                break;
        }
        // The negative x offset shifts the popup 12 dp to the left of the anchor's left edge.
        mPortraitPw.showAsDropDown(view, -ScreenUtils.dip2px(12), 0);
    }
}
