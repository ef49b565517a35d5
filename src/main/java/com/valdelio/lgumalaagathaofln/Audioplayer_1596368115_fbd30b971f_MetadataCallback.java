/*
 * Turns fetched tags for one AudioItem into the owner screen's info display. It clears the old
 * info and takes title and location from the item and artist, album and year from the TrackInfo.
 * It then shows them through updateTrackInfo, ends the lookup and shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368115_fbd30b971f_MetadataCallback implements MetadataCallback {
    final Audioplayer_1596368115_fbd30b971f owner;
    final AudioItem item;

    Audioplayer_1596368115_fbd30b971f_MetadataCallback(Audioplayer_1596368115_fbd30b971f activity, AudioItem item) {
        this.owner = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.owner.removeDialog(3);
        Audioplayer_1596368115_fbd30b971f.resetTrackInfo(this.owner);
        this.owner.infoTitle = this.item.title;

        // A null trackInfo leaves artist, album and year as empty strings; the order of the three
        // writes does not matter.
        if (trackInfo != null) {
            this.owner.infoArtist = trackInfo.artist;
            this.owner.infoAlbum = trackInfo.album;
            this.owner.infoYear = trackInfo.year;
        } else {
            this.owner.infoAlbum = "";
            this.owner.infoArtist = "";
            this.owner.infoYear = "";
        }

        this.owner.infoComment = "";
        this.owner.infoFileName = this.item.location;
        // This call must follow the field writes, since it reads the owner's fields at the moment
        // it is called.
        Audioplayer_1596368115_fbd30b971f.updateTrackInfo(this.owner);
        this.owner.infoLoaded = true;
        Audioplayer_1596368115_fbd30b971f.finishLookup(this.owner);
        this.owner.showDialog(2);
    }
}
