/*
 * Connects one AudioItem's download callbacks to a player screen. A loaded TrackResult is passed,
 * together with the item, to the player's static handleTrackResult. onError never calls back into
 * the player and at most stores the message in errorMessage.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368228_7956e921a3_TrackListener
  implements AudioCallbacks.DownloadListener
{

  Audioplayer_1596368228_7956e921a3_TrackListener(Audioplayer_1596368228_7956e921a3 player, AudioItem audioItem)
  {
        this.outer = player;
        this.item = audioItem;
  }

  @Override
  public final void onTrackLoaded(TrackResult trackResult)
  {
    Audioplayer_1596368228_7956e921a3.handleTrackResult(outer, item, trackResult);
  }

  @Override
  public final void onError(String message, int errorCode)
  {
        // Only error codes -3 and -1 record the message. Other codes are ignored.
        if(errorCode == TrackLoader.ERROR_NO_LOCATION || errorCode == TrackLoader.ERROR_UNREADABLE)
	         outer.errorMessage = message;
  }

    final Audioplayer_1596368228_7956e921a3 outer;
    final AudioItem item;
}
