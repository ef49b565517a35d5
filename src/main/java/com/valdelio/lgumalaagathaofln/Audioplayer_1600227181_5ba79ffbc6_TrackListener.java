/*
 * Per-item download listener. A loaded track is handed with its item to the screen's
 * onTrackResult. An error's text is stored in lastError only for the two TrackLoader codes tested;
 * any other code leaves lastError unchanged.
 */
package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1600227181_5ba79ffbc6_TrackListener implements AudioCallbacks.DownloadListener
{
	final Audioplayer_1600227181_5ba79ffbc6 owner;
	final AudioItem item;
	
	Audioplayer_1600227181_5ba79ffbc6_TrackListener(Audioplayer_1600227181_5ba79ffbc6 activity, AudioItem audioItem)
	{
		owner = activity;
		this.item = audioItem;
	}

	@Override
	public void onTrackLoaded(TrackResult result)
	{
		Audioplayer_1600227181_5ba79ffbc6.handleTrackResult(owner, item, result);
	}

	@Override
	public void onError(String detailedError, int errorCode)
	{
		if (errorCode == TrackLoader.ERROR_NO_LOCATION || errorCode == TrackLoader.ERROR_UNREADABLE)
			owner.lastError = detailedError;
	}

}
