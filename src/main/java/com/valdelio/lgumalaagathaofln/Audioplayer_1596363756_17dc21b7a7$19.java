package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

/**
 * Dismisses the progress dialog and tells the user track info could not be fetched.
 */
final class Audioplayer_1596363756_17dc21b7a7$19 implements Runnable {
    final Audioplayer_1596363756_17dc21b7a7 this$0;

    Audioplayer_1596363756_17dc21b7a7$19(Audioplayer_1596363756_17dc21b7a7 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        this.this$0.removeDialog(3);
        // Duration 1 is Toast.LENGTH_LONG.
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
