package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

/**
 * Closes dialog 3 and tells the user the track info could not be fetched.
 */
final class Audioplayer_1596351847_83a3433810$19 implements Runnable {

	Audioplayer_1596351847_83a3433810$19(final Audioplayer_1596351847_83a3433810 audioplayer) {
		this.this$0 = audioplayer;
	}

	@Override
	public final void run() {
		this$0.removeDialog(3);
		Toast.makeText(this$0, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	final Audioplayer_1596351847_83a3433810 this$0;
}
