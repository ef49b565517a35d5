/*
 * Forwards a finished track download for one AudioItem to the player, and on error stores the
 * message on the player only for the missing-location and unreadable codes from TrackLoader. The
 * item and player are fixed when the listener is built, so each download needs its own listener.
 */
package com.valdelio.lgumalaagathaofln;

final class ItemDownloadListener implements AudioCallbacks.DownloadListener {
	private final Audioplayer_1598596584_15c13e67c8 player;
    
    ItemDownloadListener(final Audioplayer_1598596584_15c13e67c8 player,
			  final AudioItem item) {
		this.player = player;
		this.item = item;
	}

    private final AudioItem item;

    @Override
	public final void onTrackLoaded(TrackResult result) {
        player.handleDownloadedTrack(item,
                                     result);
    }

    @Override
	public final void onError(String message,
                              int errorCode) {
        // Only error codes -3 and -1 record the message on the player; all other codes are
        // ignored.
        if (errorCode == TrackLoader.ERROR_NO_LOCATION
            || errorCode == TrackLoader.ERROR_UNREADABLE) {
            player.errorMessage = message;
        }
    }
}
