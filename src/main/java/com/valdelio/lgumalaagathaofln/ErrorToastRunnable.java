/*
 * Closes the owner's dialog 3 and shows a long toast with the unable_to_get_track_info text,
 * leaving all track fields as they were.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable {
    final Audioplayer_1596351479_110ff89d3c owner;

    ErrorToastRunnable(Audioplayer_1596351479_110ff89d3c owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
