/*
 * Fills the screen's track-info fields from a lookup result and opens dialog 2. The title and path
 * always come from the item itself. Artist, album and genre come from the result, or are empty
 * when the result is null.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1598595864_3a65dd4b8d_MetadataCallback implements MetadataCallback {

    final Audioplayer_1598595864_3a65dd4b8d owner;

    final AudioItem audioItem;

    Audioplayer_1598595864_3a65dd4b8d_MetadataCallback(Audioplayer_1598595864_3a65dd4b8d audioplayer_1598595864_3a65dd4b8d,
            AudioItem audioItem) {
        this.owner = audioplayer_1598595864_3a65dd4b8d;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.owner.removeDialog(3);
        Audioplayer_1598595864_3a65dd4b8d.resetTrackInfo(this.owner);
        this.owner.trackName = this.audioItem.title;
        if (info != null) {
            this.owner.trackArtist = info.artist;
            this.owner.trackAlbum = info.album;
            this.owner.trackGenre = info.genre;
        } else {
            this.owner.trackArtist = "";
            this.owner.trackAlbum = "";
            this.owner.trackGenre = "";
        }
        // Neither branch reads a comment from the result, so this field is cleared on every call.
        this.owner.trackComment = "";
        this.owner.trackPath = this.audioItem.location;
        Audioplayer_1598595864_3a65dd4b8d.updateTrackInfo(this.owner);
        this.owner.showingTrackInfo = true;
        Audioplayer_1598595864_3a65dd4b8d.finishLookup(this.owner);
        this.owner.showDialog(2);
    }
}
