package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368228_7956e921a3$16
  implements AudioCallbacks.DownloadListener
{

  Audioplayer_1596368228_7956e921a3$16(Audioplayer_1596368228_7956e921a3 player, AudioItem audioItem)
  {
        this.outer = player;
        this.item = audioItem;
  }

  @Override
  public final void onTrackLoaded(TrackResult trackResult)
  {
    // Hands the result to the outer player together with the item this listener was created for.
    Audioplayer_1596368228_7956e921a3.access$3300(outer, item, trackResult);
  }

  @Override
  public final void onError(String path, int errorCode)
  {
        // Only error codes -3 and -1 record the failed path. Other codes are ignored.
        if(errorCode == -3 || errorCode == -1)
	         outer.failedPath = path;
  }

    final Audioplayer_1596368228_7956e921a3 outer;
    final AudioItem item;
}
