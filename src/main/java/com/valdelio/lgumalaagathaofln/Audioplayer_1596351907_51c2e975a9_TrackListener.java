/*
 * Listener for one audio item's download. onTrackLoaded forwards the result with the item to the
 * screen's handleTrackResult, and onError keeps a message only for two error codes.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351907_51c2e975a9_TrackListener implements AudioCallbacks.DownloadListener {

    Audioplayer_1596351907_51c2e975a9_TrackListener(Audioplayer_1596351907_51c2e975a9 activity, AudioItem audioItem)
    {
        outer = activity;
        item = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackResult trackResult)
    {
        Audioplayer_1596351907_51c2e975a9.handleTrackResult(outer, item, trackResult);
    }

    @Override
    public final void onError(String message, int code)
    {
        // Both branches simply return. The only effect is that a no-location or unreadable error
        // overwrites trackErrorMessage; other codes change nothing.
        if(code == TrackLoader.ERROR_NO_LOCATION || code == TrackLoader.ERROR_UNREADABLE)
        {
            outer.trackErrorMessage = message;
            return;
        } else
        {
            return;
        }
    }

    final Audioplayer_1596351907_51c2e975a9 outer;
    final AudioItem item;
}
