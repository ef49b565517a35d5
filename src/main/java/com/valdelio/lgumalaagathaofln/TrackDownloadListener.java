/*
 * Passes a loaded track result to the owner's handler along with the stored item, and records an
 * error message only for two error codes.
 */
package com.valdelio.lgumalaagathaofln;

final class TrackDownloadListener
		implements AudioCallbacks.DownloadListener
{
	final Audioplayer_1596368481_6e1cf87a21 outer;

	final AudioItem item;

	TrackDownloadListener(Audioplayer_1596368481_6e1cf87a21 owner, AudioItem audioItem)
	{
		outer = owner;
		item = audioItem;
	}

	@Override
	public final void onTrackLoaded(TrackResult result)
	{
		Audioplayer_1596368481_6e1cf87a21.handleTrackResult(outer, item, result);
	}

	@Override
	public final void onError(String message, int code)
	{
		// Only these status codes carry a message worth keeping
		if (code == TrackLoader.ERROR_NO_LOCATION || code == TrackLoader.ERROR_UNREADABLE)
		{
			outer.downloadError = message;
		}
	}
}
