package com.huawei.holosens.ui.buy.cloudstorage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.CloudStorageProduct;
import com.huawei.holosens.ui.buy.cloudstorage.data.model.SubscriptionProductList;

import java.util.ArrayList;
import java.util.List;

/**
 * The packages on sale: the subscription packages as one group on top, then each one-off package.
 * One package is selected at a time, across the groups.
 */
public class CloudStorageProductAdapter extends RecyclerView.Adapter<CloudStorageProductAdapter.ItemHolder> {
    private final Context context;
    private final List<Object> items = new ArrayList<>();
    private CloudStorageProduct selected;
    private OnProductSelectListener listener;

    public CloudStorageProductAdapter(Context context) {
        this.context = context;
    }

    public void setOnProductSelectListener(OnProductSelectListener listener) {
        this.listener = listener;
    }

    public void setData(List<Object> data, CloudStorageProduct selectedProduct) {
        items.clear();
        items.addAll(data);
        selected = selectedProduct;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new ItemHolder(group);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        holder.group.removeAllViews();
        Object item = items.get(position);
        if (item instanceof SubscriptionProductList) {
            for (CloudStorageProduct product : ((SubscriptionProductList) item).getProducts()) {
                holder.group.addView(productView(holder.group, product));
            }
        } else if (item instanceof CloudStorageProduct) {
            holder.group.addView(productView(holder.group, (CloudStorageProduct) item));
        }
    }

    private View productView(ViewGroup parent, CloudStorageProduct product) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_cloud_storage_product, parent, false);
        ((TextView) view.findViewById(R.id.tv_product_name)).setText(product.getProductName());
        ((TextView) view.findViewById(R.id.tv_price)).setText(context.getString(R.string.cny_price, product.getPrice()));
        view.setSelected(product == selected);
        view.setOnClickListener(v -> {
            if (selected != null) {
                selected.setSelected(false);
            }
            product.setSelected(true);
            selected = product;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onProductSelected(product);
            }
        });
        return view;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final LinearLayout group;

        ItemHolder(@NonNull LinearLayout itemView) {
            super(itemView);
            group = itemView;
        }
    }
}
