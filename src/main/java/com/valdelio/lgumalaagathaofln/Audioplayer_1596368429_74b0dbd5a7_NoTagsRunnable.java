/*
 * Shows the info dialog for an AudioItem that has no tags, using only its title and location;
 * artist, album, genre and comment are set to empty strings. prepareInfoDialog is called before
 * any field is written, whereas the metadata callback calls it near the end.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368429_74b0dbd5a7_NoTagsRunnable implements Runnable {
    final Audioplayer_1596368429_74b0dbd5a7 activity;
    final AudioItem item;

    Audioplayer_1596368429_74b0dbd5a7_NoTagsRunnable(Audioplayer_1596368429_74b0dbd5a7 audioplayer_1596368429_74b0dbd5a7, AudioItem audioItem) {
        this.activity = audioplayer_1596368429_74b0dbd5a7;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audioplayer_1596368429_74b0dbd5a7.cancelTrackInfoRequest(this.activity);
        Audioplayer_1596368429_74b0dbd5a7.prepareInfoDialog(this.activity);
        this.activity.infoTitle = this.item.title;
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoGenre = "";
        this.activity.infoComment = "";
        this.activity.infoLocation = this.item.location;
        // refreshTrackInfo reads the six fields from the activity, so it must come after they are
        // set.
        Audioplayer_1596368429_74b0dbd5a7.refreshTrackInfo(this.activity);
        this.activity.trackInfoShown = true;
        this.activity.showDialog(2);
    }
}
