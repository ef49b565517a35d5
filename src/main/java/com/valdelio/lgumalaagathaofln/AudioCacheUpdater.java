package com.valdelio.lgumalaagathaofln;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Records a download finished for a cache file other than the current one: the item KEY is
 * marked downloaded in that file's map (registered, read from the file, or new) and the file is
 * written; then SAVED, or ERROR, is broadcast with the request's extras.
 */
public class AudioCacheUpdater extends IntentService {
    private static final String BROADCAST = "com.valdelio.lgumalaagathaofln.AudioCacheUpdater.broadcast.";

    public AudioCacheUpdater() {
        super("AudioCacheUpdater");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(AudioCacheService.EXTRA_AUDIO_CACHE_FILENAME);
        String key = intent.getStringExtra("com.valdelio.lgumalaagathaofln.extra.KEY");
        String result = "ERROR";
        try {
            // The registered map is preferred, so the one in memory is updated rather than a copy
            // from disk.
            AudioCacheMap map = AudioCacheService.getCacheMap(filename);
            if (map == null) {
                try {
                    map = AudioCacheLoader.read(this, filename);
                } catch (FileNotFoundException e) {
                    map = new AudioCacheMap(AudioCacheService.getDefaultCacheSize(), null);
                }
            }
            // The flag is set before the status, so a statusListener told of DOWNLOADED already
            // finds the item cached.
            map.setItemFlag(key, true);
            map.setItemStatus(key, CacheItem.CacheStatus.DOWNLOADED);
            AudioCacheSaver.write(this, filename, map);
            result = "SAVED";
        } catch (IOException e) {
            e.printStackTrace();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST + result)
                .addCategory(Intent.CATEGORY_DEFAULT).putExtras(intent));
    }
}
