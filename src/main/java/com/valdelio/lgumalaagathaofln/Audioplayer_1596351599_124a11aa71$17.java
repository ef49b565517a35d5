package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351599_124a11aa71$17 implements MetadataCallback {
  
  final Audioplayer_1596351599_124a11aa71 activity;

  final AudioItem item;
  
  Audioplayer_1596351599_124a11aa71$17(Audioplayer_1596351599_124a11aa71 paramActivity, AudioItem paramAudioItem) {
    this.activity = paramActivity;
    this.item = paramAudioItem;
  }
  
  @Override
  public final void onTrackInfo(TrackInfo paramTrackInfo) {
    // Dialog 3 is closed before the info dialog (2) is shown.
    this.activity.removeDialog(3);
    Audioplayer_1596351599_124a11aa71.access$5300(this.activity);
    this.activity.infoTitle = this.item.title;
    // Missing metadata leaves the fields blank so that no values from a previous track show
    // through.
    if (paramTrackInfo != null) {
      this.activity.infoArtist = paramTrackInfo.artist;
      this.activity.infoAlbum = paramTrackInfo.album;
      this.activity.infoGenre = paramTrackInfo.genre;
    } else {
      this.activity.infoArtist = "";
      this.activity.infoAlbum = "";
      this.activity.infoGenre = "";
    } 
    // The comment field is always cleared, because the callback does not supply one.
    this.activity.infoComment = "";
    this.activity.infoLocation = this.item.location;
    Audioplayer_1596351599_124a11aa71.access$5100(this.activity);
    this.activity.showingTrackInfo = true;
    Audioplayer_1596351599_124a11aa71.access$5500(this.activity);
    this.activity.showDialog(2);
  }
}
