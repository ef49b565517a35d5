/*
 * Shows info for an item that has no tags. It clears the old info and ends the lookup first. It
 * then copies the item's title and location, blanks the other fields and shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368172_569901e97f_NoTagsRunnable implements Runnable {

    final Audioplayer_1596368172_569901e97f outer;
    final AudioItem item;

    Audioplayer_1596368172_569901e97f_NoTagsRunnable(Audioplayer_1596368172_569901e97f activity,
        AudioItem item) {
        outer = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Audioplayer_1596368172_569901e97f.resetTrackInfo(outer);
        Audioplayer_1596368172_569901e97f.finishLookup(outer);
        outer.infoTitle = item.title;
        outer.infoArtist = "";
        outer.infoAlbum = "";
        outer.infoGenre = "";
        outer.infoComment = "";
        outer.infoPath = item.location;
        // This must follow the field writes, since it reads the owner's fields when it is called.
        Audioplayer_1596368172_569901e97f.updateTrackInfo(outer);
        outer.infoDialogRequested = true;
        outer.showDialog(2);
    }
}
