/*
 * Closes dialog 3 on the owning screen and shows a long toast saying track info could not be
 * obtained. It keeps no other state.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596351847_83a3433810_FailureRunnable implements Runnable {

	Audioplayer_1596351847_83a3433810_FailureRunnable(final Audioplayer_1596351847_83a3433810 audioplayer) {
		this.owner = audioplayer;
	}

	@Override
	public final void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

	final Audioplayer_1596351847_83a3433810 owner;
}
