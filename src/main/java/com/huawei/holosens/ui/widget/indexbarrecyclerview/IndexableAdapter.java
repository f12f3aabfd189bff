package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

public abstract class IndexableAdapter<T extends IndexableEntity, VH extends RecyclerView.ViewHolder> {

}
