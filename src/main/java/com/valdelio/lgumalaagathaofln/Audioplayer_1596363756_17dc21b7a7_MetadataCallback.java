/*
 * Applies a finished metadata lookup to the owner screen through its static helpers. After dialog
 * 3 is removed and the info reset, title and file name come from the item, and artist, album and
 * year come from the info, or are blank when it is null; lyrics is blank. updateTrackInfo reads
 * these fields, so it must follow them.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363756_17dc21b7a7_MetadataCallback implements MetadataCallback {
    final Audioplayer_1596363756_17dc21b7a7 owner;
    final AudioItem item;

    Audioplayer_1596363756_17dc21b7a7_MetadataCallback(Audioplayer_1596363756_17dc21b7a7 owner, AudioItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.owner.removeDialog(3);
        Audioplayer_1596363756_17dc21b7a7.resetTrackInfo(this.owner);
        this.owner.title = this.item.title;
        if (info != null) {
            this.owner.artist = info.artist;
            this.owner.album = info.album;
            this.owner.year = info.year;
        } else {
            this.owner.artist = "";
            this.owner.album = "";
            this.owner.year = "";
        }
        this.owner.lyrics = "";
        this.owner.fileName = this.item.location;
        Audioplayer_1596363756_17dc21b7a7.updateTrackInfo(this.owner);
        this.owner.dialogShown = true;
        Audioplayer_1596363756_17dc21b7a7.finishLookup(this.owner);
        this.owner.showDialog(2);
    }
}
