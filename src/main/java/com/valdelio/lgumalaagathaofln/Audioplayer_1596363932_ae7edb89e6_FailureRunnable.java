/*
 * Handles a failed info lookup: when run, it removes the screen's dialog 3 and shows the
 * unable_to_get_track_info string as a long toast.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596363932_ae7edb89e6_FailureRunnable implements Runnable {
    final Audioplayer_1596363932_ae7edb89e6 activity;

    Audioplayer_1596363932_ae7edb89e6_FailureRunnable(Audioplayer_1596363932_ae7edb89e6 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
