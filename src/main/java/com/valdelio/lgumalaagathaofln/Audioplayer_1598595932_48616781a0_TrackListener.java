/*
 * Listens for the download of one item. A loaded track goes to the screen's onTrackResult together
 * with the item. An error message is kept in errorMessage only for the two TrackLoader codes
 * tested; other codes leave it unchanged.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1598595932_48616781a0_TrackListener implements AudioCallbacks.DownloadListener {
	final Audioplayer_1598595932_48616781a0 player;
	final AudioItem item;
	Audioplayer_1598595932_48616781a0_TrackListener(Audioplayer_1598595932_48616781a0 player, AudioItem item) {
		this.player = player;
		this.item = item;
	}
	@Override
	public final void onTrackLoaded(TrackResult result) {
		Audioplayer_1598595932_48616781a0.handleTrackResult(player, item, result);
	}
	@Override
	public final void onError(String message, int code) {
		if (code == TrackLoader.ERROR_NO_LOCATION || code == TrackLoader.ERROR_UNREADABLE) {
			player.errorMessage = message;
		}
	}
}
