/*
 * Removes dialog 3 from the player screen it was built with, then shows the
 * unable_to_get_track_info toast with that screen as the Context.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596368297_61839af477_FailureRunnable implements Runnable {
    final Audioplayer_1596368297_61839af477 outer;

    Audioplayer_1596368297_61839af477_FailureRunnable(Audioplayer_1596368297_61839af477 activity) {
        this.outer = activity;
    }

    @Override
    public final void run() {
        this.outer.removeDialog(3);
        Toast.makeText(this.outer, R.string.unable_to_get_track_info, 1).show();
    }

}
