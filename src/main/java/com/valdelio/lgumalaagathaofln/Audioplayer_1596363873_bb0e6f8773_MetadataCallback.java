/*
 * Applies a finished metadata lookup to the owner screen through its static helpers. After dialog
 * 3 is removed and the info reset, title and path come from the item, and artist, album and year
 * come from the metadata, or are blank when it is null; the comment is blank. updateTrackInfo
 * follows because it reads these fields, then come the flag, finishLookup and dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363873_bb0e6f8773_MetadataCallback implements MetadataCallback
{
  final Audioplayer_1596363873_bb0e6f8773 owner;
  final AudioItem item;

  Audioplayer_1596363873_bb0e6f8773_MetadataCallback(Audioplayer_1596363873_bb0e6f8773 owner, AudioItem item)
  {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void onTrackInfo(TrackInfo metadata)
  {
    this.owner.removeDialog(3);
    Audioplayer_1596363873_bb0e6f8773.resetTrackInfo(this.owner);
    this.owner.infoTitle = this.item.title;
    if (metadata != null)
    {
      this.owner.infoArtist = metadata.artist;
      this.owner.infoAlbum = metadata.album;
      this.owner.infoYear = metadata.year;
    }
    else
    {
      this.owner.infoArtist = "";
      this.owner.infoAlbum = "";
      this.owner.infoYear = "";
    }
    this.owner.infoComment = "";
    this.owner.infoPath = this.item.location;
    Audioplayer_1596363873_bb0e6f8773.updateTrackInfo(this.owner);
    this.owner.showTrackInfo = true;
    Audioplayer_1596363873_bb0e6f8773.finishLookup(this.owner);
    this.owner.showDialog(2);
  }
}
