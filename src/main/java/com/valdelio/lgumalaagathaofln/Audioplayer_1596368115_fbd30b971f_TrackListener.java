/*
 * Receives the load outcome for one AudioItem. A loaded result goes to the owner through
 * handleTrackResult with that item, and some errors set the owner's errorMessage.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368115_fbd30b971f_TrackListener implements AudioCallbacks.DownloadListener {
    final Audioplayer_1596368115_fbd30b971f owner;
    final AudioItem item;

    Audioplayer_1596368115_fbd30b971f_TrackListener(Audioplayer_1596368115_fbd30b971f activity, AudioItem item) {
        this.owner = activity;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audioplayer_1596368115_fbd30b971f.handleTrackResult(this.owner, this.item, result);
    }

    @Override
    public final void onError(String message, int errorCode) {
        // Only these two codes store the message, and a later match overwrites the earlier one;
        // any other code is dropped.
        if (errorCode == TrackLoader.ERROR_NO_LOCATION || errorCode == TrackLoader.ERROR_UNREADABLE) {
            this.owner.errorMessage = message;
        }
    }
}
