/*
 * Closes dialog 3 and shows a long toast saying track info could not be got; the screen's fields
 * are left as they were.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_Main_FailureRunnable
        implements Runnable {
    final Audioplayer_Main outer;

    Audioplayer_Main_FailureRunnable(Audioplayer_Main instance) {
        outer = instance;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
