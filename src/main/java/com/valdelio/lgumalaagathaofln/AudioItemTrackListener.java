/*
 * Passes a loaded TrackResult on to the owner's handleTrackResult together with this item, and
 * stores an error message on the owner only for the ERROR_NO_LOCATION and ERROR_UNREADABLE codes.
 */
package com.valdelio.lgumalaagathaofln;

final class AudioItemTrackListener implements AudioCallbacks.DownloadListener {
    final Audioplayer_1600227282_04f6f348bb owner;
    final AudioItem item;

    AudioItemTrackListener(Audioplayer_1600227282_04f6f348bb player, AudioItem item) {
        owner = player;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult trackResult) {
        Audioplayer_1600227282_04f6f348bb.handleTrackResult(owner, item, trackResult);
    }

    @Override
    public final void onError(String errorMessage, int responseCode) {
        // Any other response code is ignored, and trackInfoError keeps its old value.
        if (responseCode == TrackLoader.ERROR_NO_LOCATION || responseCode == TrackLoader.ERROR_UNREADABLE) {
            owner.trackInfoError = errorMessage;
        }
    }
}
