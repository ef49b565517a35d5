/*
 * Declares what the audio cache offers a bound client: choosing and merging cache files, starting,
 * downloading and deleting files by URI, and reading or setting each item's path, temporary path,
 * size, status and flag.
 */
package com.valdelio.lgumalaagathaofln;

import android.app.PendingIntent;

/**
 * What a client bound to AudioCacheService (through ServiceBinder) may ask of the audio cache.
 */
public interface AudioCacheInterface {
    void selectFile(String filename);

    void mergeFile(String filename);

    String getCacheDirectory();

    boolean startDownload(String fileUri, boolean override, boolean autoplay, PendingIntent autoplayIntent);

    boolean downloadFile(String fileUri);

    boolean deleteFile(String fileUri);

    CacheItem getCacheItem(String fileUri);

    /**
     * Checks presence by a key, where the other item methods take a file URI.
     */
    boolean isItemPresent(String key);

    String getFilePath(String fileUri);

    String getTempFilePath(String fileUri);

    void setItemSize(String fileUri, int size);

    void setItemSizeAndStatus(String fileUri, int size, CacheItem.CacheStatus status);

    void setItemStatus(String fileUri, CacheItem.CacheStatus status);

    void setItemFlag(String fileUri, boolean flagged);
}
