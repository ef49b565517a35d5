package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1598595932_48616781a0$16 implements AudioCallbacks.DownloadListener {
	final Audioplayer_1598595932_48616781a0 player;
	final AudioItem item;
	Audioplayer_1598595932_48616781a0$16(Audioplayer_1598595932_48616781a0 player, AudioItem item) {
		this.player = player;
		this.item = item;
	}
	@Override
	public final void onTrackLoaded(TrackResult info) {
		Audioplayer_1598595932_48616781a0.access$3300(player, item, info);
	}
	@Override
	public final void onError(String message, int httpStatusCode) {
		// Only codes -3 and -1 record the message on the player; other error codes are ignored.
		if (httpStatusCode == -3 || httpStatusCode == -1) {
			player.errorMessage = message;
		}
	}
}
