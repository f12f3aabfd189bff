/*
 * Renders each day of one person's attendance as a row in a timeline list. The list starts from an
 * empty backing list and supports load-more paging. A row shows the weekday and day number derived
 * from a yyyyMMdd date, the sign-in and sign-back times, and a month header only where the month
 * changes. Late and leave-early badges are coloured and shown by the record's sign type. Today's
 * row is highlighted, and the vertical connector lines above and below the day marker are hidden
 * at list ends and at month breaks.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.SignInRecordPerson;
import com.huawei.holosens.utils.DateUtil;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class SignInPersonAdapter extends BaseQuickAdapter<SignInRecordPerson.SignInRecordItem, BaseViewHolder>
        implements LoadMoreModule {
    public SignInPersonAdapter() {
        super(R.layout.item_sign_in_person, new ArrayList<SignInRecordPerson.SignInRecordItem>());
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, SignInRecordPerson.SignInRecordItem data) {
        // Blank times are replaced in the item itself, so the placeholder stays in the adapter's
        // data after binding, not only in the view.
        if (TextUtils.isEmpty(data.getSignIn())) {
            data.setSignIn("-- --");
        }
        if (TextUtils.isEmpty(data.getSignBack())) {
            data.setSignBack("-- --");
        }
        try {
            holder.setText(R.id.tv_month, data.getMonth());
            // The month header is hidden when the previous item has the same month, and the first
            // row always shows it. For months A, A, B, headers appear on rows 0 and 2.
            holder.setGone(R.id.tv_month,
                    holder.getLayoutPosition() > 0 &&
                            TextUtils.equals(getItem(holder.getLayoutPosition() - 1).getMonth(), data.getMonth()));
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // The date must be in yyyyMMdd form. "E" yields the short weekday name and "d" the day
        // number without a leading zero, so the fifth shows as 5.
        holder.setText(R.id.tv_week, DateUtil.string2String(data.getDate(), "yyyyMMdd", "E"))
                .setText(R.id.tv_day, DateUtil.string2String(data.getDate(), "yyyyMMdd", "d"))
                .setText(R.id.tv_sign_in_time, data.getSignIn())
                .setText(R.id.tv_sign_back_time, data.getSignBack());
        // An absence colours both titles and times with the delete colour, turns the tv_late badge
        // into an absence badge on a light background, and hides the leave-early badge.
        if (TextUtils.equals(data.getSignType(), "absence")) {
            holder
                    .setTextColorRes(R.id.tv_sign_in_title, R.color.menu_delete)
                    .setTextColorRes(R.id.tv_sign_in_time, R.color.menu_delete)
                    .setTextColorRes(R.id.tv_sign_back_title, R.color.menu_delete)
                    .setTextColorRes(R.id.tv_sign_back_time, R.color.menu_delete)
                    .setTextColorRes(R.id.tv_late, R.color.menu_delete)
                    .setText(R.id.tv_late, R.string.absence_from_duty)
                    .setBackgroundResource(R.id.tv_late, R.color.menu_delete_10)
                    .setGone(R.id.tv_late, false)
                    .setGone(R.id.tv_leave_early, true);
        } else if (TextUtils.equals(data.getSignType(), "tardy_early")) {
            // A tardy_early record highlights both sign-in and sign-back and shows both badges.
            holder
                    .setTextColorRes(R.id.tv_sign_in_title, R.color.message_vip)
                    .setTextColorRes(R.id.tv_sign_in_time, R.color.message_vip)
                    .setTextColorRes(R.id.tv_sign_back_title, R.color.message_vip)
                    .setTextColorRes(R.id.tv_sign_back_time, R.color.message_vip)
                    .setTextColorRes(R.id.tv_late, R.color.message_vip)
                    .setText(R.id.tv_late, R.string.late)
                    .setBackgroundResource(R.id.tv_late, R.color.message_vip_10)
                    .setGone(R.id.tv_late, false)
                    .setGone(R.id.tv_leave_early, false);
        } else if (TextUtils.equals(data.getSignType(), "tardy")) {
            // A tardy record highlights only sign-in and shows only the late badge. Sign-back gets
            // the default title and time colours.
            holder
                    .setTextColorRes(R.id.tv_sign_in_title, R.color.message_vip)
                    .setTextColorRes(R.id.tv_sign_in_time, R.color.message_vip)
                    .setTextColorRes(R.id.tv_sign_back_title, R.color.local_dev_text_color)
                    .setTextColorRes(R.id.tv_sign_back_time, R.color.black_50)
                    .setTextColorRes(R.id.tv_late, R.color.message_vip)
                    .setText(R.id.tv_late, R.string.late)
                    .setBackgroundResource(R.id.tv_late, R.color.message_vip_10)
                    .setGone(R.id.tv_late, false)
                    .setGone(R.id.tv_leave_early, true);
        } else if (TextUtils.equals(data.getSignType(), "early")) {
            // An early record highlights only sign-back and shows only the leave-early badge.
            // tv_late still gets its late text and colours even though it is hidden.
            holder
                    .setTextColorRes(R.id.tv_sign_in_title, R.color.local_dev_text_color)
                    .setTextColorRes(R.id.tv_sign_in_time, R.color.black_50)
                    .setTextColorRes(R.id.tv_sign_back_title, R.color.message_vip)
                    .setTextColorRes(R.id.tv_sign_back_time, R.color.message_vip)
                    .setTextColorRes(R.id.tv_late, R.color.message_vip)
                    .setText(R.id.tv_late, R.string.late)
                    .setBackgroundResource(R.id.tv_late, R.color.message_vip_10)
                    .setGone(R.id.tv_late, true)
                    .setGone(R.id.tv_leave_early, false);
        } else {
            // Any other type, including null, uses default colours and hides both badges. Every
            // branch sets the same set of attributes because rows are reused, so values from a
            // previously bound type are always overwritten.
            holder
                    .setTextColorRes(R.id.tv_sign_in_title, R.color.local_dev_text_color)
                    .setTextColorRes(R.id.tv_sign_in_time, R.color.black_50)
                    .setTextColorRes(R.id.tv_sign_back_title, R.color.local_dev_text_color)
                    .setTextColorRes(R.id.tv_sign_back_time, R.color.black_50)
                    .setTextColorRes(R.id.tv_late, R.color.message_vip)
                    .setText(R.id.tv_late, R.string.late)
                    .setBackgroundResource(R.id.tv_late, R.color.message_vip_10)
                    .setGone(R.id.tv_late, true)
                    .setGone(R.id.tv_leave_early, true);
        }
        // The row's date is compared with the current date in the same yyyyMMdd form. For today,
        // the weekday text set above is replaced with the today string.
        if (TextUtils.equals(DateUtil.getCurrentDate("yyyyMMdd"), data.getDate())) {
            holder.setText(R.id.tv_week, R.string.today)
                    .setTextColorRes(R.id.tv_day, R.color.main2)
                    .setBackgroundResource(R.id.tv_day, R.drawable.shape_today);
        } else {
            holder
                    .setTextColorRes(R.id.tv_day, R.color.black_50)
                    .setBackgroundResource(R.id.tv_day, R.drawable.shape_day);
        }
        // A lone row gets no connector lines at all.
        if (getItemCount() == 1) {
            holder.setGone(R.id.line_vertical_top, true)
                    .setGone(R.id.line_vertical_bottom, true);
        } else {
            // The top line is hidden on the first row and on any row that starts a month, which
            // relies on tv_month visibility being set earlier in this same call. The bottom line
            // is hidden only on the last row.
            holder.setGone(R.id.line_vertical_top,
                    (holder.getLayoutPosition() == 0 || holder.getView(R.id.tv_month).getVisibility() == View.VISIBLE))
                    .setGone(R.id.line_vertical_bottom, holder.getLayoutPosition() == getItemCount() - 1);
        }
    }
}
