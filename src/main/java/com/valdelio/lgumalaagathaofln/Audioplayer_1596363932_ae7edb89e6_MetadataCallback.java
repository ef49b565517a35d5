/*
 * Turns fetched tags for one AudioItem into the screen's info display. It clears the old info and
 * takes title and location from the item and artist, album and genre from the TrackInfo. It then
 * pushes them through setupInfoDialog, ends the lookup and shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363932_ae7edb89e6_MetadataCallback implements MetadataCallback {
    final Audioplayer_1596363932_ae7edb89e6 activity;
    final AudioItem item;

    Audioplayer_1596363932_ae7edb89e6_MetadataCallback(Audioplayer_1596363932_ae7edb89e6 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void onTrackInfo(TrackInfo info) {
        activity.removeDialog(3);
        activity.showTrackInfoDialog();
        activity.infoTitle = this.item.title;
        // A null TrackInfo leaves the three tag fields as empty strings rather than nulls.
        if (info != null) {
            activity.infoArtist = info.artist;
            activity.infoAlbum = info.album;
            activity.infoGenre = info.genre;
        } else {
            activity.infoArtist = "";
            activity.infoAlbum = "";
            activity.infoGenre = "";
        }
        activity.infoComment = "";
        activity.infoLocation = this.item.location;
        activity.setupInfoDialog();
        activity.infoRequested = true;
        activity.dismissInfoDialog();
        activity.showDialog(2);
    }
}
