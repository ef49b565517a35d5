package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

/**
 * Closes dialog 3 and shows a long toast when track info cannot be fetched.
 */
final class Audioplayer_1600227181_5ba79ffbc6$19 implements Runnable {
	final Audioplayer_1600227181_5ba79ffbc6 this$0;

	Audioplayer_1600227181_5ba79ffbc6$19(Audioplayer_1600227181_5ba79ffbc6 activity)
	{
		this$0 = activity;
	}

	@Override
	public final void run()
	{
		this$0.removeDialog(3);
		Toast.makeText(this$0, R.string.unable_to_get_track_info, 1).show();

	}

}
