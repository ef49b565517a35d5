/*
 * Download listener for one item: it hands each loaded track, with the item, to the screen's
 * onTrackResult and keeps some error messages in the screen's errorMessage; it holds no other
 * state.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_Main_TrackListener
        implements AudioCallbacks.DownloadListener {
    final Audioplayer_Main outer;
    final AudioItem item;

    Audioplayer_Main_TrackListener(Audioplayer_Main instance, AudioItem item) {
        outer = instance; this.item = item;
    }

    @Override
    public final void onTrackLoaded(TrackResult result) {
        Audioplayer_Main.handleTrackResult(outer, item, result);
    }

    /**
     * Only codes -3 and -1 record the message; all other codes are ignored.
     */
    @Override
    public final void onError(String message, int errorCode) {
        // A later error with either code overwrites the message kept before.
        if (errorCode == TrackLoader.ERROR_NO_LOCATION ||
                errorCode == TrackLoader.ERROR_UNREADABLE) {
            outer.errorMessage = message;
        }
    }
}
