/*
 * Receives the load outcome for one AudioItem. A loaded result goes back to the screen's
 * onTrackResult together with that item, and some errors set the screen's errorMessage.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363932_ae7edb89e6_TrackListener implements AudioCallbacks.DownloadListener {
    final Audioplayer_1596363932_ae7edb89e6 activity;
    final AudioItem item;

    Audioplayer_1596363932_ae7edb89e6_TrackListener(Audioplayer_1596363932_ae7edb89e6 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        activity.handleDynamicTrackInfo(this.item, result);
    }

    @Override
    public final void onError(String message, int errorType) {
        // Only error types -3 and -1 record the message; any other error is ignored.
        if ((errorType == TrackLoader.ERROR_NO_LOCATION) || (errorType == TrackLoader.ERROR_UNREADABLE)) {
            // A later matching error overwrites the earlier message; nothing in this class clears
            // it.
            activity.errorMessage = message;
        }
    }
}
