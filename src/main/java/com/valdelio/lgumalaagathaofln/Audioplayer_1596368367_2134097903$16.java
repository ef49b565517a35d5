package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368367_2134097903$16
    implements com.valdelio.lgumalaagathaofln.AudioCallbacks.DownloadListener
{

    final Audioplayer_1596368367_2134097903 this$0;
    final AudioItem item;

    @Override
    public final void onError(String s, int i)
    {
        // Only codes -3 and -1 keep their message; other error codes are ignored.
        if(i == -3 || i == -1)
            this$0.lastErrorMessage = s;
    }

    @Override
    public final void onTrackLoaded(TrackResult trackdetails)
    {
        // Hands the result over together with the item this listener was made for.
        Audioplayer_1596368367_2134097903.access$3300(this$0, item, trackdetails);
    }

    Audioplayer_1596368367_2134097903$16(Audioplayer_1596368367_2134097903 activity, AudioItem item)
    {
        this$0 = activity;
        this.item = item;
    }
}
