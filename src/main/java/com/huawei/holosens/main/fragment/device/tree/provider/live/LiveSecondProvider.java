/*
 * Binds second-level device rows in a selection tree where devices are picked by checkbox. Each
 * row shows the name, share badge, status icon and, for NVRs, a channel count, and it gives the
 * last visible row under its group its own background. On live-page nodes an NVR row has no
 * checkbox and its tap goes to onClicked. All other rows toggle the node's checked state from the
 * checkbox or the row and report the new state through onCheck. Disabled nodes lock the checkbox,
 * and with mFromShare set a tap on an unchecked disabled row shows a limit tip.
 */
package com.huawei.holosens.main.fragment.device.tree.provider.live;

import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.utils.SpanStringUtil;

public class LiveSecondProvider extends BaseNodeProvider {
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    private final int type;
    /**
     * This is set only by the two-argument constructor. When true, taps on disabled rows show the
     * share-limit tip instead of doing nothing.
     */
    private boolean mFromShare = false;

    public LiveSecondProvider(NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
        type = 2;
    }

    public LiveSecondProvider(boolean fromShare, NodeTreeAdapter.NodeTreeOnClickListener listener) {
        mListener = listener;
        type = 2;
        mFromShare = fromShare;
    }

    @Override
    public int getItemViewType() {
        return type;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_node_select_second;
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data) {
        SecondNode entity = (SecondNode) data;
        boolean isNeedHigh = false;
        // Same last-row test as the device tree: from the parent's position, add one per child
        // plus the child count of each expanded child. The collapsed node whose layout position
        // equals the total is the last visible row of its group. Example: parent at 0 with two
        // collapsed children gives 0 + 2 = 2, the second child's row.
        if (!entity.isExpanded()) {
            int position = getAdapter().findParentNode(data);
            if (position >= 0) {
                FirstNode firstNode = (FirstNode) getAdapter().getItem(position);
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

        if (isNeedHigh) {
            helper.findView(R.id.item_layout).setBackgroundResource(R.drawable.bg_dev_tree_second_item);
        } else {
            helper.findView(R.id.item_layout).setBackgroundResource(R.color.dev_tree_bg);
        }

        // The divider is hidden on the last row and on an expanded node, whose children follow.
        helper.setVisible(R.id.line, !isNeedHigh && !entity.isExpanded());

        helper.setText(R.id.title, entity.getmDevBean().getDevice_name());
        // This replaces the text set on the line above. A non-empty name is kept. An empty or null
        // name becomes "NVR" only when the device type is "NVR"; otherwise the name is passed
        // through unchanged.
        helper.setText(R.id.title, !TextUtils.isEmpty(entity.getmDevBean().getDevice_name())
                ? entity.getmDevBean().getDevice_name()
                : entity.getmDevBean().getDevice_type().equals("NVR") ? "NVR"
                        : entity.getmDevBean().getDevice_name());
        helper.setGone(R.id.iv_share, entity.getmDevBean().getOwn_type() != 2);
        helper.findView(R.id.img_status).setVisibility(View.VISIBLE);
        // For NVRs on live-page nodes the expand arrow takes the checkbox's place. All other rows
        // show the checkbox and hide the arrow while keeping its space.
        if (entity.getmDevBean().isDeviceNVR()) {
            if (entity.isFromLive()) {       //从直播页进来
                helper.findView(R.id.iv_head).setVisibility(View.VISIBLE);
                helper.findView(R.id.check).setVisibility(View.GONE);
            } else {
                helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
                helper.findView(R.id.check).setVisibility(View.VISIBLE);
            }
            helper.findView(R.id.num).setVisibility(View.VISIBLE);
            // This yields, for example, "(3/8)" for 3 of 8 channels online, with "3" passed to
            // highStr for colouring.
            String channelStatus = "(" + entity.getmDevBean().getChannel_online_total() + "/"
                    + entity.getmDevBean().getChannel_total() + ")";
            helper.setText(R.id.num, SpanStringUtil.highStr(getContext(), channelStatus,
                    String.valueOf(entity.getmDevBean().getChannel_online_total()), R.color.main));
        } else {
            helper.findView(R.id.iv_head).setVisibility(View.INVISIBLE);
            helper.findView(R.id.check).setVisibility(View.VISIBLE);
            helper.findView(R.id.num).setVisibility(View.GONE);
        }

        if (entity.isExpanded()) {
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_up);
        } else {
            helper.setImageResource(R.id.iv_head, R.drawable.selector_tree_down);
        }

        // Only device_status 1 picks the online icon, separately for NVR, IPDOME and every other
        // type.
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

        // This layout never shows edit or delete.
        helper.findView(R.id.edit).setVisibility(View.GONE);
        helper.findView(R.id.delete).setVisibility(View.GONE);

        // The box is restored from the node because the holder may still show another node's
        // state.
        CheckBox checkBox = (CheckBox) helper.findView(R.id.check);
        if (entity.isChecked()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }

        // A live-page NVR acts as a parent to expand. Its tap goes to onClicked with the current
        // position, and no checkbox listener is set since the box is hidden above.
        if (entity.isFromLive()) {    //从直播页进来
            if (entity.getmDevBean().isDeviceNVR()) {
                helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mListener.onClicked(type, data, helper.getLayoutPosition());
                    }
                });
            } else {
                // Checkbox and row taps toggle the node first and then report it, so onCheck sees
                // the node already holding the new state. notifyItemChanged rebinds the row
                // afterwards.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.isChecked()) {
                            checkBox.setChecked(false);
                            entity.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                            entity.setChecked(true);
                        }
                        if (mListener != null) {
                            mListener.onCheck(type, data, entity.isChecked());
                        }

                        getAdapter().notifyItemChanged(helper.getLayoutPosition());
                    }
                });

                helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (entity.isChecked()) {
                            checkBox.setChecked(false);
                            entity.setChecked(false);
                        } else {
                            checkBox.setChecked(true);
                            entity.setChecked(true);
                        }
                        if (mListener != null) {
                            mListener.onCheck(type, data, entity.isChecked());
                        }

                        getAdapter().notifyItemChanged(helper.getLayoutPosition());
                    }
                });
            }
        } else {
            // Outside the live page every device, NVRs included, is checkable with the same toggle
            // on checkbox and row.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.isChecked()) {
                        checkBox.setChecked(false);
                        entity.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                        entity.setChecked(true);
                    }
                    if (mListener != null) {
                        mListener.onCheck(type, data, entity.isChecked());
                    }

                    getAdapter().notifyItemChanged(helper.getLayoutPosition());
                }
            });

            helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (entity.isChecked()) {
                        checkBox.setChecked(false);
                        entity.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                        entity.setChecked(true);
                    }
                    if (mListener != null) {
                        mListener.onCheck(type, data, entity.isChecked());
                    }

                    getAdapter().notifyItemChanged(helper.getLayoutPosition());
                }
            });
        }

        // This runs last, so for a disabled node its row listener replaces any set above,
        // including a live-page NVR's expand tap. In share mode a tap on an unchecked disabled row
        // shows the tip and a tap on a checked one does nothing. Otherwise the row ignores taps.
        if (entity.isDisabled()) {
            checkBox.setEnabled(false);
            checkBox.setClickable(false);

            if (mFromShare) {
                helper.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!checkBox.isChecked()) {
                            ToastUtilsB.show(R.string.share_limit_tip);
                        }
                    }
                });
            } else {
                helper.findView(R.id.item_layout).setOnClickListener(null);
            }
        } else {
            // Re-enabled explicitly because a reused holder may still be disabled from a previous
            // node.
            checkBox.setEnabled(true);
            checkBox.setClickable(true);
        }
    }

    /**
     * Left empty because taps are handled by the listeners set in convert.
     */
    @Override
    public void onClick(BaseViewHolder helper, View view, BaseNode data, int position) {

    }
}
