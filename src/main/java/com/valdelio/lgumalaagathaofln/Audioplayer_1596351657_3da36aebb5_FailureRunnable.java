/*
 * Removes dialog 3 from the outer screen and shows the unable_to_get_track_info string as a long
 * toast over it.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596351657_3da36aebb5_FailureRunnable implements Runnable {
	final Audioplayer_1596351657_3da36aebb5		outer;
	
	Audioplayer_1596351657_3da36aebb5_FailureRunnable(final Audioplayer_1596351657_3da36aebb5 outer) {
		this.outer		= outer;
	}
	
	@Override
	public final void run() {
		outer.removeDialog(3);
		Toast.makeText(outer, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
