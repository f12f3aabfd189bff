/*
 * Keeps the upgrade-detail repository handed to its constructor in a private field and exposes no
 * methods.
 */
package com.huawei.holosens.ui.home.systemmsg;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.ui.home.data.UpgradeDetailRepository;

public class UpgradeDetailViewModel extends BaseViewModel {
    private UpgradeDetailRepository mRepo;
    public UpgradeDetailViewModel(UpgradeDetailRepository repo){
        this.mRepo = repo;
    }
}
