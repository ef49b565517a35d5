/*
 * Removes dialog 3 from the owner screen, then shows the unable_to_get_track_info string in a
 * toast with duration 1, the value of Toast.LENGTH_LONG.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596363873_bb0e6f8773_FailureRunnable implements Runnable
{
  final Audioplayer_1596363873_bb0e6f8773 owner;

  Audioplayer_1596363873_bb0e6f8773_FailureRunnable(Audioplayer_1596363873_bb0e6f8773 owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.removeDialog(3);
    Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
  }
}
