package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351357_337555f33b$16 implements AudioCallbacks.DownloadListener
{
	/*synthetic*/ final Audioplayer_1596351357_337555f33b this$0;
	/*synthetic*/ final AudioItem val$ai;
	
	Audioplayer_1596351357_337555f33b$16(/*synthetic*/ final Audioplayer_1596351357_337555f33b this$0, /*synthetic*/ final AudioItem val$ai) {
		super();
		
		this.this$0 = this$0;
		this.val$ai = val$ai;
	}
	
	@Override
	public final void onTrackLoaded(final TrackResult trackResult)
	{
		Audioplayer_1596351357_337555f33b.access$3300(this.this$0, this.val$ai, trackResult);
	}
	
	@Override
	public final void onError(String message, final int rc)
	{
		// Only error codes -3 and -1 record the message; other codes are ignored.
		if (rc == -3 || rc == -1)
			this.this$0.lastErrorMessage = message;
	}
}
