package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

/**
 * Runnable that drops dialog 3 and shows a long toast when track info cannot be got.
 */
final class Audioplayer_1596368115_fbd30b971f$19 implements Runnable {
    final Audioplayer_1596368115_fbd30b971f this$0;

    Audioplayer_1596368115_fbd30b971f$19(Audioplayer_1596368115_fbd30b971f activity) {
        this.this$0 = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        this.this$0.removeDialog(3);
        Toast.makeText(this.this$0, R.string.unable_to_get_track_info, 1).show();
    }
}
