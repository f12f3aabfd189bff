/*
 * Draws the third-level rows of a three-level device tree in a selection list and handles taps on
 * them. convert first works out whether the row is the last visible row under its first-level
 * ancestor, so it can pick the background. It then sets the title, share badge and status icon,
 * and shows the lookup, edit and check controls based on node flags, a stored user role and the
 * adapter's check mode. Checkbox and row taps flip the node's checked flag, report the new state
 * to the listener and rebind the row. Disabled nodes lock the checkbox, and in share mode tapping
 * them can show a limit toast.
 */
package com.huawei.holosens.main.fragment.device.tree.provider.select;

import android.view.View;
import android.widget.CheckBox;

import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobasic.utils.MySharedPreference;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ToastUtilsB;
import com.huawei.holosens.main.fragment.device.tree.NodeTreeAdapter;
import com.huawei.holosens.main.fragment.device.tree.entity.FirstNode;
import com.huawei.holosens.main.fragment.device.tree.entity.SecondNode;
import com.huawei.holosens.main.fragment.device.tree.entity.ThirdNode;

public class ThirdSelectProvider extends BaseNodeProvider {
    /**
     * Fixed at 3. It is returned as the view type and passed to every listener callback, so the
     * listener can tell that a callback came from a row of this provider.
     */
    private final int type;
    private final NodeTreeAdapter.NodeTreeOnClickListener mListener;
    /**
     * Only changes what a tap on a disabled row does. It is false unless the two-argument
     * constructor is used.
     */
    private boolean mFromShare = false;

    public ThirdSelectProvider(NodeTreeAdapter.NodeTreeOnClickListener nodeTreeOnClickListener) {
        this.mListener = nodeTreeOnClickListener;
        this.type = 3;
    }

    public ThirdSelectProvider(boolean fromShare, NodeTreeAdapter.NodeTreeOnClickListener nodeTreeOnClickListener) {
        this.mListener = nodeTreeOnClickListener;
        this.type = 3;
        this.mFromShare = fromShare;
    }

    public int getItemViewType() {
        return this.type;
    }

    public int getLayoutId() {
        return R.layout.item_node_select_third;
    }

    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        ThirdNode thirdNode = (ThirdNode) baseNode;
        // A negative result means no parent was found, and the row then keeps the plain
        // background.
        int findParentNode = getAdapter().findParentNode(baseNode);
        boolean isLastItem = false;
        int i = 0;
        if (findParentNode >= 0) {
            SecondNode secondNode = (SecondNode) getAdapter().getItem(findParentNode);
            int groupPosition = getAdapter().findParentNode(secondNode);
            if (groupPosition >= 0) {
                FirstNode firstNode = (FirstNode) getAdapter().getItem(groupPosition);
                // position of the last visible row under the first-level node
                int lastPosition = groupPosition;
                // Counts the rows that follow the group row: one for each second-level child, plus
                // that child's children when it is expanded. Example: with the group at position
                // 0, one expanded child holding 3 channels and one collapsed child, lastPosition =
                // 0+1+3+1 = 5. Only the row at layout position 5 gets the last-item background.
                while (i < firstNode.getChildNode().size()) {
                    lastPosition++;
                    SecondNode deviceNode = (SecondNode) firstNode.getChildNode().get(i);
                    if (deviceNode.isExpanded()) {
                        lastPosition += deviceNode.getChildNode().size();
                    }
                    i++;
                }
                if (lastPosition == baseViewHolder.getLayoutPosition()) {
                    isLastItem = true;
                }
            }
        }
        if (isLastItem) {
            baseViewHolder.findView(R.id.item_layout).setBackgroundResource(R.drawable.bg_dev_tree_second_item);
        } else {
            baseViewHolder.findView(R.id.item_layout).setBackgroundResource(R.color.dev_tree_bg);
        }
        baseViewHolder.setText(R.id.title, thirdNode.getmChannel().getChannel_name());
        // The share icon is shown only when own_type is 2.
        baseViewHolder.setGone(R.id.iv_share, thirdNode.getmChannel().getOwn_type() != 2);
        // A channel_state of 1 picks the pressed icon, and any other state picks the normal icon.
        if (thirdNode.getmChannel().getChannel_state() == 1) {
            baseViewHolder.setImageResource(R.id.img_status, R.mipmap.icon_dev_pressed);
        } else {
            baseViewHolder.setImageResource(R.id.img_status, R.mipmap.icon_dev_normal);
        }
        if (thirdNode.isShowLookup()) {
            baseViewHolder.findView(R.id.lookup).setVisibility(View.VISIBLE);
            baseViewHolder.findView(R.id.lookup).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (ThirdSelectProvider.this.mListener != null) {
                        ThirdSelectProvider.this.mListener.onLookup(ThirdSelectProvider.this.type, baseNode);
                    }
                }
            });
        } else {
            baseViewHolder.findView(R.id.lookup).setVisibility(View.GONE);
        }
        // If no role is stored, it defaults to 2. Only role 1 outside check mode shows the edit
        // button. Every branch hides check and delete here, and the block below may show check
        // again.
        if (MySharedPreference.getInt("user_role", 2) == 1) {
            if (!((NodeTreeAdapter) getAdapter()).isCheckStatus()) {
                baseViewHolder.findView(R.id.edit).setVisibility(View.VISIBLE);
                baseViewHolder.findView(R.id.check).setVisibility(View.GONE);
                baseViewHolder.findView(R.id.delete).setVisibility(View.GONE);
                baseViewHolder.findView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (ThirdSelectProvider.this.mListener != null) {
                            ThirdSelectProvider.this.mListener.onEdit(ThirdSelectProvider.this.type, baseNode);
                        }
                    }
                });
            } else {
                baseViewHolder.findView(R.id.edit).setVisibility(View.GONE);
                baseViewHolder.findView(R.id.check).setVisibility(View.GONE);
                baseViewHolder.findView(R.id.delete).setVisibility(View.GONE);
            }
        } else {
            baseViewHolder.findView(R.id.edit).setVisibility(View.GONE);
            baseViewHolder.findView(R.id.check).setVisibility(View.GONE);
            baseViewHolder.findView(R.id.delete).setVisibility(View.GONE);
        }
        // Whatever this block sets for visibility, enabled state and the row listener replaces
        // what was left on the recycled view by an earlier binding.
        CheckBox checkBox = (CheckBox) baseViewHolder.findView(R.id.check);
        if (thirdNode.isShowCheck()) {
            baseViewHolder.findView(R.id.check).setVisibility(View.VISIBLE);
            if (thirdNode.isChecked()) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
            // The node's checked flag decides the new state, and the checkbox is set to match it.
            // The row listener below does the same thing, so tapping the row or the box toggles
            // the node the same way.
            checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (thirdNode.isChecked()) {
                        checkBox.setChecked(false);
                        thirdNode.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                        thirdNode.setChecked(true);
                    }
                    if (ThirdSelectProvider.this.mListener != null) {
                        ThirdSelectProvider.this.mListener.onCheck(ThirdSelectProvider.this.type, baseNode, thirdNode.isChecked());
                    }
                    // Rebinds this row, which runs convert again with the updated checked state.
                    ThirdSelectProvider.this.getAdapter().notifyItemChanged(baseViewHolder.getLayoutPosition());
                }
            });
            baseViewHolder.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (thirdNode.isChecked()) {
                        checkBox.setChecked(false);
                        thirdNode.setChecked(false);
                    } else {
                        checkBox.setChecked(true);
                        thirdNode.setChecked(true);
                    }
                    if (ThirdSelectProvider.this.mListener != null) {
                        ThirdSelectProvider.this.mListener.onCheck(ThirdSelectProvider.this.type, baseNode, thirdNode.isChecked());
                    }
                    ThirdSelectProvider.this.getAdapter().notifyItemChanged(baseViewHolder.getLayoutPosition());
                }
            });
        } else {
            baseViewHolder.findView(R.id.check).setVisibility(View.GONE);
            // Clears any row listener left over from an earlier binding of this reused view.
            baseViewHolder.findView(R.id.item_layout).setOnClickListener(null);
        }
        // This runs after the check block, so for a disabled node it replaces the row listener set
        // there. In share mode, tapping the row only shows the share-limit toast when the box is
        // unchecked. Otherwise row taps do nothing.
        if (thirdNode.isDisabled()) {
            checkBox.setEnabled(false);
            checkBox.setClickable(false);
            if (this.mFromShare) {
                baseViewHolder.findView(R.id.item_layout).setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        if (!checkBox.isChecked()) {
                            ToastUtilsB.show(R.string.share_limit_tip);
                        }
                    }
                });
            }else{
                baseViewHolder.findView(R.id.item_layout).setOnClickListener(null);
            }
        } else {
            // Re-enables the box, because the view may have been disabled for a node bound
            // earlier.
            checkBox.setEnabled(true);
            checkBox.setClickable(true);
        }
    }

    /**
     * Expands or collapses the node at adapter position i, with both flags passed as true.
     */
    public void onClick(BaseViewHolder baseViewHolder, View view, BaseNode baseNode, int i) {
        getAdapter().expandOrCollapse(i, true, true);
    }
}
