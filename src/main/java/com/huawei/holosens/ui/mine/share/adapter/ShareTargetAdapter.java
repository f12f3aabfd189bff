/*
 * Shows search results as titled sections, one for each entry of the map given to setData, and
 * each section is drawn by a nested SubSearchAdapter that the holder builds. Binding stores each
 * non-empty section's sub-adapter in adapterMap under its title, and getSelectedAccountsIdArr
 * collects the selected account ids from all of them. The section whose title is the escaped
 * literal gets a load-more arrow in mode 2 when it has more than three entries. That arrow
 * notifies mOnListener and opens ShareSelectItemActivity for a result, passing the list, the
 * selected flags and mShareableTimes.
 */
package com.huawei.holosens.ui.mine.share.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.search.adapter.SearchAdapter;
import com.huawei.holosens.ui.home.search.adapter.SubSearchAdapter;
import com.huawei.holosens.ui.mine.share.ShareSelectItemActivity;
import com.huawei.holosens.ui.mine.share.ShareTargetActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ShareTargetAdapter extends RecyclerView.Adapter<SearchAdapter.BaseVH> {
    /**
     * Parallel lists: cTitle.get(i) names the section whose entries are cData.get(i).
     */
    private List<String> cTitle;
    private List<List<Object>> cData;
    /**
     * mode 2 enables load-more for the escaped literal section, and mode 3 hides section titles.
     */
    private int mode, numOfSelectedItems = 0;
    /**
     * Set by setSelected and only forwarded to the load-more screen.
     */
    List<Boolean> selected;
    OnLoadMoreClickListener mOnListener;
    private String keyword;
    Context mContext;

    /**
     * 按标题存储的子列表adapter
     */
    private Map<String, SubSearchAdapter> adapterMap;

    /**
     * Only forwarded as the shareable_times extra.
     */
    int mShareableTimes;

    /**
     * Every section other than the escaped literal one in mode 2 hides its title row, arrow and
     * divider, which undoes the divider that onBindViewHolder has just made visible.
     */
    private void initTitleAndLoadMoreElement(SearchAdapter.BaseVH holder, String title, List<Object> elementLst) {
        // 若有最近分享  则显示加载更多
        // recent share内载入更多元素没有关键字 默认仅模式2有加载更多
        if (title.equals("\u6700\u8fd1\u5206\u4eab") && mode == 2) {
            holder.titleElement.setVisibility(View.VISIBLE);
            // Four entries show the arrow; three or fewer hide it.
            if (elementLst.size() > 3) {
                // 设置加载更多字样
                holder.loadMore.setText(mContext.getString(R.string.more_share_account));
                // 设置箭头样式
                holder.moreView.setVisibility(View.VISIBLE);
                // 设置加载更多监听
                holder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener runs before the launch and must be set by then.
                        mOnListener.onLoadMoreClick();
                        Intent intent = new Intent(mContext, ShareSelectItemActivity.class);
                        intent.putExtra("title", title);
                        // These casts need the list and selected to be Serializable at runtime.
                        // mContext must be a ShareTargetActivity, which receives the result under
                        // request code 0.
                        intent.putExtra("recent_play_item_list", (Serializable) elementLst);
                        intent.putExtra("recent_play_item_list_selected", (Serializable) selected);
                        intent.putExtra("type", false);
                        intent.putExtra("show_more_icon", true);
                        intent.putExtra("shareable_times", mShareableTimes);
                        ((ShareTargetActivity) mContext).startActivityForResult(intent, 0);
                    }
                });
            } else {
                holder.moreView.setVisibility(View.GONE);
            }
        } else {
            holder.titleElement.setVisibility(View.GONE);
            holder.moreView.setVisibility(View.GONE);
            holder.titleLine.setVisibility(View.GONE);
        }
    }

    public Map<String, SubSearchAdapter> getAdapterMap() {
        return adapterMap;
    }

    @Override
    public int getItemCount() {
        return cTitle == null ? 0 : cTitle.size();
    }

    public ShareTargetAdapter(Context context) {
        this.mContext = context;
        adapterMap = new HashMap<>();
    }

    /**
     * 获取选中的账户id
     */
    public ArrayList<String> getSelectedAccountsIdArr() {
        // Ids are grouped by section in keySet order. Entries from an earlier setData stay in the
        // map until the same title is bound again.
        ArrayList<String> selectedAccountIdArr = new ArrayList<>();
        // 获取所有子列表adapter
        Set<String> adapters = adapterMap.keySet();
        for (String recentShareAccount : adapters) {
            SubSearchAdapter adapter = adapterMap.get(recentShareAccount);
            if (adapter != null) {
                selectedAccountIdArr.addAll(adapter.getSelectedAccounts());
            }
        }
        return selectedAccountIdArr;
    }

    /**
     * Both lists are cleared before the null check, so null data leaves no sections and keeps the
     * old mode. Section order follows the iteration order of data.
     */
    public void setData(Map<String, List<Object>> data, int mode) {
        if (cData == null) {
            cData = new ArrayList<>();
        } else
            cData.clear();
        if (cTitle == null) {
            cTitle = new ArrayList<>();
        } else
            cTitle.clear();
        if (data == null) return;

        for (Map.Entry<String, List<Object>> entry : data.entrySet()) {
            cTitle.add(entry.getKey());
            cData.add(entry.getValue());
        }
        this.mode = mode;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SearchAdapter.BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_element, parent, false);
        return new SearchAdapter.BaseVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SearchAdapter.BaseVH holder, int position) {
        List<Object> curLst = cData.get(position);
        String title = cTitle.get(position);
        holder.beans = curLst;

        // In mode 3 the title is hidden but still set below for non-empty sections.
        if (mode == 3) {
            holder.titleView.setVisibility(View.GONE);
        } else {
            holder.titleView.setVisibility(View.VISIBLE);
        }

        // 标题展示逻辑：
        // 若标题下方有分享单元
        if (curLst == null || curLst.size() <= 0) {
            holder.titleLine.setVisibility(View.GONE);
            holder.itemElement.setVisibility(View.GONE);
        } else {
            holder.titleView.setText(title);
            // 显示cardView
            holder.itemElement.setVisibility(View.VISIBLE);
            // 显示分割线
            holder.titleLine.setVisibility(View.VISIBLE);
            initTitleAndLoadMoreElement(holder, title, curLst);
            // 初始化子列表
            holder.rvInit(curLst, mode, title, mContext, curLst.size(), keyword);
            // 存储到adapter中
            adapterMap.put(title, holder.getSubSearchAdapter());
        }
    }

    /**
     * This must be set before the load-more click for the limit to be forwarded.
     */
    public void setShareableTimes(int maxNum) {
        this.mShareableTimes = maxNum;
    }

    /**
     * 加载更多点击接口
     */
    public interface OnLoadMoreClickListener {
        void onLoadMoreClick();
    }

    /**
     * 对外提供接口接收项目点击事件
     */
    public void setOnItemClickListener(OnLoadMoreClickListener onListener) {
        mOnListener = onListener;
    }

    public void setSearchKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setSelected(List<Boolean> selected) {
        this.selected = selected;
    }
}
