/*
 * Full-screen dialog fragment that shows a cloud-storage text and offers a check-now button and a
 * close icon. newInstance stores the text and the device and channel ids in the arguments bundle.
 * onCreateView inflates the layout, and initView reads the values back and wires the two
 * listeners. The host supplies the check-now action through setCallback. onStart then hides the
 * status bar and stretches the window over a transparent background.
 */
package com.huawei.holosens.ui.devices.ap;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.huawei.holosens.R;

import rx.functions.Action2;

/**
 * desc : 云存配送弹窗
 */
public class CloudStorageDeliveryDialog extends DialogFragment {
    private static final String CLOUD_INFO = "CLOUD_INFO";
    /**
     * Package-private so CheckNowClickListener can invoke it with (deviceId, channelId). It stays
     * null until setCallback is called.
     */
    Action2<String, String> mCallback;

    private void initView(View view) {
        Bundle bundle = getArguments();
        // Without arguments, as when the plain constructor is used instead of newInstance, the
        // dialog closes before any listener is attached.
        if (bundle == null) {
            dismiss();
            return;
        }
        // Missing keys, or keys holding null, fall back to an empty string, so the listeners never
        // receive null ids.
        String cloudInfo = bundle.getString(CLOUD_INFO, "");
        String deviceId = bundle.getString("device_id", "");
        String channelId = bundle.getString("channel_id", "");
        ((TextView)view.findViewById(R.id.tv_cloud_info)).setText(cloudInfo);

        view.findViewById(R.id.btn_check_now).setOnClickListener(new CheckNowClickListener(this, deviceId, channelId));
        view.findViewById(R.id.iv_close).setOnClickListener(new CloseClickListener(this));
    }

    public static CloudStorageDeliveryDialog newInstance(final String cloudInfo, final String deviceId, final String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString(CLOUD_INFO, cloudInfo);
        bundle.putString("device_id", deviceId);
        bundle.putString("channel_id", channelId);

        CloudStorageDeliveryDialog dialog = new CloudStorageDeliveryDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@Nullable LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setWindowAnimations(R.style.DialogScale);
        View view = inflater.inflate(R.layout.dialog_cloud_storage_delivery, container);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        dialog.setOnDismissListener(this);
        final Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        // Android 11 and later hide the status bar through the insets controller. Older versions
        // use the FLAG_FULLSCREEN window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.getInsetsController().hide(WindowInsets.Type.statusBars());
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A transparent background lets only the inflated layout show across the full-screen
        // window.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setCallback(Action2<String, String> callback) {
        mCallback = callback;
    }
}
