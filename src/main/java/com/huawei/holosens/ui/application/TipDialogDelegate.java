/*
 * Shows a list of tips in one reusable single-button dialog: a lone tip is centred as is, several
 * are numbered and start-aligned, one per line.
 */
package com.huawei.holosens.ui.application;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.view.Gravity;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.TipDialog;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.ResUtils;

import java.util.List;

public class TipDialogDelegate {
    @NonNull
    public final Context context;
    /**
     * Created lazily by the first showDialog call and reused afterwards.
     */
    public TipDialog tipDialog;

    public TipDialogDelegate(@NonNull Context context) {
        this.context = context;
    }

    public static TipDialogDelegate create(@NonNull Context context) {
        return new TipDialogDelegate(context);
    }

    /**
     * Show tips in dialog, if <code>tips</code> is empty, do nothing, if <code>tips</code> has only one item, display in center format,
     * otherwise, display in numbered format and align start.
     *
     * @param tips tips to show
     */
    public void showTips(List<CharSequence> tips) {
        // Returns without creating or showing a dialog.
        if (ArrayUtil.isEmpty(tips)) {
            // tips is empty.
            return;
        }
        SpannableStringBuilder tipsBuilder = new SpannableStringBuilder();
        if (tips.size() == 1) {
            tipsBuilder.append(tips.get(0));
            showDialog(tipsBuilder, false);
        } else {
            for (int i = 0; i < tips.size(); i++) {
                tipsBuilder.append(String.valueOf(i + 1)).append(". ").append(tips.get(i));
                if (i != tips.size() - 1) {
                    tipsBuilder.append("\n");
                }
            }
            showDialog(tipsBuilder, true);
        }
    }

    public final void initDialog() {
        // Keeps the dialog and its listener built only once.
        if (tipDialog != null) {
            return;
        }
        tipDialog = new TipDialog(context);
        tipDialog.setTitle(ResUtils.getString(R.string.common_tips_title))
            .setTitleTypeface(Typeface.DEFAULT_BOLD)
            .setSingleButton(true)
            .setMessageTextSize(16)
            .setPositiveText(ResUtils.getString(R.string.sure))
            .setPositiveTextColor(R.color.black)
            .setOnClickBottomListener(new TipDialog.OnClickBottomListener() {
                // Both buttons only close the dialog.
                @Override
                public void onPositiveClick() {
                    tipDialog.dismiss();
                }

                @Override
                public void onNegativeClick() {
                    tipDialog.dismiss();
                }
            });
    }

    public final void showDialog(SpannableStringBuilder tips, boolean alignStart) {
        initDialog();

        // Gravity and an empty negative text are set on every show because the dialog is shared;
        // toString passes the message as plain text without spans.
        tipDialog.setMessageGravity(alignStart ? Gravity.START : Gravity.CENTER).setNegativeText("").setMessage(tips.toString()).show();
    }
}
