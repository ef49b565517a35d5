package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596352036_21dad9e28a$17
  implements MetadataCallback
{
  final Audioplayer_1596352036_21dad9e28a this$0;
  final AudioItem val$a;

  Audioplayer_1596352036_21dad9e28a$17(Audioplayer_1596352036_21dad9e28a activity, AudioItem item)
  {
    this.this$0 = activity;
    this.val$a = item;
  }

  /**
   * Closes dialog 3 and opens dialog 2 with the track's details. When no metadata is given, the
   * artist, album and year are blanked so values from an earlier track do not show.
   */
  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.this$0.removeDialog(3);
    Audioplayer_1596352036_21dad9e28a.access$5300(this.this$0);
    this.this$0.infoTitle = this.val$a.title;
    if (trackInfo != null)
    {
      this.this$0.infoArtist = trackInfo.artist;
      this.this$0.infoAlbum = trackInfo.album;
      this.this$0.infoYear = trackInfo.year;
    }
    else
    {
      this.this$0.infoArtist = "";
      this.this$0.infoAlbum = "";
      this.this$0.infoYear = "";
    }
    // The comment field is always cleared, because metadata does not supply it.
    this.this$0.infoComment = "";
    this.this$0.infoLocation = this.val$a.location;
    Audioplayer_1596352036_21dad9e28a.access$5100(this.this$0);
    this.this$0.trackInfoShown = true;
    Audioplayer_1596352036_21dad9e28a.access$5500(this.this$0);
    this.this$0.showDialog(2);
  }
}
