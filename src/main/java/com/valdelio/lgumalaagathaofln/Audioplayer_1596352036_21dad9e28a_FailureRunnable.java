/*
 * Closes dialog 3 on the owner and shows a toast saying track info is unavailable. The duration 1
 * equals Toast.LENGTH_LONG.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596352036_21dad9e28a_FailureRunnable
  implements Runnable
{
  final Audioplayer_1596352036_21dad9e28a owner;

  Audioplayer_1596352036_21dad9e28a_FailureRunnable(Audioplayer_1596352036_21dad9e28a activity)
  {
    this.owner = activity;
  }

  @Override
  public final void run()
  {
    this.owner.removeDialog(3);
    Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
  }
}
