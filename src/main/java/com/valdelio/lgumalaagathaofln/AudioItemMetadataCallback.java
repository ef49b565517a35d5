/*
 * Fills the player's info fields for one audio item from received track metadata, then shows
 * dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class AudioItemMetadataCallback implements MetadataCallback
{
  final AudioItem item;
  final Audioplayer_1596368002_55e9e9b4f5 outer;
  
  AudioItemMetadataCallback(final Audioplayer_1596368002_55e9e9b4f5 outer, final AudioItem item)
  {
    this.outer = outer;
    this.item = item;
  }
  
  @Override
  public final void onTrackInfo(final TrackInfo trackInfo)
  {
    // Dialog 3 is removed and updates stopped before any field changes, and updates restart only
    // after trackInfoAvailable is set.
    outer.removeDialog(3);
    outer.stopUpdates();
    outer.infoTitle = item.title;
    // A null trackInfo sets artist, album and release date to empty strings rather than null;
    // notes are always cleared.
    if (trackInfo != null)
    {
      outer.infoArtist = trackInfo.artist;
      outer.infoAlbum = trackInfo.album;
      outer.infoReleaseDate = trackInfo.year;
    }
    else
    {
      outer.infoArtist = "";
      outer.infoAlbum = "";
      outer.infoReleaseDate = "";
    }
    outer.infoNotes = "";
    outer.infoDescription = item.description;
    outer.setupPlayingMode();
    outer.trackInfoAvailable = true;
    outer.startUpdates();
    outer.showDialog(2);
  }
}
