package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363552_7986b1ecb0$18 implements Runnable {
   final Audioplayer_1596363552_7986b1ecb0 this$0;
   final AudioItem val$item;

   Audioplayer_1596363552_7986b1ecb0$18(Audioplayer_1596363552_7986b1ecb0 this$0, AudioItem item) {
      this.this$0 = this$0;
      this.val$item = item;
   }

   @Override
   public final void run() {
      this.this$0.removeDialog(3);
      Audioplayer_1596363552_7986b1ecb0.access$5300(this.this$0);
      Audioplayer_1596363552_7986b1ecb0.access$5500(this.this$0);
      this.this$0.trackTitle = this.val$item.title;
      this.this$0.trackArtist = "";
      this.this$0.trackAlbum = "";
      this.this$0.trackGenre = "";
      this.this$0.trackComment = "";
      this.this$0.trackLocation = this.val$item.location;
      Audioplayer_1596363552_7986b1ecb0.access$5100(this.this$0);
      this.this$0.trackInfoReady = true;
      this.this$0.showDialog(2);
   }
}
