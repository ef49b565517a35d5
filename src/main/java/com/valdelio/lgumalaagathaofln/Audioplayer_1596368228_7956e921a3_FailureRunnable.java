/*
 * Removes dialog 3 from the player screen passed to the constructor, then shows the
 * unable_to_get_track_info string in a toast, using that screen as the Context.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596368228_7956e921a3_FailureRunnable
  implements Runnable
{

  Audioplayer_1596368228_7956e921a3_FailureRunnable(Audioplayer_1596368228_7956e921a3 player)
  {
    outer = player;
  }

  @Override
  public final void run()
  {
    outer.removeDialog(3);
    Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
  }

  final Audioplayer_1596368228_7956e921a3 outer;
}
