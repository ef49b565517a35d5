package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368367_2134097903$18
    implements Runnable
{

    final Audioplayer_1596368367_2134097903 this$0;
    final AudioItem item;

    @Override
    public final void run()
    {
        // Same outcome as a metadata result with no track info: empty fields, then dialog 2.
        this$0.removeDialog(3);
        Audioplayer_1596368367_2134097903.access$5300(this$0);
        Audioplayer_1596368367_2134097903.access$5500(this$0);
        this$0.infoTitle = item.title;
        this$0.infoTrackTitle = "";
        this$0.infoArtist = "";
        this$0.infoAlbum = "";
        this$0.infoComment = "";
        this$0.infoDescription = item.description;
        Audioplayer_1596368367_2134097903.access$5100(this$0);
        this$0.infoShown = true;
        this$0.showDialog(2);
    }

    Audioplayer_1596368367_2134097903$18(Audioplayer_1596368367_2134097903 activity, AudioItem item)
    {
        this$0 = activity;
        this.item = item;
    }
}
