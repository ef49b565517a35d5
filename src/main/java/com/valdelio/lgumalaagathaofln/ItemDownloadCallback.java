/*
 * Forwards download outcomes for one item to the activity: loaded results go to handleTrackResult,
 * and errors may set lastError.
 */
package com.valdelio.lgumalaagathaofln;

final class ItemDownloadCallback implements AudioCallbacks.DownloadListener {
	final Audioplayer_Activity player;
	final AudioItem item;

	ItemDownloadCallback(Audioplayer_Activity player, AudioItem item) {
		this.player = player;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackResult result) {
		Audioplayer_Activity.handleTrackResult(player, item, result);
	}

	@Override
	public final void onError(String message, int errorCode) {
		// Other error codes leave lastError unchanged.
		if (errorCode == TrackLoader.ERROR_NO_LOCATION || errorCode == TrackLoader.ERROR_UNREADABLE)
			player.lastError = message;
	}
}
