/*
 * Fills the owner screen's info fields from the item alone, with title and path set and artist,
 * album, year and comment blank. finishLookup runs right after the reset and before the fields,
 * whereas the metadata callback runs it after updateTrackInfo. updateTrackInfo itself must follow
 * the assignments it reads.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363873_bb0e6f8773_NoTagsRunnable implements Runnable
{
  final Audioplayer_1596363873_bb0e6f8773 owner;
  final AudioItem item;

  Audioplayer_1596363873_bb0e6f8773_NoTagsRunnable(Audioplayer_1596363873_bb0e6f8773 owner, AudioItem item)
  {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void run()
  {
    this.owner.removeDialog(3);
    Audioplayer_1596363873_bb0e6f8773.resetTrackInfo(this.owner);
    Audioplayer_1596363873_bb0e6f8773.finishLookup(this.owner);
    this.owner.infoTitle = this.item.title;
    this.owner.infoArtist = "";
    this.owner.infoAlbum = "";
    this.owner.infoYear = "";
    this.owner.infoComment = "";
    this.owner.infoPath = this.item.location;
    Audioplayer_1596363873_bb0e6f8773.updateTrackInfo(this.owner);
    this.owner.showTrackInfo = true;
    this.owner.showDialog(2);
  }
}
