/*
 * Binds a tree of organization, device and channel nodes to rows. Each row has an expand arrow, a
 * kind/status icon, a keyword-highlighted name and a multi-state check box. Each bind runs
 * setSpanDeviceIcon to choose which views show for the node kind, then wires click listeners and
 * syncs the check box with the selections held in PickCache. Check box taps go through the base
 * adapter's setChecked and are then reported to the OnTreeNodeCheckedChangeListener; row taps go
 * to the OnItemClickListener. The search keyword is read at each bind, so a changed keyword shows
 * only on rows that are rebound.
 */
package com.huawei.holosens.ui.home.live.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.devices.organization.data.model.DevBean;
import com.huawei.holosens.ui.home.live.PickCache;
import com.huawei.holosens.ui.home.live.util.Checker;
import com.huawei.holosens.ui.home.live.util.OnTreeNodeCheckedChangeListener;
import com.huawei.holosens.ui.widget.MultiCheckBox;
import com.huawei.holosens.utils.SpanStringUtil;

import java.util.List;
import com.huawei.holosens.utils.aop.IgnoreClick;

public class RecyclerViewAdapter extends TreeRecyclerAdapter {
    /**
     * Drawable ids for the expand arrow: mIconExpand is shown while a node is collapsed and
     * mIconNoExpand while it is expanded.
     */
    private final int mIconExpand;
    private final int mIconNoExpand;
    /**
     * Passed to PickCache.containsNode, so the selection lookup depends on the edit mode.
     */
    private final boolean mIsEdit;
    OnTreeNodeCheckedChangeListener mCheckedChangeListener;
    OnItemClickListener<Node> mOnItemClickListener;
    /**
     * Search keyword used by highlightKeyword; it is null until setKeyWord is called.
     */
    private String mKeyWord;

    public RecyclerViewAdapter(Context context, int resId, int iconExpand, int iconNoExpand,
                               int defaultExpandLevel, boolean mIsEdit) {
        super(context, resId, defaultExpandLevel);
        this.mIconExpand = iconExpand;
        this.mIconNoExpand = iconNoExpand;
        this.mIsEdit = mIsEdit;
    }

    /**
     * Gets highlight keyword.
     *
     * @param nodeName the node name
     *
     * @return the span
     */
    private StringBuilder highlightKeyword(String nodeName) {
        // The name is run through SpanStringUtil.matchWords with the current keyword into a fresh
        // builder. Callers append more markup and pass the result to Html.fromHtml, so its content
        // is treated as HTML.
        StringBuilder sb = new StringBuilder();
        return SpanStringUtil.matchWords(mKeyWord, sb, nodeName);
    }

    /**
     * Sets span device icon.
     *
     * @param viewHolder     the view holder
     * @param currentNode    the current node
     *
     */
    private void setSpanDeviceIcon(ViewHolder viewHolder, Node currentNode) {
        // Four cases by node kind: an organization node without children, an organization node
        // with children, an IPC device, and any other device node; each sets the arrow, icon,
        // check box and name text.
        if (currentNode.isLeaf() && currentNode.isNodeType()) {
            viewHolder.mIvExpand.setVisibility(View.INVISIBLE);
            viewHolder.mIvDeviceIcon.setVisibility(View.VISIBLE);
            viewHolder.mCheckBox.setVisibility(View.INVISIBLE);
            viewHolder.mIvDeviceIcon.setImageResource(R.drawable.ic_icon_32px_device_icon_organize_n);
            StringBuilder builder = highlightKeyword(currentNode.getName());
            // Appends the online/total camera count in full-width brackets with only the online
            // figure colored; e.g. 3 online of 5 shows as （3/5）.
            StringBuilder sbCnt = builder.append("（<font color='#119BFF'>" + currentNode.getCameraOnlineCount() + "</font>" + "/" + currentNode.getCameraCount() + "）");
            viewHolder.mTvName.setText(Html.fromHtml(sbCnt.toString()));
        } else if (currentNode.isNodeType()) {
            viewHolder.mIvExpand.setVisibility(View.VISIBLE);
            viewHolder.mIvExpand.setImageResource(currentNode.isExpand() ? mIconNoExpand : mIconExpand);
            viewHolder.mIvDeviceIcon.setVisibility(View.VISIBLE);
            viewHolder.mIvDeviceIcon.setImageResource(R.drawable.ic_icon_32px_device_icon_organize_n);
            StringBuilder builder = highlightKeyword(currentNode.getName());
            StringBuilder sbCnt = builder.append("（<font color='#119BFF'>" + currentNode.getCameraOnlineCount() + "</font>" + "/" + currentNode.getCameraCount() + "）");
            viewHolder.mTvName.setText(Html.fromHtml(sbCnt.toString()));
            // A null child list hides the check box. Otherwise the box starts hidden and the
            // backward scan shows it at the first IPC or channel child found, then stops.
            if (null != currentNode.getChildren()) {
                viewHolder.mCheckBox.setVisibility(View.INVISIBLE);
                // 只有存在IPC或通道子节点时才显示多选框
                for (int i = currentNode.getChildren().size() - 1; i >= 0; i--) {
                    Node node = currentNode.getChildren().get(i);
                    if (node.isIPC() || node.isChannel()) {
                        viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                viewHolder.mCheckBox.setVisibility(View.INVISIBLE);
            }
        } else {
            if (currentNode.isIPC()) {
                StringBuilder builder = highlightKeyword(currentNode.getName());
                // IPC names get no count suffix. The name is set before the DevBean checks, so
                // when the data is missing only the text is updated and the other views keep their
                // prior state.
                viewHolder.mTvName.setText(Html.fromHtml(builder.toString()));

                if (!(currentNode.getData() instanceof DevBean)) {
                    return;
                }

                DevBean deviceBean = (DevBean) currentNode.getData();
                if (deviceBean == null) {
                    return;
                }

                viewHolder.mIvExpand.setVisibility(View.INVISIBLE);
                viewHolder.mIvDeviceIcon.setVisibility(View.VISIBLE);
                viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                // Status 1 selects the online icon; every other value shows the offline icon.
                if (1 == deviceBean.getDeviceStatus()) {
                    viewHolder.mIvDeviceIcon.setImageResource(R.drawable.ic_icon_org_ipc_online_green);
                } else {
                    viewHolder.mIvDeviceIcon.setImageResource(R.mipmap.icon_org_ipc_offline);
                }
            } else {
                // Unlike the IPC branch, a node without DevBean data returns before its name is
                // set.
                if (!(currentNode.getData() instanceof DevBean)) {
                    return;
                }
                StringBuilder builder = highlightKeyword(currentNode.getName());
                // Same count suffix as organization nodes, but with a different highlight color.
                StringBuilder sbCnt = builder.append("（<font color='#68D127'>" + currentNode.getCameraOnlineCount() + "</font>" + "/" + currentNode.getCameraCount() + "）");
                viewHolder.mTvName.setText(Html.fromHtml(sbCnt.toString()));

                DevBean deviceBean = (DevBean) currentNode.getData();
                if (deviceBean == null) {
                    return;
                }
                // The check box shows only when the device has at least one child in the tree.
                if (currentNode.getChildren() != null && currentNode.getChildren().size() != 0) {
                    viewHolder.mCheckBox.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mCheckBox.setVisibility(View.INVISIBLE);
                }
                if (0 == deviceBean.getChannelTotal()) { // 视频通道为0，不允许展开
                    viewHolder.mIvExpand.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.mIvExpand.setVisibility(View.VISIBLE);
                    viewHolder.mIvExpand.setImageResource(currentNode.isExpand() ? mIconNoExpand : mIconExpand);
                }
                viewHolder.mIvDeviceIcon.setVisibility(View.VISIBLE);

                if (1 == deviceBean.getDeviceStatus()) {
                    viewHolder.mIvDeviceIcon.setImageResource(R.drawable.ic_icon_org_nvr_online_green);
                } else {
                    viewHolder.mIvDeviceIcon.setImageResource(R.mipmap.icon_org_nvr_offline);
                }
            }
        }
    }

    public String getKeyWord() {
        return mKeyWord;
    }

    public void setKeyWord(String keyWord) {
        mKeyWord = keyWord;
    }

    @Override
    public void onBindViewHolder(Node data, RecyclerView.ViewHolder holder, int position, int layoutId) {
        ViewHolder viewHolder = (ViewHolder) holder;
        setSpanDeviceIcon(viewHolder, data);
        // Layout id 1 hides the check box entirely (GONE, taking no space), overriding whatever
        // setSpanDeviceIcon chose.
        if (layoutId == 1) {
            viewHolder.mCheckBox.setVisibility(View.GONE);
        } else {
            // Base nodes get no check box listener, so tapping their box does nothing; setting
            // null also clears a listener left behind by a recycled row.
            if (PickCache.INS.isBaseNode(data)) {
                viewHolder.mCheckBox.setOnClickListener(null);
            } else {
                // The listener captures the position at bind time, and that position is what it
                // reports on click.
                viewHolder.mCheckBox.setOnClickListener(new CheckBoxClickListener(this, data, position));
            }
        }
        viewHolder.itemView.setOnClickListener(new ItemViewClickListener(this, position, data));
        if (PickCache.INS.isBaseNode(data)) { // 不存在多选按钮变灰
            // Base nodes always draw as checked (status 1) at reduced opacity.
            viewHolder.mCheckBox.setAlpha(0.3f);
            viewHolder.mCheckBox.setCheckBoxStatus(1);
        } else {
            // The check status is synced from PickCache: a cached node is marked 1, an uncached
            // IPC or channel is reset to 0, and any other node keeps the status it already had
            // before it is drawn.
            if (PickCache.INS.containsNode(data.getDeviceChannelId(), mIsEdit)) {
                data.setCheckStatus(1);
            } else if (data.isIPC() || data.isChannel()) {
                data.setCheckStatus(0);
            }
            viewHolder.mCheckBox.setAlpha(1f);
            viewHolder.mCheckBox.setCheckBoxStatus(data.getCheckStatus());
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout params of the XML root are not applied.
        View view = View.inflate(mContext, R.layout.item_device_channel_tree, null);
        return new ViewHolder(view);
    }

    @Override
    public void onLeafChecked(Node leaf, int position, boolean checked) {
        if (mCheckedChangeListener != null) {
            // Forwards leaf changes with -1 as the second argument and the row position as the
            // third.
            mCheckedChangeListener.onCheckChange(leaf, -1, position, checked);
        }
    }

    public void setCheckedChangeListener(OnTreeNodeCheckedChangeListener mCheckedChangeListener) {
        this.mCheckedChangeListener = mCheckedChangeListener;
    }

    public void setChecker(Checker checker) {
        // Stores into mChecker, a field of TreeRecyclerAdapter.
        this.mChecker = checker;
    }

    @Override
    public void setData(List<Node> datas) {
        super.setData(datas);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T node);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once from item_device_channel_tree and reused on each rebind.
         */
        private final MultiCheckBox mCheckBox;
        private final TextView mTvName;
        private final ImageView mIvExpand;
        private final ImageView mIvDeviceIcon;

        /**
         * Instantiates a new View holder.
         *
         * @param view the view
         */
        public ViewHolder(View view) {
            super(view);
            mCheckBox = view.findViewById(R.id.cb);
            mTvName = view.findViewById(R.id.tv_device_name);
            mIvExpand = view.findViewById(R.id.iv_expand);
            mIvDeviceIcon = view.findViewById(R.id.iv_device_icon);
        }
    }

    static class CheckBoxClickListener implements View.OnClickListener {
      public CheckBoxClickListener(RecyclerViewAdapter adapter, Node data, int position) {
        this.adapter = adapter;
        this.node = data;
        this.position = position;
      }

      /**
       * Called when a view has been clicked.
       *
       * @param v The view that was clicked.
       */
      @IgnoreClick
      @Override
      public void onClick(View v) {
        // Passes the node's current check status to the base adapter's setChecked. It then reports
        // the status read back afterwards to the listener, if one is set, together with the bound
        // position.
        adapter.setChecked(node, node.getCheckStatus(), 0, true);
        if (adapter.mCheckedChangeListener != null) {
          adapter.mCheckedChangeListener.onCheckChange(node, position, node.getCheckStatus(), true);
        }
      }

      public final RecyclerViewAdapter adapter;

      public final Node node;

      public final int position;
    }

    static class ItemViewClickListener implements View.OnClickListener {
      public ItemViewClickListener(RecyclerViewAdapter adapter, int position, Node node) {
        this.adapter = adapter;
        this.position = position;
        this.node = node;
      }

      /**
       * Called when a view has been clicked.
       *
       * @param v The view that was clicked.
       */
      @Override
      public void onClick(View v) {
        // Row taps are ignored when no listener is set.
        if (adapter.mOnItemClickListener != null) {
          adapter.mOnItemClickListener.onItemClick(position, node);
        }
      }

      public final RecyclerViewAdapter adapter;

      public final int position;

      public final Node node;
    }
}
