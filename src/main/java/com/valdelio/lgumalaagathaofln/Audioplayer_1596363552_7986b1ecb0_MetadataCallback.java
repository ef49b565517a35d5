/*
 * Turns one lookup result into displayed info. It clears the owner's old info, takes title and
 * location from the item and artist, album and genre from the tags, and shows them. It then sets
 * trackInfoReady, ends the lookup and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363552_7986b1ecb0_MetadataCallback implements MetadataCallback {
   final Audioplayer_1596363552_7986b1ecb0 owner;
   final AudioItem item;

   Audioplayer_1596363552_7986b1ecb0_MetadataCallback(Audioplayer_1596363552_7986b1ecb0 owner, AudioItem item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo trackInfo) {
      this.owner.removeDialog(3);
      Audioplayer_1596363552_7986b1ecb0.resetTrackInfo(this.owner);
      this.owner.trackTitle = this.item.title;
      // Null tags leave artist, album and genre as empty strings instead of tag values.
      if(trackInfo != null) {
         this.owner.trackArtist = trackInfo.artist;
         this.owner.trackAlbum = trackInfo.album;
         this.owner.trackGenre = trackInfo.genre;
      } else {
         this.owner.trackArtist = "";
         this.owner.trackAlbum = "";
         this.owner.trackGenre = "";
      }

      this.owner.trackComment = "";
      this.owner.trackLocation = this.item.location;
      Audioplayer_1596363552_7986b1ecb0.updateTrackInfo(this.owner);
      this.owner.trackInfoReady = true;
      // The lookup ends only after the fields have been shown and the ready flag set.
      Audioplayer_1596363552_7986b1ecb0.finishLookup(this.owner);
      this.owner.showDialog(2);
   }
}
