/*
 * Closes dialog 3 and shows a long toast (duration 1 is LENGTH_LONG) saying track info could not
 * be fetched.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class ToastErrorRunnable
		implements Runnable
{
	final Audioplayer_1596368481_6e1cf87a21 outer;

	ToastErrorRunnable(Audioplayer_1596368481_6e1cf87a21 audioplayer)
	{
		outer = audioplayer;
	}

	@Override
	public final void run()
	{
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, 1).show();
	}
}
