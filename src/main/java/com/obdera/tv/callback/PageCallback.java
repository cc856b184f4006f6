/*
 * Pairs onStart and onStop hooks around a custom page's active period.
 */
package com.obdera.tv.callback;

/*
    Func:自定义页面回调
 */
public interface PageCallback<T> {
    public void onStart();
    public void onStop();
}
