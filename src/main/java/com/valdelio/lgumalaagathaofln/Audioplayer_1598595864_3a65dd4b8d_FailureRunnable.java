/*
 * Closes dialog 3 on the owning screen and shows a toast saying track info could not be got; no
 * field of the screen is changed.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1598595864_3a65dd4b8d_FailureRunnable implements Runnable {
    final Audioplayer_1598595864_3a65dd4b8d outer;

    Audioplayer_1598595864_3a65dd4b8d_FailureRunnable(Audioplayer_1598595864_3a65dd4b8d audioplayer_1598595864_3a65dd4b8d) {
        this.outer = audioplayer_1598595864_3a65dd4b8d;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
    }
}
