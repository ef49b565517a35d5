/*
 * Removes dialog 3 from the activity it was given, then shows the unable_to_get_track_info string
 * in a toast with duration 1, using the activity as the Context.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596368429_74b0dbd5a7_FailureRunnable implements Runnable {
    final Audioplayer_1596368429_74b0dbd5a7 activity;

    Audioplayer_1596368429_74b0dbd5a7_FailureRunnable(Audioplayer_1596368429_74b0dbd5a7 audioplayer_1596368429_74b0dbd5a7) {
        this.activity = audioplayer_1596368429_74b0dbd5a7;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, 1).show();
    }
}
