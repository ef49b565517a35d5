/*
 * Fills the player's track fields from a metadata lookup for one AudioItem. The uri and type come
 * from the item, artist, album and title come from the TrackInfo, and subtitle is always blank.
 * After updateTrackInfo pushes the values, infoReady is set and finishLookup is called, and only
 * then is dialog 2 shown.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368228_7956e921a3_MetadataCallback
  implements MetadataCallback
{

  Audioplayer_1596368228_7956e921a3_MetadataCallback(Audioplayer_1596368228_7956e921a3 player, AudioItem audioItem)
  {
    outer = player;
    item = audioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo)
  {
    outer.removeDialog(3);
    Audioplayer_1596368228_7956e921a3.resetTrackInfo(outer);
    outer.trackUri = item.location;
    // A null TrackInfo still reaches dialog 2, with empty strings in place of the three tag
    // values.
    if(trackInfo != null)
    {
        outer.artist = trackInfo.artist;
        outer.album = trackInfo.album;
        outer.title = trackInfo.title;
    } else
    {
	    outer.artist = "";
        outer.album = "";
        outer.title = "";
    }
    outer.subtitle = "";
    outer.trackType = item.type;
    Audioplayer_1596368228_7956e921a3.updateTrackInfo(outer);
    outer.infoReady = true;
    Audioplayer_1596368228_7956e921a3.finishLookup(outer);
    outer.showDialog(2);
  }

  final Audioplayer_1596368228_7956e921a3 outer;
  final AudioItem item;
}
