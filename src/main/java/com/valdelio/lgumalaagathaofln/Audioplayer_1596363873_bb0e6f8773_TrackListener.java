/*
 * Forwards a loaded result with this listener's item to the owner's static handleTrackResult. On
 * error, only ERROR_NO_LOCATION and ERROR_UNREADABLE store their message in the owner's
 * errorMessage; other codes change nothing.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363873_bb0e6f8773_TrackListener implements AudioCallbacks.DownloadListener
{
  final Audioplayer_1596363873_bb0e6f8773 owner;
  final AudioItem item;

  Audioplayer_1596363873_bb0e6f8773_TrackListener(Audioplayer_1596363873_bb0e6f8773 owner, AudioItem item)
  {
    this.owner = owner;
    this.item = item;
  }

  @Override
  public final void onTrackLoaded(TrackResult result)
  {
    Audioplayer_1596363873_bb0e6f8773.handleTrackResult(this.owner, this.item, result);
  }

  @Override
  public final void onError(String message, int code)
  {
    if ((code == TrackLoader.ERROR_NO_LOCATION) || (code == TrackLoader.ERROR_UNREADABLE))
      this.owner.errorMessage = message;
  }
}
