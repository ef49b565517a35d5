/*
 * Runnable that fills the player's info fields for one audio item with only its title and
 * description, clears artist, album, release date and notes, then shows dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class AudioItemUpdateTask implements Runnable
{
  final AudioItem item;
  final Audioplayer_1596368002_55e9e9b4f5 outer;

  AudioItemUpdateTask(final Audioplayer_1596368002_55e9e9b4f5 outer, final AudioItem audioItem)
  {
    this.outer = outer;
    item = audioItem;
  }
  
  @Override
  public final void run()
  {
    outer.removeDialog(3);
    outer.stopUpdates();
    // Unlike AudioItemMetadataCallback, updates restart before the fields are set.
    outer.startUpdates();
    outer.infoTitle = item.title;
    outer.infoArtist = "";
    outer.infoAlbum = "";
    outer.infoReleaseDate = "";
    outer.infoNotes = "";
    outer.infoDescription = item.description;
    outer.setupPlayingMode();
    outer.trackInfoAvailable = true;
    outer.showDialog(2);
  }
  
}
