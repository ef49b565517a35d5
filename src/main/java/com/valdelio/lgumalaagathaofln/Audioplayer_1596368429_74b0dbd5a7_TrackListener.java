/*
 * Relays one AudioItem's download callbacks to the player. A loaded TrackResult goes with the item
 * to handleTrackResult, and onError may store a message in lastInfoError.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368429_74b0dbd5a7_TrackListener implements AudioCallbacks.DownloadListener {
    final Audioplayer_1596368429_74b0dbd5a7 activity;
    final AudioItem item;

    Audioplayer_1596368429_74b0dbd5a7_TrackListener(Audioplayer_1596368429_74b0dbd5a7 audioplayer_1596368429_74b0dbd5a7, AudioItem audioItem) {
        this.activity = audioplayer_1596368429_74b0dbd5a7;
        this.item = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackResult trackResult) {
        Audioplayer_1596368429_74b0dbd5a7.handleTrackResult(this.activity, this.item, trackResult);
    }

    @Override
    public final void onError(String errorMessage, int errorCode) {
        // Any other code is dropped, so lastInfoError keeps whatever message was stored before.
        if (errorCode == TrackLoader.ERROR_NO_LOCATION || errorCode == TrackLoader.ERROR_UNREADABLE) {
            this.activity.lastInfoError = errorMessage;
        }
    }
}
