/*
 * Reports progress with a time string, attaches views by key, and toggles enabled state.
 */
package com.obdera.tv.callback;

import android.view.View;

/*
    Func:视图回调
 */
public interface ViewCallback {

    public void onProgress(float currentPosition, float duration, String time);

    public void onAttach(String key,View view);

    public void setEnabled(boolean enabled);

}
