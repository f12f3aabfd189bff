package com.huawei.holosens.ui.home.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.widget.TipDialog;

/**
 * Tells the user that an NVR's channels are now collapsed under the NVR. Both buttons run the
 * matching callback of onClickBottomListener (if set) and dismiss the dialog.
 */
public class NvrTipDialog extends Dialog {
    public TipDialog.OnClickBottomListener onClickBottomListener;

    public NvrTipDialog(Context context) {
        super(context, R.style.TipDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_tip_dialog);
        setCanceledOnTouchOutside(false);
        TextView title = findViewById(R.id.title);
        TextView message = findViewById(R.id.message);
        if (title != null) {
            title.setText(R.string.nvr_collapse_title);
        }
        if (message != null) {
            message.setText(Html.fromHtml(getContext().getString(R.string.nvr_collapse_message)));
        }
        findViewById(R.id.event_track_positive).setOnClickListener(new NvrTipDialog$1(this));
        findViewById(R.id.negative).setOnClickListener(new NvrTipDialog$2(this));
    }

    public NvrTipDialog setOnClickBottomListener(TipDialog.OnClickBottomListener listener) {
        this.onClickBottomListener = listener;
        return this;
    }
}
