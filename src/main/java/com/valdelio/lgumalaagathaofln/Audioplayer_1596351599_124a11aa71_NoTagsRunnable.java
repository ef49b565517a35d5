/*
 * Fallback for an item without tags: shows the item's title and location with artist, album, genre
 * and comment empty, then opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351599_124a11aa71_NoTagsRunnable implements Runnable {
  
  final Audioplayer_1596351599_124a11aa71 activity;
  
  final AudioItem item;
  
  Audioplayer_1596351599_124a11aa71_NoTagsRunnable(Audioplayer_1596351599_124a11aa71 activity, AudioItem audioItem) {
    this.activity = activity;
    this.item = audioItem;
  }
  
  @Override
  public final void run() {
    this.activity.removeDialog(3);
    Audioplayer_1596351599_124a11aa71.resetTrackInfo(this.activity);
    // Here the lookup ends before the fields are filled, unlike the metadata callback, which ends
    // it after showing them.
    Audioplayer_1596351599_124a11aa71.finishLookup(this.activity);
    this.activity.infoTitle = this.item.title;
    this.activity.infoArtist = "";
    this.activity.infoAlbum = "";
    this.activity.infoGenre = "";
    this.activity.infoComment = "";
    this.activity.infoLocation = this.item.location;
    Audioplayer_1596351599_124a11aa71.updateTrackInfo(this.activity);
    this.activity.showingTrackInfo = true;
    this.activity.showDialog(2);
  }
}
