/*
 * Binds the second-level (device) rows of a swipeable device tree: name, share badge, status icon
 * and, for NVRs, an expand arrow with an online/total channel count. It marks the last visible row
 * under each group with its own backgrounds and hides the divider there. Per-view listeners report
 * setting, delete, rename, check and row taps to the listener given at construction. Two adapter
 * flags, isCheckStatus and isMoving, decide which of these controls appear. The later isMoving
 * block has the final say over delete, rename and setting.
 */
package com.huawei.holosens.main.fragment.device.tree.provider.device;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.utils.SpanStringUtil;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class SecondProvider extends BaseNodeProvider {

    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    /**
     * Fixed at 2. It is returned as the view type, so the adapter routes second-level nodes here.
     * It is also passed to every callback, so the shared listener can tell which level fired.
     */
    private final int type;

    public SecondProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
        type = 2;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_second;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        SecondNode entity = (SecondNode) data;
        boolean isNeedHigh = false;
        // A row is highlighted only when it is the last visible row under its parent. An expanded
        // node is followed by its own children, so it is never tested.
        if (!entity.isExpanded()) {
            int position = getAdapter().findParentNode(data);
            if (position >= 0) {
                FirstNode firstNode = (FirstNode) getAdapter().getItem(position);
                // Starting at the parent's position, add one row per child plus the child-list
                // size of each expanded child, so position ends on the parent's last visible row.
                // Example: parent at 3 with three children, the second expanded with two children:
                // 3 + 3 + 2 = 8. That is the third child's row, so only that row is highlighted.
                for (int i = 0; i < firstNode.getChildNode().size(); i++) {
                    position++;
                    SecondNode node = (SecondNode) firstNode.getChildNode().get(i);
                    if (node.isExpanded()) {
                        position += node.getChildNode().size();
                    }
                }
                if (position == helper.getLayoutPosition()) {
                    isNeedHigh = true;
                }
            }
        }

        // Both branches set both backgrounds because the holder is reused for other nodes and
        // would otherwise keep a stale look.
        if (isNeedHigh) {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.drawable.bg_dev_tree_second_item);
            helper.findView(R.id.delete).setBackgroundResource(R.drawable.bg_tree_delete_second);
        } else {
            helper.findView(R.id.swipeMenu).setBackgroundResource(R.color.dev_tree_bg);
            helper.findView(R.id.delete).setBackgroundResource(R.color.delete_color);
        }

        // The divider is hidden on the last row and on an expanded node, whose children follow
        // directly.
        helper.setVisible(R.id.line, !isNeedHigh && !entity.isExpanded());

        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.findView(R.id.swipeMenu);
        // An empty or null device name falls back to the literal "NVR".
        helper.setText(R.id.title,
                TextUtils.isEmpty(entity.getmDevBean().getDevice_name())
                        ? "NVR" : entity.getmDevBean().getDevice_name());
        // The share badge shows only for own_type 2.
        helper.setGone(R.id.iv_share, entity.getmDevBean().getOwn_type() != 2);
        helper.findView(R.id.img_status).setVisibility(View.VISIBLE);
        // Only NVRs show the arrow and a "(online/total)" count, with the online figure passed to
        // highStr for colouring. For example, 3 of 8 channels online gives "(3/8)" with "3"
        // highlighted. Other devices keep the arrow's space (INVISIBLE) but drop the count (GONE).
        if (entity.getmDevBean().isDeviceNVR()) {
            helper.findView(R.id.iv_head).setVisibility(View.VISIBLE);
            helper.findView(R.id.num).setVisibility(View.VISIBLE);
            String channelStatus = "(" + entity.getmDevBean().getChannel_online_total() + "/"
                    + entity.getmDevBean().getChannel_total() + ")";
            helper.setText(R.id.num, SpanStringUtil.highStr(getContext(), channelStatus,
                    String.valueOf(entity.getmDevBean().getChannel_online_total()), R.color.main));
        } else {
            helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
            helper.findView(R.id.num).setVisibility(View.GONE);
        }

        if (entity.isExpanded()) {
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_up);
        } else {
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_down);
        }

        // NVR, IPDOME and every other device type each have an online and an offline icon. Only
        // device_status 1 picks the online one.
        if (entity.getmDevBean().isDeviceNVR()) {
            if (entity.getmDevBean().getDevice_status() == 1) {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_nvr_online);
            } else {
                helper.setImageResource(R.id.img_status, R.mipmap.icon_nvr_offline);
            }
        } else {
            if (entity.getmDevBean().getDevice_type().equals("IPDOME")) {
                if (entity.getmDevBean().getDevice_status() == 1) {
                    helper.setImageResource(R.id.img_status, R.mipmap.icon_qiuji_online);
                } else {
                    helper.setImageResource(R.id.img_status, R.mipmap.icon_qiuji_offline);
                }
            } else {
                if (entity.getmDevBean().getDevice_status() == 1) {
                    helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_pressed);
                } else {
                    helper.setImageResource(R.id.img_status, R.mipmap.icon_dev_normal);
                }
            }
        }

        // Outside check mode, edit and the checkbox are hidden and rename is hidden for own_type
        // 2. The visibility of setting, delete and rename set here is then overwritten by the
        // isMoving block below.
        if (!((NodeTreeAdapter) getAdapter()).isCheckStatus()) {
            helper.findView(R.id.edit).setVisibility(View.GONE);
            helper.findView(R.id.check).setVisibility(View.GONE);

            if (entity.getmDevBean().getOwn_type() == 2) {
                helper.setGone(R.id.rename, true);
            } else {
                helper.setGone(R.id.rename, false);
            }

            helper.findView(R.id.setting).setVisibility(View.VISIBLE);
            helper.findView(R.id.delete).setVisibility(View.VISIBLE);

            // Listeners are set again on every bind because the holder is reused. Each closure
            // captures this bind's node.
            helper.findView(R.id.setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onEdit(type, data);
                    }
                }
            });
            // Delete and rename close the swipe menu before calling back. Setting in this branch
            // leaves it open.
            helper.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.quickClose();
                    if (mListener != null) {
                        mListener.onDelete(type, data);
                    }
                }
            });

            helper.findView(R.id.rename).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.quickClose();
                    if (null != mListener) {
                        mListener.onRename(type, data);
                    }
                }
            });

        } else {
            // In check mode the checkbox is shown and the action buttons hidden. The box state is
            // restored from the node because the holder may still show another node's state.
            helper.findView(R.id.check).setVisibility(View.VISIBLE);
            helper.findView(R.id.edit).setVisibility(View.GONE);
            helper.findView(R.id.delete).setVisibility(View.GONE);
            helper.findView(R.id.setting).setVisibility(View.GONE);

            CheckBox checkBox = (CheckBox) helper.findView(R.id.check);
            if (entity.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // onCheck receives the new state (!isChecked) before the node is toggled, so the node
            // still holds the old value during the callback. notifyItemChanged then rebinds the
            // row from the updated node.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCheck(type, data, !entity.isChecked());
                    }

                    if (entity.isChecked()) {
                        checkBox.setChecked(false);
                        entity.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                        entity.setChecked(true);
                    }

                    getAdapter().notifyItemChanged(helper.getLayoutPosition());
                }
            });
        }

        // When moving, delete, setting and rename are shown (rename still hidden for own_type 2),
        // and all three close the swipe menu before calling back. Otherwise all three are hidden.
        if (((NodeTreeAdapter) getAdapter()).isMoving()) {
            helper.findView(R.id.delete).setVisibility(View.VISIBLE);
            if (entity.getmDevBean().getOwn_type() == 2) {
                helper.setGone(R.id.rename, true);
            } else {
                helper.setGone(R.id.rename, false);
            }
            helper.findView(R.id.setting).setVisibility(View.VISIBLE);

            helper.findView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.quickClose();
                    if (mListener != null) {
                        mListener.onDelete(type, data);
                    }
                }
            });
            helper.findView(R.id.setting).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.quickClose();
                    if (mListener != null) {
                        mListener.onEdit(type, data);
                    }
                }
            });
            helper.findView(R.id.rename).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    swipeMenuLayout.quickClose();
                    if (null != mListener) {
                        mListener.onRename(type, data);
                    }
                }
            });
        } else {
            helper.findView(R.id.delete).setVisibility(View.GONE);
            helper.findView(R.id.rename).setVisibility(View.GONE);
            helper.findView(R.id.setting).setVisibility(View.GONE);
        }

        // The position is read at tap time, so it reflects any shift of rows since binding.
        helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onClicked(type, data, helper.getLayoutPosition());
            }
        });
    }

    /**
     * Left empty because all taps are handled by the view listeners set in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }
}
