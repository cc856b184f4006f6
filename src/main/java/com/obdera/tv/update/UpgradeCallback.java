/*
 * Result callback for UpgradeChecker: upgrade details on success, or a failure with no data.
 */
package com.obdera.tv.update;

public interface UpgradeCallback {
    void onSuccess(UpgradeInfo info);
    void onFailure();
}
