/*
 * Turns one lookup result into displayed info. It clears the owner's old info, takes title and
 * location from the item and artist, album and year from the tags, and shows them. It then marks
 * the info as shown, ends the lookup and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596352036_21dad9e28a_MetadataCallback
  implements MetadataCallback
{
  final Audioplayer_1596352036_21dad9e28a owner;
  final AudioItem item;

  Audioplayer_1596352036_21dad9e28a_MetadataCallback(Audioplayer_1596352036_21dad9e28a activity, AudioItem item)
  {
    this.owner = activity;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    this.owner.removeDialog(3);
    Audioplayer_1596352036_21dad9e28a.resetTrackInfo(this.owner);
    this.owner.infoTitle = this.item.title;
    // Null tags give empty strings for artist, album and year, and the comment is set empty in
    // both cases.
    if (trackInfo != null)
    {
      this.owner.infoArtist = trackInfo.artist;
      this.owner.infoAlbum = trackInfo.album;
      this.owner.infoYear = trackInfo.year;
    }
    else
    {
      this.owner.infoArtist = "";
      this.owner.infoAlbum = "";
      this.owner.infoYear = "";
    }
    this.owner.infoComment = "";
    this.owner.infoLocation = this.item.location;
    Audioplayer_1596352036_21dad9e28a.updateTrackInfo(this.owner);
    this.owner.trackInfoShown = true;
    // The lookup ends only after the new fields have been passed to showTrackInfo.
    Audioplayer_1596352036_21dad9e28a.finishLookup(this.owner);
    this.owner.showDialog(2);
  }
}
