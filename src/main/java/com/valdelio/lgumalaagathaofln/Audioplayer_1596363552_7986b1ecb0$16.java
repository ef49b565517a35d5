package com.valdelio.lgumalaagathaofln;

/**
 * Download callback for one audio item; results are passed on to the player for that item.
 */
final class Audioplayer_1596363552_7986b1ecb0$16 implements AudioCallbacks.DownloadListener {
   final Audioplayer_1596363552_7986b1ecb0 this$0;
   final AudioItem item;

   Audioplayer_1596363552_7986b1ecb0$16(Audioplayer_1596363552_7986b1ecb0 this$0, AudioItem item) {
      this.this$0 = this$0;
      this.item = item;
   }

   @Override
   public final void onTrackLoaded(TrackResult download) {
      Audioplayer_1596363552_7986b1ecb0.access$3300(this.this$0, this.item, download);
   }

   @Override
   public final void onError(String downloadUri, int errorCode) {
      // Only errors -1 and -3 record the URI in failedDownloadUri; every other error code is
      // ignored here.
      if(errorCode == -3 || errorCode == -1) {
         this.this$0.failedDownloadUri = downloadUri;
      }

   }
}
