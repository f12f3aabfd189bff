/*
 * Shows search results grouped by category: setData splits a title-to-list map into two
 * index-aligned lists, one adapter row per category, and each bound row builds a nested
 * SubSearchAdapter list for that category's items. Rows with no items collapse, and rows with more
 * than three items show a "more" control. Its SearchMoreClickListener reads this adapter's context
 * and keyword to open a detailed search. The nested lists read the keyword at bind time, so
 * setting it through setKeyword before setData lets the rebind pick it up.
 */
package com.huawei.holosens.ui.home.search.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.BaseVH> {

    /**
     * Must be an Activity, because SearchMoreClickListener casts it to start the detail screen.
     */
    Context mContext;
    /**
     * Item lists per category, kept index-aligned with cTitles; an entry may be null or empty.
     */
    private List<List<Object>> cData;
    private List<String> cTitles;
    /**
     * Read at bind time for the nested lists and again at click time by SearchMoreClickListener.
     */
    String keyword;
    String groupId;
    boolean isEditMode;
    /**
     * Passed to every SubSearchAdapter as its type; stays 0 when the one-argument constructor is
     * used.
     */
    private int loadMoreMode;
    private SubSearchAdapter.OnUserOrgItemClickListener onUserOrgItemClickListener;

    private final int START_SEARCH = 100;

    public SearchAdapter(Context context) {
        mContext = context;
    }

    /**
     * For a screen that shows whole categories (loadMoreMode 1) and handles the user and
     * organization rows itself.
     */
    public SearchAdapter(Context context, int loadMoreMode, SubSearchAdapter.OnUserOrgItemClickListener onUserOrgItemClickListener) {
        mContext = context;
        this.loadMoreMode = loadMoreMode;
        this.onUserOrgItemClickListener = onUserOrgItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Counts categories, not items; this is zero before the first setData.
        return cTitles == null ? 0 : cTitles.size();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(Map<String, List<Object>> listMap) {
        // The lists are emptied first so that titles and data are rebuilt together from scratch on
        // each call.
        if (cData == null) {
            cData = new ArrayList<>();
        } else {
            cData.clear();
        }

        if (cTitles == null) {
            cTitles = new ArrayList<>();
        } else {
            cTitles.clear();
        }
        // A null map still notifies, which leaves an empty list on screen.
        if (listMap == null) {
            notifyDataSetChanged();
            return;
        }

        // Row order follows the map's iteration order, so a LinkedHashMap keeps the caller's
        // category order. Adding the title and its list in the same step keeps both lists the same
        // length.
        for (Map.Entry<String, List<Object>> entry : listMap.entrySet()) {
            cTitles.add(entry.getKey());
            cData.add(entry.getValue());
        }

        notifyDataSetChanged();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
    }

    public void setKeyword(String key) {
        this.keyword = key;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseVH holder, int position) {
        List<Object> data = cData.get(position);
        String curTitle = cTitles.get(position);
        holder.beans = data;

        // A null or empty category keeps its row but hides the item block and the divider line.
        if (data != null && data.size() > 0) {
            holder.titleView.setText(curTitle);

            holder.itemElement.setVisibility(View.VISIBLE);
            holder.contentRv.setVisibility(View.VISIBLE);
            holder.titleLine.setVisibility(View.VISIBLE);

            // A new SubSearchAdapter is built on every bind with an empty search mode. The
            // listener on the next line must be set after this call, because it targets that new
            // adapter.
            holder.rvInit(data, loadMoreMode, curTitle, this.keyword, mContext, "");
            ((SubSearchAdapter) holder.contentRv.getAdapter()).setOnUserOrgItemClickListener(onUserOrgItemClickListener);
            // The load-more label is set in both branches because holders are recycled. Without
            // the reset, a row reused from the message-content category would keep its special
            // label.
            if (curTitle.equals("消息内容")) {
                holder.loadMore.setText("更多相关记录");
            } else {
                holder.loadMore.setText(holder.defaultLoadMoreText);
            }

            // For example, 4 results show the "more" row and 3 hide it; the nested adapter still
            // receives the full list.
            int visibility = data.size() > 3 ? View.VISIBLE : View.GONE;
            holder.moreView.setVisibility(visibility);

            // Each bind creates a new listener that captures this row's title, so a recycled
            // holder never opens the previous category.
            holder.moreView.setOnClickListener(new SearchMoreClickListener(this, curTitle));

        } else {
            holder.titleLine.setVisibility(View.GONE);
            holder.itemElement.setVisibility(View.GONE);
        }

    }

    @NonNull
    @Override
    public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result_element, parent, false);
        return new BaseVH(root);
    }

    /**
     * Holds one category row: a title, a nested RecyclerView for its items, and a "more" row.
     */
    public static class BaseVH extends RecyclerView.ViewHolder {
        public TextView titleView;
        public RecyclerView contentRv;
        public SubSearchAdapter cAdapter;
        public RelativeLayout moreView;
        public TextView loadMore;
        public LinearLayout itemElement;
        public LinearLayout titleElement;
        public ImageView titleLine;

        public List<Object> beans;
        private CharSequence defaultLoadMoreText;

        public BaseVH(@NonNull View itemView) {
            super(itemView);

            titleView = itemView.findViewById(R.id.tv_search_title);
            contentRv = itemView.findViewById(R.id.rv_search_element_list);
            moreView = itemView.findViewById(R.id.rl_load_more_search_result);
            loadMore = itemView.findViewById(R.id.tv_load_more_search_result_tip);
            // Captured once from the inflated layout, so onBindViewHolder can restore it after
            // showing the message-content label.
            defaultLoadMoreText = loadMore.getText();
            itemElement = itemView.findViewById(R.id.ll_search_item_element);
            titleElement = itemView.findViewById(R.id.ll_search_title_element);
            titleLine = itemView.findViewById(R.id.iv_title_line);
        }

        public SubSearchAdapter getSubSearchAdapter() {
            return this.cAdapter;
        }

        /**
         * Used by onBindViewHolder. It creates the nested adapter and a vertical
         * LinearLayoutManager on each call, with nested scrolling off so the inner list moves with
         * the outer one.
         */
        public void rvInit(List<Object> data, int type, String title, String keyValue, Context context, String searchMode) {
            SubSearchAdapter cAdapter = new SubSearchAdapter(data, type, title, keyValue, context, searchMode);
            this.contentRv.setAdapter(cAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            this.contentRv.setLayoutManager(linearLayoutManager);
            this.contentRv.setNestedScrollingEnabled(false);
            this.contentRv.setHasFixedSize(true);
        }

        /**
         * Variant that takes a span count: it passes spanCount to the nested adapter and keeps
         * that adapter in cAdapter, where getSubSearchAdapter returns it.
         */
        public void rvInit(List<Object> data, int type, String title, Context context, int spanCount, String searchMode) {
            cAdapter = new SubSearchAdapter(data, type, title, context, spanCount, searchMode);
            this.contentRv.setAdapter(cAdapter);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            this.contentRv.setLayoutManager(linearLayoutManager);
            this.contentRv.setNestedScrollingEnabled(false);
            this.contentRv.setHasFixedSize(true);
        }


    }

    /**
     * A screen that opens its own detail search from "more": the request code to start it with,
     * the extras for a category, and the detail screen's class.
     */
    public interface SearchMore {
        int getRequestCode();

        Bundle getExtraBundle(String json);

        Class<?> getSpecificActivityClass();
    }
}
