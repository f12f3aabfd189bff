package com.huawei.holosens.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.huawei.holosens.R;

/**
 * Actions of a view (a saved layout of channels): rename, edit, delete, cancel. Each row carries
 * its id (btn_rename, btn_edit, btn_delete, btn_cancel) and goes to the given click listener.
 */
public class ViewMenuDialog extends Dialog {
    private final View.OnClickListener mListener;

    public ViewMenuDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.UpdateDialog);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = SelectRows.column(getContext());
        SelectRows.add(layout, getContext().getString(R.string.rename), mListener).setId(R.id.btn_rename);
        SelectRows.add(layout, getContext().getString(R.string.edit), mListener).setId(R.id.btn_edit);
        SelectRows.add(layout, getContext().getString(R.string.delete), mListener).setId(R.id.btn_delete);
        SelectRows.add(layout, getContext().getString(R.string.cancel), mListener).setId(R.id.btn_cancel);
        setContentView(layout);
        SelectRows.toBottom(getWindow());
    }
}
