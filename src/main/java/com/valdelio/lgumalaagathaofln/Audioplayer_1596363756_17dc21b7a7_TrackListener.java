/*
 * Forwards a loaded track result, with the item this listener was built for, to the owner's static
 * handleTrackResult. An error stores its message in the owner's errorMessage only for
 * ERROR_NO_LOCATION or ERROR_UNREADABLE and is otherwise dropped.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363756_17dc21b7a7_TrackListener implements AudioCallbacks.DownloadListener {
    final Audioplayer_1596363756_17dc21b7a7 owner;
    final AudioItem item;

    Audioplayer_1596363756_17dc21b7a7_TrackListener(Audioplayer_1596363756_17dc21b7a7 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audioplayer_1596363756_17dc21b7a7.handleTrackResult(this.owner, this.item, result);
    }

    @Override
    public final void onError(String msg, int errorCode) {
        if (errorCode == TrackLoader.ERROR_NO_LOCATION || errorCode == TrackLoader.ERROR_UNREADABLE) {
            this.owner.errorMessage = msg;
        }
    }
}
