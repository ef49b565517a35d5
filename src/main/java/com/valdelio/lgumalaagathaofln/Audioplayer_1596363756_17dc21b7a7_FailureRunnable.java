/*
 * Removes dialog 3 from the owner screen and shows the unable_to_get_track_info string in a toast,
 * whose duration 1 is the value of Toast.LENGTH_LONG.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596363756_17dc21b7a7_FailureRunnable implements Runnable {
    final Audioplayer_1596363756_17dc21b7a7 owner;

    Audioplayer_1596363756_17dc21b7a7_FailureRunnable(Audioplayer_1596363756_17dc21b7a7 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
    }
}
