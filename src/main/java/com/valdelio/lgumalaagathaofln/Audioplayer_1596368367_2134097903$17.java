package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368367_2134097903$17
    implements MetadataCallback
{

    final Audioplayer_1596368367_2134097903 this$0;
    final AudioItem item;

    @Override
    public final void onTrackInfo(TrackInfo trackinfo)
    {
        // Dialog 3 is closed before dialog 2 is shown with the gathered fields.
        this$0.removeDialog(3);
        Audioplayer_1596368367_2134097903.access$5300(this$0);
        this$0.infoTitle = item.title;
        // Null metadata leaves empty strings rather than the previous track's values.
        if(trackinfo != null)
        {
            this$0.infoTrackTitle = trackinfo.title;
            this$0.infoArtist = trackinfo.artist;
            this$0.infoAlbum = trackinfo.album;
        } else
        {
            this$0.infoTrackTitle = "";
            this$0.infoArtist = "";
            this$0.infoAlbum = "";
        }
        this$0.infoComment = "";
        this$0.infoDescription = item.description;
        Audioplayer_1596368367_2134097903.access$5100(this$0);
        this$0.infoShown = true;
        Audioplayer_1596368367_2134097903.access$5500(this$0);
        this$0.showDialog(2);
    }

    Audioplayer_1596368367_2134097903$17(Audioplayer_1596368367_2134097903 activity, AudioItem item)
    {
        this$0 = activity;
        this.item = item;
    }
}
