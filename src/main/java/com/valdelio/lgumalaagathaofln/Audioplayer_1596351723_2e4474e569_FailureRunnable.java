/*
 * Removes dialog 3 and then shows the unable_to_get_track_info string as a long toast over the
 * owning screen.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596351723_2e4474e569_FailureRunnable implements Runnable {

    final Audioplayer_1596351723_2e4474e569 owner;

    Audioplayer_1596351723_2e4474e569_FailureRunnable(Audioplayer_1596351723_2e4474e569 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Dialog 3 shows the progress of getting the track info.
        owner.removeDialog(3);
        // The owning screen serves as the toast's context.
        Toast.makeText(owner, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
