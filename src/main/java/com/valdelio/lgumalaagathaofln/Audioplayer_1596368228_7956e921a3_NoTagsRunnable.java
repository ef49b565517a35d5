package com.valdelio.lgumalaagathaofln;

/**
 * Used when there is no tag lookup. It opens dialog 2 with the location and type of the item given
 * at construction.
 */
final class Audioplayer_1596368228_7956e921a3_NoTagsRunnable
  implements Runnable
{

  Audioplayer_1596368228_7956e921a3_NoTagsRunnable(Audioplayer_1596368228_7956e921a3 player, AudioItem audioItem)
  {
    outer = player;
    item = audioItem;
  }

  @Override
  public final void run()
  {
    outer.removeDialog(3);
    Audioplayer_1596368228_7956e921a3.resetTrackInfo(outer);
    // The fallback path with no track info: unlike the metadata callback, finishLookup runs
    // before the fields are set.
    Audioplayer_1596368228_7956e921a3.finishLookup(outer);
    outer.trackUri = item.location;
    outer.artist = "";
    outer.album = "";
    outer.title = "";
    outer.subtitle = "";
    outer.trackType = item.type;
    Audioplayer_1596368228_7956e921a3.updateTrackInfo(outer);
    // Fields are blanked, so dialog 2 shows only the uri and type.
    outer.infoReady = true;
    outer.showDialog(2);
  }

  final Audioplayer_1596368228_7956e921a3 outer;
  final AudioItem item;
}
