package com.valdelio.lgumalaagathaofln;

/**
 * Passes track info to the player when the download finishes.
 */
final class Audioplayer_1596351847_83a3433810$16 implements AudioCallbacks.DownloadListener {

	Audioplayer_1596351847_83a3433810$16(final Audioplayer_1596351847_83a3433810 audioplayer, final AudioItem item) {
		this.item = item;
		this.this$0 = audioplayer;
	}

	@Override
	public final void onTrackLoaded(TrackResult trackinfo2) {
		this$0.onTrackInfoLoaded(item, trackinfo2);
	}

	@Override
	public final void onError(String msg, int reason) {
		// Only reasons -1 and -3 record a message; other errors are dropped silently.
		if (reason == -3 || reason == -1)
			this$0.trackInfoError = msg;
	}

	private final AudioItem item;
	final Audioplayer_1596351847_83a3433810 this$0;
}
