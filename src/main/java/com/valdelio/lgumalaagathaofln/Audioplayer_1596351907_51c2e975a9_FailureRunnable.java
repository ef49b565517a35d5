/*
 * Closes dialog 3 and shows the track-info failure toast. The duration argument 1 is the value of
 * Toast.LENGTH_LONG.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596351907_51c2e975a9_FailureRunnable implements Runnable {

    Audioplayer_1596351907_51c2e975a9_FailureRunnable(Audioplayer_1596351907_51c2e975a9 activity)
    {
        outer = activity;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }

    final Audioplayer_1596351907_51c2e975a9 outer;
}
