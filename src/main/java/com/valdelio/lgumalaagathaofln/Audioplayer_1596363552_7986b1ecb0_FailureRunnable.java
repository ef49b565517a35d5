/*
 * Closes dialog 3 on the owner and shows a toast saying track info could not be obtained. The
 * duration 1 equals Toast.LENGTH_LONG.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596363552_7986b1ecb0_FailureRunnable implements Runnable {
   final Audioplayer_1596363552_7986b1ecb0 owner;

   Audioplayer_1596363552_7986b1ecb0_FailureRunnable(Audioplayer_1596363552_7986b1ecb0 owner) {
      this.owner = owner;
   }

   @Override
   public final void run() {
      this.owner.removeDialog(3);
      Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
   }
}
