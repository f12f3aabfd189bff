/*
 * Binds one channel entry of the device tree list to its row view, showing its name, channel
 * count, status icon and the selection, edit and delete controls. convert first fills the display
 * fields, then uses the adapter's operation mode to enable or mark the checkbox and the row. It
 * attaches click listeners only to the parts left enabled. Those listeners flip the bean's checked
 * flag, rebind the row through the adapter and report to the adapter's listener, using the row
 * position minus the header count. The adapter flags are read at bind time, and later visibility
 * calls override earlier ones.
 */
package com.huawei.holosens.main.fragment.device.tree.provider;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.ChannelBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.DeviceTreeAdapter;
import com.huawei.holosens.utils.ToastUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class ChannelProvider extends BaseItemProvider<DevMultiEntity> {
  @Override
  public void convert(final BaseViewHolder baseViewHolder, DevMultiEntity t) {
    // The bean is the shared, mutable model that the listeners below read and toggle after the
    // bind has finished.
    final ChannelBean item = (ChannelBean) t;
    baseViewHolder.setText(R.id.tv_device_name, item.getChannel_name());
    // A zero or negative count hides the label; a count of 5 shows it with 5 and makes it visible
    // again on a recycled row.
    if (item.getChannel_count() > 0) {
      baseViewHolder.setText(R.id.tv_device_count,
          "设备（共" + item.getChannel_count() + "个）").setGone(R.id.tv_device_count, false);
    } else {
      baseViewHolder.setGone(R.id.tv_device_count, true);
    }
    // Only status 1 gets the online icon and any other value gets the offline one; modes 2 and 3
    // below may swap it for the cloud-online icon.
    if (item.getChannel_status() == 1) {
      baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_online);
    } else {
      baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_offline);
    }

    // The cast is needed to reach the edit flags, mode and listener that only the device tree
    // adapter exposes.
    final DeviceTreeAdapter adapter = (DeviceTreeAdapter) getAdapter();
    // These visibilities are provisional, because the isDeleteEnable call further down sets the
    // same two buttons again and decides.
    baseViewHolder.setGone(R.id.btn_edit, adapter.isEdit())
        .setGone(R.id.btn_delete, adapter.isEdit());
    CheckBox checkBox = baseViewHolder.getView(R.id.cb_device);
    // Despite the local name, this holds the adapter's operation mode; a separate getPageType is
    // read inside the listeners.
    int pageType = adapter.getOperMode();
    // Mode 0 clears any selected mark a recycled row may carry from modes 2 or 3, and it always
    // enables the box.
    if (pageType == 0) {
      baseViewHolder.getView(R.id.layout_device_item).setSelected(false);
      baseViewHolder.getView(R.id.linearlayout_bk).setSelected(false);
      checkBox.setEnabled(true);
      baseViewHolder.setGone(R.id.tv_device_manager, true);
    } else if (pageType == 1) {
      checkBox.setEnabled(item.isEnable());
      baseViewHolder.getView(R.id.layout_device_item).setEnabled(item.isEnable());
      baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(item.isEnable());
    } else if (pageType == 2) {
      // A manage status other than 1 marks the row selected and locks its box. Status 1 clears the
      // mark, enables the box and swaps an online icon for the cloud variant.
      if (item.getManage_status() != 1) {
        baseViewHolder.getView(R.id.layout_device_item).setSelected(true);
        baseViewHolder.getView(R.id.linearlayout_bk).setSelected(true);
        checkBox.setEnabled(false);
      } else {
        baseViewHolder.getView(R.id.layout_device_item).setSelected(false);
        baseViewHolder.getView(R.id.linearlayout_bk).setSelected(false);
        checkBox.setEnabled(true);
        if (item.getChannel_status() == 1) {
          baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_cloud_online);
        }
      }

      // The manager label shows only when the full-time status is exactly 1.
      if (item.getFull_time_status() != 1) {
        baseViewHolder.setGone(R.id.tv_device_manager, true);
      } else {
        baseViewHolder.setGone(R.id.tv_device_manager, false);
      }
    } else if (pageType == 3) {
      // Mode 3 repeats mode 2's manage and full-time handling, then lets isEnable override the box
      // and row. For example, manage status 0 on an enabled bean ends with the row marked selected
      // but its box enabled.
      if (item.getManage_status() != 1) {
        baseViewHolder.getView(R.id.layout_device_item).setSelected(true);
        baseViewHolder.getView(R.id.linearlayout_bk).setSelected(true);
        checkBox.setEnabled(false);
      } else {
        baseViewHolder.getView(R.id.layout_device_item).setSelected(false);
        baseViewHolder.getView(R.id.linearlayout_bk).setSelected(false);
        checkBox.setEnabled(true);
        if (item.getChannel_status() == 1) {
          baseViewHolder.setImageResource(R.id.iv_head, R.mipmap.ic_device_cloud_online);
        }
      }

      if (item.getFull_time_status() != 1) {
        baseViewHolder.setGone(R.id.tv_device_manager, true);
      } else {
        baseViewHolder.setGone(R.id.tv_device_manager, false);
      }
      // This runs after the manage-status branch, so isEnable has the final say on the box in this
      // mode.
      checkBox.setEnabled(item.isEnable());
      baseViewHolder.getView(R.id.layout_device_item).setEnabled(item.isEnable());
      baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(item.isEnable());
    }

    // The checkbox listener is attached only if a branch above left the box enabled. A recycled
    // view whose box is now disabled keeps its earlier listener.
    checkBox.setChecked(item.isChecked());
    if (checkBox.isEnabled()) {
      // The box shows here only in edit mode, but a later call resets its visibility from
      // isDeviceEdit.
      baseViewHolder.setGone(R.id.cb_device, !adapter.isEdit());
      baseViewHolder.getView(R.id.cb_device).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // mode 3 requires play (page type 0) or playback permission before selecting
          if (pageType == 3) {
            if (adapter.getPageType() == 0) {
              if (!item.hasPlayPermission()) {
                // The box has already toggled itself before this listener runs, so the tick is
                // undone here.
                checkBox.setChecked(false);
                ToastUtils.show(checkBox.getContext(),
                    checkBox.getContext().getString(R.string.str_play_permission));
                return;
              }
            } else {
              if (!item.hasPlayBackPermission()) {
                checkBox.setChecked(false);
                ToastUtils.show(checkBox.getContext(),
                    checkBox.getContext().getString(R.string.str_playback_permission));
                return;
              }
            }
          }
          // Toggling also works in device-edit mode, unlike the row tap below, which needs isEdit.
          if (adapter.isEdit() || adapter.isDeviceEdit()) {
            item.setChecked(!item.isChecked());
            adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
            if (adapter.getListener() != null) {
              // Position minus header count gives the data index: with one header, layout position
              // 4 reports index 3.
              adapter.getListener()
                  .onItemCheckedChanged(
                      baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount(),
                      item.isChecked());
            }
          }
        }
      });
    }

    // Only a row left enabled by the mode branches gets a tap handler.
    if (baseViewHolder.getView(R.id.layout_device_item).isEnabled()) {
      baseViewHolder.getView(R.id.layout_device_item).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          if (adapter.isEdit()) {
            // This is the same permission gate as the box, but nothing was toggled yet, so it only
            // shows the toast and returns.
            if (pageType == 3 && !(adapter.getPageType() == 0 ? item.hasPlayPermission()
                : item.hasPlayBackPermission())) {
              ToastUtils.show(view.getContext(), view.getContext().getString(
                  adapter.getPageType() == 0 ? R.string.str_play_permission
                      : R.string.str_playback_permission));
              return;
            }
            item.setChecked(!item.isChecked());
            adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
            if (adapter.getListener() != null) {
              adapter.getListener()
                  .onItemCheckedChanged(
                      baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount(),
                      item.isChecked());
            }
          } else {
            // Outside edit mode, a tap is reported as a plain item click instead of a selection
            // change.
            if (adapter.getListener() != null) {
              adapter.getListener()
                  .onItemClick(baseViewHolder.getLayoutPosition() - adapter.getHeaderLayoutCount());
            }
          }
        }
      });
    }

    // The swipe menu is looked up once per bind so that both buttons can close it before
    // reporting.
    final SwipeMenuLayout swipeMenu =
        (SwipeMenuLayout) baseViewHolder.findView(R.id.swipeMenu);

    baseViewHolder.getView(R.id.btn_edit).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Closing first leaves the row unswiped when the listener goes on to edit or remove the
        // item.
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

    // This has the final say over edit and delete visibility and overrides the isEdit call above.
    baseViewHolder.setGone(R.id.btn_edit, !adapter.isDeleteEnable())
        .setGone(R.id.btn_delete, !adapter.isDeleteEnable());
    baseViewHolder.setGone(R.id.cb_device, !adapter.isDeviceEdit());
    // The delete button ends up hidden on every channel row, whatever the flags above chose.
    baseViewHolder.setGone(R.id.btn_delete, true);

    ImageView ivChannelState = baseViewHolder.getView(R.id.iv_channel_state);
    // Status 2 swaps the state icon for a text label; INVISIBLE rather than GONE keeps the icon's
    // space in the layout.
    if (item.getChannel_status() == 2) {
      baseViewHolder.setText(R.id.tv_device_state, checkBox.getContext().getString(R.string.msg_dev_other));
      baseViewHolder.setGone(R.id.tv_device_state, false);
      ivChannelState.setVisibility(View.INVISIBLE);
    } else {
      baseViewHolder.setGone(R.id.tv_device_state, true);
      ivChannelState.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public int getItemViewType() {
    // The multi-type adapter hands entries of item type 3 to this provider.
    return 3;
  }

  @Override
  public int getLayoutId() {
    return R.layout.item_devs_tree_channel;
  }
}
