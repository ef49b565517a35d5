/*
 * Runs when track info cannot be obtained. It closes dialog 3 on the activity it holds and shows a
 * long toast with the unable-to-get-track-info message.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

class Audioplayer_1596351786_06f8590f3b_FailureRunnable implements Runnable
{
	private final Audioplayer_1596351786_06f8590f3b activity;

	Audioplayer_1596351786_06f8590f3b_FailureRunnable (final Audioplayer_1596351786_06f8590f3b audioplayer)
	{
		activity = audioplayer;
	}

	@Override
	public void run ()
	{
		activity.removeDialog (3);
		Toast.makeText (activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show ();
	}
}
