package com.huawei.holosens.data.local.db.dao;

import androidx.room.ColumnInfo;

/**
 * The firmware versions a device row remembers: the upgradeable version not yet checked, and the
 * versions the user has already looked at.
 */
public class VersionUpdateInfo {
    @ColumnInfo(name = "unchecked_upgradeable_version")
    private String uncheckedUpgradeableVersion;
    @ColumnInfo(name = "checked_version_list")
    private String checkedVersionList;

    public VersionUpdateInfo(String uncheckedUpgradeableVersion, String checkedVersionList) {
        this.uncheckedUpgradeableVersion = uncheckedUpgradeableVersion;
        this.checkedVersionList = checkedVersionList;
    }

    public String getUncheckedUpgradeableVersion() {
        return uncheckedUpgradeableVersion;
    }

    public String getCheckedVersionList() {
        return checkedVersionList;
    }
}
