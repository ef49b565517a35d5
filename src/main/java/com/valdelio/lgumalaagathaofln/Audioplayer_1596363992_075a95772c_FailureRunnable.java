/*
 * Handles a failed info lookup: when run, it removes dialog 3 and shows the
 * unable_to_get_track_info string as a toast.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596363992_075a95772c_FailureRunnable implements Runnable
{
    final Audioplayer_1596363992_075a95772c outer;

    Audioplayer_1596363992_075a95772c_FailureRunnable(Audioplayer_1596363992_075a95772c outer)
    {
        this.outer = outer;
    }

    @Override
    public final void run()
    {
        outer.removeDialog(3);
        // The literal 1 equals Toast.LENGTH_LONG.
        Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
    }
}
