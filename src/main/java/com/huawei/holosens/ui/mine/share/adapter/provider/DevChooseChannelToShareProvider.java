/*
 * Renders a channel row beneath a device in the share-selection tree: the channel name with the
 * search keyword highlighted, a check toggle mirroring the bean's checked flag, a serial-number
 * line or an indent depending on device type, and a cached thumbnail. The keyword is read from the
 * owning DevChooseToShareAdapter on each bind. Rows that do not match it are collapsed to zero
 * size rather than removed from the data.
 */
package com.huawei.holosens.ui.mine.share.adapter.provider;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseNodeAdapter;
import com.chad.library.adapter.base.entity.node.BaseNode;
import com.chad.library.adapter.base.provider.BaseNodeProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.mine.share.adapter.DevChooseToShareAdapter;
import com.huawei.holosens.ui.mine.share.adapter.entity.DeviceChannelNode;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.SpanStringUtil;

public class DevChooseChannelToShareProvider extends BaseNodeProvider {
    /**
     * Returns null when the adapter is of another type or its keyword is empty, which convert
     * treats as no active search.
     */
    private String getKeyWord() {
        BaseNodeAdapter adapter = getAdapter();
        if (adapter instanceof DevChooseToShareAdapter) {
            if (!TextUtils.isEmpty(((DevChooseToShareAdapter) adapter).getKeyword())) {
                return ((DevChooseToShareAdapter) adapter).getKeyword();
            }
        }
        return null;
    }

    private void setVisibility(BaseViewHolder holder, boolean isVisible) {
        // Both branches rewrite width and height because holders are recycled; without restoring
        // WRAP_CONTENT and MATCH_PARENT, a row hidden once would stay zero-sized when reused for a
        // matching channel.
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (isVisible) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.itemView.setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setVisibility(View.GONE);
            params.height = 0;
            params.width = 0;
        }
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemViewType() {
        // Channel rows use view type 1 and device rows use 0, letting the node adapter pick the
        // right provider.
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_share_channel;
    }

    @Override
    public void onClick(@Nullable BaseViewHolder helper, @Nullable View view, BaseNode data, int position) {
        // 点击通道项不做处理
    }

    @Override
    public void convert(@Nullable BaseViewHolder helper, @Nullable BaseNode item) {
        DeviceChannelNode node = (DeviceChannelNode) item;
        ViewChannelBean bean = node.getBean();

        SpannableString spanStr = SpanStringUtil.matchSearchText(getKeyWord(), bean.getChannelName(), "#129BFF");
        // 根据搜索结果设定是否显示
        if (TextUtils.isEmpty(getKeyWord()) || bean.matchKeyWord(getKeyWord())) {
            setVisibility(helper, true);
        } else {
            setVisibility(helper, false);
        }
        helper.setText(R.id.tv_share_channel_item_name, spanStr);
        ToggleButton toggleBtn = (ToggleButton) helper.findView(R.id.share_channel_check_btn);
        toggleBtn.setChecked(bean.isChecked());
        // NVR channels get an indent spacer in place of the serial-number line; other device types
        // show the serial number and no spacer.
        helper.findView(R.id.share_device_empty_space).setVisibility(
                DeviceType.isNvr(bean.getDeviceType()) ? View.VISIBLE : View.GONE);
        helper.findView(R.id.tv_share_channel_sn).setVisibility(
                DeviceType.isNvr(bean.getDeviceType()) ? View.GONE : View.VISIBLE);
        helper.setText(R.id.tv_share_channel_sn, App.getContext().getResources()
                .getString(R.string.device_sn_number, bean.getDeviceId()));
        ImageView iv = (ImageView) helper.findView(R.id.iv_share_video_item_url);
        AppUtils.readImageFromLocalCache(bean.getDeviceId(), bean.getChannelId(), iv);
    }
}
