package com.valdelio.lgumalaagathaofln;

/**
 * Fallback that shows the item with only its title and location. Unlike the metadata callback,
 * it refreshes the views before the fields are set.
 */
final class Audioplayer_1596351535_03721f0df7_NoTagsRunnable implements Runnable {

  final AudioItem item;

  Audioplayer_1596351535_03721f0df7_NoTagsRunnable(Audioplayer_1596351535_03721f0df7 audioplayer, AudioItem audioItem) {
    owner = audioplayer;
    item = audioItem;
  }

  @Override
  public final void run() {
    owner.removeDialog(3);
    Audioplayer_1596351535_03721f0df7.resetDisplay(owner);
    Audioplayer_1596351535_03721f0df7.refreshViews(owner);

    // Only title and location come from the item; every other field is cleared to an empty string.
    owner.title = item.title;
    owner.artist = "";
    owner.album = "";
    owner.genre = "";
    owner.subtitle = "";
    owner.location = item.location;

    Audioplayer_1596351535_03721f0df7.updateDisplay(owner);
    // After the field updates, only updateDisplay runs; refreshViews is not called again.
    owner.hasTrackInfo = true;
    owner.showDialog(2);
  }

  final Audioplayer_1596351535_03721f0df7 owner;
}
