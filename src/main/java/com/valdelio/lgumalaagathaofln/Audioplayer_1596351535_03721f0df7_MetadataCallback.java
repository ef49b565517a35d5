package com.valdelio.lgumalaagathaofln;

/**
 * Fills the owner's display fields from the metadata of the captured item.
 */
final class Audioplayer_1596351535_03721f0df7_MetadataCallback implements MetadataCallback {

  final AudioItem item;

  Audioplayer_1596351535_03721f0df7_MetadataCallback(Audioplayer_1596351535_03721f0df7 audioplayer, AudioItem audioitem) {
    owner = audioplayer;
    item = audioitem;
  }

  @Override
  public final void onTrackInfo(TrackInfo trackinfo) {
    owner.removeDialog(3);
    Audioplayer_1596351535_03721f0df7.resetDisplay(owner);
    owner.title = item.title;

    // When there is no track info, the fields are set to empty strings instead of null, and the
    // title and location still come from the item.
    if (trackinfo != null) {
      owner.artist = trackinfo.artist;
      owner.album = trackinfo.album;
      owner.genre = trackinfo.genre;
    } else {
      owner.artist = "";
      owner.album = "";
      owner.genre = "";
    }
    owner.subtitle = "";
    owner.location = item.location;
    Audioplayer_1596351535_03721f0df7.updateDisplay(owner);
    // hasTrackInfo is set even when trackinfo is null, so an empty result still counts as info
    // received.
    owner.hasTrackInfo = true;
    Audioplayer_1596351535_03721f0df7.refreshViews(owner);
    owner.showDialog(2);
  }

  final Audioplayer_1596351535_03721f0df7 owner;
}
