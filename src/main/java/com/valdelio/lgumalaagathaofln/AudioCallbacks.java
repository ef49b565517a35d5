package com.valdelio.lgumalaagathaofln;

/**
 * Callbacks of a track-info lookup.
 */
public interface AudioCallbacks {
    /**
     * Told, on the lookup's worker thread, of its result; on a failure onError comes first, with
     * code -1 (the track could not be read) or -3 (it has no location), then onTrackLoaded with a
     * failed result.
     */
    interface DownloadListener {
        void onTrackLoaded(TrackResult result);

        /**
         * Listeners here act only on codes -1 and -3.
         */
        void onError(String message, int code);
    }
}
