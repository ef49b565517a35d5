/*
 * Shows the owner screen's track details built from the item alone: title and file name come from
 * the item, and artist, album, year and lyrics are blank. updateTrackInfo reads the fields when it
 * runs, so it stays after the assignments. The flag is set and dialog 2 shown only once the
 * details have been passed on.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363756_17dc21b7a7_NoTagsRunnable implements Runnable {
    final Audioplayer_1596363756_17dc21b7a7 owner;
    final AudioItem item;

    Audioplayer_1596363756_17dc21b7a7_NoTagsRunnable(Audioplayer_1596363756_17dc21b7a7 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Audioplayer_1596363756_17dc21b7a7.resetTrackInfo(this.owner);
        // Runs before the fields are filled, unlike in the metadata callback, where it runs after them.
        Audioplayer_1596363756_17dc21b7a7.finishLookup(this.owner);
        this.owner.title = this.item.title;
        this.owner.artist = "";
        this.owner.album = "";
        this.owner.year = "";
        this.owner.lyrics = "";
        this.owner.fileName = this.item.location;
        Audioplayer_1596363756_17dc21b7a7.updateTrackInfo(this.owner);
        this.owner.dialogShown = true;
        this.owner.showDialog(2);
    }
}
