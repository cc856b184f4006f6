/*
 * Holds one upgrade answer, filled by UpgradeChecker from reply fields of the same names and
 * passed to UpgradeCallback.onSuccess. Being Serializable, it can go in an Intent extra or Bundle.
 */
package com.obdera.tv.update;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {
    /**
     * Fields are package-private, so code in this package can read or set them without the
     * accessors.
     */
    int versionCode;
    int upgradeType;
    String versionName;
    String downloadUrl;
    String upgradeMessage;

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

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getUpgradeMessage() {
        return upgradeMessage;
    }

    public void setUpgradeMessage(String upgradeMessage) {
        this.upgradeMessage = upgradeMessage;
    }
}
