/*
 * Receives one track's lookup outcome on the lookup's worker thread and passes the result to the
 * screen, which posts the fitting callback to the main thread.
 */
package com.valdelio.lgumalaagathaofln;

final class AudioItemDownloadListener implements AudioCallbacks.DownloadListener {
    final Audioplayer_1596351294_9ba8689780 owner;
    final AudioItem audioItem;

    AudioItemDownloadListener(Audioplayer_1596351294_9ba8689780 owner, AudioItem audioItem) {
        this.owner=owner;
        this.audioItem=audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audioplayer_1596351294_9ba8689780.handleTrackResult(owner,audioItem,result);
    }

    @Override
    public final void onError(String message,int error) {
        // Other codes leave lastErrorMessage unchanged.
        if ((error == TrackLoader.ERROR_NO_LOCATION) || (error == TrackLoader.ERROR_UNREADABLE)) {
            owner.lastErrorMessage=message;
        }
    }
}
