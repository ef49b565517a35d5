/*
 * Runs on the main thread after a null or failed lookup result, closing progress dialog 3 and
 * showing a toast.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596351357_337555f33b_FailureRunnable implements Runnable
{
	final Audioplayer_1596351357_337555f33b owner;
	
	Audioplayer_1596351357_337555f33b_FailureRunnable(final Audioplayer_1596351357_337555f33b owner) {
		super();
		
		this.owner = owner;
	}
	
	@Override
	public final void run()
	{
		this.owner.removeDialog(3);
		
		// 1 is Toast.LENGTH_LONG.
		Toast.makeText(this.owner, R.string.unable_to_get_track_info, 1).show();
	}
}
