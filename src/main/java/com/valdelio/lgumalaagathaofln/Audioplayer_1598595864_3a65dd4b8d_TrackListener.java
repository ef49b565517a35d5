package com.valdelio.lgumalaagathaofln;

/**
 * Download listener for one audio item: it records the error message and passes the finished
 * track to the outer object.
 */
final class Audioplayer_1598595864_3a65dd4b8d_TrackListener implements AudioCallbacks.DownloadListener {

    final Audioplayer_1598595864_3a65dd4b8d owner;
    final AudioItem audioItem;

    Audioplayer_1598595864_3a65dd4b8d_TrackListener(final Audioplayer_1598595864_3a65dd4b8d owner,
            final AudioItem audioItem) {
        super();
        this.owner = owner;
        this.audioItem = audioItem;
    }

    /**
     * onError never calls the owner's result handling. It only stores the message.
     */
    @Override
    public final void onError(final String message, final int code) {
        // Remember the message when the download stops with code -3 or -1
        if (code == TrackLoader.ERROR_NO_LOCATION
                || code == TrackLoader.ERROR_UNREADABLE) {
            // Other codes leave errorMessage unchanged, and each later matching error replaces an
            // earlier message.
            this.owner.errorMessage = message;
        }
    }

    /**
     * Forwards the item with the track info it was started for.
     */
    @Override
    public final void onTrackLoaded(final TrackResult result) {
        Audioplayer_1598595864_3a65dd4b8d.handleTrackResult(this.owner, this.audioItem, result);
    }
}
