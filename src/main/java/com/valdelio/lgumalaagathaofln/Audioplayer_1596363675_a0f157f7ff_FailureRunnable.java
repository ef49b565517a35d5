/*
 * Removes dialog 3 from the owner screen, then shows the unable_to_get_track_info string in a long
 * toast on it.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596363675_a0f157f7ff_FailureRunnable implements Runnable {

	final Audioplayer_1596363675_a0f157f7ff owner;

	Audioplayer_1596363675_a0f157f7ff_FailureRunnable(final Audioplayer_1596363675_a0f157f7ff _owner) {
		this.owner = _owner;
	}

	@Override
	public void run() {
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
