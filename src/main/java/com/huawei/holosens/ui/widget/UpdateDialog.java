package com.huawei.holosens.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.huawei.holosens.R;

/**
 * Offers an update: the new version, its size and what is new, with "later" and "update". A
 * single-button dialog (a forced update) has only "update". Set up in a chain before show(); the
 * buttons only forward to the listener.
 */
public class UpdateDialog extends Dialog {
    private String mVersion;
    private String mSize;
    private String mMessage;
    private boolean mShowContent;
    private boolean mSingle;
    private OnClickBottomListener onClickBottomListener;

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    public UpdateDialog(Context context) {
        super(context, R.style.UpdateDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.event_track_positive).setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onPositiveClick();
            }
        });
        findViewById(R.id.negative).setOnClickListener(v -> {
            if (onClickBottomListener != null) {
                onClickBottomListener.onNegtiveClick();
            }
        });
    }

    @Override
    public void show() {
        super.show();
        refreshView();
    }

    private void refreshView() {
        setText(R.id.tv_update_version, mVersion);
        setText(R.id.tv_update_size, mSize);
        setText(R.id.message, mMessage);
        findViewById(R.id.message).setVisibility(mShowContent ? View.VISIBLE : View.GONE);
        findViewById(R.id.negative).setVisibility(mSingle ? View.GONE : View.VISIBLE);
        findViewById(R.id.column_line).setVisibility(mSingle ? View.GONE : View.VISIBLE);
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public UpdateDialog setVersion(String version) {
        mVersion = version;
        return this;
    }

    public UpdateDialog setSize(String size) {
        mSize = size;
        return this;
    }

    public UpdateDialog setMessage(String message) {
        mMessage = message;
        return this;
    }

    public UpdateDialog setShowContent(boolean showContent) {
        mShowContent = showContent;
        return this;
    }

    public UpdateDialog setSingle(boolean single) {
        mSingle = single;
        return this;
    }

    public UpdateDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }
}
