/*
 * Runnable that closes dialog 3 on the activity and shows a long toast with the
 * unable_to_get_track_info string.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class ActivityTrackInfoErrorTask implements Runnable {
	final Audioplayer_Activity player;

	ActivityTrackInfoErrorTask(Audioplayer_Activity player) {
		this.player = player;
	}

	@Override
	public final void run() {
		player.removeDialog(3);

		Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
