/*
 * Runs on the IntentService worker thread, one request at a time. The map is deserialized from the
 * app's private storage, handed to AudioCacheService.registerCacheMap, and the outcome is sent as
 * a local broadcast. The static read is also used by AudioCacheUpdater.
 */
package com.valdelio.lgumalaagathaofln;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;

/**
 * Reads the cache file EXTRA_FILENAME and registers its map under that name, then broadcasts
 * LOADED, FILE_NOT_FOUND or ERROR, passing MERGE_AND_DELETE back.
 */
public class AudioCacheLoader extends IntentService {
    /**
     * Actions are this prefix plus the result word, such as the prefix followed by LOADED.
     */
    private static final String BROADCAST = "com.valdelio.lgumalaagathaofln.AudioCacheLoader.broadcast.";
    static final String EXTRA_MERGE_AND_DELETE = "com.valdelio.lgumalaagathaofln.extra.MERGE_AND_DELETE";

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    /**
     * Class or cast failures become an IOException. A FileNotFoundException from openFileInput
     * passes through unwrapped, so callers can tell a missing file from a bad one.
     */
    static AudioCacheMap read(Context context, String filename) throws IOException {
        try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(filename))) {
            return (AudioCacheMap) in.readObject();
        } catch (ClassNotFoundException | ClassCastException e) {
            throw new IOException("Unreadable cache file " + filename, e);
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String filename = intent.getStringExtra(AudioCacheService.EXTRA_FILENAME);
        String result = "ERROR";
        try {
            AudioCacheService.registerCacheMap(filename, read(this, filename));
            result = "LOADED";
        } catch (FileNotFoundException e) {
            result = "FILE_NOT_FOUND";
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Sent in every outcome. MERGE_AND_DELETE is copied from the request, or false if the
        // request has none.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(BROADCAST + result)
                .addCategory(Intent.CATEGORY_DEFAULT).putExtra(AudioCacheService.EXTRA_FILENAME, filename)
                .putExtra(EXTRA_MERGE_AND_DELETE, intent.getBooleanExtra(EXTRA_MERGE_AND_DELETE, false)));
    }
}
