/*
 * Copies the item's title and location into the owning screen, plus the info's artist, album and
 * genre when the info is present. It then shows them, marks the screen as having track info, ends
 * the lookup and opens dialog 2.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351535_03721f0df7_MetadataCallback implements MetadataCallback {

  final AudioItem item;

  Audioplayer_1596351535_03721f0df7_MetadataCallback(Audioplayer_1596351535_03721f0df7 audioplayer, AudioItem audioItem) {
    owner = audioplayer;
    item = audioItem;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackInfo) {
    owner.removeDialog(3);
    Audioplayer_1596351535_03721f0df7.resetDisplay(owner);
    owner.title = item.title;

    // With null info the three tag fields become empty strings rather than null.
    if (trackInfo != null) {
      owner.artist = trackInfo.artist;
      owner.album = trackInfo.album;
      owner.genre = trackInfo.genre;
    } else {
      owner.artist = "";
      owner.album = "";
      owner.genre = "";
    }
    owner.subtitle = "";
    owner.location = item.location;
    Audioplayer_1596351535_03721f0df7.updateDisplay(owner);
    owner.hasTrackInfo = true;
    Audioplayer_1596351535_03721f0df7.refreshViews(owner);
    owner.showDialog(2);
  }

  final Audioplayer_1596351535_03721f0df7 owner;
}
