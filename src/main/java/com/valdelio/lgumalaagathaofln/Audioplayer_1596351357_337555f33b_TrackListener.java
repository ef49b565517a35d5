/*
 * Receives the result of loading one item's track and passes it, together with the item, to the
 * owning player's static handler.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351357_337555f33b_TrackListener implements AudioCallbacks.DownloadListener
{
	final Audioplayer_1596351357_337555f33b owner;
	final AudioItem item;
	
	Audioplayer_1596351357_337555f33b_TrackListener(final Audioplayer_1596351357_337555f33b owner, final AudioItem item) {
		super();
		
		this.owner = owner;
		this.item = item;
	}
	
	@Override
	public final void onTrackLoaded(final TrackResult trackResult)
	{
		Audioplayer_1596351357_337555f33b.handleTrackResult(this.owner, this.item, trackResult);
	}
	
	@Override
	public final void onError(String message, final int rc)
	{
		// Only these two codes store the message; any other code is ignored and leaves
		// lastErrorMessage as it was.
		if (rc == TrackLoader.ERROR_NO_LOCATION || rc == TrackLoader.ERROR_UNREADABLE)
			this.owner.lastErrorMessage = message;
	}
}
