/*
 * Passes each loaded track result with the item to the owner's handleTrackInfo and keeps the
 * message from selected download errors in the owner's errorMessage.
 */
package com.valdelio.lgumalaagathaofln;

final class TrackLoadListener implements AudioCallbacks.DownloadListener {
    final Audioplayer_1596351479_110ff89d3c owner;
    final AudioItem item;

    TrackLoadListener(Audioplayer_1596351479_110ff89d3c owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audioplayer_1596351479_110ff89d3c.handleTrackInfo(owner, item, result);
    }

    @Override
    public final void onError(String message, int errorCode) {
        // Only these two codes store the message; any other code leaves errorMessage unchanged.
        if (errorCode == TrackLoader.ERROR_NO_LOCATION || errorCode == TrackLoader.ERROR_UNREADABLE) {
            owner.errorMessage = message;
        }
    }
}
