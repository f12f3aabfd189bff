/*
 * Binds Channel items from the inherited items list into rows, one row per channel. Each row shows
 * the product picture for the channel model, the name, the device serial and the model, with the
 * search keyword highlighted, plus a tag shown only for channels that are not online. The keyword
 * from setKeyword only takes effect on rows bound afterwards. A tapped row is passed with its
 * Channel to the listener from setOnItemClickListener.
 */
package com.huawei.holosens.ui.devices.heatmap;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.devices.IPCProductPictureMap;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableAdapter;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.aop.SingleClick;

import rx.functions.Action2;

public class DeviceChannelAdapter extends IndexableAdapter<Channel, DeviceChannelAdapter.VH> {
    /**
     * Colour handed to matchSearchText for highlighting the keyword inside the channel name.
     */
    private final String HIGHLIGHT_COLOR = "#129BFF";
    private Context mContext;
    private String mKeyword;
    /**
     * Stays null until setOnItemClickListener is called, and clicks are ignored while it is null.
     */
    Action2<View, Channel> mOnItemClickListener;

    public DeviceChannelAdapter(@NonNull Context context) {
        mContext = context;
        // Starts empty so binding works before setKeyword has ever been called.
        this.mKeyword = "";
    }

    // Keeps the label before the full-width colon and highlights the keyword in the value after it
    private Spanned getSpannedString(String result) {
        // The formatted string must contain a full-width colon followed by text, otherwise
        // split[1] does not exist.
        String[] split = result.split("：");
        StringBuilder builder = new StringBuilder();
        // The value part is run through matchWords and the whole result is parsed with
        // Html.fromHtml, so the highlight is carried as HTML markup.
        return Html.fromHtml(split[0] + "：" + SpanStringUtil.matchWords(mKeyword, builder, split[1]).toString());
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public void setOnItemClickListener(Action2<View, Channel> onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        Channel entity = items.get(position);
        String model = entity.getChannelModel();
        int iconId = IPCProductPictureMap.INSTANCE.getProductPicResId(model);
        holder.mIv.setImageResource(iconId);
        SpannableString text = SpanStringUtil.matchSearchText(mKeyword, entity.getChannelName(), HIGHLIGHT_COLOR);
        holder.mTvName.setText(text);
        // The member count is always formatted with 1, since each row stands for a single channel.
        holder.mTvCount.setText(mContext.getString(R.string.count_group_member, 1));
        String sn = entity.getChannelDeviceId();
        // Every branch sets the text, so a recycled holder never keeps the previous row's serial.
        if (!TextUtils.isEmpty(sn)) {
            sn = mContext.getString(R.string.device_sn_number, sn);
            Spanned spannedText = getSpannedString(sn);
            holder.mTvSN.setText(spannedText);
        } else {
            holder.mTvSN.setText(sn);
        }

        if (!TextUtils.isEmpty(model)) {
            model = mContext.getString(R.string.device_model_format, model);
            Spanned spannedText = getSpannedString(model);
            holder.mTvModel.setText(spannedText);
        } else {
            holder.mTvModel.setText(model);
        }

        // For example, an online channel gets GONE, so the tag takes no space in the row.
        int visibility = entity.isOnline() ? View.GONE : View.VISIBLE;
        holder.mTvOfflineTag.setVisibility(visibility);
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.frequency_select_nvr_item, parent, false);
        VH vh = new VH(view);
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // The position is read at click time because the holder can be rebound to other
                // items. It is NO_POSITION while the row is not bound to an adapter position.
                int pos = vh.getBindingAdapterPosition();
                if (mOnItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                    mOnItemClickListener.call(v, items.get(pos));
                }
            }
        });
        return vh;
    }

    /**
     * Looks up each child view once per inflated row, so binding does no repeated findViewById
     * calls.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public ImageView mIv;
        public TextView mTvName;
        public TextView mTvOfflineTag;
        public TextView mTvUnregisterTag;
        public TextView mTvCount;
        public TextView mTvSN;
        public TextView mTvModel;

        public VH(View view) {
            super(view);
            mIv = view.findViewById(R.id.iv_logo);
            mTvName = view.findViewById(R.id.tv_device_name);
            mTvCount = view.findViewById(R.id.tv_total_count);
            mTvSN = view.findViewById(R.id.device_list_item_sn);
            mTvModel = view.findViewById(R.id.device_list_item_model);
            mTvOfflineTag = view.findViewById(R.id.tv_offline);
            mTvUnregisterTag = view.findViewById(R.id.tv_unregister);
        }
    }

}
