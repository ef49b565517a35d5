package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596352036_21dad9e28a$16
  implements AudioCallbacks.DownloadListener
{
  final Audioplayer_1596352036_21dad9e28a this$0;
  final AudioItem val$a;

  Audioplayer_1596352036_21dad9e28a$16(Audioplayer_1596352036_21dad9e28a activity, AudioItem item)
  {
    this.this$0 = activity;
    this.val$a = item;
  }

  /**
   * Only codes -3 and -1 store the message; any other error code is dropped here.
   */
  @Override
  public final void onError(String message, int code)
  {
    if ((code == -3) || (code == -1))
      this.this$0.trackInfoError = message;
  }

  @Override
  public final void onTrackLoaded(TrackResult trackInfo)
  {
    // On success, the item and its info are handed back to the activity.
    Audioplayer_1596352036_21dad9e28a.access$3300(this.this$0, this.val$a, trackInfo);
  }
}
