/*
 * Receives the load outcome for one AudioItem. A loaded result goes back to the owner's
 * onTrackResult with that item, and some error reasons are kept in infoError.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363992_075a95772c_TrackListener implements AudioCallbacks.DownloadListener
{
    final Audioplayer_1596363992_075a95772c outer;
    final AudioItem item;

    Audioplayer_1596363992_075a95772c_TrackListener(Audioplayer_1596363992_075a95772c outer, AudioItem audioItem)
    {
        this.outer = outer;
        item = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackResult result)
    {
        Audioplayer_1596363992_075a95772c.applyTrackResult(outer, item, result);
    }

    @Override
    public final void onError(String reason, int code)
    {
        switch (code)
        {
            // Both codes fall through to the same store, and a later matching reason overwrites an
            // earlier one. Any other code reaches the empty default and is dropped.
            case TrackLoader.ERROR_NO_LOCATION:
            case TrackLoader.ERROR_UNREADABLE:
                outer.infoError = reason;
                break;
            default:
                break;
        }
    }

}
