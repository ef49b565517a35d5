package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596368228_7956e921a3$18
  implements Runnable
{

  Audioplayer_1596368228_7956e921a3$18(Audioplayer_1596368228_7956e921a3 player, AudioItem audioItem)
  {
    outer = player;
    item = audioItem;
  }

  @Override
  public final void run()
  {
    outer.removeDialog(3);
    Audioplayer_1596368228_7956e921a3.access$5300(outer);
    // The fallback path with no track info: unlike $17, access$5500 runs before the fields are
    // set.
    Audioplayer_1596368228_7956e921a3.access$5500(outer);
    outer.trackUri = item.location;
    outer.artist = "";
    outer.album = "";
    outer.title = "";
    outer.subtitle = "";
    outer.trackType = item.type;
    Audioplayer_1596368228_7956e921a3.access$5100(outer);
    // Fields are blanked, so dialog 2 shows only the uri and type.
    outer.infoReady = true;
    outer.showDialog(2);
  }

  final Audioplayer_1596368228_7956e921a3 outer;
  final AudioItem item;
}
