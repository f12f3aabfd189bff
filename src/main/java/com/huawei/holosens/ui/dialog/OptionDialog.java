/*
 * Shows a full-screen dialog with a list of options, an optional tip title, an optional done
 * button and a cancel button. The factory methods pack the title, done text, list data and a
 * DisplayConfig into the fragment arguments. onCreateView calls readArguments before building any
 * view, so the fields are filled from the bundle only at that point. Each option is rendered
 * through textFormatter; tapping one calls selectListener and then dismisses. Taps on the backdrop
 * or cancel just dismiss, the done row runs doneAction first, and taps on the content panel are
 * ignored.
 */
package com.huawei.holosens.ui.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseDialogFragment;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.aop.IgnoreClick;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import rx.functions.Action0;
import rx.functions.Action1;

/**
 * 选项列表弹窗，可带提示标题和操作按钮
 */
public class OptionDialog<T> extends BaseDialogFragment implements View.OnClickListener {
    public String title;
    public String doneText;
    /**
     * Factories always store a non-null config; readArguments falls back to new
     * DisplayConfig(false) only when there are no arguments at all.
     */
    public DisplayConfig displayConfig;
    public List<T> data;
    /**
     * The default shows String items as they are and any other type as empty text, which hides the
     * row, so non-String data needs setTextFormatter.
     */
    public Function<T, String> textFormatter = OptionDialog::asString;
    public Action1<T> selectListener;
    public Action0 doneAction;

    public static class DisplayConfig implements Serializable {
        private static final long serialVersionUID = 3178275783565042587L;

        /**
         * When true the window uses DialogRightLeft, otherwise DialogBottomUp.
         */
        public final boolean rightLeft;
        /**
         * Zero or less means no height cap; e.g. 5 limits the list to the height of five rows.
         */
        public final int maxItems;
        @ColorRes
        public int doneColor = R.color.red;
        @ColorRes
        public int cancelColor = R.color.black;

        public DisplayConfig(boolean rightLeft) {
            // Keeps maxItems at 0 and the default red and black colors.
            this(rightLeft, 0);
        }

        public DisplayConfig(boolean rightLeft, int maxItems) {
            this.rightLeft = rightLeft;
            this.maxItems = maxItems;
        }

        /**
         * maxItems stays 0 here, so a list built with this config is never height-capped.
         */
        public DisplayConfig(boolean rightLeft, @ColorRes int doneColor, @ColorRes int cancelColor) {
            this(rightLeft, 0);
            this.doneColor = doneColor;
            this.cancelColor = cancelColor;
        }

        /**
         * These static getters dereference config directly, so it must not be null.
         */
        public static boolean isRightLeft(DisplayConfig config) {
            return config.rightLeft;
        }

        public static int getMaxItems(DisplayConfig config) {
            return config.maxItems;
        }

        public static int getDoneColor(DisplayConfig config) {
            return config.doneColor;
        }

        public static int getCancelColor(DisplayConfig config) {
            return config.cancelColor;
        }
    }

    /**
     * E.g. asString("Wi-Fi") returns "Wi-Fi", while asString(3) returns "".
     */
    public static String asString(Object object) {
        return object instanceof String ? (String) object : "";
    }

    public static OptionDialog<?> newInstance(@NonNull String title, @NonNull String doneText) {
        // No "data" entry is stored, so data is read back as null and the option list gets no real
        // items.
        return newInstanceWithConfig(title, doneText, null);
    }

    public static OptionDialog<?> newInstanceWithConfig(@NonNull String title, @NonNull String doneText,
                                                        @Nullable DisplayConfig config) {
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        // The done text is stored under the "method" key, which readArguments reads back into
        // doneText.
        arguments.putString("method", doneText);
        // The fallback config matches DisplayConfig(false, red, black) with no height cap.
        arguments.putSerializable("config", config == null ? new DisplayConfig(false, R.color.red, R.color.black)
                : config);
        OptionDialog<?> dialog = new OptionDialog<>();
        dialog.setArguments(arguments);
        return dialog;
    }

    public static <T> OptionDialog<T> newListInstance(List<T> data, @Nullable String title) {
        return newListInstanceWithConfig(data, title, null);
    }

    public static <T> OptionDialog<T> newListInstanceWithConfig(List<T> data, @Nullable String title, @Nullable DisplayConfig config) {
        Bundle arguments = new Bundle();
        // The cast requires the list to be Serializable, such as an ArrayList, or it throws
        // ClassCastException.
        arguments.putSerializable("data", (Serializable) data);
        // A null title becomes "", which hides the tip; no "method" entry is stored, so doneText
        // is null and the done row is hidden.
        arguments.putString("title", title == null ? "" : title);
        arguments.putSerializable("config", config == null ? new DisplayConfig(false, R.color.red, R.color.black)
                : config);
        OptionDialog<T> dialog = new OptionDialog<>();
        dialog.setArguments(arguments);
        return dialog;
    }

    /**
     * Any key missing from the bundle reads back as null.
     */
    public final void readArguments() {
        if (getArguments() == null) {
            title = "";
            doneText = "";
            displayConfig = new DisplayConfig(false);
            data = Collections.emptyList();
            return;
        }
        Bundle arguments = getArguments();
        title = arguments.getString("title");
        doneText = arguments.getString("method");
        displayConfig = (DisplayConfig) arguments.getSerializable("config");
        data = (List<T>) arguments.getSerializable("data");
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // A window feature has to be requested before the content view is inflated, so this call
        // comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        readArguments();
        // getWindowAnimation reads displayConfig, so readArguments must run before it.
        int animation = getWindowAnimation();
        int resId = getLayoutRes();
        getDialog().getWindow().setWindowAnimations(animation);
        View iBaseView = inflater.inflate(resId, container);
        initViews(iBaseView);
        return iBaseView;
    }

    public final int getWindowAnimation() {
        return DisplayConfig.isRightLeft(displayConfig) ? R.style.DialogRightLeft : R.style.DialogBottomUp;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(this);
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setGravity(Gravity.BOTTOM);
        // The window fills the screen and the root view gets this as its click listener, so the
        // transparent area around the panel acts as a tap-to-dismiss backdrop.
        window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public final int getLayoutRes() {
        return R.layout.dialog_option_with_tip;
    }

    public final void initViews(@NonNull View view) {
        view.setOnClickListener(this);
        LinearLayout dataContainer = view.findViewById(R.id.ll_data);
        // Clips the panel to 8dp rounded corners so rows don't draw over them.
        dataContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ResUtils.getDimension(R.dimen.dp_8));
            }
        });
        dataContainer.setClipToOutline(true);
        // Taps inside the panel reach onClick as ll_data and are ignored instead of bubbling up to
        // the root and dismissing.
        dataContainer.setOnClickListener(this);

        TextView tip = view.findViewById(R.id.tv_tip);
        if (TextUtils.isEmpty(title)) {
            tip.setVisibility(View.GONE);
        } else {
            tip.setText(title);
        }
        final RecyclerView rl_options = view.findViewById(R.id.rl_options);
        rl_options.setHasFixedSize(true);
        rl_options.setLayoutManager(new LinearLayoutManager(getContext()));
        if (DisplayConfig.getMaxItems(displayConfig) > 0) {
            // 选项数超过上限时，把列表高度限制为上限条数的高度
            rl_options.post(new Runnable() {
                @Override
                public void run() {
                    if (rl_options.getChildCount() > DisplayConfig.getMaxItems(displayConfig)) {
                        View childAt = rl_options.getChildAt(0);
                        ViewGroup.LayoutParams layoutParams = rl_options.getLayoutParams();
                        layoutParams.height = childAt.getHeight() * DisplayConfig.getMaxItems(displayConfig);
                        rl_options.setLayoutParams(layoutParams);
                    }
                }
            });
        }
        setupOptions(rl_options);

        if (TextUtils.isEmpty(doneText)) {
            view.findViewById(R.id.ll_action_done).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.ll_action_done).setOnClickListener(this);
            TextView doneButton = view.findViewById(R.id.tv_action_done);
            doneButton.setText(doneText);
            // A color of 0 is skipped and the layout's color is kept; cancel follows the same rule
            // below.
            if (DisplayConfig.getDoneColor(displayConfig) > 0) {
                doneButton.setTextColor(ResUtils.getColor(DisplayConfig.getDoneColor(displayConfig)));
            }
        }
        TextView tv_cancel = view.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);
        if (DisplayConfig.getCancelColor(displayConfig) > 0) {
            tv_cancel.setTextColor(ResUtils.getColor(DisplayConfig.getCancelColor(displayConfig)));
        }
    }

    public final void setupOptions(RecyclerView rl_options) {
        BaseQuickAdapter<T, BaseViewHolder> adapter = new BaseQuickAdapter<T, BaseViewHolder>(R.layout.item_text_option) {
            @Override
            public void convert(@NonNull BaseViewHolder baseViewHolder, T t) {
                // Null items and items that format to empty keep their position in the list but
                // are hidden with GONE.
                String item = t != null ? textFormatter.apply(t) : "";
                ViewGroup root = baseViewHolder.findView(R.id.rl_option);
                if (root == null) {
                    return;
                }
                if (TextUtils.isEmpty(item)) {
                    root.setVisibility(View.GONE);
                    return;
                }
                root.setVisibility(View.VISIBLE);
                TextView text = baseViewHolder.findView(R.id.tv_text);
                if (text == null) {
                    return;
                }
                text.setText(item);
                // The listener is reset on every bind because recycled holders can carry a
                // different item.
                root.setOnClickListener(new View.OnClickListener() {
                    @IgnoreClick
                    @Override
                    public void onClick(View view) {
                        if (selectListener != null) {
                            selectListener.call(t);
                        }
                        // Dismisses after every selection, even when no listener is set.
                        dismiss();
                    }
                });
                baseViewHolder.setVisible(R.id.top_divider, true);
            }
        };
        adapter.setNewInstance(data);
        rl_options.setAdapter(adapter);
    }

    /**
     * A null formatter is ignored and the previous one is kept; returns this so calls can be
     * chained.
     */
    public OptionDialog<T> setTextFormatter(Function<T, String> formatter) {
        if (formatter != null) {
            textFormatter = formatter;
        }
        return this;
    }

    public OptionDialog<T> setSelectListener(Action1<T> selectListener) {
        this.selectListener = selectListener;
        return this;
    }

    /**
     * Returns a wildcard type, so a chain that calls this loses the element type T.
     */
    public OptionDialog<?> setDoneAction(Action0 doneAction) {
        this.doneAction = doneAction;
        return this;
    }

    @IgnoreClick
    @Override
    public void onClick(View v) {
        // Clicks on the content panel are swallowed here so they don't close the dialog.
        if (v.getId() == R.id.ll_data) {
            return;
        }
        if (v.getId() == R.id.ll_action_done) {
            if (doneAction != null) {
                doneAction.call();
            }
        }
        // Any other source closes the dialog: the backdrop, cancel, or done after doneAction has
        // run.
        dismiss();
    }

    @FunctionalInterface
    public interface Function<T, R> {
        R apply(T value);
    }

}
