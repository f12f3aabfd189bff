/*
 * Renders each alarm type as a card chip, highlighted when it is contained in the selectedTypes
 * list. The "more" and "collapse" pseudo-items get a trailing icon. The selection list comes from
 * the caller and is changed by AlarmTypesAdapter's click handler; convert only reads it.
 */
package com.huawei.holosens.ui.message.devicemsg.adapter;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.live.bean.AlarmTypeBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ScreenUtils;

import java.util.List;

public class AlarmTypesSubAdapter extends BaseQuickAdapter<AlarmTypeBean, BaseViewHolder> implements LoadMoreModule {

    /**
     * May be null, in which case convert shows every item as unselected.
     */
    public List<AlarmTypeBean> selectedTypes;

    public AlarmTypesSubAdapter(int layoutResId, List<AlarmTypeBean> selectedTypes) {
        super(layoutResId);
        this.selectedTypes = selectedTypes;
    }

    @Override
    public void convert(@NonNull BaseViewHolder holder, AlarmTypeBean item) {
        CardView cv = (CardView) holder.getView(R.id.cv);
        // Both branches set the text colour and the background, so a recycled view never keeps the
        // previous item's highlight.
        if (null != selectedTypes && selectedTypes.contains(item)) {
            cv.setCardBackgroundColor(getContext().getColor(R.color.blue_8));
            holder.setTextColor(R.id.tv_alarm_type, getContext().getColor(R.color.blue_minor_btn));
        } else {
            holder.setTextColor(R.id.tv_alarm_type, getContext().getColor(R.color.black_A6));
            cv.setCardBackgroundColor(getContext().getColor(R.color.gray_vc));
        }
        // For personal users the "upgrade_succeed" type is labelled with alarm_device_upgrade; in
        // every other case the Chinese name from the bean is shown.
        if (AppUtils.isPersonalUser()) {
            if (item.getAlarmType().equals("upgrade_succeed")) {
                holder.setText(R.id.tv_alarm_type, R.string.alarm_device_upgrade);
            } else {
                holder.setText(R.id.tv_alarm_type, item.getAlarmTypeChinese());
            }
        } else {
            holder.setText(R.id.tv_alarm_type, item.getAlarmTypeChinese());
        }
        TextView tvAlarmType = holder.getView(R.id.tv_alarm_type);
        if (item.getAlarmTypeChinese().equals(getContext().getString(R.string.collapse))) {
            setCompoundDrawable(tvAlarmType, R.mipmap.icon_alarm_type_collapse);
        } else if (item.getAlarmTypeChinese().equals(getContext().getString(R.string.more))) {
            setCompoundDrawable(tvAlarmType, R.mipmap.icon_alarm_type_more);
        } else {
            // Clearing is needed because a recycled view may still carry the icon of a more or
            // collapse item.
            tvAlarmType.setCompoundDrawables(null, null, null, null);
        }
    }

    public List<AlarmTypeBean> getSelectedTypes() {
        return selectedTypes;
    }

    public final void setCompoundDrawable(TextView view, int resId) {
        Drawable drawable = loadDrawable(resId);
        view.setCompoundDrawables(null, null, drawable, null);
        // The icon goes to the right of the text with 2 dp of padding.
        view.setCompoundDrawablePadding(ScreenUtils.dp2px(2.0F));
    }

    public final Drawable loadDrawable(int resId) {
        Drawable drawable = AppCompatResources.getDrawable(getContext(), resId);
        // setCompoundDrawables uses the drawable's existing bounds, so they are set to the
        // intrinsic size here; without this the icon would not appear.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
