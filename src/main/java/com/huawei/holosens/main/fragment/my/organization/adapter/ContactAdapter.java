/*
 * Binds contact rows and their group headers for a sticky-header grid, built from one list of
 * ContactItem held by reference. getView fills each row with the name, a round avatar, an
 * invite-status button and a divider, and hides the divider on the first row of each group.
 * getHeaderView and getHeaderId read the same list, so group headers line up with the rows beneath
 * them. setData swaps or empties the list and triggers a full refresh, and taps on a row's status
 * button go to the ChildViewClickListener.
 */
package com.huawei.holosens.main.fragment.my.organization.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.huawei.holosens.R;
import com.huawei.holosens.main.fragment.my.organization.bean.ContactItem;
import com.huawei.holosens.view.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录适配器
 */

public class ContactAdapter extends BaseAdapter implements StickyGridHeadersSimpleAdapter {

    /**
     * Rows of one group should sit next to each other, since the divider logic compares each row
     * only with the row just before it.
     */
    private List<ContactItem> hasHeaderIdList;//包含头部列表

    private LayoutInflater mInflater;
    private Context mContext;

    /**
     * Must be set before a status button can be tapped, because the click handler calls it without
     * a null check.
     */
    private ChildViewClickListener childViewClickListener;

    public interface ChildViewClickListener {
        void onChildViewClickListener(View parentV, View v, int position);
    }

    public ContactAdapter(Context mContext) {
        this.mContext = mContext;
        mInflater = LayoutInflater.from(mContext);
        this.hasHeaderIdList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return hasHeaderIdList.size();
    }

    @Override
    public Object getItem(int position) {
        return hasHeaderIdList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int currentPosition, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;
        // Inflates a row only when there is no recycled view. A recycled view reuses the
        // ViewHolder stored in its tag, so the findViewById lookups run once per row view.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_contact, parent, false);
            mViewHolder = new ViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.textView.setText(hasHeaderIdList.get(currentPosition).getName());
        // Shows the divider only when the previous row has the same group. For groups A, A, B, row
        // 0 has no divider, row 1 shows one, and row 2 has none because it starts group B.
        if (currentPosition > 0
                && TextUtils.equals(hasHeaderIdList.get(currentPosition - 1).getGroup(),
                hasHeaderIdList.get(currentPosition).getGroup())) {
            mViewHolder.divider.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.divider.setVisibility(View.GONE);
        }



        // Glide shows the icon_head placeholder while loading and on error. The overridden
        // setResource wraps the loaded bitmap in a circular RoundedBitmapDrawable before it is
        // displayed, so avatars appear round instead of square.
        Glide.with(mContext).asBitmap().load(hasHeaderIdList.get(currentPosition).getImageUri())
                .centerCrop()
                .placeholder(R.mipmap.icon_head)
                .error(R.mipmap.icon_head)
                .into(new BitmapImageViewTarget(mViewHolder.imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularDrawable = RoundedBitmapDrawableFactory.
                                create(mContext.getResources(), resource);
                        circularDrawable.setCircular(true);
                        mViewHolder.imageView.setImageDrawable(circularDrawable);
                    }
                });

        // Maps the state to the button. 2 gives an enabled, highlighted invite button. 1 gives a
        // disabled "joined already" label and 0 a disabled "invited already" label, both grey on
        // white.
        int contactState = hasHeaderIdList.get(currentPosition).getState();
        if(contactState == 2){
            mViewHolder.status.setEnabled(true);
            mViewHolder.status.setText(R.string.invite);
            mViewHolder.status.setTextColor(mContext.getResources().getColor(R.color.white));
            mViewHolder.status.setBackgroundResource(R.drawable.shape_share_agree);
        }else if(contactState == 1){
            mViewHolder.status.setEnabled(false);
            mViewHolder.status.setText(R.string.join_already);
            mViewHolder.status.setTextColor(mContext.getResources().getColor(R.color.black_25));
            mViewHolder.status.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }else if(contactState == 0){
            mViewHolder.status.setEnabled(false);
            mViewHolder.status.setText(R.string.invite_already);
            mViewHolder.status.setTextColor(mContext.getResources().getColor(R.color.black_25));
            mViewHolder.status.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        // Captured as final so the listener can pass the row view along with the position it was
        // bound at.
        final View currentConvertView = convertView;
        mViewHolder.status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                childViewClickListener.onChildViewClickListener(currentConvertView, v, currentPosition);
            }
        });
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder mHeaderViewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_contact_header, parent, false);
            mHeaderViewHolder = new HeaderViewHolder(convertView);
            convertView.setTag(mHeaderViewHolder);
        } else {
            mHeaderViewHolder = (HeaderViewHolder) convertView.getTag();
        }
        // The header for a position shows that item's group name.
        mHeaderViewHolder.textView.setText(hasHeaderIdList.get(position).getGroup());
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // The grid takes this id from the item itself, so items that share a header should return
        // the same id.
        return hasHeaderIdList.get(position).getHeaderId();
    }

    public void setOnChildViewClickListener(ChildViewClickListener childViewClickListener) {
        this.childViewClickListener = childViewClickListener;
    }

    public static class ViewHolder {
        public TextView textView;
        public ImageView imageView;
        public TextView status;
        public TextView divider;

        public ViewHolder(View view) {
            divider = view.findViewById(R.id.divider);
            imageView = view.findViewById(R.id.iv_head);
            textView = view.findViewById(R.id.contact_name);
            status = view.findViewById(R.id.contact_state);
        }
    }
    public static class HeaderViewHolder {
        public TextView textView;

        public HeaderViewHolder(View view) {
            textView = view.findViewById(R.id.contact_header);
        }
    }

    /**
     * A non-null list is kept as is rather than copied. Null empties whatever list is currently
     * held, which may be one passed in earlier. Either way the view is told to rebind.
     */
    public void setData(List<ContactItem> hasHeaderIdList) {
        if(hasHeaderIdList != null)
            this.hasHeaderIdList = hasHeaderIdList;
        else
            this.hasHeaderIdList.clear();
        notifyDataSetChanged();
    }
}
