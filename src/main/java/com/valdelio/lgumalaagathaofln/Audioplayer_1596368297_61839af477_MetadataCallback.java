/*
 * Turns a metadata lookup result for one AudioItem into the player's info fields and shows them.
 * The item supplies title and description, the TrackInfo supplies artist, album and genre, and
 * comment is always blank. Then updateTrackInfo pushes all six fields, showingTrackInfo is set and
 * finishLookup runs before dialog 2 opens.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368297_61839af477_MetadataCallback implements MetadataCallback {
    final Audioplayer_1596368297_61839af477 outer;
    final AudioItem item;

    Audioplayer_1596368297_61839af477_MetadataCallback(Audioplayer_1596368297_61839af477 activity, AudioItem item) {
        this.outer = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        this.outer.removeDialog(3);
        Audioplayer_1596368297_61839af477.resetTrackInfo(this.outer);
        this.outer.infoTitle = this.item.title;
        // A null info gives empty strings, not nulls, for the three tag fields.
        if (info != null) {
            this.outer.infoArtist = info.artist;
            this.outer.infoAlbum = info.album;
            this.outer.infoGenre = info.genre;
        } else {
            this.outer.infoArtist = "";
            this.outer.infoAlbum = "";
            this.outer.infoGenre = "";
        }

        this.outer.infoComment = "";
        this.outer.infoDescription = this.item.description;
        Audioplayer_1596368297_61839af477.updateTrackInfo(this.outer);
        this.outer.showingTrackInfo = true;
        Audioplayer_1596368297_61839af477.finishLookup(this.outer);
        this.outer.showDialog(2);
    }

}
