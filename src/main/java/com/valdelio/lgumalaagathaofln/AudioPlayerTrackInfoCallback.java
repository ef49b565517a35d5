/*
 * Receives a track-info download result for one item. A loaded result is handed, with the item, to
 * the player's applyTrackResult. An error of either of the two TrackLoader kinds stores its
 * message in the player's errorMessage.
 */
package com.valdelio.lgumalaagathaofln;

/**
 * Stored as a callback when requesting track info from MediaResolver.
 */
final class AudioPlayerTrackInfoCallback implements AudioCallbacks.DownloadListener
{
    final Audioplayer_1596368060_06b9030053 player;
    final AudioItem audioItem;

    AudioPlayerTrackInfoCallback(Audioplayer_1596368060_06b9030053 player,
                                 AudioItem audioItem)
    {
        this.player = player;
        this.audioItem = audioItem;
    }

    @Override
    public final void onTrackLoaded(TrackResult result)
    {
        Audioplayer_1596368060_06b9030053.applyTrackResult(player, audioItem, result);
    }

    @Override
    public final void onError(String message, int which)
    {
        // Any other error code leaves errorMessage unchanged.
        if (which == TrackLoader.ERROR_NO_LOCATION)
        {
            this.player.errorMessage = message;
        }
        else if (which == TrackLoader.ERROR_UNREADABLE)
        {
            this.player.errorMessage = message;
        }
    }
}
