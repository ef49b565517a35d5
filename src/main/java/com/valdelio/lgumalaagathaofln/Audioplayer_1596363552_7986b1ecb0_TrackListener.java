/*
 * Listens for one item's track request for the owner screen. A loaded result goes, together with
 * the item this listener was built for, to the owner's static handleTrackResult. An error can at
 * most store its message on the owner and calls nothing further.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363552_7986b1ecb0_TrackListener implements AudioCallbacks.DownloadListener {
   final Audioplayer_1596363552_7986b1ecb0 owner;
   final AudioItem item;

   Audioplayer_1596363552_7986b1ecb0_TrackListener(Audioplayer_1596363552_7986b1ecb0 owner, AudioItem item) {
      this.owner = owner;
      this.item = item;
   }

   @Override
   public final void onTrackLoaded(TrackResult result) {
      Audioplayer_1596363552_7986b1ecb0.handleTrackResult(this.owner, this.item, result);
   }

   @Override
   public final void onError(String message, int errorCode) {
      // Only errors -1 and -3 record the message in errorMessage; every other error code is
      // ignored here.
      if(errorCode == TrackLoader.ERROR_NO_LOCATION || errorCode == TrackLoader.ERROR_UNREADABLE) {
         this.owner.errorMessage = message;
      }

   }
}
