/*
 * Removes dialog 3 from the owner screen and shows the unable_to_get_track_info string in a toast
 * with duration 1, the value of Toast.LENGTH_LONG.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596363816_1dcfc9b614_FailureRunnable implements Runnable {
	final Audioplayer_1596363816_1dcfc9b614 outer;

	Audioplayer_1596363816_1dcfc9b614_FailureRunnable(Audioplayer_1596363816_1dcfc9b614 activity) {
		outer = activity;
	}

	@Override
	public final void run() {
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
	}
}
