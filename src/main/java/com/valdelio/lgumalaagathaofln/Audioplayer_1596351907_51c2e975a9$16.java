package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351907_51c2e975a9$16 implements AudioCallbacks.DownloadListener {

    Audioplayer_1596351907_51c2e975a9$16(Audioplayer_1596351907_51c2e975a9 activity, AudioItem audioitem)
    {
        outer = activity;
        item = audioitem;
    }

    @Override
    public final void onTrackLoaded(TrackResult trackresult)
    {
        Audioplayer_1596351907_51c2e975a9.access$3300(outer, item, trackresult);
    }

    @Override
    public final void onError(String s, int i)
    {
        // Only codes -3 and -1 keep the message as the track error; other status codes are
        // ignored.
        if(i == -3 || i == -1)
        {
            outer.trackErrorMessage = s;
            return;
        } else
        {
            return;
        }
    }

    final Audioplayer_1596351907_51c2e975a9 outer;
    final AudioItem item;
}
