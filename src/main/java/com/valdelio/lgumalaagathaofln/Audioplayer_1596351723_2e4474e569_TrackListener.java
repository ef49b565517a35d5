/*
 * Hands a loaded track result and its item to the owner's static handler, and records the loader
 * message for two error codes.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351723_2e4474e569_TrackListener implements AudioCallbacks.DownloadListener {

    final AudioItem item;
    final Audioplayer_1596351723_2e4474e569 owner;

    Audioplayer_1596351723_2e4474e569_TrackListener(Audioplayer_1596351723_2e4474e569 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onError(String message, int code) {
        // Other codes are ignored, so trackErrorMessage keeps its previous value.
        if (code == TrackLoader.ERROR_NO_LOCATION || code == TrackLoader.ERROR_UNREADABLE) owner.trackErrorMessage = message;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audioplayer_1596351723_2e4474e569.handleTrackResult(owner, item, result);
    }
}
