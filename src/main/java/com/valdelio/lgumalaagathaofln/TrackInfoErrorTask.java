/*
 * Runnable that removes the player's dialog 3 and shows a long toast with the
 * unable_to_get_track_info string, using the player as the toast's context.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable
{
  final Audioplayer_1596368002_55e9e9b4f5 outer;
  
  TrackInfoErrorTask(final Audioplayer_1596368002_55e9e9b4f5 outer)
  {
    super();
    this.outer = outer;
  }
  
  @Override
  public final void run()
  {
    outer.removeDialog(3);
    Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }
}
