/*
 * Removes dialog 3 and then shows the unable_to_get_track_info string as a long toast over the
 * owning player screen.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596351535_03721f0df7_FailureRunnable implements Runnable {

  @Override
  public final void run() {
    owner.removeDialog(3);
    Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
  }

  /**
   * The toast uses this screen as its context.
   */
  final Audioplayer_1596351535_03721f0df7 owner;

  Audioplayer_1596351535_03721f0df7_FailureRunnable(Audioplayer_1596351535_03721f0df7 audioplayer) {
    owner = audioplayer;
  }
}
