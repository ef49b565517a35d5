/*
 * Passes a loaded result and its item to the owner's static handleTrackResult. onError stores the
 * message in trackInfoError only for ERROR_NO_LOCATION or ERROR_UNREADABLE and does nothing for
 * other codes.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596363816_1dcfc9b614_TrackListener implements AudioCallbacks.DownloadListener {
	final Audioplayer_1596363816_1dcfc9b614 outer;
	final AudioItem item;

	Audioplayer_1596363816_1dcfc9b614_TrackListener(Audioplayer_1596363816_1dcfc9b614 activity, AudioItem audioItem) {
		outer = activity;
		item = audioItem;
	}

	@Override
	public final void onError(String msg, int code) {
		if (code == TrackLoader.ERROR_NO_LOCATION || code == TrackLoader.ERROR_UNREADABLE) {
			outer.trackInfoError = msg;
		}
	}

	@Override
	public final void onTrackLoaded(TrackResult result) {
		Audioplayer_1596363816_1dcfc9b614.handleTrackResult(outer, item, result);
	}
}
