/*
 * Footer base adapter that keeps one DataSetObserver and calls it immediately on registration.
 */
package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class FooterAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public DataSetObserver dataSetObserver;

    public void registerDataSetObserver(@NonNull DataSetObserver dataSetObserver) {
        this.dataSetObserver = dataSetObserver;
        // Called after the field is set, so the observer can already see itself registered.
        dataSetObserver.onChange();
    }
}
