/*
 * Handles metadata that arrives for one item: fills the activity's info fields from the item and
 * the info, then shows them. It flags the activity as showing track info, ends the lookup and
 * opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351599_124a11aa71_MetadataCallback implements MetadataCallback {
  
  final Audioplayer_1596351599_124a11aa71 activity;

  final AudioItem item;
  
  Audioplayer_1596351599_124a11aa71_MetadataCallback(Audioplayer_1596351599_124a11aa71 activity, AudioItem audioItem) {
    this.activity = activity;
    this.item = audioItem;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo trackInfo) {
    this.activity.removeDialog(3);
    Audioplayer_1596351599_124a11aa71.resetTrackInfo(this.activity);
    this.activity.infoTitle = this.item.title;
    // A null info gives empty artist, album and genre; title and location still come from the
    // item.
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
    // Must follow the assignments above, since it reads the fields when called.
    Audioplayer_1596351599_124a11aa71.updateTrackInfo(this.activity);
    this.activity.showingTrackInfo = true;
    Audioplayer_1596351599_124a11aa71.finishLookup(this.activity);
    this.activity.showDialog(2);
  }
}
