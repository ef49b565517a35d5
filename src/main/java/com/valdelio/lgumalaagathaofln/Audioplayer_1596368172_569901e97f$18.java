package com.valdelio.lgumalaagathaofln;

/**
 * Fallback that shows the info dialog with only the title and path, with every metadata field
 * blank.
 */
final class Audioplayer_1596368172_569901e97f$18 implements Runnable {

    final Audioplayer_1596368172_569901e97f outer;
    final AudioItem item;

    Audioplayer_1596368172_569901e97f$18(Audioplayer_1596368172_569901e97f activity,
        AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1596368172_569901e97f.access$5300(outer);
        Audioplayer_1596368172_569901e97f.access$5500(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoPath = item.location;
        Audioplayer_1596368172_569901e97f.access$5100(outer);
        outer.infoDialogRequested = true;
        outer.showDialog(2);
    }
}
