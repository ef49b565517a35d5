/*
 * Passes a loaded track result for its item to the activity's static handler, and keeps the
 * loader's message only for two error codes.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351599_124a11aa71_TrackListener implements AudioCallbacks.DownloadListener {
  
  final Audioplayer_1596351599_124a11aa71 activity;
  
  final AudioItem item;
  
  Audioplayer_1596351599_124a11aa71_TrackListener(Audioplayer_1596351599_124a11aa71 activity, AudioItem audioItem) {
    this.activity = activity;
    this.item = audioItem;
  }
  
  @Override
  public final void onTrackLoaded(TrackResult result) {
    Audioplayer_1596351599_124a11aa71.handleTrackResult(this.activity, this.item, result);
  }
  
  @Override
  public final void onError(String message, int code) {
    // Any other code is ignored, leaving lastErrorMessage as it was.
    if (code == TrackLoader.ERROR_NO_LOCATION || code == TrackLoader.ERROR_UNREADABLE)
      this.activity.lastErrorMessage = message; 
  }
}
