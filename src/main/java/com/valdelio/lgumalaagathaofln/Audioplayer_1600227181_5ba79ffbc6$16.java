package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1600227181_5ba79ffbc6$16 implements AudioCallbacks.DownloadListener
{
	final Audioplayer_1600227181_5ba79ffbc6 this$0;
	final AudioItem val$item;
	
	Audioplayer_1600227181_5ba79ffbc6$16(Audioplayer_1600227181_5ba79ffbc6 activity, AudioItem audioitem)
	{
		this$0 = activity;
		this.val$item = audioitem;
	}

	@Override
	public void onTrackLoaded(TrackResult description)
	{
		Audioplayer_1600227181_5ba79ffbc6.access$3300(this$0, val$item, description);
	}

	@Override
	public void onError(String detailedError, int errorCode)
	{
		// Only error codes -3 and -1 are recorded; other errors are ignored.
		if (errorCode == -3 || errorCode == -1)
			this$0.lastError = detailedError;
	}

}
