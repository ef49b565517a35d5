/*
 * Removes dialog 3 from the owning activity and shows the unable_to_get_track_info string as a
 * toast.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596351599_124a11aa71_FailureRunnable implements Runnable {
  
  final Audioplayer_1596351599_124a11aa71 activity;
  
  Audioplayer_1596351599_124a11aa71_FailureRunnable(Audioplayer_1596351599_124a11aa71 activity) {
    this.activity = activity;
  }
  
  @Override
  public final void run() {
    this.activity.removeDialog(3);
    // The duration 1 is the value of Toast.LENGTH_LONG.
    Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
  }
}
