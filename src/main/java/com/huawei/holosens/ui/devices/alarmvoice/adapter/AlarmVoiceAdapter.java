/*
 * Renders alarm voice files in a list, switching each row between a selection look and a normal
 * look. In the normal look, customized voices get a long-press menu and a transfer status badge.
 * One bubble popup is built in the constructor and shared by all rows, and each long press rebinds
 * its share, upload and delete buttons to the pressed item before showing it at that row. Menu
 * choices reach bubbleCallback as an action key plus the item. When nothing is uploading, the
 * badge reads a transfer record saved in LocalStore under a key built from the device, channel and
 * file name.
 */
package com.huawei.holosens.ui.devices.alarmvoice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.cpiz.android.bubbleview.BubbleLinearLayout;
import com.cpiz.android.bubbleview.BubblePopupWindow;
import com.cpiz.android.bubbleview.BubbleStyle;
import com.google.gson.Gson;
import com.huawei.holosens.R;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.ui.devices.alarmvoice.data.model.AlarmVoiceBean;

import rx.functions.Action2;

public class AlarmVoiceAdapter extends BaseQuickAdapter<AlarmVoiceBean, BaseViewHolder> {

    private Context context;
    /**
     * There is a single popup for every row, so its buttons act on the most recently long-pressed
     * item.
     */
    BubblePopupWindow popupWindow;
    private BubbleLinearLayout layoutBubble;
    /**
     * Receives "share", "upload" or "delete" with the item. It must be set before any menu option
     * is clicked, because it is called without a null check.
     */
    Action2<String, AlarmVoiceBean> bubbleCallback;
    private String parentDeviceType;
    /**
     * This is read only in convert, so rows already on screen keep their look until they are
     * rebound.
     */
    private boolean isSelectMode;
    private int channelId;
    private String deviceId;

    public AlarmVoiceAdapter(Context context, String deviceId, int channelId) {
        super(R.layout.item_alarm_voice);

        this.context = context;
        this.deviceId = deviceId;
        this.channelId = channelId;
        bubbleInit();
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    public void setBubbleCallback(Action2<String, AlarmVoiceBean> bubbleCallback) {
        this.bubbleCallback = bubbleCallback;
    }

    public void setParentDeviceType(String parentDeviceType) {
        this.parentDeviceType = parentDeviceType;
    }

    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }

    private boolean isCustomizedVoice(AlarmVoiceBean item) {
        return !item.isFixed();
    }

    /**
     * Every ".wav" occurrence is removed from the shown name, so "door.wav" is shown as "door".
     */
    @Override
    public void convert(BaseViewHolder helper, final AlarmVoiceBean item) {
        helper.setText(R.id.alarm_voice_name, item.getFileName().replace(".wav", ""));
        // The play button is hidden only for fixed voices whose parent device is an NVR.
        // Customized voices always show it.
        if (!isCustomizedVoice(item)) {
            helper.setGone(R.id.iv_play, DeviceType.isNvr(parentDeviceType));
        } else {
            helper.setGone(R.id.iv_play, false);
        }

        // In select mode the check mark shows only for checked items, and the long-press menu is
        // off.
        if (isSelectMode) {
            helper.setGone(R.id.iv_state, !item.isChecked());
            // A listener set on this holder outside select mode must not open the menu here.
            helper.itemView.setOnLongClickListener(null);
        } else {
            if (isCustomizedVoice(item)) {
                helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        setBubbleOnClickListener(item);
                        popupWindow.showArrowTo(helper.itemView, BubbleStyle.ArrowDirection.Up);
                        return true;
                    }
                });

                showUploadNum(helper, item);
            } else {
                helper.setGone(R.id.distribute_layout, true);
                helper.itemView.setOnLongClickListener(null);
            }
        }

        ImageView iv = helper.getView(R.id.anim_view);
        // A playing row shows the stop icon and starts the voice_play_animation frame animation.
        // Any other row gets the play icon back and hides the animation view.
        if (item.isPlaying()) {
            helper.setImageResource(R.id.iv_play, R.mipmap.ic_cloud_voice_stop)
                    .setGone(R.id.anim_view, false);
            iv.setImageResource(R.drawable.voice_play_animation);
            AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
            animationDrawable.start();
        } else {
            helper.setImageResource(R.id.iv_play, R.mipmap.ic_cloud_voice_play)
                    .setGone(R.id.anim_view, true);
        }
    }

    /**
     * While uploadingNum is nonzero, the badge shows that count, so 3 shows "3". At zero, the
     * saved record is looked up with a key joined without separators: device "D1", channel 2 and
     * "a.wav" give "alarm_voice_transmit_dataD12a.wav".
     */
    private void showUploadNum(BaseViewHolder helper, AlarmVoiceBean item) {
        if (item.getUploadingNum() == 0) {
            AlarmVoiceBean voiceInfo =
                    new Gson().fromJson(LocalStore.INSTANCE.getString(
                                    "alarm_voice_transmit_data" + deviceId + channelId + item.getFileName()),
                            AlarmVoiceBean.class);
            // A saved record with any failures shows "!", and one without failures shows an empty
            // badge. If no record is found, the badge is hidden.
            if (voiceInfo != null) {
                helper.setGone(R.id.distribute_layout, false);
                if (voiceInfo.getFailedNum() != 0) {
                    helper.setText(R.id.tv_transfer_count, "!");
                } else {
                    helper.setText(R.id.tv_transfer_count, "");
                }
            } else {
                helper.setGone(R.id.distribute_layout, true);
            }
        } else {
            helper.setGone(R.id.distribute_layout, false);
            helper.setText(R.id.tv_transfer_count, item.getUploadingNum() + "");
        }
    }

    /**
     * 初始化气泡
     */
    public void bubbleInit() {
        // This runs from the constructor, after context is assigned. The upload option and its
        // divider line are shown only when the enterprise manager flag is set or user_type is 0.
        @SuppressLint("InflateParams")
        View view = LayoutInflater.from(context).inflate(R.layout.bubble_alarm_voice, null);
        boolean isManager = LocalStore.INSTANCE.getBoolean("enterprise_role_manager");
        layoutBubble = view.findViewById(R.id.layout_bubble_alarm_voice);
        popupWindow = new BubblePopupWindow(view, layoutBubble);
        int user_type = LocalStore.INSTANCE.getInt("user_type");
        boolean isUser = user_type == 0;
        layoutBubble.findViewById(R.id.bubble_upload).setVisibility(isManager || isUser ? View.VISIBLE : View.GONE);
        layoutBubble.findViewById(R.id.line2).setVisibility(isManager || isUser ? View.VISIBLE : View.GONE);
        popupWindow.setCancelOnTouchOutside(true);
        popupWindow.setClippingEnabled(false);
    }

    /**
     * The listeners on the shared buttons are replaced on every long press, so a click acts on
     * this item and not an earlier one. Each button dismisses the popup before calling back.
     */
    private void setBubbleOnClickListener(AlarmVoiceBean item) {
        // 分享语音
        ((TextView) layoutBubble.findViewById(R.id.bubble_share)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                bubbleCallback.call("share", item);
            }
        });
        // 转存
        ((TextView) layoutBubble.findViewById(R.id.bubble_upload)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                bubbleCallback.call("upload", item);
            }
        });

        // 删除
        ((TextView) layoutBubble.findViewById(R.id.bubble_delete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                bubbleCallback.call("delete", item);
            }
        });
    }
}
