package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596352036_21dad9e28a$18
  implements Runnable
{
  final Audioplayer_1596352036_21dad9e28a this$0;
  final AudioItem val$a;

  Audioplayer_1596352036_21dad9e28a$18(Audioplayer_1596352036_21dad9e28a activity, AudioItem item)
  {
    this.this$0 = activity;
    this.val$a = item;
  }

  /**
   * Shows dialog 2 with only the title and location, and clears every other info field.
   */
  @Override
  public final void run()
  {
    this.this$0.removeDialog(3);
    Audioplayer_1596352036_21dad9e28a.access$5300(this.this$0);
    Audioplayer_1596352036_21dad9e28a.access$5500(this.this$0);
    this.this$0.infoTitle = this.val$a.title;
    this.this$0.infoArtist = "";
    this.this$0.infoAlbum = "";
    this.this$0.infoYear = "";
    this.this$0.infoComment = "";
    this.this$0.infoLocation = this.val$a.location;
    Audioplayer_1596352036_21dad9e28a.access$5100(this.this$0);
    this.this$0.trackInfoShown = true;
    this.this$0.showDialog(2);
  }
}
