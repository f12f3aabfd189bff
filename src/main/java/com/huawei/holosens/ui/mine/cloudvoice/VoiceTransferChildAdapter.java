/*
 * Shows one row per channel from a voice distribution's delivery records, giving the channel name
 * and the device serial number. Any state other than "SUCCESS" reveals an error line whose text
 * CloudVoiceErrorCodeUtil maps from the record's error message.
 */
package com.huawei.holosens.ui.mine.cloudvoice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.mine.cloudvoice.data.model.DeliverRecordBean;
import com.huawei.holosens.ui.mine.cloudvoice.util.CloudVoiceErrorCodeUtil;

import java.util.List;

public class VoiceTransferChildAdapter extends RecyclerView.Adapter<VoiceTransferChildAdapter.VH> {
    /**
     * Read directly on each bind; after this list is replaced or changed, the adapter must be
     * notified for the rows to refresh.
     */
    public List<DeliverRecordBean> data;

    public VoiceTransferChildAdapter(List<DeliverRecordBean> data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return data == null ? 0 : data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        DeliverRecordBean item = data.get(position);
        holder.titleView.setText(item.getChannelName());
        holder.snView.setText("S/N: ".concat(item.getDeviceId()));
        // The match is exact and case-sensitive; both branches set visibility because recycled
        // holders may still show the previous row's error state.
        if (item.getDistributionState().equals("SUCCESS")) {
            holder.errorLayout.setVisibility(View.GONE);
        } else {
            holder.errorLayout.setVisibility(View.VISIBLE);
            holder.errorText.setText(CloudVoiceErrorCodeUtil.INSTANCE.chineseErrorName(item.getErrorMsg()));
        }
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        // attachToRoot is false because RecyclerView attaches the row itself, while the parent
        // still supplies layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_cloudvoice_child, parent, false);
        return new VH(view);
    }

    /**
     * Looks up the row's views once when it is inflated, so binding only sets text and visibility.
     */
    public static class VH extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView snView;
        public LinearLayout errorLayout;
        public TextView errorText;

        public VH(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
            snView = itemView.findViewById(R.id.tv_sn);
            errorLayout = itemView.findViewById(R.id.error_layout);
            errorText = itemView.findViewById(R.id.error_text);
        }
    }
}
