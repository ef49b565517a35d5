/*
 * Closes dialog 3 and shows a toast saying track info could not be got, passing 1 as the duration;
 * no field changes.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1600227181_5ba79ffbc6_FailureRunnable implements Runnable {
	final Audioplayer_1600227181_5ba79ffbc6 owner;

	Audioplayer_1600227181_5ba79ffbc6_FailureRunnable(Audioplayer_1600227181_5ba79ffbc6 activity)
	{
		owner = activity;
	}

	@Override
	public final void run()
	{
		owner.removeDialog(3);
		Toast.makeText(owner, R.string.unable_to_get_track_info, 1).show();

	}

}
