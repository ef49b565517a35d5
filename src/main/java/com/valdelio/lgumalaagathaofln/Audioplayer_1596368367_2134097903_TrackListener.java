package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368367_2134097903_TrackListener
    implements com.valdelio.lgumalaagathaofln.AudioCallbacks.DownloadListener
{

    final Audioplayer_1596368367_2134097903 owner;
    final AudioItem item;

    @Override
    public final void onError(String s, int i)
    {
        // Only codes -3 and -1 keep their message; other error codes are ignored.
        if(i == TrackLoader.ERROR_NO_LOCATION || i == TrackLoader.ERROR_UNREADABLE)
            owner.lastErrorMessage = s;
    }

    @Override
    public final void onTrackLoaded(TrackResult trackdetails)
    {
        // Hands the result over together with the item this listener was made for.
        Audioplayer_1596368367_2134097903.handleTrackResult(owner, item, trackdetails);
    }

    Audioplayer_1596368367_2134097903_TrackListener(Audioplayer_1596368367_2134097903 activity, AudioItem item)
    {
        owner = activity;
        this.item = item;
    }
}
