/*
 * Binds one legend row per DataWrapper, showing a colored card, the channel name and count text,
 * plus an error tip with an optional action button. convert walks the states in a fixed order:
 * offline channel, intelligent status 4, status 2 with no data, then a non-empty error message.
 * The first match decides the tip. onItemChildClick repeats the offline and status-4 checks in the
 * same order to route action taps to OperationListener. legendType is set together with the data
 * by setDataWithType and picks line-statistics or heat-map wording for status-4 rows.
 */
package com.huawei.holosens.ui.mine.linestatistics.adapter;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.ui.mine.intelligent.Application;
import com.huawei.holosens.ui.mine.linestatistics.data.DataWrapper;
import com.huawei.holosens.utils.ResUtils;

import java.util.List;

import timber.log.Timber;

public class LegendAdapter extends BaseQuickAdapter<DataWrapper<?>, BaseViewHolder> {
    /**
     * Read by convert when binding status-4 rows. setDataWithType replaces it before the new list
     * is shown, so rebound rows use the new wording.
     */
    @Application.Type
    public int legendType = 2;

    public OperationListener operationListener;

    public LegendAdapter() {
        super(R.layout.item_intelli_app_channel_legend);
        // Registering tv_operate is what makes the library call onItemChildClick. Taps elsewhere
        // in the row do not reach it.
        addChildClickViewIds(R.id.tv_operate);
        setOnItemChildClickListener(this::onItemChildClick);
    }

    @SuppressWarnings("unused")
    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Taps are dropped when the position lies outside the current data or no listener has been
        // set.
        if (position >= 0 && position < getData().size() && operationListener != null) {
            DataWrapper<?> dataWrapper = getData().get(position);
            // The checks run in the same order as in convert, so a channel that is offline and
            // also has status 4 reports onOfflineClick. Any other state only logs an error.
            if (dataWrapper.getChannel().isOffline()) {
                operationListener.onOfflineClick(dataWrapper.getChannel());
            } else if (dataWrapper.getIntelliStatus() == 4) {
                operationListener.onEnableClick(dataWrapper.getChannel(), position);
            } else {
                Timber.e("un excepted condition.");
            }

        }
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, DataWrapper<?> item) {
        CardView cardView = (CardView) helper.getView(R.id.legend);
        // The color is keyed by the wrapper's stored position, not by the row's adapter position.
        cardView.setCardBackgroundColor(ResUtils.getLegendColor(item.getPosition()));

        Channel channel = item.getChannel();

        helper.setText(R.id.tv_channel_name, channel.getChannelName())
                .setText(R.id.tv_data, item.getCountStr());
        // Rows are recycled, so each bind first resets to the default: tip hidden, action shown.
        // Each branch below then opens only what its state needs. Without this reset, a row could
        // keep the tip of the row it last showed.
        helper.setGone(R.id.rl_error_tip, true);
        helper.setGone(R.id.tv_operate, false);
        // The offline case returns early, so a status or error message is never shown for an
        // offline channel.
        if (channel.isOffline()) {
            showOfflineTip(helper, channel);
            return;
        }

        // 4: intelligent function not enabled
        if (item.getIntelliStatus() == 4) {
            helper.setGone(R.id.rl_error_tip, false);
            // Application.isLineStatistics(legendType) decides between the line-statistics and
            // heat-map message. The action text always reads "go enable".
            helper.setText(R.id.tv_error_tip, Application.isLineStatistics(legendType) ? R.string.line_statistics_not_enable : R.string.heat_map_not_enable);
            helper.setText(R.id.tv_operate, R.string.go_enable);
            return;
        }

        // 2: enabled, but no data returned
        if (item.getIntelliStatus() == 2 && item.getData() == null) {
            helper.setGone(R.id.rl_error_tip, false);
            helper.setGone(R.id.tv_operate, true);
            helper.setText(R.id.tv_error_tip, R.string.not_support_or_no_algo_pkg);
            return;
        }

        // TextUtils.isEmpty treats null as empty. A healthy row with no message therefore keeps
        // the reset state, with the tip hidden.
        if (!TextUtils.isEmpty(item.getErrorMsg())) {
            helper.setGone(R.id.rl_error_tip, false);
            helper.setGone(R.id.tv_operate, true);
            helper.setText(R.id.tv_error_tip, item.getErrorMsg());
        }
    }

    /**
     * tv_operate is left visible, as reset by convert. The IPC check on the parent device type
     * picks device or channel wording for both the tip and the action.
     */
    public final void showOfflineTip(@NonNull BaseViewHolder helper, Channel channel) {
        helper.setGone(R.id.rl_error_tip, false);
        if (DeviceType.isIpc(channel.getParentDeviceType())) {
            helper.setText(R.id.tv_error_tip, R.string.device_offline_alarm);
            helper.setText(R.id.tv_operate, R.string.view_device_detail);
        } else {
            helper.setText(R.id.tv_error_tip, R.string.channel_offline);
            helper.setText(R.id.tv_operate, R.string.view_channel_detail);
        }
    }

    public void setDataWithType(List<DataWrapper<?>> data, @Application.Type int type) {
        legendType = type;
        // The type is stored before setNewInstance so that rows bound by the refresh already see
        // it.
        setNewInstance(data);
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public interface OperationListener {
        void onOfflineClick(Channel channel);

        void onEnableClick(Channel channel, int position);
    }
}
