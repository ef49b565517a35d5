package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351907_51c2e975a9$18 implements Runnable {

    Audioplayer_1596351907_51c2e975a9$18(Audioplayer_1596351907_51c2e975a9 activity, AudioItem audioitem)
    {
        outer = activity;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        // Fallback with no metadata: only title and location are shown, and the other fields are
        // cleared so stale values from an earlier track don't appear.
        outer.removeDialog(3);
        Audioplayer_1596351907_51c2e975a9.access$5300(outer);
        Audioplayer_1596351907_51c2e975a9.access$5500(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoLocation = item.location;
        Audioplayer_1596351907_51c2e975a9.access$5100(outer);
        outer.infoReady = true;
        outer.showDialog(2);
    }

    final Audioplayer_1596351907_51c2e975a9 outer;
    final AudioItem item;
}
