/*
 * Sets up the owner's track details from the item alone: after dialog 3 is removed and the owner's
 * resetTrackInfo and finishLookup run, the title and location come from the item and the four
 * other fields are blanked. updateTrackInfo is then called, and dialog 2 is shown.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363552_7986b1ecb0_NoTagsRunnable implements Runnable {
   final Audioplayer_1596363552_7986b1ecb0 owner;
   final AudioItem item;

   Audioplayer_1596363552_7986b1ecb0_NoTagsRunnable(Audioplayer_1596363552_7986b1ecb0 owner, AudioItem item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void run() {
      this.owner.removeDialog(3);
      Audioplayer_1596363552_7986b1ecb0.resetTrackInfo(this.owner);
      Audioplayer_1596363552_7986b1ecb0.finishLookup(this.owner);
      this.owner.trackTitle = this.item.title;
      this.owner.trackArtist = "";
      this.owner.trackAlbum = "";
      this.owner.trackGenre = "";
      this.owner.trackComment = "";
      this.owner.trackLocation = this.item.location;
      Audioplayer_1596363552_7986b1ecb0.updateTrackInfo(this.owner);
      this.owner.trackInfoReady = true;
      this.owner.showDialog(2);
   }
}
