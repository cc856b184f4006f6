/*
 * Single-method listener told the new int index when an index changes.
 */
package com.obdera.tv.callback;

/*
    Func:索引回调
 */

public interface IndexCallback {

    public void onIndexChange(int index);

}
