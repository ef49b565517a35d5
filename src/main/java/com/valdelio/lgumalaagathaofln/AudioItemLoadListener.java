/*
 * Forwards one audio item's loaded track result to the player, and records the error message on
 * the player only for the codes ERROR_NO_LOCATION and ERROR_UNREADABLE.
 */
package com.valdelio.lgumalaagathaofln;

final class AudioItemLoadListener implements AudioCallbacks.DownloadListener
{
  final AudioItem item;
  final Audioplayer_1596368002_55e9e9b4f5 outer;

  AudioItemLoadListener(final Audioplayer_1596368002_55e9e9b4f5 audioplayer, final AudioItem audioItem)
  {
    outer = audioplayer;
    this.item = audioItem;
  }
  
  @Override
  public final void onTrackLoaded(final TrackResult result)
  {
    outer.onTrackInfoDownloaded(item, result);
  }
  
  @Override
  public final void onError(final String errorMsg, final int code)
  {
    // Any other error code is ignored and leaves trackInfoError unchanged.
    if (code == TrackLoader.ERROR_NO_LOCATION || code == TrackLoader.ERROR_UNREADABLE)
      outer.trackInfoError = errorMsg;
  }

}
