/*
 * Shows info for an item that has no tags. It clears the old info and ends the lookup first. It
 * then copies the item's title and location, blanks the other fields and shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363932_ae7edb89e6_NoTagsRunnable implements Runnable {
    final Audioplayer_1596363932_ae7edb89e6 activity;
    final AudioItem item;

    Audioplayer_1596363932_ae7edb89e6_NoTagsRunnable(Audioplayer_1596363932_ae7edb89e6 activity, AudioItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public final void run() {
        // fill textfields with info obtained so far and make info dialog appear
        activity.removeDialog(3);
        activity.showTrackInfoDialog();
        activity.dismissInfoDialog();
        activity.infoTitle = this.item.title;
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        activity.infoComment = "";
        activity.infoLocation = this.item.location;
        // This call must follow the field writes, since it reads the field values at the moment it
        // is called.
        activity.setupInfoDialog();
        activity.infoRequested = true;
        activity.showDialog(2);
    }
}
