/*
 * Shows a dropdown popup with two rows, rl_org and rl_dev, standing for search types 0 and 1. The
 * caller sets the current type with setSelectedType before show, and show highlights the matching
 * row. Tapping the other row sends its number to the callback, stores it, and dismisses the popup.
 */
package com.huawei.holosens.ui.home.search;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.huawei.holosens.R;
import com.huawei.holosens.utils.ScreenUtils;

import rx.functions.Action1;

import timber.log.Timber;

public class EnterpriseSearchTypePopupWindow implements View.OnClickListener {
    private final PopupWindow popupWindow;

    private final Action1<Integer> callback;

    private final RelativeLayout orgItem;
    private final RelativeLayout devItem;

    /**
     * Defaults to 0, so calling show without setSelectedType highlights the rl_org row.
     */
    private int selectedType;

    public EnterpriseSearchTypePopupWindow(Context context, Action1<Integer> callback,
                                           PopupWindow.OnDismissListener listener) {
        this.callback = callback;
        View contentView =
                LayoutInflater.from(context).inflate(R.layout.layout_enterprise_search_type, null);
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The transparent background, together with the focusable and outside-touchable settings,
        // lets a touch outside the popup or the back key dismiss it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(listener);

        orgItem = contentView.findViewById(R.id.rl_org);
        devItem = contentView.findViewById(R.id.rl_dev);
        orgItem.setOnClickListener(this);
        devItem.setOnClickListener(this);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setSelectedType(int selectedType) {
        this.selectedType = selectedType;
    }

    public void show(@NonNull View anchor) {
        if (popupWindow == null) {
            return;
        }
        // For any value other than 0 or 1, both rows keep whatever selection state they already
        // had.
        switch (selectedType) {
            case 0:
                orgItem.setSelected(true);
                devItem.setSelected(false);
                break;
            case 1:
                orgItem.setSelected(false);
                devItem.setSelected(true);
                break;
            default:
                Timber.d("unknown condition");
        }

        // Places the popup below the anchor, shifted 12 dp to the left of its left edge.
        popupWindow.showAsDropDown(anchor, -ScreenUtils.dpToPx(12.0F), 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // 机构
        if (id == R.id.rl_org) {
            // Tapping the row that is already selected returns early, so no callback runs and the
            // popup stays open.
            if (orgItem.isSelected()) {
                return;
            }
            // Row highlighting is not changed here. It is applied the next time show runs.
            callback.call(0);
            setSelectedType(0);
        } else if (id == R.id.rl_dev) {
            if (devItem.isSelected()) {
                return;
            }
            callback.call(1);
            setSelectedType(1);
        }
        popupWindow.dismiss();
    }
}
