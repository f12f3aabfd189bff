package com.huawei.holosens.ui.home.enterprise.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteChannelItem;
import com.huawei.holosens.ui.home.enterprise.data.model.FavoriteListBean;

import java.util.List;

import rx.functions.Action1;

/**
 * 首页收藏的通道列表主Adapter
 */
public class HomeFavoriteAdapter extends RecyclerView.Adapter<HomeFavoriteAdapter.HomeFavoriteVH> {
    /**
     * Public fields; the click listener class reaches them through the static getters below.
     */
    public Context context;
    public FavoriteListBean favoriteList;
    public Action1<FavoriteChannelItem> itemClickListener;

    public HomeFavoriteAdapter(Context context) {
        this.context = context;
    }

    /**
     * Static accessors let the separate click listener class reach the context and listener of
     * this adapter.
     */
    public static Context getContext(HomeFavoriteAdapter adapter) {
        return adapter.context;
    }

    public static Action1 getItemClickListener(HomeFavoriteAdapter adapter) {
        return adapter.itemClickListener;
    }

    @NonNull
    @Override
    public HomeFavoriteVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_enterprise_home_favorite, parent, false);
        HomeFavoriteVH holder = new HomeFavoriteVH(view);
        // Attached once per holder here rather than on every bind, so rebinding never stacks extra
        // listeners.
        holder.moreView.setOnClickListener(new HomeFavoriteAdapter$1(this));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull HomeFavoriteVH holder, int position) {
        // getItemCount gives a row only when favoriteList is non-null, so bind never receives null
        // here.
        holder.bind(favoriteList);
    }

    @Override
    public int getItemCount() {
        // The whole favorite list is one row holding a horizontal list; no data means no row at
        // all.
        return favoriteList == null ? 0 : 1;
    }

    public void setFavoriteList(FavoriteListBean favoriteList) {
        this.favoriteList = favoriteList;
        notifyDataSetChanged();
    }

    public FavoriteListBean getFavoriteList() {
        return favoriteList;
    }

    public void setOnChannelClickListener(Action1<FavoriteChannelItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public class HomeFavoriteVH extends RecyclerView.ViewHolder {
        public TextView moreView;
        public RecyclerView favoriteRecycler;
        public HomeFavoriteSubAdapter subAdapter;


        public HomeFavoriteVH(@NonNull View itemView) {
            super(itemView);
            moreView = itemView.findViewById(R.id.tv_favorite_more);
            favoriteRecycler = itemView.findViewById(R.id.rv_favorite);
            subAdapter = new HomeFavoriteSubAdapter();
            // The outer listener is read at click time, so a listener set after holders exist
            // still applies; a null listener drops the click.
            subAdapter.setItemClickListener(new Action1<FavoriteChannelItem>() {
                @Override
                public void call(FavoriteChannelItem item) {
                    if (itemClickListener != null) {
                        itemClickListener.call(item);
                    }
                }
            });
            favoriteRecycler.setHasFixedSize(true);
            favoriteRecycler.setAdapter(subAdapter);
            // Uses this adapter's context; items scroll horizontally in a single line.
            favoriteRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        }

        public void bind(FavoriteListBean favoriteList) {
            List<FavoriteChannelItem> favoriteChannels = favoriteList.getChannelItems();
            // A null list and an empty list both hide the strip.
            if (favoriteChannels == null || favoriteChannels.size() == 0) {
                favoriteRecycler.setVisibility(View.GONE);
            } else {
                favoriteRecycler.setVisibility(View.VISIBLE);
            }
            // Passed on even when empty so the sub adapter drops the items it showed before.
            subAdapter.setFavoriteChannels(favoriteChannels);
        }
    }
}
