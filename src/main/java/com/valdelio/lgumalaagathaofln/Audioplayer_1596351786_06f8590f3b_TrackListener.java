/*
 * Download listener bound to one audio item. A loaded result is passed with that item to the
 * activity's getTrackInfo, and an error only records its message.
 */
package com.valdelio.lgumalaagathaofln;

class Audioplayer_1596351786_06f8590f3b_TrackListener implements AudioCallbacks.DownloadListener
{
	private final Audioplayer_1596351786_06f8590f3b activity;
	private final AudioItem item;

	Audioplayer_1596351786_06f8590f3b_TrackListener (Audioplayer_1596351786_06f8590f3b audioplayer, AudioItem item)
	{
		activity = audioplayer;
		this.item = item;
	}

	@Override
	public void onTrackLoaded (TrackResult result)
	{
		activity.getTrackInfo (item, result);
	}

	@Override
	public void onError(String message, int code)
	{
		// Only the no-location and unreadable codes store the message. Any other code is ignored,
		// and an earlier message stays in place.
		if (code == TrackLoader.ERROR_NO_LOCATION || code == TrackLoader.ERROR_UNREADABLE) activity.errorMessage = message;
	}
}
