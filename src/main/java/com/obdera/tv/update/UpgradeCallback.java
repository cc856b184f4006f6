package com.obdera.tv.update;

public interface UpgradeCallback {
    void onSuccess();
    void onFailure();
}
