/*
 * Turns a device ability bean into three boolean feature flags by looking up named entries in the
 * bean's nested ability map. Each entry is itself a map, and a feature counts as supported only
 * when its "support" key holds Boolean.TRUE. The bean constructor stores the bean and then runs
 * parseAbilities, while fromBeanList maps a whole list and puts a flag-less instance in place of
 * each null element. All flags stay false when the bean or its map is null or empty.
 */
package com.huawei.holosens.ui.devices.smarttask.data.ability;

import androidx.annotation.NonNull;

import com.huawei.holosens.ui.devices.list.DeviceAbility;
import com.huawei.holosens.utils.ArrayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class CloudAbility {
    /**
     * 是否支持电梯内电动车报警
     */
    public boolean electroMobileInvadeElevator;
    /**
     * 是否支持来去车智能识别
     */
    public boolean behParkingDetection;
    /**
     * 是否支持算子管理
     */
    public boolean algorithmManagement;
    public DeviceAbility.AbilitiesBean abilitiesBean;

    public CloudAbility() {

    }

    @NonNull
    public static CloudAbility fromBean(DeviceAbility.AbilitiesBean abilitiesBean) {
        return new CloudAbility(abilitiesBean);
    }

    @NonNull
    public static List<CloudAbility> fromBeanList(List<DeviceAbility.AbilitiesBean> abilitiesBeans) {
        // When ArrayUtil reports the input empty, the shared immutable empty list is returned, so
        // callers must not add to the result.
        if (ArrayUtil.isEmpty(abilitiesBeans)) {
            return Collections.emptyList();
        }

        List<CloudAbility> abilities = new ArrayList<>();
        for (DeviceAbility.AbilitiesBean bean : abilitiesBeans) {
            // A null element still yields an entry with all flags false and no bean, so the output
            // keeps the input's size and order.
            if (bean == null) {
                abilities.add(new CloudAbility());
                continue;
            }

            abilities.add(CloudAbility.fromBean(bean));
        }
        return abilities;
    }

    /**
     * A missing key, a null inner map, or a "support" value that is not exactly Boolean.TRUE (for
     * example the string "true" or the number 1) all give false.
     */
    public final boolean isSupported(@NonNull Map<String, Map<String, Object>> abilisDetail, @NonNull String abilityName) {
        if (!abilisDetail.containsKey(abilityName)) {
            return false;
        }

        Map<String, Object> map = abilisDetail.get(abilityName);
        if (map == null) {
            return false;
        }
        return map.containsKey("support") && Boolean.TRUE.equals(map.get("support"));
    }

    public final void parseAbilities(Map<String, Map<String, Object>> abilis) {
        // Returning early leaves the flags as they are instead of resetting them; when called from
        // the constructor they are still false.
        if (abilis == null || abilis.isEmpty()) {
            return;
        }
        electroMobileInvadeElevator = isSupported(abilis, "electro_mobile_invade_elevator");
        behParkingDetection = isSupported(abilis, "beh_parking_detection");
        algorithmManagement = isSupported(abilis, "algorithm_management");
    }

    public boolean isBehParkingDetection() {
        return behParkingDetection;
    }

    public boolean isElectroMobileInvadeElevator() {
        return electroMobileInvadeElevator;
    }

    public boolean isAlgorithmManagement() {
        return algorithmManagement;
    }

    public CloudAbility(DeviceAbility.AbilitiesBean abilitiesBean) {
        this.abilitiesBean = abilitiesBean;
        // A null bean is accepted: the detail map becomes null and parseAbilities returns without
        // setting anything.
        Map<String, Map<String, Object>> abilitisDetail = abilitiesBean != null ? abilitiesBean.getAbilities() : null;
        parseAbilities(abilitisDetail);
    }
}
