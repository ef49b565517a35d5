/*
 * Closes dialog 3 on the player and shows a long toast saying the track info could not be
 * obtained; the player serves as the toast's Context.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
	
    final private Audioplayer_1598596584_15c13e67c8 player;
	
    TrackInfoErrorRunnable(final Audioplayer_1598596584_15c13e67c8 player) {
		this.player = player;
	}
        
    @Override
	public final void run() {
        player.removeDialog(3);
        Toast.makeText
            (player,
             R.string.unable_to_get_track_info,
             Toast.LENGTH_LONG)
            .show();
    }
    
    
}
