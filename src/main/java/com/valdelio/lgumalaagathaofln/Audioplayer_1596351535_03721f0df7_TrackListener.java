/*
 * Forwards a loaded track result for one item to the owning screen, and records the error message
 * for two loader error codes.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351535_03721f0df7_TrackListener implements AudioCallbacks.DownloadListener {

  final AudioItem item;

  Audioplayer_1596351535_03721f0df7_TrackListener(Audioplayer_1596351535_03721f0df7 audioplayer, AudioItem audioItem) {
    owner = audioplayer;
    item = audioItem;
  }

  @Override
  public final void onTrackLoaded(TrackResult trackResult) {
    Audioplayer_1596351535_03721f0df7.applyTrackResult(owner, item, trackResult);
  }

  @Override
  public final void onError(String message, int code) {
    // Only error codes -3 and -1 keep the message
    if (code == TrackLoader.ERROR_NO_LOCATION || code == TrackLoader.ERROR_UNREADABLE) {
      // Other codes leave errorMessage unchanged, and a successful load does not clear it here.
      owner.errorMessage = message;
    }
  }

  final Audioplayer_1596351535_03721f0df7 owner;
}
