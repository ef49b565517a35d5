package com.valdelio.lgumalaagathaofln;

final class Audioplayer_1596351357_337555f33b$17 implements MetadataCallback
{
	/*synthetic*/ final Audioplayer_1596351357_337555f33b this$0;
	/*synthetic*/ final AudioItem val$ai;
	
	Audioplayer_1596351357_337555f33b$17(/*synthetic*/ final Audioplayer_1596351357_337555f33b this$0, /*synthetic*/ final AudioItem val$ai) {
		super();
		
		this.this$0 = this$0;
		this.val$ai = val$ai;
	}
	
	@Override
	public final void onTrackInfo(final TrackInfo trackInfo)
	{
		// Closes dialog 3, which is shown while the track info is being fetched, before dialog 2
		// is opened.
		this.this$0.removeDialog(3);
		
		Audioplayer_1596351357_337555f33b.access$5300(this.this$0);
		
		this.this$0.trackTitle = this.val$ai.title;
		// A null trackInfo clears the fields to empty strings so the details dialog does not show
		// values left from an earlier track.
		if (trackInfo != null)
		{
			this.this$0.trackDescription = trackInfo.description;
			this.this$0.trackAlbum = trackInfo.album;
			this.this$0.trackLink = trackInfo.link;
		}
		else
		{
			this.this$0.trackDescription = "";
			this.this$0.trackAlbum = "";
			this.this$0.trackLink = "";
		}
		this.this$0.trackPlaylistTitle = "";
		this.this$0.trackResourceUrl = this.val$ai.location;
		// Called after every track field is set and before showDialog(2).
		Audioplayer_1596351357_337555f33b.access$5100(this.this$0);
		this.this$0.showTrackDetails = true;
		Audioplayer_1596351357_337555f33b.access$5500(this.this$0);
		this.this$0.showDialog(2);
	}
}
