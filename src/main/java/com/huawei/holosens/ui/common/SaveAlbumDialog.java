/*
 * Shows a save-to-album panel that slides up from the bottom in portrait or in from the right in
 * landscape, as chosen by the "is_land" argument given to newInstance. A tap on save or cancel
 * passes SAVE or CANCEL to the callback from setCallback, which has to be set before the user
 * taps, and then dismisses the dialog; a tap on the empty area left of a threshold also dismisses
 * it. onStart stretches the window over the whole screen with a transparent background and hides
 * the status bar.
 */
package com.huawei.holosens.ui.common;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.aop.SingleClick;

import rx.functions.Action1;

import timber.log.Timber;

public class SaveAlbumDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Values passed to the callback; LocalVideoActivity compares the choice against SAVE.
     */
    public static final int SAVE = 0;
    public static final int CANCEL = 1;
    private boolean isLand;
    private Action1<Integer> mCallback;

    public static SaveAlbumDialog newInstance(Bundle args) {
        SaveAlbumDialog dialog = new SaveAlbumDialog();
        dialog.setArguments(args);
        return dialog;
    }

    private void findAndSetListener(View itemView, int id) {
        itemView.findViewById(id).setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_save_to_album) {
            mCallback.call(SAVE);
        } else if (id == R.id.tv_cancel) {
            mCallback.call(CANCEL);
        }
        // Runs after the callback on every click, so the callback does not have to dismiss.
        dismiss();
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Read before the two helpers below, which both branch on it.
        isLand = getArguments().getBoolean("is_land");
        int windowAnimation = getWindowAnimation();
        int layoutResId = getLayoutResId();
        getDialog().getWindow().setWindowAnimations(windowAnimation);

        View view = inflater.inflate(layoutResId, container);
        initView(view);
        return view;
    }

    private int getWindowAnimation() {
        if (isLand) {
            return R.style.DialogRightLeft;
        } else {
            return R.style.DialogBottomUp;
        }
    }

    private int getLayoutResId() {
        if (isLand) {
            return R.layout.dialog_save_album_land;
        } else {
            return R.layout.dialog_save_album;
        }
    }

    private void initView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A down event is claimed only when its raw X lies left of
                        // ScreenUtils.sHeightPixels minus 150 dp, e.g. 2340 - 450 = 1890 px at
                        // density 3; claiming it is what makes the matching up event reach this
                        // listener.
                        return event.getRawX() < ScreenUtils.sHeightPixels - ScreenUtils.dip2px(150.0F);
                    case MotionEvent.ACTION_UP:
                        // An up event in the same zone dismisses the dialog; anything at or right
                        // of the threshold is left unhandled.
                        if (event.getRawX() < ScreenUtils.sHeightPixels - ScreenUtils.dip2px(150.0F)) {
                            dismiss();
                            return true;
                        }
                        break;
                    default:
                        Timber.d("unknown condition");
                }
                return false;
            }
        });
        findAndSetListener(view, R.id.tv_save_to_album);
        // In landscape only the save option gets a click listener.
        if (!isLand) {
            findAndSetListener(view, R.id.tv_cancel);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        // The fragment itself receives the dismiss event.
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        // Matches the slide direction from getWindowAnimation: right edge in landscape, bottom in
        // portrait.
        window.setGravity(isLand ? Gravity.END : Gravity.BOTTOM);
        // Android 11 and later hide the status bar through the insets controller; older versions
        // use the full-screen window flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.getInsetsController().hide(WindowInsets.Type.statusBars());
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A full-size transparent window, so the inflated layout alone decides where the visible
        // panel sits.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setCallback(Action1<Integer> callback) {
        mCallback = callback;
    }
}
