/*
 * Fallback for an item without tags. It clears old info and ends the lookup first, then fills
 * title and location from the item with empty artist, album, year and comment. It shows these,
 * marks them shown and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596352036_21dad9e28a_NoTagsRunnable
  implements Runnable
{
  final Audioplayer_1596352036_21dad9e28a owner;
  final AudioItem item;

  Audioplayer_1596352036_21dad9e28a_NoTagsRunnable(Audioplayer_1596352036_21dad9e28a activity, AudioItem item)
  {
    this.owner = activity;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.owner.removeDialog(3);
    Audioplayer_1596352036_21dad9e28a.resetTrackInfo(this.owner);
    // finishLookup runs here before any field is set, which is the reverse of the metadata
    // callback's order.
    Audioplayer_1596352036_21dad9e28a.finishLookup(this.owner);
    this.owner.infoTitle = this.item.title;
    this.owner.infoArtist = "";
    this.owner.infoAlbum = "";
    this.owner.infoYear = "";
    this.owner.infoComment = "";
    this.owner.infoLocation = this.item.location;
    Audioplayer_1596352036_21dad9e28a.updateTrackInfo(this.owner);
    this.owner.trackInfoShown = true;
    this.owner.showDialog(2);
  }
}
