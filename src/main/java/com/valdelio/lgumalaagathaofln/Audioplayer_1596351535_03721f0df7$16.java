package com.valdelio.lgumalaagathaofln;

/**
 * Download listener for one audio item. It writes results and some errors back to the owner.
 */
final class Audioplayer_1596351535_03721f0df7$16 implements AudioCallbacks.DownloadListener {

  final AudioItem val$item;

  Audioplayer_1596351535_03721f0df7$16(Audioplayer_1596351535_03721f0df7 audioplayer, AudioItem audioitem) {
    owner = audioplayer;
    val$item = audioitem;
  }

  @Override
  public final void onTrackLoaded(TrackResult trackresult) {
    // The item captured at construction is passed along with the result, so the result is applied
    // to the item that started the download.
    Audioplayer_1596351535_03721f0df7.applyTrackResult(owner, val$item, trackresult);
  }

  @Override
  public final void onError(String s, int i) {
    // Only error codes -3 and -1 keep the message
    if (i == -3 || i == -1) {
      owner.errorMessage = s;
    }
  }

  final Audioplayer_1596351535_03721f0df7 owner;
}
