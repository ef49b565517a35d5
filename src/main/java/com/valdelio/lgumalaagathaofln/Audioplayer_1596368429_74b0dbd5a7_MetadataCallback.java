/*
 * Applies a metadata lookup result for one AudioItem to the player's info fields. Title and
 * location come from the item, artist, album and genre come from the TrackInfo, and comment is
 * always blank. Dialog 3 is removed and cancelTrackInfoRequest runs first. Then refreshTrackInfo
 * runs, trackInfoShown is set and prepareInfoDialog is called before dialog 2 is shown.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368429_74b0dbd5a7_MetadataCallback implements MetadataCallback {
    final Audioplayer_1596368429_74b0dbd5a7 activity;
    final AudioItem item;

    Audioplayer_1596368429_74b0dbd5a7_MetadataCallback(Audioplayer_1596368429_74b0dbd5a7 audioplayer_1596368429_74b0dbd5a7, AudioItem audioItem) {
        this.activity = audioplayer_1596368429_74b0dbd5a7;
        this.item = audioItem;
    }

    @Override
    public final void onTrackInfo(TrackInfo trackInfo) {
        this.activity.removeDialog(3);
        Audioplayer_1596368429_74b0dbd5a7.cancelTrackInfoRequest(this.activity);
        this.activity.infoTitle = this.item.title;
        // A null TrackInfo still leads to dialog 2, with empty tag strings.
        if (trackInfo != null) {
            this.activity.infoArtist = trackInfo.artist;
            this.activity.infoAlbum = trackInfo.album;
            this.activity.infoGenre = trackInfo.genre;
        } else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoGenre = "";
        }
        this.activity.infoComment = "";
        this.activity.infoLocation = this.item.location;
        Audioplayer_1596368429_74b0dbd5a7.refreshTrackInfo(this.activity);
        this.activity.trackInfoShown = true;
        Audioplayer_1596368429_74b0dbd5a7.prepareInfoDialog(this.activity);
        this.activity.showDialog(2);
    }
}
