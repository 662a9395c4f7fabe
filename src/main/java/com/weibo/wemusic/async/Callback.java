/*
 * Single-method callback interface that receives a SearchState result.
 */
package com.weibo.wemusic.async;

public interface Callback {
    public void onResult(SearchState state);
}
