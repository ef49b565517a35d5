package com.valdelio.lgumalaagathaofln;

import java.io.Serializable;

/**
 * One audio file of the cache: where it is kept, its size, its download status and whether the
 * file is cached (flagged).
 */
public class CacheItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum CacheStatus { QUEUED, DOWNLOADING, DOWNLOADED, CANCELLED, ERROR, READY }

    public String fileUri;
    public String path;
    public String tempPath;
    public int size;
    /**
     * New items start as READY, not QUEUED. flagged starts false and size starts at zero.
     */
    public CacheStatus status = CacheStatus.READY;
    public boolean flagged;

    public CacheItem(String fileUri, String path) {
        this.fileUri = fileUri;
        this.path = path;
    }

    /**
     * A placeholder item for callers that read an item when there is no cache.
     */
    public static CacheItem empty() {
        // Both strings are empty, never null, so callers can read them without a null check.
        return new CacheItem("", "");
    }
}
