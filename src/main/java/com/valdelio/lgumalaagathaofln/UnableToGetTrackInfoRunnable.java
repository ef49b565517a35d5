/*
 * Removes one of the owner's managed dialogs, then shows the unable_to_get_track_info string as a
 * toast, using the owner as context.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class UnableToGetTrackInfoRunnable implements Runnable {
    final Audioplayer_1596351294_9ba8689780 owner;

    UnableToGetTrackInfoRunnable(Audioplayer_1596351294_9ba8689780 owner) {
        this.owner=owner;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner,R.string.unable_to_get_track_info,1).show();
    }
}
