/*
 * Forwards download results for one playlist item to the player activity: a loaded track goes to
 * its static handler, and two loader error codes store their message.
 */
package com.valdelio.lgumalaagathaofln;

final class AudioplayerItemCallback implements AudioCallbacks.DownloadListener {
	final AudioplayerActivity activity;
	final AudioItem item;

	AudioplayerItemCallback(AudioplayerActivity activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void onTrackLoaded(TrackResult result) {
		AudioplayerActivity.handleTrackResult(activity, item, result);
	}

	@Override
	public final void onError(String message, int code) {
		// Any other error code is ignored and leaves trackErrorMessage as it was.
		switch(code) {
			case TrackLoader.ERROR_NO_LOCATION:
			case TrackLoader.ERROR_UNREADABLE:
				activity.trackErrorMessage = message;
		}
	}
}
