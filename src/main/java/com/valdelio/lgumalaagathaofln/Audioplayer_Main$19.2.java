package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_Main$19 implements Runnable {
	final Audioplayer_Main outer;

	Audioplayer_Main$19(Audioplayer_Main activity) {
		outer = activity;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		// The duration of 1 is Toast.LENGTH_LONG.
		Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
	}
}
