/*
 * Adapter for tree-shaped search results whose row controls and behaviour depend on one of three
 * modes fixed at construction. A lowercased keyword gates incoming data: appendSearchResult and
 * refreshSearchResult accept a list only when its keyword matches the current one ignoring case,
 * so late results for an older query are dropped. Each accepted list passes through the
 * onPrepareList hook before setData, addData or insertChildren. After the base binding, bindNode
 * highlights the keyword in the device name, serial number and organization name.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.List;
import java.util.Locale;

public class EnterpriseSearchAdapter extends EnterpriseSearchBaseAdapter {
    /**
     * 默认的模式 支持目录的多画面操作和展开目录进入下一级
     */
    public static final int MODE_DEFAULT = 0;
    /**
     * 选择模式
     */
    public static final int MODE_SELECT = 1;
    /**
     * 通道选择模式
     */
    public static final int MODE_SELECT_CHANNEL = 2;

    /**
     * Final, so switching mode needs a new adapter.
     */
    public final int mode;
    public String keyword;

    public EnterpriseSearchAdapter(Context context, int mode, SearchType type) {
        super(context, 0, createItemRes(mode), type);
        this.mode = mode;
    }

    /**
     * Picks the view ids each mode binds. Select mode uses the checkbox for both slots. Unknown
     * modes fall back to ItemRes.empty.
     */
    public static ItemRes createItemRes(int mode) {
        if (mode == MODE_DEFAULT) {
            return new ItemRes(0, R.id.iv_multi_view, R.id.iv_right_enter);
        } else if (mode == MODE_SELECT) {
            return new ItemRes(0, R.id.cb, R.id.cb);
        } else if (mode == MODE_SELECT_CHANNEL) {
            return new ItemRes(0, 0, R.id.iv_right_enter);
        }
        return ItemRes.empty();
    }

    @Override
    public void bindNode(Node node, RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type get neither the base binding nor highlighting.
        if (!(holder instanceof SearchViewHolder)) {
            return;
        }
        super.bindNode(node, holder, position);
        updateCheckBox(node, holder);
        highlightDevName(node, holder, keyword);
        highlightSnNumber(node, holder, keyword);
        highlightOrgName(node, holder, keyword);
    }

    /**
     * 默认模式支持多画面操作
     */
    @Override
    public boolean isMultiViewSupported() {
        return getMode() == MODE_DEFAULT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    public boolean appendSearchResult(String newKeyword, List<Node> dataList) {
        // With current keyword "cam", a late result for "Cam" is accepted, while one for "ca" is
        // dropped and false is returned.
        if (keyword != null && keyword.equalsIgnoreCase(newKeyword)) {
            onPrepareList(dataList);
            // An empty adapter takes the list as its data; otherwise the list is appended as the
            // next page.
            if (getItemCount() == 0) {
                super.setData(dataList);
            } else {
                super.addData(dataList);
            }
            return true;
        }
        return false;
    }

    /**
     * Empty hook that subclasses can use to adjust a list before it is stored.
     */
    public void onPrepareList(List<Node> dataList) {

    }

    @Override
    public void onNodesLoaded(List<Node> list, boolean fromUser) {
        // Re-filters with the current keyword only in filter mode and only for loads the user did
        // not trigger.
        if (isFilterMode() && !fromUser) {
            filter(keyword);
        }
    }

    /**
     * 根据搜索条件刷新
     */
    public boolean refreshSearchResult(String filter, List<Node> dataList) {
        if (keyword == null || !keyword.equalsIgnoreCase(filter)) {
            return false;
        }
        // A matching keyword is still rejected unless the adapter is in refresh or filter mode.
        if (isRefreshMode() || isFilterMode()) {
            onPrepareList(dataList);
            super.setData(dataList);
            return true;
        }

        return false;
    }

    public void setKeyword(String keyword) {
        // Null becomes an empty string, and lowercasing with Locale.ROOT avoids locale-specific
        // case rules; onKeywordChanged then reacts to the new value.
        this.keyword = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        onKeywordChanged();
    }

    /**
     * 展开指定位置的节点
     */
    public void expandNode(int pos, List<Node> dataList) {
        // Out-of-range positions, already expanded nodes and leaves are ignored, so a repeated
        // expand request does not insert the children twice.
        if (!ArrayUtil.isValidIndex(visibleNodes, pos)) {
            return;
        }
        Node node = visibleNodes.get(pos);
        if (node.isExpand() || node.isLeaf()) {
            return;
        }
        onPrepareList(dataList);
        super.insertChildren(pos, dataList, true);
    }

    public interface OnItemClickListener extends EnterpriseSearchBaseAdapter.OnItemClickListener {

    }

    /**
     * The channel selection mode searches channels rather than organizations or devices.
     */
    public boolean isChannelSearch() {
        return mode == MODE_SELECT_CHANNEL;
    }

    public int getMode() {
        return mode;
    }
}
