/*
 * Shows a stream-quality picker whose settings come from the arguments bundle read in
 * onCreateView: orientation, intelligent mode, resolution list, current resolution, stream type
 * and stream infos. Orientation chooses a bottom-sheet or side-panel layout and animation. Rows
 * are then built from the resolution list if present, otherwise from the stream infos, otherwise
 * the layout's fixed high and standard rows are kept. Each generated row carries its level or
 * stream type as its tag. onClick sends fixed-row choices to the integer callback and
 * generated-row choices to the Resolution or StreamDefinition callback, then dismisses. Callers
 * register the callbacks matching the rows in use before the user can click.
 */
package com.huawei.holosens.ui.discovery.video;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.discovery.data.model.StreamDefinition;
import com.huawei.holosens.ui.home.data.model.Resolution;
import com.huawei.holosens.ui.home.data.model.StreamInfoBean;
import com.huawei.holosens.utils.ScreenUtils;
import com.huawei.holosens.utils.StringUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import rx.functions.Action1;

/**
 * use for choose the stream info.
 */

public class BitRatePickDialog extends DialogFragment implements View.OnClickListener {
    /**
     * Values passed to mCallback for the fixed high, standard and cancel rows.
     */
    private static final int BITE_RATE_HIGH = 0;
    private static final int BITE_RATE_STANDER = 1;
    private static final int CANCEL = 2;
    private Action1<Integer> mCallback;

    /**
     * Receives stream-info choices; used only when mClick2 is not set.
     */
    private Action1<StreamDefinition> mClick;
    private List<StreamInfoBean> mStreamInfos;
    /**
     * Receives resolution choices and takes priority over mClick when both are set.
     */
    private Action1<Resolution> mClick2;
    private List<Resolution> mResolutionLevels;
    private Resolution mCurrentResolution;
    private boolean mIntelligentMode;
    private boolean isLand;
    /**
     * Stream type compared with each StreamInfoBean's type to mark the selected row.
     */
    private int mStreamType;

    /**
     * Builds a full-width 54dp portrait row whose tag holds the level that onClick reads back. In
     * intelligent mode, the row labelled with the intelligent-mode definition gets the current
     * definition appended, so label L with current definition D becomes "L(D)".
     */
    private TextView addDialogItem(View view, String text, int resolutionLevel) {
        TextView textView = new TextView(view.getContext());

        if (isIntelligentMode() && Resolution.getDefinitionOfIntelligentMode().equals(text)) {
            if (mCurrentResolution != null && !StringUtils.isEmpty(mCurrentResolution.getDefinition())) {
                text += "(" + mCurrentResolution.getDefinition() + ")";
            }
        }

        textView.setText(text);
        textView.setBackground(getContext().getDrawable(R.drawable.selector_white_blue));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        layoutParams.height = ScreenUtils.dip2px(54);
        textView.setLayoutParams(layoutParams);
        textView.setGravity(Gravity.CENTER);

        textView.setTextColor(getContext().getColor(R.color.black_1));
        textView.setTextSize(16);
        textView.setOnClickListener(this);
        textView.setTag(resolutionLevel);

        return textView;
    }

    /**
     * Creates a full-width divider; the height is in pixels, so callers convert with dip2px first.
     */
    @NotNull
    private View addDialogLine(View view, int height) {
        View line1 = new View(view.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                height);
        line1.setLayoutParams(layoutParams);
        line1.setBackground(getContext().getDrawable(R.color.black_1A_5));
        return line1;
    }

    /**
     * Builds a wrap-content landscape row. Rows after the first get a 24dp top margin, and text
     * colour comes from a state list so the selected row looks different. The intelligent-mode
     * label rule matches addDialogItem.
     */
    @SuppressLint("ResourceType")
    @NotNull
    private TextView addLandDialogItem(View view, String text, int resolutionLevel, boolean first) {
        TextView textView = new TextView(view.getContext());

        if (isIntelligentMode() && Resolution.getDefinitionOfIntelligentMode().equals(text)) {
            if (mCurrentResolution != null && !StringUtils.isEmpty(mCurrentResolution.getDefinition())) {
                text += "(" + mCurrentResolution.getDefinition() + ")";
            }
        }

        textView.setText(text);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!first) {
            layoutParams.setMargins(0, ScreenUtils.dip2px(24), 0, 0);
        }
        textView.setLayoutParams(layoutParams);
        textView.setTextColor(getResources().getColorStateList (R.drawable.selector_text_color_blue));
        textView.setTextSize(16);
        textView.setOnClickListener(this);
        textView.setTag(resolutionLevel);
        return textView;
    }

    /**
     * Routes the click to this dialog's onClick, which dispatches on view id.
     */
    private void findAndSetListener(View view, int id) {
        view.findViewById(id).setOnClickListener(this);
    }

    private int getLayoutResId() {
        if (isLand) {
            return R.layout.dialog_video_bitrate_land;
        } else {
            return R.layout.dialog_video_bitrate;
        }
    }

    private int getWindowAnimation() {
        if (isLand) {
            return R.style.DialogRightLeft;
        } else {
            return R.style.DialogBottomUp;
        }
    }

    /**
     * Hides the fixed rows and adds one generated row per resolution. In portrait each row is
     * followed by a 1dp divider, then a 7dp gap and a cancel row tagged -1 close the list.
     * Landscape gets neither dividers nor a cancel row.
     */
    private void initResolutionLevels(View view) {
        TextView tvHigh = view.findViewById(R.id.tv_high);
        TextView tvStander = view.findViewById(R.id.tv_stander);
        tvHigh.setVisibility(View.GONE);
        tvStander.setVisibility(View.GONE);
        LinearLayout contentLayout = view.findViewById(R.id.ll_content);
        if (!isLand) {
            View line1 = view.findViewById(R.id.line1);
            View line2 = view.findViewById(R.id.line2);
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            TextView cancel = view.findViewById(R.id.tv_cancel);
            cancel.setVisibility(View.GONE);
            for (Resolution resolution : mResolutionLevels) {
                TextView item = addDialogItem(view, resolution.getDefinition(), resolution.getLevel());
                // Selection depends on intelligent mode and mCurrentResolution, so both must be
                // read from the arguments before this runs.
                updateSelectedResolution(item, resolution);
                contentLayout.addView(item);
                contentLayout.addView(addDialogLine(view, ScreenUtils.dip2px(1)));
            }
            contentLayout.addView(addDialogLine(view, ScreenUtils.dip2px(7)));
            contentLayout.addView(addDialogItem(view, getResources().getString(R.string.cancel), -1));
        } else {
            boolean isFisrt = true;
            for (Resolution resolution : mResolutionLevels) {
                TextView item = addLandDialogItem(view, resolution.getDefinition(), resolution.getLevel(), isFisrt);
                updateSelectedResolution(item, resolution);
                contentLayout.addView(item);
                isFisrt = false;
            }
        }

        // The fixed cancel row is hidden in portrait but still gets a listener; a click on it
        // would go to mCallback with CANCEL.
        if (!isLand) {
            findAndSetListener(view, R.id.tv_cancel);
        }
    }

    /**
     * With no stream infos, the fixed high and standard rows stay visible and report through
     * mCallback. Otherwise generated rows replace them, laid out the same way as
     * initResolutionLevels.
     */
    private void initStreamInfos(View view) {
        if (mStreamInfos == null) {
            findAndSetListener(view, R.id.tv_high);
            findAndSetListener(view, R.id.tv_stander);
        } else {
            TextView tvHigh = view.findViewById(R.id.tv_high);
            TextView tvStander = view.findViewById(R.id.tv_stander);
            tvHigh.setVisibility(View.GONE);
            tvStander.setVisibility(View.GONE);
            LinearLayout contentLayout = view.findViewById(R.id.ll_content);
            if (!isLand) {
                View line1 = view.findViewById(R.id.line1);
                View line2 = view.findViewById(R.id.line2);
                line1.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
                TextView cancel = view.findViewById(R.id.tv_cancel);
                cancel.setVisibility(View.GONE);
                for (StreamInfoBean streamInfo : mStreamInfos) {
                    String text = streamInfo.getDefinitionDesc();
                    int resolutionLevel = streamInfo.getStreamType();
                    TextView item = addDialogItem(view, text, resolutionLevel);
                    // Exactly the row whose stream type equals mStreamType is shown selected; if
                    // none match, nothing is selected.
                    if (resolutionLevel == mStreamType) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                    contentLayout.addView(item);
                    contentLayout.addView(addDialogLine(view, ScreenUtils.dip2px(1)));
                }
                contentLayout.addView(addDialogLine(view, ScreenUtils.dip2px(7)));
                // onClick recognises this cancel row by its text, not its tag, so the tag value is
                // never passed to a callback.
                contentLayout.addView(addDialogItem(view, getResources().getString(R.string.cancel), Integer.MIN_VALUE));
            } else {
                boolean isFisrt = true;
                for (StreamInfoBean streamInfo : mStreamInfos) {
                    String text = streamInfo.getDefinitionDesc();
                    int resolutionLevel = streamInfo.getStreamType();
                    TextView item = addLandDialogItem(view, text, resolutionLevel, isFisrt);
                    if (resolutionLevel == mStreamType) {
                        item.setSelected(true);
                    } else {
                        item.setSelected(false);
                    }
                    contentLayout.addView(item);
                    isFisrt = false;
                }
            }
        }

        if (!isLand) {
            findAndSetListener(view, R.id.tv_cancel);
        }
    }

    /**
     * Sets up touch handling on the root view, then builds rows for whichever data the bundle
     * supplied.
     */
    private void initView(View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A press whose raw X is left of sHeightPixels minus 150dp is consumed.
                        // Example: with sHeightPixels 1080 and 150dp as 450px, a press at x=500 is
                        // consumed and x=700 passes through to the rows.
                        if (event.getRawX() < (ScreenUtils.sHeightPixels - ScreenUtils.dip2px(150))) {
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (event.getRawX() < (ScreenUtils.sHeightPixels - ScreenUtils.dip2px(150))) {
                            // Lifting a finger in that same region closes the dialog.
                            dismiss();
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });

        // A resolution list takes precedence over stream infos when both are in the bundle.
        if (mResolutionLevels != null) {
            initResolutionLevels(view);
        } else {
            initStreamInfos(view);
        }
    }

    private boolean isIntelligentMode() {
        return mIntelligentMode;
    }

    /**
     * The bundle should carry the keys read in onCreateView: is_land, is_intelligent_mode,
     * resolution_list, current_resolution, stream_type and stream_info.
     */
    public static BitRatePickDialog newInstance(Bundle bundle) {
        BitRatePickDialog fragment = new BitRatePickDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Fixed ids go to mCallback. A generated row becomes a Resolution with its tag level and an
     * empty definition when mClick2 is set, or otherwise a StreamDefinition with its tag and
     * displayed text, which may include the appended definition. The generated cancel row fires no
     * callback. dismiss runs after every branch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_high:
                mCallback.call(BITE_RATE_HIGH);
                break;
            case R.id.tv_stander:
                mCallback.call(BITE_RATE_STANDER);
                break;
            case R.id.tv_cancel:
                mCallback.call(CANCEL);
                break;
            default:
                if (!(v instanceof TextView)) {
                    break;
                }
                TextView tvV = (TextView) v;
                String text = (String) tvV.getText();
                // The generated cancel rows are identified by matching the cancel string, so any
                // choice whose label equals it would also close the dialog without a callback.
                if (text.equals(getString(R.string.cancel))) {
                    break;
                }

                if (mClick2 != null) {
                    Resolution resolution = new Resolution(
                            (Integer) tvV.getTag(), "");
                    mClick2.call(resolution);
                } else {
                    StreamDefinition data = new StreamDefinition((Integer) tvV.getTag(), text);
                    mClick.call(data);
                }

                break;
        }

        dismiss();
    }

    public void onClickCallback(Action1<StreamDefinition> onClick) {
        mClick = onClick;
    }

    public void onClickCallback2(Action1<Resolution> onClick2) {
        mClick2 = onClick2;
    }

    /**
     * Arguments are read before the layout and animation are chosen, because both depend on
     * isLand.
     */
    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        isLand = getArguments().getBoolean("is_land");
        mIntelligentMode = getArguments().getBoolean("is_intelligent_mode");
        mResolutionLevels = getArguments().getParcelableArrayList("resolution_list");
        mCurrentResolution = getArguments().getParcelable("current_resolution");
        mStreamType = getArguments().getInt("stream_type");
        mStreamInfos = getArguments().getParcelableArrayList("stream_info");
        int windowAnimation = getWindowAnimation();
        int layoutResId = getLayoutResId();

        getDialog().getWindow().setWindowAnimations(windowAnimation);

        View view = inflater.inflate(layoutResId, container);
        initView(view);

        return view;
    }

    /**
     * Places the dialog at the end edge in landscape and at the bottom in portrait. In landscape
     * it hides the status bar, using the insets controller on API 30 and above and the fullscreen
     * flag below that.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        // DialogFragment itself implements OnDismissListener, so the cast hands dismissal back to
        // the fragment.
        dialog.setOnDismissListener((DialogInterface.OnDismissListener) this);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }

        window.setGravity(isLand ? Gravity.END : Gravity.BOTTOM);

        if (isLand) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.getInsetsController().hide(WindowInsets.Type.statusBars());
            } else {
                window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }

        // The window fills the screen with a transparent background, so presses beside the content
        // reach the root view's touch listener.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * In intelligent mode only the row flagged as intelligent mode is selected. Otherwise the row
     * whose level equals the current resolution's level is selected.
     */
    private void updateSelectedResolution(TextView item, Resolution resolution) {
        if (isIntelligentMode() && resolution.isIntelligentMode()) {
            item.setSelected(true);
        } else if (!isIntelligentMode() && mCurrentResolution.getLevel() == resolution.getLevel()) {
            item.setSelected(true);
        } else {
            item.setSelected(false);
        }
    }

    public void setCallback(Action1<Integer> callback) {
        this.mCallback = callback;
    }
}
