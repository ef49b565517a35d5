/*
 * Closes dialog 3 on the owner and shows a long toast, since 1 is Toast.LENGTH_LONG, saying track
 * info could not be obtained.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class Audioplayer_1596363481_d080a6ff56_FailureRunnable implements Runnable {
    
final Audioplayer_1596363481_d080a6ff56 owner;
Audioplayer_1596363481_d080a6ff56_FailureRunnable(Audioplayer_1596363481_d080a6ff56 outer)
{		
	owner = outer;
}

@Override
public final void run()
{
	owner.removeDialog(3);
	Toast.makeText(owner, R.string.unable_to_get_track_info, 1).show();
}
}
