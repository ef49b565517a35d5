/*
 * Removes dialog 3 from the owning player screen, then shows the unable_to_get_track_info string
 * in a toast that uses the screen as its Context.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596368367_2134097903_FailureRunnable
    implements Runnable
{

    final Audioplayer_1596368367_2134097903 owner;

    @Override
    public final void run()
    {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, 1).show();
    }

    Audioplayer_1596368367_2134097903_FailureRunnable(Audioplayer_1596368367_2134097903 activity)
    {
        owner = activity;
    }
}
