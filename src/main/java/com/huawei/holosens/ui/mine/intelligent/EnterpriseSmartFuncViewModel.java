/*
 * Turns the select-device page's application type into a mode and maps a tapped tree node to the
 * entity that page submits for checking. Device mode holds when the type is IVS-excluded or a
 * device type; in channel mode a Device node is turned into a Channel, and unmapped data yields
 * null.
 */
package com.huawei.holosens.ui.mine.intelligent;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.Device;
import com.huawei.holosens.ui.devices.BeanTransformUtil;
import com.huawei.holosens.ui.mine.departmanagement.multileveltreelist.treelist.Node;
import com.huawei.holosens.ui.widget.indexbarrecyclerview.IndexableEntity;

import timber.log.Timber;

/**
 * 智能应用选择设备页面的ViewModel
 */
public class EnterpriseSmartFuncViewModel extends BaseViewModel {
    /**
     * Set by the page through setApplicationType; isDeviceMode reads it on every call.
     */
    @Application.Type
    public int applicationType;

    /**
     * 获取结点对应的数据实体。
     *
     * @param node 结点
     * @return 结点对应的数据实体
     */
    public IndexableEntity getSelectableEntity(Node node) {
        IndexableEntity entity = null;
        // Device mode accepts only Device data, so a channel node yields null.
        if (isDeviceMode()) {
            if (node.getData() instanceof Device) {
                entity = (Device) node.getData();
            }
        } else {
            if (node.getData() instanceof Channel) {
                entity = (Channel) node.getData();
            } else if (node.getData() instanceof Device) {
                // Channel mode treats a bare device as its own channel by converting it through
                // the device bean, with its channel ability cleared to an empty string.
                Channel channel = BeanTransformUtil.transformDevBeanToChannel(BeanTransformUtil.transformToDevBean((Device) node.getData()));
                channel.setChannelAbility("");
                entity = channel;
            } else {
                // Any other data type is logged and yields null, which the page reports as a data
                // error.
                Timber.d("unknown data type");
            }
        }
        return entity;
    }

    public boolean isDeviceMode() {
        return Application.isIvsExcludedDeviceType(applicationType) ||
                Application.isDeviceType(applicationType);
    }

    public void setApplicationType(@Application.Type int applicationType) {
        this.applicationType = applicationType;
    }
}
