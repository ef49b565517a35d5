package com.valdelio.lgumalaagathaofln;

/**
 * Forwards download results for one item to the player.
 */
final class ItemDownloadListener implements AudioCallbacks.DownloadListener {
	private final Audioplayer_1598596584_15c13e67c8 player;
    
    ItemDownloadListener(final Audioplayer_1598596584_15c13e67c8 player,
			  final AudioItem item) {
		this.player = player;
		this.item = item;
	}

    private final AudioItem item;

    @Override
	public final void onTrackLoaded(TrackResult trackInfo2) {
        player.handleDownloadedTrack(item,
                                     trackInfo2);
    }

    @Override
	public final void onError(String destination,
                              int errorCode) {
        // Only error codes -3 and -1 record the destination on the player; all other codes are
        // ignored.
        if (errorCode == -3
            || errorCode == -1) {
            player.downloadDestination = destination;
        }
    }
}
