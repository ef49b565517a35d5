/*
 * Removes dialog 3 from its owner screen and shows the unable_to_get_track_info message as a
 * Toast.LENGTH_LONG toast, with that screen as the Context.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

	final class Audioplayer_1598595782_93899b5c83_FailureRunnable implements Runnable {

		Audioplayer_1598595782_93899b5c83_FailureRunnable(Audioplayer_1598595782_93899b5c83 owner) {
			this.owner = owner;
		}

		final Audioplayer_1598595782_93899b5c83 owner;

		@Override
		public final void run() {
		
	    	owner.removeDialog(3);
	    	Toast.makeText(owner, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
		}
	}
