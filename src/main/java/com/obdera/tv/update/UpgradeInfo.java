package com.obdera.tv.update;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {
    int versionCode;
    int upgradeType;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getUpgradeType() {
        return upgradeType;
    }

    public void setUpgradeType(int upgradeType) {
        this.upgradeType = upgradeType;
    }
}
