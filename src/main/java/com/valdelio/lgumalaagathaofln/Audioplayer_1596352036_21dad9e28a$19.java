package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596352036_21dad9e28a$19
  implements Runnable
{
  final Audioplayer_1596352036_21dad9e28a this$0;

  Audioplayer_1596352036_21dad9e28a$19(Audioplayer_1596352036_21dad9e28a activity)
  {
    this.this$0 = activity;
  }

  /**
   * Closes dialog 3 and shows a long toast saying the track info could not be fetched.
   */
  @Override
  public final void run()
  {
    this.this$0.removeDialog(3);
    Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
  }
}
