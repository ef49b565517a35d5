package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363552_7986b1ecb0$17 implements MetadataCallback {
   final Audioplayer_1596363552_7986b1ecb0 this$0;
   final AudioItem val$item;

   Audioplayer_1596363552_7986b1ecb0$17(Audioplayer_1596363552_7986b1ecb0 this$0, AudioItem item) {
      this.this$0 = this$0;
      this.val$item = item;
   }

   @Override
   public final void onTrackInfo(TrackInfo trackInfo) {
      this.this$0.removeDialog(3);
      Audioplayer_1596363552_7986b1ecb0.access$5300(this.this$0);
      this.this$0.trackTitle = this.val$item.title;
      if(trackInfo != null) {
         this.this$0.trackArtist = trackInfo.artist;
         this.this$0.trackAlbum = trackInfo.album;
         this.this$0.trackGenre = trackInfo.genre;
      } else {
         this.this$0.trackArtist = "";
         this.this$0.trackAlbum = "";
         this.this$0.trackGenre = "";
      }

      this.this$0.trackComment = "";
      this.this$0.trackLocation = this.val$item.location;
      Audioplayer_1596363552_7986b1ecb0.access$5100(this.this$0);
      // Set after every field is filled and before dialog 2 is shown.
      this.this$0.trackInfoReady = true;
      Audioplayer_1596363552_7986b1ecb0.access$5500(this.this$0);
      this.this$0.showDialog(2);
   }
}
