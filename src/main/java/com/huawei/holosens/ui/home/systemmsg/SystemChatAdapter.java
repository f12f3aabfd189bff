/*
 * Shows system messages in a RecyclerView as upgrade-result rows, each with its device name, a
 * success or failure icon and text, and a device-type picture. setData replaces the list and
 * redraws; getItemViewType maps every message to the UPGRADE type, whose ordinal 0 is the case
 * onCreateViewHolder inflates. onBindViewHolder first sets the time header shared through BaseVH,
 * then fills the upgrade fields. Taps and long presses go to the SystemChatCallback given to
 * setCallback, which must be set before rows are touched because the listeners call it directly.
 */
package com.huawei.holosens.ui.home.systemmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.utils.DateUtil;

import java.util.List;

import timber.log.Timber;

public class SystemChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list; it stays null until the first setData, which is why getItemCount checks for
     * null.
     */
    public List<Message> mDatas;
    public Context context;
    public SystemChatCallback callback;

    /**
     * 系统消息界面类型
     */
    public enum SYSTEM_VIEW_TYPE {
        UPGRADE
    }

    public static class BaseVH extends RecyclerView.ViewHolder {
        public TextView timeView;

        public BaseVH(@NonNull View itemView) {
            super(itemView);
            timeView = itemView.findViewById(R.id.alarm_msg_time);
        }
    }

    /**
     * The first call keeps the caller's list object itself; later calls clear and refill that same
     * object instead of replacing it, then redraw every row.
     */
    public void setData(List<Message> data) {
        if (mDatas == null) {
            mDatas = data;
        } else {
            mDatas.clear();
            mDatas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setCallback(SystemChatCallback callback) {
        this.callback = callback;
    }

    public interface SystemChatCallback {
        /**
         * 跳转到升级结果
         */
        void transferToResult(Message msg);

        /**
         * 长按消息
         */
        void showBubble(Message msg, int position);
    }

    public static class UpgradeMsgVH extends BaseVH {
        private ImageView modelImgView;
        private TextView channelName;
        private ImageView resultImgView;
        private TextView resultTextView;
        private RelativeLayout checkNowLayout;

        public UpgradeMsgVH(@NonNull View itemView) {
            super(itemView);
            channelName = itemView.findViewById(R.id.upgrade_result_channel_name);
            modelImgView = itemView.findViewById(R.id.upgrade_result_model_img);
            resultImgView = itemView.findViewById(R.id.upgrade_result_result_img);
            resultTextView = itemView.findViewById(R.id.upgrade_result_result_text);
            checkNowLayout = itemView.findViewById(R.id.upgrade_result_checknow_layout);
        }

        public void setUpgradeMsgVH(Message msg, Context context, SystemChatCallback callback, final int position) {
            channelName.setText(msg.getDeviceName());
            // Only the exact event type "upgrade_succeed" counts as success; any other value shows
            // the failure icon and text.
            boolean isSuccess = msg.getEventType().equals("upgrade_succeed");
            resultImgView.setImageResource(isSuccess ? R.drawable.ico_56px_succeed : R.drawable.ico_56px_errortips2);
            resultTextView.setText(isSuccess ? R.string.upgrade_success : R.string.upgrade_failure);
            String deviceType = msg.getDeviceType();
            // NVR-only, DVR and IVS devices share one picture and IPC has its own; when none of
            // the checks match, no picture is set here, so a recycled row keeps its earlier image.
            if (DeviceType.isNvrOnly(deviceType) || DeviceType.isDvr(deviceType)) {
                modelImgView.setImageResource(R.mipmap.product_pic_nvr_ivs_common);
            } else if (DeviceType.isIpc(deviceType)) {
                modelImgView.setImageResource(R.mipmap.product_pic_ipc_common);
            } else if (DeviceType.isIvs(deviceType)) {
                modelImgView.setImageResource(R.mipmap.product_pic_nvr_ivs_common);
            }

            // Both listeners are replaced on each bind so they hold this row's message and
            // position rather than those of an earlier binding.
            itemView.setOnClickListener(new UpgradeMsgVHClickListener(this, callback, msg));
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    callback.showBubble(msg, position);
                    // Returning true consumes the long press, so the normal click listener does
                    // not also fire.
                    return true;
                }
            });
        }
    }

    public SystemChatAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Every non-null element is a Message, so this yields UPGRADE (ordinal 0); the base-class
        // fallback also returns 0.
        if (mDatas.get(position) instanceof Message) {
            return SYSTEM_VIEW_TYPE.UPGRADE.ordinal();
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Message msg = mDatas.get(position);

        // 时间显示
        if (holder instanceof BaseVH) {
            BaseVH msgVH = (BaseVH) holder;
            String timeStamp = msg.getTime();
            String time = DateUtil.timeDisplay(timeStamp, DateUtil.TimeFormat.FULL);
            // The header is hidden when the previous message has the identical raw time string, so
            // a run shares one header: with times A, A, B, headers show at positions 0 and 2 only.
            // Position 0 always shows its header.
            if (!(position == 0) && mDatas.get(position - 1).getTime().equals(timeStamp)) {
                msgVH.timeView.setVisibility(View.GONE);
            } else {
                msgVH.timeView.setVisibility(View.VISIBLE);
                msgVH.timeView.setText(time);
            }
        }

        if (holder instanceof UpgradeMsgVH) {
            UpgradeMsgVH upgradeMsgVH = (UpgradeMsgVH) holder;
            upgradeMsgVH.setUpgradeMsgVH(msg, context, callback, position);
        }
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            // 0 is the ordinal of SYSTEM_VIEW_TYPE.UPGRADE, the only value getItemViewType
            // returns.
            case 0:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_msg_upgrade_result, parent, false);
                return new UpgradeMsgVH(view);
            default:
                Timber.d("unknown condition");
                return null;
        }
    }
}
