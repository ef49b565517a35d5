/*
 * Keeps CacheItems in an access-ordered LinkedHashMap, so iteration starts at the least recently
 * touched URI. The path getters and every setter go through item(), so naming an unknown URI there
 * adds an entry and may evict one. containsItem, getItem, isCached and getItemStatus do not add
 * entries. Public methods lock on the map itself, which is the same monitor AudioCacheSaver holds
 * while serializing.
 */
package com.valdelio.lgumalaagathaofln;

import android.webkit.URLUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The cache's items by file URI, at most maxSize of them: the least recently used item goes first,
 * and its file is deleted and reported to fileDeleteListener.
 */
public class AudioCacheMap implements Serializable {
    private static final long serialVersionUID = 1L;

    /** A map that holds nothing. */
    public static final AudioCacheMap EMPTY = new AudioCacheMap(0, null);

    public interface FileDeleteListener {
        void onFileDeleted(String fileName, String path, boolean success);
    }

    /**
     * Transient, so a deserialized map starts with both listeners null until a holder sets them.
     */
    public transient StatusListener statusListener;
    public transient FileDeleteListener fileDeleteListener;

    private final int maxSize;
    /**
     * Access order true means get and put move a key to the end, so getItem, isCached and
     * getItemStatus also count as use; containsKey does not.
     */
    private final LinkedHashMap<String, CacheItem> items = new LinkedHashMap<>(16, 0.75f, true);

    public AudioCacheMap(int maxSize, FileDeleteListener fileDeleteListener) {
        this.maxSize = maxSize;
        this.fileDeleteListener = fileDeleteListener;
    }

    public String getDirectory() {
        // On Android, java.io.tmpdir is the app's cache directory.
        return new File(System.getProperty("java.io.tmpdir"), "audio").getAbsolutePath();
    }

    public synchronized boolean containsItem(String fileUri) {
        return fileUri != null && items.containsKey(fileUri);
    }

    public synchronized CacheItem getItem(String fileUri) {
        CacheItem item = items.get(fileUri);
        return item != null ? item : CacheItem.empty();
    }

    /** The item of fileUri, made (and the eldest dropped past maxSize) if missing. */
    private CacheItem item(String fileUri) {
        // Not synchronized itself; every caller holds this map's lock.
        CacheItem item = items.get(fileUri);
        if (item == null) {
            // The file name is the URI's hashCode in hex, an underscore and URLUtil's guessed
            // name, so two URIs ending in the same name get distinct files unless their hashes
            // collide.
            item = new CacheItem(fileUri, new File(getDirectory(),
                    Integer.toHexString(fileUri.hashCode()) + "_" + URLUtil.guessFileName(fileUri, null, null)).getAbsolutePath());
            items.put(fileUri, item);
            // With maxSize 2 and a third item put, the least recently used entry is removed and
            // the loop stops at size 2. With maxSize 0, as in EMPTY, the new item itself is
            // removed, so it is returned but not kept.
            for (Iterator<CacheItem> eldest = items.values().iterator(); items.size() > maxSize && eldest.hasNext(); ) {
                CacheItem old = eldest.next();
                eldest.remove();
                File file = new File(old.path);
                // Unflagged items leave the map with their files untouched. The listener hears
                // only of attempted deletions.
                if (old.flagged && file.exists()) {
                    boolean deleted = file.delete();
                    if (fileDeleteListener != null)
                        fileDeleteListener.onFileDeleted(old.fileUri, old.path, deleted);
                }
            }
        }
        return item;
    }

    public synchronized boolean isCached(String fileUri) {
        CacheItem item = items.get(fileUri);
        return item != null && item.flagged;
    }

    public synchronized String getFilePath(String fileUri) {
        return item(fileUri).path;
    }

    /**
     * Derives path plus .tmp without storing it; setTempFilePath stores the path that
     * getTempFilePath returns.
     */
    public synchronized String createTempFilePath(String fileUri) {
        return item(fileUri).path + ".tmp";
    }

    public synchronized void setTempFilePath(String fileUri, String tempPath) {
        item(fileUri).tempPath = tempPath;
    }

    public synchronized String getTempFilePath(String fileUri) {
        return item(fileUri).tempPath;
    }

    public synchronized CacheItem.CacheStatus getItemStatus(String fileUri) {
        CacheItem item = items.get(fileUri);
        return item != null ? item.status : null;
    }

    public void setItemStatus(String fileUri, CacheItem.CacheStatus status) {
        synchronized (this) {
            item(fileUri).status = status;
        }
        // The listener is called after the lock is released, without holding this map's monitor.
        if (statusListener != null)
            statusListener.onStatusChanged(fileUri, status);
    }

    public synchronized void setItemSize(String fileUri, int size) {
        item(fileUri).size = size;
    }

    public void setItemSizeAndStatus(String fileUri, int size, CacheItem.CacheStatus status) {
        // These are two separately locked steps, so another thread can see the new size before the
        // new status.
        setItemSize(fileUri, size);
        setItemStatus(fileUri, status);
    }

    public synchronized void setItemFlag(String fileUri, boolean flagged) {
        item(fileUri).flagged = flagged;
    }

    /** Takes over every item of other, replacing this map's item of the same URI. */
    public void mergeFrom(AudioCacheMap other) {
        List<CacheItem> merged;
        synchronized (other) {
            merged = new ArrayList<>(other.items.values());
        }
        synchronized (this) {
            for (CacheItem item : merged)
                items.put(item.fileUri, item);
        }
    }
}
