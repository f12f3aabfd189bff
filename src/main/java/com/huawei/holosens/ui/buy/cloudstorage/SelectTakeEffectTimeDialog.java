package com.huawei.holosens.ui.buy.cloudstorage;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;

import rx.functions.Action1;

/**
 * Asks when a package bought over the current one takes effect. In mode 0 the choice is now
 * (false) or after the current package (true); in mode 1 a package already waits, so only "after
 * the waiting one" (true) is offered besides cancelling.
 */
public class SelectTakeEffectTimeDialog extends Dialog implements View.OnClickListener {
    private final int mode;
    private String productName;
    private Action1<Boolean> onSelectListener;
    private TextView titleView;

    public SelectTakeEffectTimeDialog(Activity activity, String productName, int mode) {
        super(activity);
        this.productName = productName;
        this.mode = mode;
    }

    public SelectTakeEffectTimeDialog setProductName(String productName) {
        this.productName = productName;
        if (titleView != null) {
            titleView.setText(getContext().getString(R.string.select_take_effect_time, productName));
        }
        return this;
    }

    public void setOnSelectListener(Action1<Boolean> onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_select_take_effect_time);
        titleView = findViewById(R.id.tv_title);
        setProductName(productName);
        TextView now = findViewById(R.id.tv_take_effect_now);
        now.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
        now.setOnClickListener(this);
        findViewById(R.id.tv_take_effect_later).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.tv_cancel || onSelectListener == null) {
            return;
        }
        onSelectListener.call(v.getId() == R.id.tv_take_effect_later);
    }
}
