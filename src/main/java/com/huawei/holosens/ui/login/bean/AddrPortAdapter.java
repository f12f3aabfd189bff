package com.huawei.holosens.ui.login.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.huawei.holosens.R;

import java.util.List;

/**
 * Plain list adapter for Addr rows. The list is held by reference, so outside edits show only
 * after setData or notifyDataSetChanged.
 */
public class AddrPortAdapter extends BaseAdapter {
    private List<Addr> data;
    private Context mContext;
    private LayoutInflater inflater;
    AddrOnClickListener mListener;

    public AddrPortAdapter(List<Addr> data, Context mContext, AddrOnClickListener mListener) {
        super();
        this.data = data;
        this.mContext = mContext;
        this.mListener = mListener;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // data must not be null, or this throws.
        return data.size();
    }

    public List<Addr> getData() {
        return data;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        View view = inflater.inflate(R.layout.item_addr, null);
        TextView tv = (TextView) view.findViewById(R.id.title);
        tv.setText(data.get(position).getName() + ":  " + data.get(position).getAddr());
        // The listener keeps the position from bind time, so OnItemClick receives the row index as
        // last drawn.
        view.setOnClickListener(new AddrPortAdapter$1(this, position));
        return view;
    }

    public void setData(List<Addr> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public interface AddrOnClickListener {
        public void OnItemClick(int index);
    }
}
