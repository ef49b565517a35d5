package com.valdelio.lgumalaagathaofln;

/**
 * Passes a finished track request back to the player and keeps the message of some failures.
 */
final class Audioplayer_1596363675_a0f157f7ff_TrackListener implements AudioCallbacks.DownloadListener {

	/**
	 * The player this listener reports to.
	 */
	final Audioplayer_1596363675_a0f157f7ff owner;
	final AudioItem item;

	Audioplayer_1596363675_a0f157f7ff_TrackListener(final Audioplayer_1596363675_a0f157f7ff _owner, final AudioItem _item) {
		this.owner = _owner;
		this.item = _item;
	}

	@Override
	public void onTrackLoaded(TrackResult result) {
		// Results are always passed on with the item this listener was built with.
		owner.onAudioTrackDownloaded(item, result);
	}

	@Override
	public void onError(String message, int error) {
		// only the codes -3 and -1 keep their message
		if (error == TrackLoader.ERROR_NO_LOCATION || error == TrackLoader.ERROR_UNREADABLE) {
			// Other codes leave lastErrorMessage as it was, so an earlier kept message can remain.
			owner.lastErrorMessage = message;
		}
	}
}
