/*
 * Handles a failed info lookup: when run, it removes dialog 3 and shows the
 * unable_to_get_track_info string as a toast.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596368115_fbd30b971f_FailureRunnable implements Runnable {
    final Audioplayer_1596368115_fbd30b971f owner;

    Audioplayer_1596368115_fbd30b971f_FailureRunnable(Audioplayer_1596368115_fbd30b971f activity) {
        this.owner = activity;
    }

    @Override
    public final void run() {
        this.owner.removeDialog(3);
        // The literal 1 equals Toast.LENGTH_LONG.
        Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
    }
}
