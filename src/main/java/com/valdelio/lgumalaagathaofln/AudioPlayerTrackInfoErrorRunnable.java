/*
 * Handles failure to get track info by removing dialog 3 and showing a long toast with the
 * unable-to-get-track-info text, using the player as the context.
 */
package com.valdelio.lgumalaagathaofln;

import android.widget.Toast;

final class AudioPlayerTrackInfoErrorRunnable implements Runnable
{
    final Audioplayer_1596368060_06b9030053 player;

    AudioPlayerTrackInfoErrorRunnable(Audioplayer_1596368060_06b9030053 player)
    {
        this.player = player;
    }

    //the track info could not be obtained
    @Override
    public final void run()
    {
        player.removeDialog(3);

        Toast.makeText(player, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
