/*
 * Download listener for one audio item. A loaded result goes through handleTrackResult with the
 * item, and an error only records its message.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596352036_21dad9e28a_TrackListener
  implements AudioCallbacks.DownloadListener
{
  final Audioplayer_1596352036_21dad9e28a owner;
  final AudioItem item;

  Audioplayer_1596352036_21dad9e28a_TrackListener(Audioplayer_1596352036_21dad9e28a activity, AudioItem item)
  {
    this.owner = activity;
    this.item = item;
  }

  @Override
  public final void onError(String message, int code)
  {
    // Only the no-location and unreadable codes overwrite trackInfoError; other codes are ignored.
    if ((code == TrackLoader.ERROR_NO_LOCATION) || (code == TrackLoader.ERROR_UNREADABLE))
      this.owner.trackInfoError = message;
  }

  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audioplayer_1596352036_21dad9e28a.handleTrackResult(this.owner, this.item, result);
  }
}
