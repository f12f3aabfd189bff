/*
 * A row view that shows a device's product image, its name and a path line built from a list of
 * names. The constructors chain to the three-argument one, which inflates the layout into this
 * view and shows the path heading alone. bindDevice and setPath then fill the row, and both can be
 * called again to rebind it for another device.
 */
package com.huawei.holosens.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;

import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class DevicePathItemView extends RelativeLayout {
    public ImageView productImage;

    public TextView deviceNameView;

    public TextView pathView;

    public DevicePathItemView(Context context) {
        this(context, null);
    }

    public DevicePathItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DevicePathItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * A null device clears the image and shows an empty name.
     */
    public void bindDevice(Device device) {
        setProductImg(device);
        setDeviceName(device != null ? device.getDeviceName() : "");
    }

    public void setPath(List<String> pathItems) {
        pathView.setText(buildPathText(pathItems));
    }

    private void setDeviceName(String text) {
        deviceNameView.setText(text);
    }

    private void setProductImg(Device device) {
        if (device == null) {
            productImage.setImageDrawable(null);
            return;
        }
        String type = device.getDeviceType();
        // NVR-only and DVR types share one default image, IPC images are picked per model through
        // IPCProductPictureMap, and IVS has its own default.
        if (DeviceType.isNvrOnly(type) || DeviceType.isDvr(type)) {
            productImage.setImageResource(R.mipmap.product_pic_nvr_default);
        } else if (DeviceType.isIpc(type)) {
            int drawable = IPCProductPictureMap.INSTANCE.getProductPicResId(device.getModel());
            productImage.setImageResource(drawable);
        } else if (DeviceType.isIvs(type)) {
            productImage.setImageResource(R.mipmap.product_pic_ivs_default);
        } else {
            // For an unknown type the image is cleared, so nothing shown before stays visible.
            productImage.setImageDrawable(null);
            Timber.d("Unexpected device type caught");
        }
    }

    public final SpannableString buildPathText(List<String> pathItems) {
        // The heading string depends on AppUtils.isOrganizationSupported, and its length sets
        // where the styled span ends.
        String head = ResUtils.getString(AppUtils.isOrganizationSupported() ? R.string.orgs_of_device : R.string.position_of_device);
        // A null list is treated as empty.
        List<String> items = pathItems == null ? Collections.<String>emptyList() : pathItems;
        StringBuilder pathString = new StringBuilder(head);
        for (String item : items) {
            pathString.append(item);
            pathString.append(">");
        }
        // Removes the trailing separator only when items were appended. Heading H with items A and
        // B gives HA>B>, trimmed to HA>B. An empty list leaves just H, so the heading's last
        // character is kept.
        if (pathString.length() > head.length()) {
            pathString.deleteCharAt(pathString.length() - 1);
        }
        SpannableString text = new SpannableString(pathString.toString());
        // Only the heading is styled bold black; the path part keeps the TextView's own style.
        text.setSpan(new ForegroundColorSpan(Color.BLACK), 0, head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, head.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public final void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout to this view, so the returned view is this
        // view and the lookups find its children.
        View view = inflater.inflate(R.layout.layout_application_item, this);
        productImage = (ImageView) view.findViewById(R.id.iv_device_img);
        deviceNameView = (TextView) view.findViewById(R.id.tv_device_name);
        pathView = (TextView) view.findViewById(R.id.tv_device_path);
        // Shows the heading with no path until setPath is called.
        setPath(Collections.<String>emptyList());
    }
}
