/*
 * Per-item download listener. A loaded result goes with its item to the screen's
 * onTrackInfoLoaded, while errors only store a message.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351847_83a3433810_TrackListener implements AudioCallbacks.DownloadListener {

	Audioplayer_1596351847_83a3433810_TrackListener(final Audioplayer_1596351847_83a3433810 audioplayer, final AudioItem item) {
		this.item = item;
		this.owner = audioplayer;
	}

	@Override
	public final void onTrackLoaded(TrackResult result) {
		owner.onTrackInfoLoaded(item, result);
	}

	@Override
	public final void onError(String msg, int reason) {
		// Only the no-location and unreadable codes overwrite trackInfoError. Any other code
		// leaves it as it was.
		if (reason == TrackLoader.ERROR_NO_LOCATION || reason == TrackLoader.ERROR_UNREADABLE)
			owner.trackInfoError = msg;
	}

	private final AudioItem item;
	final Audioplayer_1596351847_83a3433810 owner;
}
