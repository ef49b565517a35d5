/*
 * Closes dialog 3 and shows a toast with the unable-to-get-track-info text using
 * Toast.LENGTH_LONG; the screen's fields stay as they were.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1598595932_48616781a0_FailureRunnable implements Runnable {
	final Audioplayer_1598595932_48616781a0 player;
	Audioplayer_1598595932_48616781a0_FailureRunnable(Audioplayer_1598595932_48616781a0 player) {
		this.player = player;
	}
	@Override
	public final void run() {
		player.removeDialog(3);
		Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
