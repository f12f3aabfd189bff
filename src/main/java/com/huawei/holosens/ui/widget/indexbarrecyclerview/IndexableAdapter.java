package com.huawei.holosens.ui.widget.indexbarrecyclerview;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * A list adapter whose items are sorted and grouped by the first letter of the pinyin of their
 * sort field (IndexableEntity.getFieldForSort), "#" for anything else, which goes last. The
 * IndexBarRecyclerView showing it draws those letters as its index bar.
 */
public abstract class IndexableAdapter<T extends IndexableEntity, VH extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<VH> {
    public static final String INDEX_OTHER = "#";

    /**
     * The sorted items; null until setData is called.
     */
    public List<T> items;

    public DataSetObserver dataSetObserver;

    public void registerDataSetObserver(@NonNull DataSetObserver dataSetObserver) {
        this.dataSetObserver = dataSetObserver;
        dataSetObserver.onChange();
    }

    /**
     * Indexes and sorts a copy of the list, then shows it.
     */
    public void setData(List<T> data) {
        List<T> sorted = new ArrayList<>();
        if (data != null) {
            for (T item : data) {
                String pinyin = PinyinUtil.getPingYin(item.getFieldForSort());
                item.setPinyin(pinyin);
                char first = pinyin.isEmpty() ? '#' : Character.toUpperCase(pinyin.charAt(0));
                item.setIndex(first >= 'A' && first <= 'Z' ? String.valueOf(first) : INDEX_OTHER);
                item.setSecondaryIndex(pinyin.length() >= 2
                        ? item.getIndex() + pinyin.substring(1, 2).toLowerCase(Locale.ROOT) : item.getIndex());
                sorted.add(item);
            }
        }
        Collections.sort(sorted, (l, r) -> {
            boolean lOther = INDEX_OTHER.equals(l.getIndex());
            boolean rOther = INDEX_OTHER.equals(r.getIndex());
            if (lOther != rOther) {
                return lOther ? 1 : -1;
            }
            return l.getPinyin().compareTo(r.getPinyin());
        });
        items = sorted;
        notifyDataSetChanged();
        if (dataSetObserver != null) {
            dataSetObserver.onChange();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        return items == null || position < 0 || position >= items.size() ? null : items.get(position);
    }

    /**
     * The index letters of the items, in list order, each once.
     */
    public List<String> getIndexList() {
        List<String> indexes = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (item.getIndex() != null && !indexes.contains(item.getIndex())) {
                    indexes.add(item.getIndex());
                }
            }
        }
        return indexes;
    }

    /**
     * The secondary indexes (letter and the pinyin's second letter) under an index, each once.
     */
    public List<String> getSecondaryIndexList(String index) {
        List<String> indexes = new ArrayList<>();
        if (items != null) {
            for (T item : items) {
                if (index.equals(item.getIndex()) && !indexes.contains(item.getSecondaryIndex())) {
                    indexes.add(item.getSecondaryIndex());
                }
            }
        }
        return indexes;
    }

    /**
     * Position of the first item with this index or secondary index, -1 when none.
     */
    public int getPositionOfIndex(String index) {
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                if (index.equals(items.get(i).getIndex()) || index.equals(items.get(i).getSecondaryIndex())) {
                    return i;
                }
            }
        }
        return -1;
    }
}
