/*
 * Runs on the IntentService worker thread. The map is looked up in AudioCacheService by file name,
 * serialized with write, and a local broadcast reports the result. The static write is also used
 * by AudioCacheUpdater.
 */
package com.valdelio.lgumalaagathaofln;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.IOException;
import java.io.ObjectOutputStream;

/**
 * Writes the cache map registered under EXTRA_FILENAME to the app's private file of that name,
 * then broadcasts SAVED, or ERROR.
 */
public class AudioCacheSaver extends IntentService {
    private static final String BROADCAST = "com.valdelio.lgumalaagathaofln.AudioCacheSaver.broadcast.";

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    /**
     * Holds the map's monitor while writing, so the map's synchronized setters wait until the
     * object is fully serialized. The transient listeners are not written.
     */
    static void write(Context context, String filename, AudioCacheMap map) throws IOException {
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(filename, Context.MODE_PRIVATE))) {
            synchronized (map) {
                out.writeObject(map);
            }
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        AudioCacheMap map = AudioCacheService.getCacheMap(filename);
        String result = "ERROR";
        // When nothing is registered under the name, no file is written and ERROR is broadcast.
        if (map != null) {
            try {
                write(this, filename, map);
                result = "SAVED";
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST + result)
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra(AudioCacheService.EXTRA_FILENAME, filename));
    }
}
