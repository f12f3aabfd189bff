/*
 * Binds a face-group header row in a node-based tree list. These rows use view type 0, while
 * PeopleNodeProvider uses type 1 for member rows. convert reads the GroupNode's expansion state,
 * child list, name and selection state, and from them sets the expand arrow, divider, group icon,
 * the name with its member count, the selected-count label and the select-all checkbox.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.attendance.model.GroupNode;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.ResUtils;

/**
 * 组节点提供者
 */
public class GroupNodeProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_attendance_selection_people_group;
    }

    @Override
    public void convert(@NonNull BaseViewHolder baseViewHolder, BaseNode data) {
        // Any other node type is ignored, and the recycled view keeps what it showed before.
        if (!(data instanceof GroupNode)) {
            return;
        }
        GroupNode groupNode = (GroupNode) data;
        if (groupNode.isExpanded()) {
            baseViewHolder.setImageResource(R.id.iv_expand, R.drawable.ic_icon_16px_icon_open_normal);
            // Both branches set the divider and the arrow because row views are recycled between
            // groups.
            baseViewHolder.setGone(R.id.view_divider, true);
        } else {
            // A collapsed group with an empty child list gets the disabled arrow. A null child
            // list is treated like a group with members and gets the normal arrow.
            if (groupNode.getChildNode() != null && groupNode.getChildNode().size() == 0) {
                baseViewHolder.setImageResource(R.id.iv_expand, R.drawable.ic_icon_16px_icon_close_disable);
            } else {
                baseViewHolder.setImageResource(R.id.iv_expand, R.drawable.ic_icon_16px_icon_close_normal);
            }
            baseViewHolder.setVisible(R.id.view_divider, true);
        }

        // A null or empty name becomes an empty string, which matches neither list name and so
        // falls back to the generic icon.
        String groupName = !TextUtils.isEmpty(groupNode.getFaceGroup().getName()) ? groupNode.getFaceGroup().getName() : "";
        // The icon is chosen by comparing the displayed name with the black-list and white-list
        // string resources.
        if (groupName.equals(AppUtils.getString(R.string.black_list))) {
            baseViewHolder.setImageResource(R.id.iv_group_icon, R.mipmap.ic_people_group_black);
        } else if (groupName.equals(AppUtils.getString(R.string.white_list))) {
            baseViewHolder.setImageResource(R.id.iv_group_icon, R.mipmap.ic_people_group_white);
        } else {
            baseViewHolder.setImageResource(R.id.iv_group_icon, R.mipmap.ic_people_group);
        }
        TextView tvGroupName = baseViewHolder.getView(R.id.tv_group_name);
        // Without a child list only the plain name is shown; otherwise the formatted text also
        // carries the member count.
        if (groupNode.getChildNode() == null) {
            tvGroupName.setText(groupName);
        } else {
            String txtName = getContext().getString(R.string.group_name_with_people_count, groupName, groupNode.getChildNode().size());
            SpannableString spannableString = new SpannableString(txtName);
            // The text from the first opening parenthesis to the end, which is the count part, is
            // drawn in the sp_12 size and the black_A6 colour. This means the format string has to
            // contain that parenthesis.
            int start = txtName.indexOf("(");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(ResUtils.getDimen(R.dimen.sp_12));
            spannableString.setSpan(sizeSpan, start, txtName.length(), 17);
            ForegroundColorSpan blackAColor = new ForegroundColorSpan(ResUtils.getColor(R.color.black_A6));
            spannableString.setSpan(blackAColor, start, txtName.length(), 17);
            tvGroupName.setText(spannableString);
        }
        // The selected-count label appears only for partial selections. When everything is
        // selected the label is hidden and the checked checkbox alone shows the state.
        if (groupNode.isSelectAll()) {
            baseViewHolder.setGone(R.id.tv_selected_count, true);
        } else {
            baseViewHolder.setVisible(R.id.tv_selected_count, true);
            baseViewHolder.setText(R.id.tv_selected_count, ResUtils.getFormattedString(R.string.checked, groupNode.getCountText()));
        }
        CheckBox cbSelectAll = baseViewHolder.getView(R.id.cb_select_all);
        cbSelectAll.setChecked(groupNode.isSelectAll());
    }
}
