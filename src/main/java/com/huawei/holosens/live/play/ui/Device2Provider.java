/*
 * Binds the device rows of the device tree list. It picks the head icon, status text, enabled
 * state and checkbox visibility from the DevBean's NVR flag, enable flag, manage status, device
 * status and recording status, together with the adapter's edit mode, page type and playback type.
 * Tapping the checkbox, or a non-NVR row, passes permission checks, flips item.isChecked, rebinds
 * the row with notifyItemChanged and reports the new state to the adapter's listener. A tap on an
 * NVR row is forwarded as onItemClick instead. The code casts getAdapter() to DeviceTree2Adapter
 * and reads its shared state on every bind and click.
 */
package com.huawei.holosens.live.play.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holobase.bean.DevBean;
import com.huawei.holobase.bean.DevMultiEntity;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.SpanStringUtil;
import com.huawei.holosens.utils.ToastUtils;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;

public class Device2Provider extends BaseItemProvider<DevMultiEntity> {

    @Override
    public int getItemViewType() {
        // This value must equal what device entities return from getItemViewType, because
        // DeviceTree2Adapter.getItemType picks the provider from that value.
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_devs_tree_channel;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, DevMultiEntity entity) {
        // The cast assumes every entity routed to view type 2 is a DevBean; any other entity fails
        // with ClassCastException.
        DevBean item=(DevBean)entity;
        SwipeMenuLayout swipeMenu = baseViewHolder.findView(R.id.swipeMenu);
        ImageView ivChannelState = baseViewHolder.getView(R.id.iv_update);
        // Row holders are recycled, so the update icon is hidden again on every bind rather than
        // left as a previous row set it.
        ivChannelState.setVisibility(View.GONE);

        baseViewHolder.setText(R.id.tv_device_name,item.getDevice_name());
        // The count label shows only for a positive channel count; for example a count of 4 gives
        // "设备（共4个）", while 0 hides the label.
        if(item.getChannel_count()>0){
            baseViewHolder.setText(R.id.tv_device_count,"设备（共"+item.getChannel_count()+"个）").setGone(R.id.tv_device_count,false);
        }else {
            baseViewHolder.setGone(R.id.tv_device_count,true);
        }
        // NVR rows never show a checkbox. In both branches, a device status of 1 picks the online
        // icon and any other value picks the offline icon.
        if(item.isDeviceNVR()){
           baseViewHolder.setGone(R.id.cb_device,true);
        if (item.getDevice_status()==1){
            baseViewHolder.setImageResource(R.id.iv_head,R.mipmap.ic_nvr_online);
        }else{
            baseViewHolder.setImageResource(R.id.iv_head,R.mipmap.icon_nvr_offline);
        }
        }else {
            baseViewHolder.setGone(R.id.cb_device,false);
            if (item.getDevice_status()==1){
                baseViewHolder.setImageResource(R.id.iv_head,R.mipmap.ic_device_online);
            }else{
                baseViewHolder.setImageResource(R.id.iv_head,R.mipmap.ic_device_offline);
            }
        }
        DeviceTree2Adapter adapter = (DeviceTree2Adapter) getAdapter();
        // Hides the edit and delete buttons while edit mode is on; the final setGone call at the
        // end of convert sets both buttons again.
        baseViewHolder.setGone(R.id.btn_edit, ((DeviceTree2Adapter) this.getAdapter()).isEdit())
            .setGone(R.id.btn_delete, ((DeviceTree2Adapter) this.getAdapter()).isEdit());
        CheckBox checkBox = (CheckBox) baseViewHolder.getView(R.id.cb_device);
        ivChannelState = baseViewHolder.getView(R.id.iv_channel_state);
        // Starts hidden on every bind; each branch below sets it again to INVISIBLE, so it never
        // becomes visible here.
        baseViewHolder.setVisible(R.id.iv_channel_state,false);
        //禁用状态
        if(!item.isEnable()){
            checkBox.setEnabled(item.isEnable());
            baseViewHolder.getView(R.id.layout_device_item).setEnabled(item.isEnable());
            baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(item.isEnable());
            baseViewHolder.setGone(R.id.tv_device_state,true);
            baseViewHolder.setTextColor(R.id.tv_device_name,
                getContext().getResources()
                    .getColor(R.color.local_dev_text_color));
            baseViewHolder.setGone(R.id.tv_device_manager,true);
        }else{
            // Any manage status other than 1 takes this branch. NVRs still stay clickable and show
            // online/total channels, for example 3 of 8 online gives "3/8". That text is built by
            // SpanStringUtil.highStr from the online count and R.color.main.
            if(item.getManage_status()!=1){

                if(item.isDeviceNVR()){
                    String agg_num =item.getChannel_online_total()+"/"+item.getChannel_total();
                    baseViewHolder.setTextColor(R.id.tv_device_state,
                        getContext().getResources()
                            .getColor(R.color.dev_org_count));
                    baseViewHolder.setText(R.id.tv_device_state, SpanStringUtil.highStr(getContext(),agg_num, String.valueOf(item.getChannel_online_total()),R.color.main)).setGone(R.id.tv_device_state,false);
                    baseViewHolder.getView(R.id.layout_device_item).setEnabled(true);
                    baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(true);
                    ivChannelState.setVisibility(View.INVISIBLE);

                }else{

                    // A non-NVR device whose manage status is not 1 is fully disabled and shows
                    // manage_status_close in black_25.
                    checkBox.setEnabled(false);
                    baseViewHolder.getView(R.id.layout_device_item).setEnabled(false);
                    baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(false);
                    baseViewHolder.setText(R.id.tv_device_state, checkBox.getContext().getString(R.string.manage_status_close)).setGone(R.id.tv_device_state,false);
                    ivChannelState.setVisibility(View.INVISIBLE);
                    baseViewHolder.setTextColor(R.id.tv_device_state,
                        getContext().getResources()
                            .getColor(R.color.black_25));
                }
            }else{

                // With manage status 1 the row starts enabled. The device status and recording
                // checks below may then disable it or hide the checkbox.
                baseViewHolder.getView(R.id.layout_device_item).setEnabled(true);
                checkBox.setEnabled(true);
                baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(true);
                if (item.getDevice_status()==1){

                    // Overrides the head icon chosen earlier with the cloud online icon, for NVR
                    // and non-NVR devices alike.
                    baseViewHolder.setImageResource(R.id.iv_head,R.mipmap.ic_device_cloud_online);
                }
                // Status 2 greys the name, shows no_register and makes the checkbox INVISIBLE. The
                // checkbox keeps its space and stays enabled; taps on it are then refused in the
                // click handler.
                if (item.getDevice_status()==2){

                    baseViewHolder.setTextColor(R.id.tv_device_name,
                        checkBox.getContext().getResources()
                            .getColor(R.color.black_25));
                    baseViewHolder.setText(R.id.tv_device_state,checkBox.getContext().getString(R.string.no_register)).setGone(R.id.tv_device_state,false);
                    ivChannelState.setVisibility(View.INVISIBLE);
                    checkBox.setVisibility(View.INVISIBLE);

                }else{
                    // Status 0 shows dev_offline; any other value, such as 1, hides the state
                    // text.
                    if (item.getDevice_status()==0){
                        baseViewHolder.setText(R.id.tv_device_state,checkBox.getContext().getString(R.string.dev_offline)).setGone(R.id.tv_device_state,false);
                    }else {
                        baseViewHolder.setGone(R.id.tv_device_state,true);
                    }
                    baseViewHolder.setTextColor(R.id.tv_device_name,
                        checkBox.getContext().getResources()
                            .getColor(R.color.local_dev_text_color));
                    ivChannelState.setVisibility(View.INVISIBLE);
                    // The checkbox is made visible again because a recycled holder may still carry
                    // INVISIBLE from the status 2 branch. NVR rows keep the GONE set earlier.
                    if(!item.isDeviceNVR()){
                        checkBox.setVisibility(View.VISIBLE);
                    }
                }
                // The manager label shows only when full_time_status is exactly 1.
                if (item.getFull_time_status() != 1) {
                    baseViewHolder.setGone(R.id.tv_device_manager,true);
                } else {
                    baseViewHolder.setGone(R.id.tv_device_manager,false);
                }
                //录像是否启用 禁用状态
                if (adapter.getPlayBackType()==2){
                    if (item.getFull_time_status() != 1) {
                        baseViewHolder.getView(R.id.layout_device_item).setEnabled(false);
                        checkBox.setEnabled(false);
                        baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(false);
                        baseViewHolder.setText(R.id.tv_device_state, checkBox.getContext().getString(R.string.device_record_status_close)).setGone(R.id.tv_device_state,false);
                        ivChannelState.setVisibility(View.INVISIBLE);
                    } else {
                        baseViewHolder.getView(R.id.layout_device_item).setEnabled(true);
                        checkBox.setEnabled(true);
                        baseViewHolder.getView(R.id.linearlayout_bk).setEnabled(true);
                    }
                }
            }
        }

        // Copies the model's checked state onto the checkbox on every bind, so the view follows
        // DevBean rather than holder history.
        checkBox.setChecked(item.isChecked());

        baseViewHolder.getView(R.id.cb_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A CheckBox toggles itself before onClick runs. Resetting it to the model state
                // here means only item.setChecked followed by a rebind can change what is shown.
                checkBox.setChecked(item.isChecked());
                // On page type 0, taps on offline devices (status 0) are ignored after that reset.
                if (item.getDevice_status() == 0) {
                    if (((DeviceTree2Adapter)getAdapter()).getPageType() == 0) {
                        return;
                    }
                }
                // Selection happens only in edit mode; outside it, a checkbox tap just restores
                // the model state.
                if(adapter.isEdit()){
                    //没配置权限
                    if (item.getDevice_status()==2){
                        checkBox.setChecked(false);
                        ToastUtils.show(checkBox.getContext(),checkBox.getContext().getString(R.string.erro_22016));
                    }else {
                        if (adapter.getPageType() == 0){
                            if (!item.hasPlayPermission()){
                                checkBox.setChecked(false);
                                ToastUtils.show(checkBox.getContext(),checkBox.getContext().getString(R.string.str_play_permission));
                                return;
                            }
                        }else {
                            if (!item.hasPlayBackPermission()){
                                checkBox.setChecked(false);
                                ToastUtils.show(checkBox.getContext(),checkBox.getContext().getString(R.string.str_playback_permission));
                                return;
                            }
                        }
                        // The model is toggled and the row rebound, which sets the checkbox
                        // through the bind above. The listener gets the data position, for example
                        // layout position 5 with one header gives 4.
                        item.setChecked(!item.isChecked());
                        adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
                        if(adapter.getListener()!=null){
                            adapter.getListener().onItemCheckedChanged(baseViewHolder.getLayoutPosition()-adapter.getHeaderLayoutCount(),item.isChecked());
                        }
                    }


                }
            }
        });

        baseViewHolder.getView(R.id.layout_device_item).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // NVR rows never toggle selection; their tap goes to onItemClick. Unlike the
                // checkbox handler, row taps do not check edit mode.
                if(item.isDeviceNVR()){
                    if(adapter.getListener()!=null){
                        adapter.getListener().onItemClick(baseViewHolder.getLayoutPosition()-adapter.getHeaderLayoutCount());
                    }
                }else{
                    // The checks below repeat the checkbox handler, so a row tap selects a non-NVR
                    // device just as a checkbox tap does.
                    if (item.getDevice_status() == 0) {
                        if (((DeviceTree2Adapter)getAdapter()).getPageType() == 0) {
                            return;
                        }
                    }
                //没配置权限
                    if (item.getDevice_status()==2){
                        checkBox.setChecked(false);
                        ToastUtils.show(checkBox.getContext(),checkBox.getContext().getString(R.string.erro_22016));
                    }else {
                        if (adapter.getPageType() == 0){
                            if (!item.hasPlayPermission()){
                                checkBox.setChecked(false);
                                ToastUtils.show(checkBox.getContext(),checkBox.getContext().getString(R.string.str_play_permission));
                                return;
                            }
                        }else {
                            if (!item.hasPlayBackPermission()){
                                checkBox.setChecked(false);
                                ToastUtils.show(checkBox.getContext(),checkBox.getContext().getString(R.string.str_playback_permission));
                                return;
                            }
                        }
                        item.setChecked(!item.isChecked());
                        adapter.notifyItemChanged(baseViewHolder.getLayoutPosition());
                        if(adapter.getListener()!=null){
                            adapter.getListener().onItemCheckedChanged(baseViewHolder.getLayoutPosition()-adapter.getHeaderLayoutCount(),item.isChecked());
                        }
                    }

                }
            }
        });


        // Runs after the edit-mode setting above, so these values stick: btn_edit is always gone,
        // and btn_delete is gone only when the adapter has delete disabled.
        baseViewHolder.setGone(R.id.btn_edit,true).setGone(R.id.btn_delete,!((DeviceTree2Adapter) this.getAdapter()).isDeleteEnable());
    }
}
