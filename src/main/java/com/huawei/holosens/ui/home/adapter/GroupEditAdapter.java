/*
 * Binds Group rows for editing: each row shows the group name and its allocated channel count. The
 * delete icon is hidden for the default group, and taps on it are forwarded to the Callback given
 * at construction. removeGroup drops a group by id from the backing data and returns the removed
 * group, or null if none matches.
 */
package com.huawei.holosens.ui.home.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Group;
import com.huawei.holosens.utils.ArrayUtil;
import com.huawei.holosens.utils.StringUtils;

/**
 * 编辑分组列表
 */
public class GroupEditAdapter extends BaseQuickAdapter<Group, BaseViewHolder> {
    public final Callback callback;

    public GroupEditAdapter(Callback callback) {
        super(R.layout.item_group_edit);
        this.callback = callback;
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, final Group item) {
        // The default group never shows the delete icon, so it cannot reach onGroupDelete.
        helper.setVisible(R.id.iv_delete_group, !item.isDefault());
        helper.setText(R.id.group_name, item.getGroupName());
        helper.setText(R.id.group_num_info, StringUtils.getString(R.string.device_count_summary, item.getChannelAllocatedCount()));
        helper.getView(R.id.iv_delete_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null callback is allowed; the tap is then ignored.
                if (callback != null) {
                    callback.onGroupDelete(item);
                }
            }
        });
    }

    public interface Callback {
        void onGroupDelete(Group group);
    }

    public Group removeGroup(String groupId) {
        if (ArrayUtil.isEmpty(getData())) {
            return null;
        }
        // -1 means not found. If ids repeat, only the first match is removed.
        int index = -1;
        for (int i = 0; i < getData().size(); i++) {
            if (TextUtils.equals(groupId, getItem(i).getGroupId())) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            return null;
        }
        // Only the backing list changes here; the caller decides when the displayed rows are
        // refreshed.
        return getData().remove(index);
    }
}
