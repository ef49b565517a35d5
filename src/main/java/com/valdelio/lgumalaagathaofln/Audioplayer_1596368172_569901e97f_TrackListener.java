/*
 * Receives the load outcome for one AudioItem. A loaded result goes to the owner through
 * handleTrackResult with that item, and some errors set lastErrorMessage.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368172_569901e97f_TrackListener implements AudioCallbacks.DownloadListener {

    final Audioplayer_1596368172_569901e97f outer;
    final AudioItem item;

    Audioplayer_1596368172_569901e97f_TrackListener(Audioplayer_1596368172_569901e97f activity, AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audioplayer_1596368172_569901e97f.handleTrackResult(outer, item, result);
    }

    @Override
    public final void onError(String message, int error) {
        // Only these two codes store the message, and a later match overwrites the earlier one;
        // other codes are dropped.
        if (error == TrackLoader.ERROR_NO_LOCATION || error == TrackLoader.ERROR_UNREADABLE) {
            outer.lastErrorMessage = message;
        }
    }
}
