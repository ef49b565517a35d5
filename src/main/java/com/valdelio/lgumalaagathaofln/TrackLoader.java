/*
 * Reads a track's title, artist, album, genre and year tags on a new thread and reports to a
 * DownloadListener on that worker thread, not the main thread. A missing location or a retriever
 * failure goes through fail, which calls onError and then onTrackLoaded with an error result, so
 * the failure paths also end in onTrackLoaded.
 */
package com.valdelio.lgumalaagathaofln;

import android.media.MediaMetadataRetriever;

/**
 * Looks up a track's tags on a worker thread, reading its location with MediaMetadataRetriever.
 */
public final class TrackLoader {
    /**
     * Codes given to onError: ERROR_NO_LOCATION for a null or empty location, ERROR_UNREADABLE
     * when the retriever throws.
     */
    static final int ERROR_UNREADABLE = -1;
    static final int ERROR_NO_LOCATION = -3;

    private TrackLoader() {
    }

    public static void load(final String location, final AudioCallbacks.DownloadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (location == null || location.isEmpty()) {
                    fail(listener, "The track has no location", ERROR_NO_LOCATION);
                    return;
                }
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(location);
                    TrackInfo info = new TrackInfo();
                    info.title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                    info.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                    info.album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
                    info.genre = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE);
                    info.year = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR);
                    // Info is passed only when at least one of the five tags was found; an
                    // untagged file yields TrackResult(null, null), which hasFailed reports as not
                    // failed.
                    boolean tagged = info.title != null || info.artist != null || info.album != null
                            || info.genre != null || info.year != null;
                    listener.onTrackLoaded(new TrackResult(tagged ? info : null, null));
                } catch (RuntimeException e) {
                    fail(listener, "Unable to read " + location + ": " + e.getMessage(), ERROR_UNREADABLE);
                } finally {
                    // release runs on every path once the retriever exists, and its exceptions are
                    // swallowed so they cannot replace the outcome already reported.
                    try {
                        retriever.release();
                    } catch (Exception e) {
                        // nothing held
                    }
                }
            }
        }, "TrackLoader").start();
    }

    /**
     * onError comes first; onTrackLoaded then gets the same message as the result's error.
     */
    private static void fail(AudioCallbacks.DownloadListener listener, String message, int code) {
        listener.onError(message, code);
        listener.onTrackLoaded(new TrackResult(null, message));
    }
}
