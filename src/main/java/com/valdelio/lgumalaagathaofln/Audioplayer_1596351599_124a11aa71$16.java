package com.valdelio.lgumalaagathaofln;

/**
 * Forwards a finished download for the captured item back to the activity.
 */
final class Audioplayer_1596351599_124a11aa71$16 implements AudioCallbacks.DownloadListener {
  
  final Audioplayer_1596351599_124a11aa71 activity;
  
  final AudioItem item;
  
  Audioplayer_1596351599_124a11aa71$16(Audioplayer_1596351599_124a11aa71 paramActivity, AudioItem paramAudioItem) {
    this.activity = paramActivity;
    this.item = paramAudioItem;
  }
  
  @Override
  public final void onTrackLoaded(TrackResult paramTrackInfo2) {
    Audioplayer_1596351599_124a11aa71.access$3300(this.activity, this.item, paramTrackInfo2);
  }
  
  @Override
  public final void onError(String paramString, int paramInt) {
    // Only error codes -3 and -1 update the stored message; other codes are ignored.
    if (paramInt == -3 || paramInt == -1)
      this.activity.lastErrorMessage = paramString; 
  }
}
