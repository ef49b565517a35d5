/*
 * Forwards a loaded track result and its item to the outer screen's static handler, and stores the
 * loader's message for two error codes.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351657_3da36aebb5_TrackListener implements AudioCallbacks.DownloadListener {
	final Audioplayer_1596351657_3da36aebb5		outer;
	final AudioItem								item;
	
	Audioplayer_1596351657_3da36aebb5_TrackListener(final Audioplayer_1596351657_3da36aebb5 outer, final AudioItem item) {
		this.outer		= outer;
		this.item		= item;
	}
	
	@Override
	public final void onTrackLoaded(final TrackResult result) {
		Audioplayer_1596351657_3da36aebb5.handleTrackResult(outer, item, result);
	}
	
	@Override
	public final void onError(final String message, final int code) {
		// Other codes are ignored and leave lastErrorMessage unchanged.
		if (code == TrackLoader.ERROR_NO_LOCATION || code == TrackLoader.ERROR_UNREADABLE) {
			outer.lastErrorMessage = message;
		}
	}
}
