/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string, using the
 * owner as the Context.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class ToastFailureRunnable implements Runnable {
    final Audioplayer_1600227282_04f6f348bb owner;

    ToastFailureRunnable(Audioplayer_1600227282_04f6f348bb player) {
        owner = player;
    }

    @Override
    public final void run() {
        owner.removeDialog(3);
        Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
