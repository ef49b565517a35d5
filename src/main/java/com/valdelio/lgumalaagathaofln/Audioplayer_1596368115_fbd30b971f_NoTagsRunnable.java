/*
 * Shows info for an item that has no tags. It clears the old info and ends the lookup first. It
 * then copies the item's title and location into infoTitle and infoFileName, blanks the other
 * fields and shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368115_fbd30b971f_NoTagsRunnable implements Runnable {
    final Audioplayer_1596368115_fbd30b971f owner;
    final AudioItem item;

    Audioplayer_1596368115_fbd30b971f_NoTagsRunnable(Audioplayer_1596368115_fbd30b971f activity, AudioItem item) {
        this.owner = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Audioplayer_1596368115_fbd30b971f.resetTrackInfo(this.owner);
        Audioplayer_1596368115_fbd30b971f.finishLookup(this.owner);
        this.owner.infoTitle = this.item.title;
        this.owner.infoArtist = "";
        this.owner.infoAlbum = "";
        this.owner.infoYear = "";
        this.owner.infoComment = "";
        this.owner.infoFileName = this.item.location;
        // This must come after the field writes, because it passes the owner's current field
        // values on.
        Audioplayer_1596368115_fbd30b971f.updateTrackInfo(this.owner);
        this.owner.infoLoaded = true;
        this.owner.showDialog(2);
    }
}
