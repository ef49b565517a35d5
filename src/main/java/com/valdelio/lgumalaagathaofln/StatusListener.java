package com.valdelio.lgumalaagathaofln;

/**
 * Told of each status change of an item of an AudioCacheMap.
 */
public interface StatusListener {
    /**
     * fileUri names the item whose status changed; status is its new value.
     */
    void onStatusChanged(String fileUri, CacheItem.CacheStatus status);
}
