/*
 * Handles a failed info lookup: when run, it removes the screen's dialog 3 and shows the
 * unable_to_get_track_info string as a long toast.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596368172_569901e97f_FailureRunnable implements Runnable {
    final Audioplayer_1596368172_569901e97f outer;

    Audioplayer_1596368172_569901e97f_FailureRunnable(Audioplayer_1596368172_569901e97f activity) {
        outer = activity;
    }

    @Override
    public final void run() {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
