/*
 * Binds one device group entry of the device tree list to its row view, showing its name, channel
 * count and an online-over-total camera count. Like the channel rows, it reads the adapter's
 * operation mode and edit flags at bind time and enables the checkbox and row to match. It wires
 * taps to toggle the bean's checked flag or to report a click, edit or delete to the adapter's
 * listener by data index. Each bind also writes the group's user role into shared preferences,
 * keyed by group id.
 */
package com.huawei.holosens.main.fragment.device.tree.provider;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holobase.bean.DevOrgBean;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.DeviceTreeAdapter;
import com.huawei.holosens.utils.SpanStringUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class DevOrgProvider extends BaseItemProvider<DevMultiEntity> {
  @Override
  public void convert(final BaseViewHolder baseViewHolder, DevMultiEntity t) {

    // The cast exposes the adapter's edit flags, mode and listener; the bean is the mutable model
    // the listeners change.
    final DeviceTreeAdapter adapter = (DeviceTreeAdapter) getAdapter();
    final DevOrgBean item = (DevOrgBean) t;

    // The count label follows the same rule as on channel rows and shows only for a positive
    // count.
    if (item.getChannel_count() > 0) {
      baseViewHolder.setText(R.id.tv_org_count,
          "设备组（共" + item.getChannel_count() + "个）").setGone(R.id.tv_org_count, false);
    } else {
      baseViewHolder.setGone(R.id.tv_org_count, true);
    }
    // This runs on every bind, so scrolling rewrites the stored role of each visible group under
    // "group_user_role" followed by its org id.
    MySharedPreference.putInt("group_user_role" + item.getDevice_org_id(), item.getUser_role());
    final SwipeMenuLayout swipeMenu =
        (SwipeMenuLayout) baseViewHolder.findView(R.id.swipeMenu);
    String deviceOrgName = item.getDevice_org_name();
    if (!adapter.isDeleteEnable()) {
      baseViewHolder.setText(R.id.tv_group_name, deviceOrgName);
    } else {
      baseViewHolder.setText(R.id.tv_group_name, item.getDevice_org_name());
    }
    // For example, 3 online of 10 gives "3/10", and the online count is passed as the part to
    // highlight in the main colour.
    String deviceNumStr =
        item.getCamera_online_count() + "/" + item.getCamera_count();
    baseViewHolder.setText(R.id.tv_device_num, SpanStringUtil.highStr(getContext(), deviceNumStr,
        String.valueOf(item.getCamera_online_count()), R.color.main));
    baseViewHolder.setGone(R.id.tv_device_num, false);
    // These visibilities are provisional; the isDeleteEnable call at the end decides these
    // buttons.
    baseViewHolder.setGone(R.id.btn_edit, adapter.isEdit())
        .setGone(R.id.btn_delete, adapter.isEdit());
    CheckBox checkBox = baseViewHolder.getView(R.id.check);
    // Only modes 0 and 1 are handled, so under any other mode the box and row keep the enabled
    // state a recycled view carries.
    int pageType = adapter.getOperMode();
    if (pageType == 1) {
      checkBox.setEnabled(item.isEnable());
      baseViewHolder.getView(R.id.layout_group_item).setEnabled(item.isEnable());
      baseViewHolder.getView(R.id.layout_group_bk).setEnabled(item.isEnable());
    } else if (pageType == 0) {
      checkBox.setEnabled(true);
      baseViewHolder.getView(R.id.layout_group_item).setEnabled(true);
      baseViewHolder.getView(R.id.layout_group_bk).setEnabled(true);
    }
    // Unlike on channel rows, the checked state is applied only when the box is enabled.
    if (checkBox.isEnabled()) {
      checkBox.setChecked(item.isChecked());
      baseViewHolder.setGone(R.id.check, !adapter.isEdit());
      baseViewHolder.getView(R.id.check).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Outside edit mode, a box click changes nothing and reports nothing.
          if (adapter.isEdit()) {
            item.setChecked(!item.isChecked());
            // Rebinding the row reapplies the box state from the bean.
            adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
            if (adapter.getListener() != null) {
              adapter.getListener()
                  .onItemCheckedChanged(
                      baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount(),
                      item.isChecked());
            }
          }
        }
      });
    }

    if (baseViewHolder.getView(R.id.layout_group_item).isEnabled()) {
      baseViewHolder.getView(R.id.layout_group_item).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // In edit mode a row tap toggles the selection; otherwise it reports a plain item click
          // by data index.
          if (adapter.isEdit()) {
            item.setChecked(!item.isChecked());
            adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
            if (adapter.getListener() != null) {
              adapter.getListener()
                  .onItemCheckedChanged(
                      baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount(),
                      item.isChecked());
            }
          } else {
            if (adapter.getListener() != null) {
              adapter.getListener()
                  .onItemClick(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
            }
          }
        }
      });
    }

    baseViewHolder.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The swipe menu closes before the listener is told, so the row is not left open when the
        // item is edited or removed.
        swipeMenu.quickClose();
        if (adapter.getListener() != null) {
          adapter.getListener()
              .onItemEdit(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
        }
      }
    });

    baseViewHolder.getView(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        swipeMenu.quickClose();
        if (adapter.getListener() != null) {
          adapter.getListener()
              .onItemDelete(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
        }
      }
    });

    // This overrides the earlier show: the count is visible only when the adapter asks for device
    // numbers, and the arrow takes its place otherwise.
    baseViewHolder.setGone(R.id.tv_device_num, !adapter.isShowDevicNum());
    baseViewHolder.setGone(R.id.iv_arrow, adapter.isShowDevicNum());
    if (adapter.isShowDevicNum()) {
      baseViewHolder.setText(R.id.tv_group_name, item.getDevice_org_name());
    }

    // This has the final say over edit and delete visibility and overrides the isEdit call above.
    baseViewHolder.setGone(R.id.btn_edit, !adapter.isDeleteEnable())
        .setGone(R.id.btn_delete, !adapter.isDeleteEnable());
  }

  @Override
  public int getItemViewType() {
    // The multi-type adapter hands entries of item type 1 to this provider.
    return 1;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_devs_tree_group;
  }
}
