/*
 * Relays one AudioItem's download callbacks to the player screen. onTrackLoaded hands the result
 * and item to handleTrackResult, and onError may record a message.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368367_2134097903_TrackListener
    implements AudioCallbacks.DownloadListener
{

    final Audioplayer_1596368367_2134097903 owner;
    final AudioItem item;

    @Override
    public final void onError(String message, int code)
    {
        // Only these two codes overwrite lastErrorMessage; other codes leave the earlier message
        // untouched.
        if(code == TrackLoader.ERROR_NO_LOCATION || code == TrackLoader.ERROR_UNREADABLE)
            owner.lastErrorMessage = message;
    }

    @Override
    public final void onTrackLoaded(TrackResult result)
    {
        Audioplayer_1596368367_2134097903.handleTrackResult(owner, item, result);
    }

    Audioplayer_1596368367_2134097903_TrackListener(Audioplayer_1596368367_2134097903 activity, AudioItem item)
    {
        owner = activity;
        this.item = item;
    }
}
